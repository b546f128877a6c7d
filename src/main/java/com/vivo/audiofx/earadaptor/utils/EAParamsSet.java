/*
 * Turns a BinauralParam into a flat int array with parseParams, then runs that array through the
 * static native engine in EAParamsCalc to get left and right waveforms. calculate runs init,
 * setParameters, both view reads and deinit as one block under this instance's lock, so callers
 * sharing the instance cannot interleave those steps.
 */
package com.vivo.audiofx.earadaptor.utils;

import app.model2.BinauralParam;

import app.equalizer.WaveformData;

import audio.detect.NativeLibLoader;

import logutil.TwsLogUtils;

import java.util.Arrays;

public final class EAParamsSet {
    private static final String TAG = "EAParamsSet";
    public final EAParamsCalc calc;
    public final Object lock = new Object();

    public EAParamsSet() {
        EAParamsCalc created = null;
        try {
            // Reads the loader's static state before the native engine is created.
            int i = NativeLibLoader.loadFlag;
            // If construction throws, the error is only logged and calc stays null instead of the
            // constructor failing.
            created = new EAParamsCalc();
        } catch (Exception e) {
            TwsLogUtils.logDebug(TAG, " EAParamsSet error =>" + e.getMessage());
        }
        this.calc = created;
    }

    public final WaveformData calculate(int[] params) {
        // Null params return null without touching the engine.
        if (params == null) {
            return null;
        }
        synchronized (this.lock) {
            // Dereferences calc, so a null calc left by a failed constructor ends the call with
            // NullPointerException before initEngine runs.
            this.calc.getClass();
            EAParamsCalc.initEngine();
            EAParamsCalc.setParameters(params);
            // Both views are read after setParameters and before deinitEngine, while the engine
            // still holds this parameter set.
            WaveformData waveformData = new WaveformData(EAParamsCalc.getViewLeft(), EAParamsCalc.getViewRight());
            TwsLogUtils.logDebug(TAG, Arrays.toString(params));
            TwsLogUtils.logDebug(TAG, "left: " + waveformData.left.length);
            TwsLogUtils.logDebug(TAG, Arrays.toString(waveformData.left));
            this.calc.getClass();
            EAParamsCalc.deinitEngine();
            return waveformData;
        }
    }

    /**
     * The layout is count, then the fixed values 0, -6 and 9, then count frequencies, count left
     * values and count right values. For example, count 2 gives length 10, with freqs at 4–5, left
     * at 6–7 and right at 8–9. Each of the three arrays is cast to int[] and must hold at least
     * count entries.
     */
    public static int[] parseParams(BinauralParam binauralParam) {
        TwsLogUtils.logVerbose(TAG, "parseParams: cnt " + binauralParam.count);
        int i = binauralParam.count;
        int[] params = new int[(i * 3) + 4];
        params[0] = i;
        params[1] = 0;
        params[2] = -6;
        params[3] = 9;
        // i2 is the write cursor, carried across all three loops and starting after the four
        // header slots.
        int i2 = 4;
        for (int i3 = 0; i3 < i; i3++) {
            params[i2] = ((int[]) binauralParam.freqs)[i3];
            TwsLogUtils.logVerbose(TAG, "Freq(" + (i3 + 1) + "): " + params[i2]);
            i2++;
        }
        for (int i4 = 0; i4 < i; i4++) {
            params[i2] = ((int[]) binauralParam.leftValues)[i4];
            TwsLogUtils.logVerbose(TAG, "Left(" + (i4 + 1) + "): " + params[i2]);
            i2++;
        }
        for (int i5 = 0; i5 < i; i5++) {
            params[i2] = ((int[]) binauralParam.rightValues)[i5];
            TwsLogUtils.logVerbose(TAG, "Right(" + (i5 + 1) + "): " + params[i2]);
            i2++;
        }
        return params;
    }
}
