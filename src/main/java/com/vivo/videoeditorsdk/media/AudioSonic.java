package com.vivo.videoeditorsdk.media;

import androidx.media3.common.C;
import androidx.media3.common.audio.AudioProcessor;
import androidx.media3.common.audio.SonicAudioProcessor;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Changes the speed of 16-bit PCM while keeping its pitch, through the Sonic time-stretcher.
 * Output may lag the input by a few ms, as Sonic keeps some samples back between calls.
 */
public class AudioSonic {
    private final SonicAudioProcessor mProcessor = new SonicAudioProcessor();
    private final int nChannelCount;

    public AudioSonic(int sampleRate, int channelCount, float speed) {
        nChannelCount = channelCount;
        mProcessor.setSpeed(speed);
        try {
            mProcessor.configure(new AudioProcessor.AudioFormat(sampleRate, channelCount, C.ENCODING_PCM_16BIT));
        } catch (AudioProcessor.UnhandledAudioFormatException e) {
            throw new IllegalArgumentException(e);
        }
        mProcessor.flush();
    }

    /**
     * sampleCount is the number of frames (one sample per channel) in data. Returns the stretched
     * PCM ready so far, or null when none is.
     */
    public byte[] doAudioSonic(byte[] data, int sampleCount) {
        int size = Math.min(data.length, sampleCount * nChannelCount * 2);
        ByteBuffer input = ByteBuffer.allocateDirect(size).order(ByteOrder.nativeOrder());
        input.put(data, 0, size);
        input.flip();
        mProcessor.queueInput(input);
        ByteBuffer output = mProcessor.getOutput();
        if (!output.hasRemaining()) {
            return null;
        }
        byte[] out = new byte[output.remaining()];
        output.get(out);
        return out;
    }

    public void release() {
        mProcessor.reset();
    }
}
