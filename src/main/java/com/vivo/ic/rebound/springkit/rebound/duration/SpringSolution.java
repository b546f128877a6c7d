/*
 * Base for spring solutions, holding the settle time they compute and a root search they share.
 * findRoot fills the 17-entry samples array and then calls refineRoot, which reads those samples,
 * so the two must run in that order. Step sizes and thresholds come from the linked
 * SpringEstimateUtils.
 */
package com.vivo.ic.rebound.springkit.rebound.duration;

import com.vivo.ic.multiwebview.LogUtils;

public abstract class SpringSolution {
    static final String TAG = "SpringEstimateUtils";
    public final SpringEstimateUtils utils;
    public float settleTime;
    public final float[] samples;
    public SpringSolution(SpringEstimateUtils estimateUtils) {
        this.utils = estimateUtils;
        this.settleTime = 0f;
        samples = new float[17];
    }

    public abstract void computeSettleTime();
    public abstract float getSettleTime();
    public abstract float getSecondDerivative(float x);
    public abstract float getFirstDerivative(float x);
    public abstract float getFirstExtremum();
    public abstract float getPosition(float x);

    public final float findRoot(float x1, float x2) {
        int count = 0;
        // Samples are step apart, so with DELTA_TIME_SEC at 16 the 17 samples span x1 to x2
        // exactly; at 8 they reach twice as far.
        float step = (x2 - x1) / utils.DELTA_TIME_SEC;
        boolean hasRoot = false;
        float value = utils.mValueThreshold;
        while (count < 17) {
            samples[count] = getPosition(x1 + count * step);
            count++;
        }
        // Finds the first adjacent pair on opposite sides of +threshold or -threshold; with no
        // crossing, x1 is returned.
        for (count = 1; count < 17; count++) {
            float diff = samples[count] - utils.mValueThreshold;
            float prevDiff = samples[count - 1] - utils.mValueThreshold;
            if (diff * prevDiff < 0) {
                value = utils.mValueThreshold;
                hasRoot = true;
                break;
            }

            diff = samples[count] + utils.mValueThreshold;
            prevDiff = samples[count - 1] + utils.mValueThreshold;

            if (diff * prevDiff < 0) {
                value = -utils.mValueThreshold;
                hasRoot = true;
                break;
            }
        }
        if (!hasRoot) return x1;
        float fRes = refineRoot(value, x1, x2);
        // While the refined time still lies inside the threshold and at least 1/16 s before x2,
        // the window shrinks to end there and is resampled to look for an earlier entry.
        while (Math.abs(getPosition(fRes)) < utils.mValueThreshold &&
                x2 - fRes >= 1f / 16f) {
            step = (fRes - x1) / utils.DELTA_TIME_SEC;
            for (count = 0; count < 17; count++) {
                samples[count] = getPosition(x1 + count * step);
            }
            x2 = fRes;
            float fTmp = refineRoot(value, x1, fRes);
            fRes = fTmp;
        }
        float y = getPosition(fRes);
        float dy = getFirstDerivative(fRes);
        int iCount = 0;
        // Newton's method polishes the estimate until the offset is within the threshold; after
        // 999 steps the search returns -1.
        while (!(Math.abs(y) <= utils.mValueThreshold)) {
            int i = iCount++;
            if (i >= 999) break;
            fRes -= (y / dy);
            y = getPosition(fRes);
            dy = getFirstDerivative(fRes);
        }
        //没有找到合适的X值
        if (iCount > 999) {
            return -1;
        }

        return fRes;
    }

    public final float refineRoot(float threshold, float x1, float x2) {
        float step = (x2 - x1) / utils.DELTA_TIME_SEC;
        LogUtils.d(TAG, "delta=" + step);
        // Whether the position is rising at the midpoint decides which direction of crossing to
        // look for.
        boolean flag = getFirstDerivative((x2 + x1) / 2) > 0;
        for (int count = 1; count < 17; count++) {
            float diff = samples[count] - samples[count - 1];
            float index;
            if (flag && !(samples[count] < threshold)) {
                if (diff != 0.0f) {
                    // Linear interpolation between the two samples, e.g. samples 0.2 and 1.0 with
                    // threshold 0.75 put the root 0.6875 of a step past the earlier one.
                    return ((threshold - samples[count - 1]) / diff + (count - 1)) * step + x1;
                }
                index = count - 1;
            } else if (!flag && !(samples[count] > threshold)) {
                if (diff != 0.0f) {
                    // The falling case interpolates back from the later sample; flat pairs fall
                    // back to the earlier sample's index.
                    index = count - (samples[count] - threshold) / diff;
                } else {
                    index = count - 1;
                }
            } else {
                continue;
            }
            return index * step + x1;
        }
        // No sample reached the threshold in the expected direction.
        return x2;
    }
}
