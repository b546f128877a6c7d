/*
 * Static bridge to a native engine. initEngine and deinitEngine bracket setParameters and the two
 * getView reads. Creating an instance registers it with native code through a weak reference.
 */
package com.vivo.audiofx.earadaptor.utils;

import java.lang.ref.WeakReference;

class EAParamsCalc {
    public static native short[] getViewLeft();

    public static native short[] getViewRight();

    private static native void nativeCreate(Object weakThis);

    private static native void nativeDeinit();

    private static native void nativeInit(int sampleRate);

    public static native int setParameters(int[] params);

    public EAParamsCalc() {
        // The WeakReference lets native code refer back to this object without keeping it
        // reachable.
        nativeCreate(new WeakReference(this));
    }

    public static void deinitEngine() {
        nativeDeinit();
    }

    public static void initEngine() {
        // The sample rate is fixed at 48000 for every init.
        nativeInit(48000);
    }
}
