// Stands in for the sound-separation SDK's audio format (com.igo.ses, a native vendor engine not in
// this tree and not served): PCM sample rate, channels, AudioFormat encoding and batch count.
package com.igo.ses;

import android.media.AudioFormat;

public class AudioConfiguration {
    public final int sampleRate;
    public final int channelCount;
    public final int audioEncoding;
    public final int batch;

    public AudioConfiguration(int sampleRate, int channelCount, int audioEncoding, int batch) {
        this.sampleRate = sampleRate;
        this.channelCount = channelCount;
        this.audioEncoding = audioEncoding;
        this.batch = batch;
    }

    /**
     * Bytes per sample of one channel, or 0 for an encoding that is not linear PCM.
     */
    public int getBytesPerSample() {
        switch (audioEncoding) {
            case AudioFormat.ENCODING_PCM_8BIT:
                return 1;
            case AudioFormat.ENCODING_PCM_16BIT:
                return 2;
            case AudioFormat.ENCODING_PCM_24BIT_PACKED:
                return 3;
            case AudioFormat.ENCODING_PCM_32BIT:
            case AudioFormat.ENCODING_PCM_FLOAT:
                return 4;
            default:
                return 0;
        }
    }
}
