/*
 * Shared base for the audio encoders: it tracks the lifecycle in mCodecState and holds the AAC
 * defaults of 44100 Hz, two channels and AAC-LC. config, start and stop only set the state, so
 * subclasses call super to keep it current. The remaining methods do nothing, and the getters
 * return 0 until a subclass returns its own fields.
 */
package com.vivo.videoeditorsdk.codec.encoder.audio;

import android.media.MediaCodecInfo;

import com.vivo.videoeditorsdk.codec.encoder.CodecState;
import com.vivo.videoeditorsdk.codec.entity.listener.AudioStateListener;
import com.vivo.videoeditorsdk.codec.entity.listener.CodecBufferListener;
import com.vivo.videoeditorsdk.codec.entity.output.VMCodecParam;

public abstract class BaseAudioEncoder implements IAudioEncoder {

    /**
     * Written by config, start and stop; FileAudioEncoder's read loop checks for STOPED before
     * reposting itself.
     */
    protected CodecState mCodecState = CodecState.IDLE;
    protected int mSampleRate = 44100;
    protected int mChannels = 2;
    protected int mProfile = MediaCodecInfo.CodecProfileLevel.AACObjectLC;

    @Override
    public void config(VMCodecParam vmCodecParam) {
        mCodecState = CodecState.CONFIGED;
    }

    @Override
    public void start() {
        mCodecState = CodecState.STARTED;
    }

    @Override
    public void stop() {
        mCodecState = CodecState.STOPED;
    }

    @Override
    public long drainAudioFrame(byte[] audioBuffer, long pts) {
        return 0;
    }

    @Override
    public void setStateListener(AudioStateListener audioStateListener, CodecBufferListener codecBufferListener) {

    }

    @Override
    public int getChannels() {
        return 0;
    }

    @Override
    public int getProfile() {
        return 0;
    }

    @Override
    public int getSampleRate() {
        return 0;
    }

    @Override
    public void postEncodeThread(Runnable runnable) {

    }

    @Override
    public void release() {

    }
}
