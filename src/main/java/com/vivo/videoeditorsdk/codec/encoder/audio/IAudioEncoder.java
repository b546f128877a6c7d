/*
 * Contract for an audio source that feeds a pipeline: configure it from a VMCodecParam, register
 * listeners, start and stop it, and read back its channel count, AAC profile and sample rate.
 */
package com.vivo.videoeditorsdk.codec.encoder.audio;

import com.vivo.videoeditorsdk.codec.entity.listener.AudioStateListener;
import com.vivo.videoeditorsdk.codec.entity.listener.CodecBufferListener;
import com.vivo.videoeditorsdk.codec.entity.output.VMCodecParam;

public interface IAudioEncoder {
    void config(VMCodecParam vmCodecParam);

    void start();

    void stop();

    long drainAudioFrame(byte[] audioBuffer, long pts);

    void setStateListener(AudioStateListener audioStateListener, CodecBufferListener codecBufferListener);

    int getChannels();

    int getProfile();

    int getSampleRate();

    void postEncodeThread(Runnable runnable);

    void release();
}
