/*
 * Holds the two non-critical spring solutions and computes their settle time. Mode 0, also used
 * for any value other than 1, is the overdamped case c1·e^(r1·t) + c2·e^(r2·t). Mode 1 is the
 * underdamped case (c1·cos(root2·t) + c2·sin(root2·t))·e^(root1·t). The constructor fixes the
 * coefficients and calls computeSettleTime at construction, so getSettleTime just returns the
 * stored result. Mode 1 reads mass, stiffness and damping back from the shared SpringEstimateUtils
 * and uses findRoot from SpringSolution, which depends on that object's DELTA_TIME_SEC and value
 * threshold.
 */
package com.vivo.ic.rebound.springkit.rebound.duration;

import com.vivo.ic.multiwebview.LogUtils;

public final class MultiModeSolution extends SpringSolution {
    public final float coefficient1;
    public final float coefficient2;
    public final SpringEstimateUtils utils3;
    public final int mode;
    /**
     * In mode 1, root1 is the decay rate and root2 the angular frequency of the oscillation.
     */
    public final float root1, root2;

    public MultiModeSolution(SpringEstimateUtils estimateUtils, float c1, float c2, float r1, float r2, int mode) {
        super(estimateUtils);
        this.mode = mode;
        utils3 = estimateUtils;

        switch (mode) {
            default:
                LogUtils.d(TAG, "Solution2" + " c1=" + c1 + " , c2=" + c2 + " , r1=" + r1 + " , r2=" + r2);
                coefficient1 = c1;
                coefficient2 = c2;
                root1 = r1;
                root2 = r2;
                computeSettleTime();
                break;
            case 1:
                coefficient1 = c1;
                coefficient2 = c2;
                // solve passes the frequency first and the decay rate second for this mode.
                // Swapping them here lets getPosition use root1 in the exponential and root2 in
                // the trig terms.
                root1 = r2;
                root2 = r1;
                computeSettleTime();
                break;
        }
    }

    @Override
    public void computeSettleTime() {
        float rootResult = 0;
        int count = 0;
        float x;
        float y;
        float dy;
        switch (mode) {
            default:
                LogUtils.d(TAG, "Solution2 doEstimateDuration");
                // The guess is where c1·r1²·e^(r1·t) and c2·r2²·e^(r2·t) have equal size, which is
                // the second derivative's zero when the two terms have opposite signs. Taking logs
                // gives t = (k1 - k2)/(r2 - r1).
                float k1 = (float) Math.log(Math.abs(coefficient1 * root1 * root1));
                float k2 = (float) Math.log(Math.abs(-coefficient2 * root2 * root2));
                x = (k1 - k2) / (root2 - root1);

                if (x < 0 || Float.isInfinite(x) || Float.isNaN(x)) {
                    x = 0f;
                } else {// Move the time towards zero while the position is still within the threshold.
                    float left = 0;
                    int halvingCount = 0;
                    y = getPosition(x);
                    // Same scheme as the critically damped case: halve toward 0 until the offset
                    // reaches the threshold, then apply Newton's method until it falls back within
                    // it. The Newton loop is capped at 999 steps, after which the result is -1.
                    while (utils3.almostLessThan(
                            Math.abs(y),
                            utils3.mValueThreshold,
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
                while (utils3.almostGreaterThan(
                        Math.abs(y),
                        utils3.mValueThreshold,
                        0)) {
                    count++;
                    if (count > 999) {
                        break;
                    }
                    x -= (y / dy);
                    if (x < 0 || Float.isNaN(x) || Float.isInfinite(x)) {
                        settleTime = 0;
                        return;
                    }
                    y = getPosition(x);
                    dy = getFirstDerivative(x);
                }

                if (count > 999) {//没找到合适的X值
                    rootResult = -1;
                } else {
                    rootResult = x;
                }
                settleTime = rootResult;
                break;
            case 1:
                LogUtils.d(TAG, "Solution3 doEstimateDuration");
                // ζ = c/(2·sqrt(m·k)) and ω_d = ω_n·sqrt(1 - ζ²). With the defaults c=15, k=800,
                // m=1 these give about 0.265, 28.28 and 27.27.
                float dampingRatio = (float) Math.sqrt(utils3.mDamping * utils3.mDamping / (utils3.mMass * 4 * utils3.mStiffness));//阻尼比
                float naturalFrequency = (float) Math.sqrt(utils3.mStiffness / utils3.mMass);//固有频率
                float dampedFrequencyRate = (float) Math.sqrt(1 - dampingRatio * dampingRatio) * naturalFrequency;//阻尼频率
                // deltaT is half a period: the spacing between successive zero crossings and
                // between successive turning points.
                float deltaT = (float) Math.PI / dampedFrequencyRate;
                float phiT0 = (float) ((Math.atan(coefficient2 / coefficient1)));

                // phiT0 is NaN when c2/c1 is 0/0, that is, no starting offset and no starting
                // velocity, so the settle time is 0.
                if (!Float.isNaN(phiT0)) {
                    // tx0 is a time where cos(root2·t - phiT0) is zero, so the position crosses
                    // zero there. ti is a time where the velocity is zero, the turning point
                    // between crossings.
                    float tx0 = ((float) Math.acos(0) + phiT0) % (float) Math.PI / root2;
                    float v = getFirstDerivative(tx0);
                    float ti = ((float) Math.acos(0) + (float) Math.atan(dampedFrequencyRate / (dampingRatio * naturalFrequency)) + phiT0) % (float) Math.PI / dampedFrequencyRate;
                    LogUtils.d(TAG, "tx0=" + tx0 + " , ti=" + ti);
                    // Total shift applied to both times while searching for a small velocity
                    float offset = 0;
                    // Steps both times ahead by half periods until the speed at a zero crossing
                    // drops to the velocity threshold under the decaying envelope. offset keeps
                    // the total shift, and after 999 steps the result is -1.
                    while (!(Math.abs(v) <= utils3.mVelocityThreshold)) {
                        int i = count++;
                        if (i >= 999) break;
                        tx0 += deltaT;
                        v = getFirstDerivative(tx0);
                        offset += deltaT;
                        ti += deltaT;
                    }

                    if (count >= 999) {
                        rootResult = -1;
                    } else {//寻找位置进入阈值范围的时间t
                        float res = -1;
                        // If ti falls between offset and tx0, or tx0 equals offset, the search
                        // covers [ti, ti + deltaT]. If tx0 falls between offset and ti, it covers
                        // the half period ending at ti, clamped at 0. Any other ordering leaves
                        // res at -1.
                        if ((offset <= ti && ti < tx0) || offset == tx0) {
                            res = findRoot(ti, ti + deltaT);
                            LogUtils.d(TAG, "res=" + res);
                        } else if (offset < tx0 && tx0 < ti) {
                            res = findRoot(Math.max(0, ti - deltaT), ti);
                        }
                        rootResult = res;
                    }
                } else {
                    rootResult = 0;
                }
                settleTime = rootResult;

                break;
        }

    }

    @Override
    public float getSettleTime() {
        switch (mode) {
            default:
                return settleTime;
            case 1:
                return settleTime;
        }
    }

    @Override
    public float getSecondDerivative(float x) {
        float result = 0;
        switch (mode) {
            default:
                result = (coefficient1 * root1 * root1 * (float) Math.pow(Math.E, root1 * x)
                        + coefficient2 * root2 * root2 * (float) Math.pow(Math.E, root2 * x));
                break;
            case 1:
                float exp = (float) Math.pow(Math.E, root1 * x);
                double w = root2 * x;
                float cos = (float) Math.cos(w);
                float sin = (float) Math.sin(w);
                float c1r2 = coefficient1 * root2;
                // cross is the product of the trig part's derivative and the exponential's
                // derivative; adding it twice forms the 2·f'·g' term of the product rule.
                float cross = (coefficient2 * root2 * cos - c1r2 * sin) * (root1 * exp);
                result = (coefficient1 * cos + coefficient2 * sin) * (root1 * root1 * exp)
                        + ((-coefficient2 * root2 * root2 * sin - c1r2 * root2 * cos) * exp + cross)
                        + cross;
                break;
        }
        return result;
    }

    @Override
    public float getFirstDerivative(float x) {
        float result = 0f;
        switch (mode) {
            default:
                result = (coefficient1 * root1 * (float) Math.pow(Math.E, root1 * x) + coefficient2 * root2
                        * (float) Math.pow(Math.E, root2 * x));
                break;
            case 1:
                double w = root2 * x;
                result = (coefficient2 * root2 * (float) Math.cos(w) - coefficient1 * root2 * (float) Math.sin(w)) * (float) Math.pow(Math.E, root1 * x)
                        + (coefficient1 * (float) Math.cos(w) + coefficient2 * (float) Math.sin(w)) * (root1 * (float) Math.pow(Math.E, root1 * x));
                break;
        }
        return result;
    }

    @Override
    public float getFirstExtremum() {
        switch (mode) {
            default:
                // The extremum time is where c1·r1·e^(r1·t) and c2·r2·e^(r2·t) have equal size. A
                // negative or infinite time is replaced by 0 before the position is evaluated.
                float k1 = (float) Math.log(Math.abs(coefficient1 * root1));
                float k2 = (float) Math.log(Math.abs(-coefficient2 * root2));
                float x = (k1 - k2) / (root2 - root1);
                x = (x < 0 || Float.isInfinite(x)) ? 0f : x;
                return getPosition(x);
            case 1:
                float dampingRatio = (float) Math.sqrt(utils3.mDamping * utils3.mDamping / (utils3.mMass * 4 * utils3.mStiffness));//阻尼比
                float naturalFrequency = (float) Math.sqrt(utils3.mStiffness / utils3.mMass);//固有频率
                float dampedFrequencyRate = (float) (Math.sqrt(1 - dampingRatio * dampingRatio) * naturalFrequency);//阻尼频率
                float phiT0 = (float) ((Math.atan(coefficient2 / coefficient1)));

                // Evaluates the position at the same turning point ti that computeSettleTime
                // starts from, without the half-period shift.
                float ti = (float) ((Math.acos(0) + (float) Math.atan(dampedFrequencyRate / (dampingRatio * naturalFrequency)) + phiT0) % Math.PI / dampedFrequencyRate);
                return getPosition(ti);
        }
    }

    @Override
    public float getPosition(float x) {
        float result;
        switch (mode) {
            default:
                result = coefficient1
                        * (float) Math.pow(Math.E, root1 * x)
                        + coefficient2
                        * (float) Math.pow(Math.E, root2 * x);
                break;
            case 1:
                float exp = (float) Math.pow(Math.E, root1 * x);
                double w = root2 * x;
                result = (coefficient1 * (float) Math.cos(w)
                        + coefficient2 * (float) Math.sin(w))
                        * exp;
                break;
        }
        return result;
    }
}
