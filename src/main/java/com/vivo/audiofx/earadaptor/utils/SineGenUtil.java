/*
 * Loads native-vafx when the class initializes. The constructor forwards its arguments to a native
 * sine generator, which callers then read with getSamples and adjust with setVolume.
 */
package com.vivo.audiofx.earadaptor.utils;

import java.lang.ref.WeakReference;

public class SineGenUtil {
    public static native int getSamples(byte[] buffer, int i);

    private static native void nativeInit(Object weakThis, int i, int i2, int i3, int i4, int i5, int i6, int i7);

    public static native void setVolume(int i, int i2);

    static {
        System.loadLibrary("native-vafx");
    }

    public SineGenUtil(int i, int i2, int i3, int i4) {
        // The caller's four values sit between the fixed 400 and 44100 and the trailing 50.
        nativeInit(new WeakReference(this), 400, 44100, i, i2, i3, i4, 50);
    }
}
