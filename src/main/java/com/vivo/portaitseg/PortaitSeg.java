/*
 * Static Java entry points over native code. init hands over a data buffer, its size and a config
 * string; segment runs with a width, height, mode and handles; uninit releases. segment always
 * passes 0 as the reserved argument.
 */
package com.vivo.portaitseg;

import android.os.Build;

public abstract class PortaitSeg {
    private static native int nativeInit(byte[] data, int size, String config);

    private static native int nativePortaitSeg(int width, int height, int mode, int reserved, int handle);

    private static native int nativePortaitSeg(int width, int height, int mode, int reserved, int[] handles);

    private static native void nativeUninit();

    public static int init(byte[] data, int size, String config) {
        return nativeInit(data, size, config);
    }

    public static void uninit() {
        nativeUninit();
    }

    public static int segment(int width, int height, int[] handles, int mode) {
        // Qualcomm hardware takes the whole array, other hardware only the first entry
        if (Build.HARDWARE.startsWith("qcom")) {
            return nativePortaitSeg(width, height, mode, 0, handles);
        }
        // handles must hold at least one entry here, or this line throws
        // ArrayIndexOutOfBoundsException.
        return nativePortaitSeg(width, height, mode, 0, handles[0]);
    }
}
