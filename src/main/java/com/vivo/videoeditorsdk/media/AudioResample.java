/*
 * Java handle for a native resampler whose per-instance state sits behind mNativeContext.
 */
package com.vivo.videoeditorsdk.media;

public class AudioResample {

    private long mNativeContext; //这里要保持和 jniLib中的名字一致不然无法获取上下文
    String TAG = "AudioResample";

    public static native  void AudioResampleInit();
     public native void native_setup();

    public native void native_release();


    public native  byte[]  resample(byte[] buffer,
                                    int inrate, int inNb,
                                    int incpnum, int inbits,
                                    int outrate , int outcpunum ,int outbits);

    public native byte[] flush(int outrate , int outcpunum  ,int outbits);

    static {
    // Loads the library, then runs AudioResampleInit once per class load, before any instance
    // calls native_setup.
    System.loadLibrary("VideoEditorSDK_jni");
        AudioResampleInit();
    }

    public AudioResample() {
        native_setup();
    }

    public void release() {
        native_release();
    }
}
