/*
 * Wraps a native mixer that combines two PCM byte arrays, each with its own volume, either into
 * the first array or into a third one.
 */
package com.vivo.videoeditorsdk.media;

import com.vivo.videoeditorsdk.utils.Logger;

public class AudioMixer {

    private static final String TAG = "AudioMixer";
    /**
     * No Java code here writes mVersion or mNativeContext; their values come only from the native
     * side.
     */
    private long                mVersion;
    private long                mNativeContext;
    private int                 mSampleRate;

    public AudioMixer(int nSampleRate) {
        mSampleRate = nSampleRate;
        native_initAudioMixer(mSampleRate, 1.0f);
        Logger.v(TAG, "version:" + mVersion);
    }

    public void release() {
        native_releaseAudioMixer();
    }

    public void doMixer(byte[] srcBuffer, float srcVolume, byte[] dstBuffer,
                        float dstVolume, byte[] destBuffer, int nSize) {

        // A zero native context makes the mixer initialise again with the stored sample rate
        // before mixing.
        if (mNativeContext == 0) {
            native_initAudioMixer(mSampleRate, 1.0f);
            Logger.v(TAG, "version:" + mVersion);
        }

        // Sizes of zero or less do nothing; destBuffer being the same array as srcBuffer, by
        // reference, selects the in-place native call.
        if (nSize > 0) {
            //目标混音
            if (destBuffer == srcBuffer) {
                native_doAudioMixerToFirst(srcBuffer, srcVolume, dstBuffer, dstVolume, nSize);
            } else { //双目标混音
                native_doAudioMixer(srcBuffer, srcVolume, dstBuffer, dstVolume, destBuffer, nSize);
            }
        }
    }

    public native void native_initAudioMixer(int sampleRate, float volume);
    public native void native_doAudioMixer(byte[] src1buffer, float src1Volume, byte[] src2buffer, float src2Volume, byte[] destBuffer, int nSize);
    public native void native_doAudioMixerToFirst(byte[] src1buffer, float src1Volume, byte[] src2buffer, float src2Volume, int nSize);
    public native void native_releaseAudioMixer();

    static {
        System.loadLibrary("VideoEditorSDK_jni");
    }
}
