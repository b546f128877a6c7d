package com.vivo.weldezo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the EQ calculator of the native native-vafx library (a phone's native code, not in
 * this tree), which the hearing test and the ear tuning detail draw their curves with: under
 * Robolectric the engine starts, takes the parameters ([count, 0, -6, 9, freqs..., left steps...,
 * right steps...], each band's gain as its step above the quick test's) and gives each ear's curve
 * as VIEW_POINTS levels, the steps joined straight over the log of the frequency from the first
 * band to the last. Registered for every test in robolectric.properties.
 */
@Implements(className = "com.vivo.audiofx.earadaptor.utils.EAParamsCalc", isInAndroidSdk = false)
public class VafxEqCalculator {
    /** The chart's points (the screens keep 64). */
    static final int VIEW_POINTS = 64;
    static short[] left = new short[0];
    static short[] right = new short[0];

    @Implementation
    protected static void nativeCreate(Object weakThis) {
    }

    @Implementation
    protected static void nativeInit(int sampleRate) {
        left = new short[0];
        right = new short[0];
    }

    @Implementation
    protected static void nativeDeinit() {
    }

    @Implementation
    protected static int setParameters(int[] params) {
        int count = params[0];
        left = curve(params, count, 4 + count);
        right = curve(params, count, 4 + 2 * count);
        return 0;
    }

    @Implementation
    protected static short[] getViewLeft() {
        return left;
    }

    @Implementation
    protected static short[] getViewRight() {
        return right;
    }

    static short[] curve(int[] params, int count, int gains) {
        short[] view = new short[VIEW_POINTS];
        if (count == 0) {
            return view;
        }
        double low = Math.log(params[4]);
        double high = Math.log(params[4 + count - 1]);
        int band = 0;
        for (int i = 0; i < VIEW_POINTS; i++) {
            double at = low + (high - low) * i / (VIEW_POINTS - 1);
            while (band < count - 2 && Math.log(params[4 + band + 1]) < at) {
                band++;
            }
            if (count == 1) {
                view[i] = (short) params[gains];
                continue;
            }
            double from = Math.log(params[4 + band]);
            double to = Math.log(params[4 + band + 1]);
            double part = to == from ? 0 : (at - from) / (to - from);
            view[i] = (short) Math.round(params[gains + band] + (params[gains + band + 1] - params[gains + band]) * part);
        }
        return view;
    }
}
