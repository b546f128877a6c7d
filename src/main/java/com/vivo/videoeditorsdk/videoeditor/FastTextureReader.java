/*
 * Wraps a native reader held by a handle: init creates the handle for a given size and format,
 * getTextureData passes a texture id, byte array and region to native code, and release frees the
 * handle.
 */
package com.vivo.videoeditorsdk.videoeditor;

public class FastTextureReader {
    private long nativeHandle = 0;
    private native long nativeInit(int width, int height, int format);
    private native void nativeRelease(long handle);
    private native void nativeGetData(long handle, int texture,
            byte[] in, int x, int y, int width, int height);

    static {
        System.loadLibrary("VideoEditorSDK_jni");
    }

    public void getTextureData(int texture, byte[] in, int x, int y, int width, int height) {
        nativeGetData(nativeHandle, texture, in, x, y, width, height);
    }

    public boolean init(int width, int height, int format) {
        nativeHandle = nativeInit(width, height, format);
        // A zero handle means native setup failed, so init reports false and the handle stays 0.
        return nativeHandle != 0;
    }

    public void release() {
        nativeRelease(nativeHandle);
        nativeHandle = 0;
    }
}
