/*
 * Models a critically damped spring whose offset from rest is (c1 + c2·t)·e^(r·t), and finds how
 * long it takes to settle. The constructor stores the coefficients and immediately runs
 * computeSettleTime. That method reads the shared value threshold from SpringEstimateUtils and
 * evaluates getPosition and getFirstDerivative. All values are offsets from the end position at a
 * time in seconds.
 */
package com.vivo.ic.rebound.springkit.rebound.duration;

import com.vivo.ic.multiwebview.LogUtils;

public final class CriticallyDampedSolution extends SpringSolution {
    public final float coefficient1;
    public final float coefficient2;
    public final SpringEstimateUtils utils2;

    public final float rate;

    public CriticallyDampedSolution(SpringEstimateUtils estimateUtils, float c1, float c2, float r) {
        super(estimateUtils);
        utils2 = estimateUtils;
        LogUtils.d(TAG, "Solution3" + " c1=" + c1 + " , c2=" + c2 + " , r=" + r);
        coefficient1 = c1;
        coefficient2 = c2;
        rate = r;
        computeSettleTime();
    }

    @Override
    public void computeSettleTime() {
        // Start from an estimated time and refine it with Newton's method.
        float x = -(coefficient2 * 2 / rate + coefficient1) / coefficient2;
        float y;
        float dy;
        int count = 0;

        // The guess is the time where getSecondDerivative is zero. A c2 of 0 makes that guess
        // infinite or NaN, and any such guess, or a negative one, makes Newton's method start from
        // 0.
        if (x < 0 || Float.isInfinite(x) || Float.isNaN(x)) {
            x = 0f;
        } else {// Move the time towards zero while the position is still within the threshold.
            float left = 0;
            int halvingCount = 0;
            y = getPosition(x);
            // Halving toward 0 steps back until the offset reaches the threshold, so Newton's
            // method starts from a point outside it; after 1000 halvings x is kept as the result.
            while (utils2.almostLessThan(
                    Math.abs(y),
                    utils2.mValueThreshold,
                    0)) {
                halvingCount++;
                if (halvingCount > 999) {
                    break;
                }
                x = (x + left) / 2;
                y = getPosition(x);
            }
            if (halvingCount > 999) {
                settleTime = x;
                return;
            }
        }

        y = getPosition(x);
        dy = getFirstDerivative(x);
        while (utils2.almostGreaterThan(
                Math.abs(y),
                utils2.mValueThreshold,
                0)) {
            count++;
            if (count > 999) {
                break;
            }
            // Newton step. A step that lands before 0 or becomes NaN or infinite ends the search
            // with a settle time of 0.
            x -= (y / dy);
            if (x < 0 || Float.isNaN(x) || Float.isInfinite(x)) {
                settleTime = 0;
                return;
            }
            y = getPosition(x);
            dy = getFirstDerivative(x);
        }

        if (count > 999) {//没找到合适的X值
            // getEstimatedDuration reads -1 as a failed search and falls back to 500 ms.
            settleTime = -1;
            return;
        }
        settleTime = x;
    }

    @Override
    public float getSettleTime() {
        return settleTime;
    }

    @Override
    public float getSecondDerivative(float x) {
        return (coefficient2 * 2 * rate * (float) Math.pow(Math.E, rate * x)
                + (coefficient1 + coefficient2 * x)
                * (rate * rate) * (float) Math.pow(Math.E, rate * x));
    }

    @Override
    public float getFirstDerivative(float x) {
        return ((coefficient1 + coefficient2 * x) * rate
                * (float) Math.pow(Math.E, rate * x)
                + coefficient2 * (float) Math.pow(Math.E, rate * x));
    }

    @Override
    public float getFirstExtremum() {
        float x = -(coefficient2 / rate + coefficient1) / coefficient2;
        x = (x < 0 || Float.isInfinite(x)) ? 0f : x;
        return getPosition(x);
    }

    @Override
    public float getPosition(float x) {
        return (float)
                ((coefficient1 + coefficient2 * x) * Math.pow(Math.E, rate * x));
    }
}
