/*
 * Precomputes a 101-entry table of a cubic Bézier easing curve with control points (0.175, 0.5)
 * and (0.35, 1.0), indexed by x in steps of 0.01. computeFling reads that table by linear
 * interpolation to give a distance coefficient and the slope at that point.
 */
package app.fling;

import toolbar.MessageBuilder;

public abstract class FlingCurve {

    public static final float[] curveTable = new float[101];

    static {
        // the second table is filled alongside the first but never read
        float[] inverseTable = new float[101];
        float lowerFirst = 0.0f;
        float lowerSecond = 0.0f;
        // For each x = i/100 the loop bisects the curve parameter t until x(t) is within 1e-5 of
        // the target, then stores y(t); entry 100 is set to 1 after the loop.
        for (int i = 0; i < 100; i++) {
            float target = (float) i / 100;
            float upperFirst = 1.0f;
            float t;
            float oneMinusT;
            float weight;
            float cube;
            // bisect for the curve parameter whose value matches the target
            while (true) {
                t = (upperFirst - lowerFirst) / 2.0f + lowerFirst;
                oneMinusT = 1.0f - t;
                weight = t * 3.0f * oneMinusT;
                cube = t * t * t;
                float value = (t * 0.35000002f + oneMinusT * 0.175f) * weight + cube;
                if (Math.abs(value - target) < 1e-05) {
                    break;
                }
                if (value > target) {
                    upperFirst = t;
                    continue;
                }
                // lowerFirst is not reset between targets: targets rise with i and x(t) rises with
                // t, so the previous root is a valid lower bound and shortens each search.
                lowerFirst = t;
            }
            curveTable[i] = (oneMinusT * 0.5f + t) * weight + cube;
            float upperSecond = 1.0f;
            float s;
            float oneMinusS;
            float weightS;
            float cubeS;
            while (true) {
                s = (upperSecond - lowerSecond) / 2.0f + lowerSecond;
                oneMinusS = 1.0f - s;
                weightS = s * 3.0f * oneMinusS;
                cubeS = s * s * s;
                float value = (oneMinusS * 0.5f + s) * weightS + cubeS;
                if (Math.abs(value - target) < 1e-05) {
                    break;
                }
                if (value > target) {
                    upperSecond = s;
                    continue;
                }
                lowerSecond = s;
            }
            inverseTable[i] = (s * 0.35000002f + oneMinusS * 0.175f) * weightS + cubeS;
        }
        inverseTable[100] = 1.0f;
        curveTable[100] = 1.0f;
    }

    public static FlingResult computeFling(float progress) {
        float coefficient = com.bumptech.glide.MiscUtils.e(progress, 0.0f, 1.0f);
        float fract = 100f * coefficient;
        int idx = (int) fract;
        // Example: coefficient 0.253 gives idx 25, so the slope is (curveTable[26] −
        // curveTable[25]) / 0.01; an idx of 100 or more returns distance 1 and velocity 0.
        if (idx < 100) {

            float t0 = idx / 100f;
            float t1 = (idx + 1) / 100f;

            float deltaT = t1 - t0;

            float startV = curveTable[idx];
            float endV = curveTable[idx + 1];
            float velocityDelta = endV - startV;

            float velocityCoefficient = velocityDelta / deltaT;

            float distanceCoefficient = MessageBuilder.scaleOffset(coefficient, t0, velocityCoefficient, startV);

            return new FlingResult(distanceCoefficient, velocityCoefficient);
        }
        return new FlingResult(1f, 0f);
    }

}
