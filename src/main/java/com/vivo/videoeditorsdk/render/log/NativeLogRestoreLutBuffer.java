/*
 * Wraps a LUT buffer that native code allocates and fills from LogRestoreLutGenAlgoParams; the JNI
 * library loads when the class is first used. The constructor throws if native code returns null.
 * releaseBuffer hands the buffer back to native code once, and later calls only log.
 */
package com.vivo.videoeditorsdk.render.log;

import com.vivo.videoeditorsdk.utils.Logger;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class NativeLogRestoreLutBuffer {
    public static final String TAG = "NativeLogRestoreLutBuffer";
    static {
        System.loadLibrary("VideoEditorSDK_jni");
    }
    private ByteBuffer buffer;

    public NativeLogRestoreLutBuffer(LogRestoreLutGenAlgoParams params, int lutSize) {
        buffer = nativeGenerateLog3DLutBuffer(lutSize, params);
        if (buffer == null) {
            throw new RuntimeException("Native memory allocation failed");
        }
        // Uses the platform byte order so Java reads of multi-byte values match how native code
        // wrote them.
        buffer.order(ByteOrder.nativeOrder());

    }
    public ByteBuffer getBuffer() {
        if (buffer == null) {
            Logger.i(TAG, "getBuffer fail, it's null!");
        }
        return buffer;
    }
    public void releaseBuffer() {
        if (buffer != null) {
            nativeReleaseLog3DLutBuffer(buffer);
            buffer = null;
        } else {
            Logger.i(TAG, "releaseBuffer fail, it's null!");
        }
    }

    private native ByteBuffer nativeGenerateLog3DLutBuffer(int lutSize, LogRestoreLutGenAlgoParams params);
    private native void nativeReleaseLog3DLutBuffer(ByteBuffer buffer);
}
