/*
 * Estimates how long a spring animation takes to settle and evaluates its motion at a given time.
 * setParams must run first: it clamps the configuration, stores start and end, and refreshes the
 * frame interval from the display refresh rate. It then calls solve with the displacement start -
 * end to pick a critically damped, overdamped or underdamped SpringSolution. Solutions work in
 * offsets from the end position and read the thresholds, constants and DELTA_TIME_SEC from this
 * object, so later changes affect redoEstimateDuration.
 */
package com.vivo.ic.rebound.springkit.rebound.duration;

import android.content.Context;
import android.os.SystemClock;

import com.vivo.ic.multiwebview.LogUtils;
import com.vivo.ic.rebound.springkit.rebound.SpringConfig;
import com.vivo.ic.rebound.springkit.utils.VivoUtils;

import java.lang.ref.WeakReference;

public class SpringEstimateUtils {
    /**
     * The minimum visible change in value of an animated property, in pixels.
     */
    public static final float MIN_VISIBLE_CHANGE_PIXELS = 1f;

    private static final String TAG = "SpringEstimateUtils";
    private SpringSolution mSolution;
    private float mMinVisibleChange = MIN_VISIBLE_CHANGE_PIXELS;
    private static final float THRESHOLD_MULTIPLIER = 0.75f;
    private static final double VELOCITY_THRESHOLD_MULTIPLIER = 1000f / 16f;
    /**
     * Overwritten in the constructor: 1 × 0.75 gives 0.75, and the velocity threshold becomes 0.75
     * × 62.5 = 46.875.
     */
    protected float mValueThreshold = Float.MIN_VALUE;
    protected float mVelocityThreshold = Float.MIN_VALUE;
    protected float mEndPosition = 0;
    protected float mStartPosition = 0;
    protected long mStartTime = 0;
    protected float mStartVelocity = 0;
    public float mDamping = 15f;//默认阻尼系数为15
    public float mStiffness = 800f;//默认刚度
    public float mMass = 1;
    /**
     * Frame interval in milliseconds, also the divisor that spaces the root-search samples in
     * SpringSolution.
     */
    float DELTA_TIME_SEC = 16f;//计算用的秒表时间
    private WeakReference<Context> mContextWeakReference = null;

    public SpringEstimateUtils(Context context) {
        mContextWeakReference = new WeakReference<Context>(context);
        setValueThreshold(getValueThreshold());
    }

    private boolean almostEqual(float a, float b, float threshold) {
        return a > b - threshold && a < b + threshold;
    }

    private boolean almostZero(float value, float threshold) {
        return almostEqual(value, 0, threshold);
    }

    private void setMaxDeltaTimeSec() {
        int refreshRate = 0;
        LogUtils.d(TAG, "setMaxDeltaTimeSec");
        if (null == mContextWeakReference) {
            LogUtils.d(TAG, "null == mContextWeakReference");
            return;
        }
        Context context = mContextWeakReference.get();
        if (null == context) {
            LogUtils.d(TAG, "null == context");
            return;
        }
        refreshRate = VivoUtils.getRefreshRate(context);
        // Each rate maps to its frame time in whole milliseconds, e.g. 1000/144 ≈ 6.9 gives 7 and
        // 1000/60 ≈ 16.7 gives 16. Any unlisted rate, or a missing context, leaves the previous
        // value.
        switch (refreshRate) {
            case 144:
                DELTA_TIME_SEC = 7f;
                break;
            case 120:
                DELTA_TIME_SEC = 8f;
                break;
            case 90:
                DELTA_TIME_SEC = 11f;
                break;
            case 72:
                DELTA_TIME_SEC = 14f;
                break;
            case 60:
                DELTA_TIME_SEC = 16f;
                break;
            case 30:
                DELTA_TIME_SEC = 33f;
                break;
            default:
        }

        LogUtils.d(TAG, "DELTA_TIME_SEC=" + DELTA_TIME_SEC);
    }

    /**
     * With a threshold of 0, as the solutions pass, these reduce to strict greater-than and
     * less-than.
     */
    public boolean almostGreaterThan(float a, float b, float threshold) {
        return a > b - threshold;
    }

    public boolean almostLessThan(float a, float b, float threshold) {
        return a < b - threshold;
    }

    public float getDDX(float timeSeconds) {
        if (timeSeconds < 0) {
            // A negative time means now: the seconds elapsed since setParams recorded mStartTime.
            timeSeconds = (float) ((SystemClock.elapsedRealtime() - mStartTime) / 1000.0);
        }
        return mSolution != null ? mSolution.getSecondDerivative(timeSeconds) : 0;
    }

    public float getDX(float timeSeconds) {
        if (timeSeconds < 0) {
            timeSeconds = (float) ((SystemClock.elapsedRealtime() - mStartTime) / 1000.0);
        }
        return mSolution != null ? mSolution.getFirstDerivative(timeSeconds) : 0;
    }

    public float getEndPosition() {
        return mEndPosition;
    }

    public float getEstimatedDuration() {
        // Needs setParams first so that mSolution is set. A settle time of -1 becomes 500 ms;
        // otherwise seconds are scaled to milliseconds, e.g. 0.42 s gives 420.
        float settleTime = mSolution.getSettleTime();
        if (Float.compare(settleTime, -1) == 0) {
            return 500;
        }
        return settleTime * 1000;
    }

    public float getFirstExtremumX() {
        return mSolution != null ? mSolution.getFirstExtremum() : 0;
    }

    public float getStartPosition() {
        return mStartPosition;
    }

    public float getStartTime() {
        return mStartTime;
    }

    public float getValueThreshold() {
        return mMinVisibleChange * THRESHOLD_MULTIPLIER;
    }

    public float getX(float timeSeconds) {
        if (timeSeconds < 0) {
            timeSeconds = (float) ((SystemClock.elapsedRealtime() - mStartTime) / 1000.0);
        }
        // The solution gives the offset from the end, so the end position is added back; without a
        // solution the result is 0.
        return mSolution != null ? mEndPosition + mSolution.getPosition(timeSeconds) : 0;
    }

    public boolean isAtEquilibrium(float timeSeconds) {
        if (timeSeconds < 0) {
            timeSeconds = (float) ((SystemClock.elapsedRealtime() - mStartTime) / 1000.0);
        }
        float currentPosition = getX(timeSeconds);
        float currentVelocity = getDX(timeSeconds);
        // This overload compares velocity with mVelocityThreshold, as does the (value, velocity)
        // overload.
        return almostEqual(currentPosition, mEndPosition, mValueThreshold) && almostZero(currentVelocity, mVelocityThreshold);
    }

    /**
     * Runs the current solution's search again, picking up any threshold or frame interval changed
     * since setParams.
     */
    public float redoEstimateDuration() {
        mSolution.computeSettleTime();
        return getEstimatedDuration();
    }

    public void setParams(int start, int end, SpringConfig config) {
        setParams(start,
                end, 0, config, mValueThreshold, mVelocityThreshold);
    }

    public SpringEstimateUtils setValueThreshold(float tolerance) {
        mValueThreshold = Math.abs(tolerance);
        // The velocity threshold is the value threshold per 16 ms frame in units per second: 0.75
        // × 62.5 = 46.875.
        mVelocityThreshold = (float) (mValueThreshold * VELOCITY_THRESHOLD_MULTIPLIER);
        return this;
    }

    public SpringSolution solve(float initialDisplacement, float initialVelocity) {
        // mass holds the damping coefficient c, spring the stiffness k and massCoef the mass m.
        float mass = mDamping;//阻尼系数
        float spring = mStiffness;//刚度
        float massCoef = mMass;//质量
        float discriminant = mass * mass - 4 * massCoef * spring;
        // Comparing c² with 4·m·k picks the case. With the defaults c=15, k=800, m=1 it is 225
        // against 3200, so the spring is underdamped.
        int compare = Float.compare(mass * mass, 4 * massCoef * spring);
        LogUtils.d(TAG, "compare=" + compare);
        if (compare == 0) { // Critically damped
            // Double root r = -c/(2m). c1 matches the start offset, and c2 makes the start
            // velocity c2 + r·c1 equal initialVelocity.
            float r = -mass / (2 * massCoef);
            float c1 = initialDisplacement;
            float c2 = initialVelocity - r * initialDisplacement;
            return new CriticallyDampedSolution(this, c1, c2, r);
        }
        if (compare > 0) { //Overdamped
            float r1 = (float) (((-mass) - Math.sqrt(discriminant)) / (2 * massCoef));
            float r2 = (float) (((-mass) + Math.sqrt(discriminant)) / (2 * massCoef));
            // r1 < r2. c1 + c2 is the start offset and c1·r1 + c2·r2 the start velocity, solved
            // for c2 first.
            float c2 = (initialVelocity - r1 * initialDisplacement) / (r2 - r1);
            float c1 = initialDisplacement - c2;
            return new MultiModeSolution(this, c1, c2, r1, r2, 0);
        }
        //Underdamped
        float r = (float) (Math.sqrt((double) (4 * massCoef * spring) - mass * mass) / (2 * massCoef));
        // r is the damped frequency and v the decay rate; the defaults give r ≈ 27.27 and v =
        // -7.5. c2 makes the start velocity v·c1 + r·c2 equal initialVelocity.
        float v = - mass / (2 * massCoef);
        float c1 = initialDisplacement;
        float c2 = (initialVelocity - v * initialDisplacement) / r;

        return new MultiModeSolution(this, c1, c2, r, v, 1);
    }

    public void setParams(
            int startPos,
            int endPos,
            int initialVel,
            SpringConfig springConfig) {
        setParams(startPos,
                endPos,
                initialVel,
                springConfig,
                mValueThreshold,
                mVelocityThreshold);
    }

    public boolean isAtEquilibrium(float currentValue, float currentVelocity) {
        return Math.abs(currentVelocity) < mVelocityThreshold
                && Math.abs(currentValue - mEndPosition) < mValueThreshold;
    }

    public void setParams(
            float startPos,
            float endPos,
            int initialVel,
            SpringConfig springConfig,
            float valueThreshold,
            float velocityThreshold) {
        setMaxDeltaTimeSec();
        mMass = 1f;
        // Stiffness is clamped to 1..999 and damping to 1..99, e.g. a tension of 1200 becomes 999;
        // mass is fixed at 1.
        mStiffness = Math.min(Math.max(1f, (float) springConfig.tension), 999f);
        mDamping = Math.min(Math.max(1f, (float) springConfig.friction), 99f);
        mSolution = null;
        mStartPosition = startPos;
        mEndPosition = endPos;
        mStartVelocity = initialVel;
        mStartTime = 0;

        setValueThreshold(valueThreshold, velocityThreshold);

        // The new solution's settle time is computed with the constants and thresholds just set,
        // and the clock starts only after that.
        mSolution = solve(mStartPosition - mEndPosition, mStartVelocity);
        mStartTime = SystemClock.elapsedRealtime();
    }

    public SpringEstimateUtils setValueThreshold(float tolerance, float vThreshold) {
        mValueThreshold = Math.abs(tolerance);
        mVelocityThreshold = vThreshold;
        return this;
    }
}
