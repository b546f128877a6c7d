/*
 * Converts decoded PCM to the output format and applies a gain, with resampling and sample
 * arithmetic done in the VideoEditorSDK_jni native library. The output format starts at 48000 Hz,
 * 2 channels, 16 bits, and the constructor replaces the rate; configInputParam sets the input
 * channel count and bit depth that processFrame compares against it. flush drains what the
 * resampler still holds at the end of a stream, with the same gain.
 */
package com.vivo.videoeditorsdk.media;

import java.nio.ByteBuffer;

public class AudioEditor {

    String TAG = "AudioEditor";
    int nInputSampleRate;
    int nInputChannelCount;
    int nInputBitsPerSampe;
    int nOutputSampleRate = 48000;
    int nOutputChannelCount = 2;
    int nOutputBitsPerSampe = 16;
    float nVolume = 1.0f;

    /**
     * One resampler per editor; release frees its native state.
     */
    AudioResample mAudioResample = new AudioResample();

    /**
     * Calls the offset form with both offsets 0.
     */
    public static void mixData(byte[] mixBuffer, byte[] buffer, int length) {
        AudioEditor.mixData(mixBuffer, 0, buffer, 0, length);
    }

    public AudioEditor(int nSampleRate) {
        nOutputSampleRate = nSampleRate;
    }

    public void configInputParam(int nSampleRate, int nChannelCount, int nBitsPerSampe) {
        nInputSampleRate = nSampleRate;
        nInputChannelCount = nChannelCount;
        nInputBitsPerSampe = nBitsPerSampe;
    }

    public void configOutputParam(int nSampleRate, int nChannelCount, int nBitsPerSampe) {
        nOutputSampleRate = nSampleRate;
        nOutputChannelCount = nChannelCount;
        nOutputBitsPerSampe = nBitsPerSampe;
    }

    public void setVolume(float volume) {
        nVolume = volume;
    }

    /**
     * Reads nFrameSize bytes from the buffer's position, advancing it, and returns the result as a
     * new wrapped buffer, or null when the array path returns null.
     */
    public ByteBuffer processFrame(ByteBuffer buffer, int nFrameSize, int sampleRate, int channelCount) {

        byte[] data = new byte[nFrameSize];
        buffer.get(data);
        data = processFrame(data, data.length, sampleRate, channelCount);
        if (data != null) {
            buffer = ByteBuffer.wrap(data);
            return buffer;
        }
        return null;
    }

    public byte[] processFrame(byte[] srcData, int numDecodedBytes, int sampleRate, int channelCount){

        byte[] outputData = srcData;
        // Resamples when the rate argument differs from the output rate, or the configured input
        // channels or bits differ from the output ones; the channel test uses the configured
        // count, not channelCount. Otherwise the input array itself is returned.
        if (sampleRate != nOutputSampleRate || nInputChannelCount != nOutputChannelCount || nInputBitsPerSampe != nOutputBitsPerSampe) {
            outputData = mAudioResample.resample(srcData,
                    sampleRate, channelCount,
                    nInputChannelCount, nInputBitsPerSampe,
                    nOutputSampleRate, nOutputChannelCount, nOutputBitsPerSampe);
        }

        // Gain is applied in place by native code and skipped at exactly 1.0.
        if (nVolume != 1.0f && outputData != null) {
            updateVolume(outputData, outputData.length, nVolume);
        }

        return  outputData;
    }

    public void release() {
        mAudioResample.release();
    }

    /**
     * Asks the resampler for buffered output in the output format; null means nothing is left.
     */
    public ByteBuffer flush()  {


        byte[] tmpData = mAudioResample.flush(getOutputSampleRate(),
                getnOutputChannelCount(),
                getnOutputBitsPerSampe());

        if (tmpData == null){
            return null;
        }
        if (nVolume != 1.0f) {
            updateVolume(tmpData, tmpData.length, nVolume);
        }
        return ByteBuffer.wrap(tmpData);
    }

    /*控制音量*/
    public native void updateVolume(byte[] byteBuffer, int nBufferSize, float nGain);
    public static native void mixData(byte[] mixBuffer, int mixPosInBytes, byte[] buffer, int positionInBytes , int nMixSize);
    public static native void mixDataWithVolume(byte[] mixBuffer, float srcmixVolume, byte[] buffer, float dstVolume, int nMixSize);

    public static native void fadein(byte[] byteBuffer, int nBufferSize, long nStartTime, long nFadeInTimeUs );
    public static native void fadeout(byte[] byteBuffer, int nBufferSize, long nStartTime, long nFadeOutTimeUs );

    public int getnInputBitsPerSampe() {
        return nInputBitsPerSampe;
    }

    public int getnInputChannelCount() {
        return nInputChannelCount;
    }

    public int getnInputSampleRate() {
        return nInputSampleRate;
    }

    public int getnOutputBitsPerSampe() {
        return nOutputBitsPerSampe;
    }

    public int getnOutputChannelCount() {
        return nOutputChannelCount;
    }

    public int getnOutputSampleRate() {
        return nOutputSampleRate;
    }

    public int getOutputSampleRate() {
        return nOutputSampleRate;
    }

    static {
        // Loads the native library at class initialisation, before any native method here can run.
        System.loadLibrary("VideoEditorSDK_jni");
    }
}
