/*
 * Interpolator that plays a spring from a start value to an end value over a duration given in
 * seconds, shaped by a bounce setting. The constructor turns bounce into a damping ratio, turns
 * duration and ratio into a natural frequency, and turns that into stiffness. It then builds a
 * SpringAnimation on a FloatValueHolder and resolves private members by reflection so the spring
 * can be stepped by hand. getInterpolation steps that animation by the time elapsed since its
 * previous input and reads back the spring's current value, so inputs are expected to rise between
 * calls. Results are raw spring positions, not rescaled to 0..1, and may overshoot the end value
 * when bouncy is positive.
 */
package com.vivo.fastrenderengine.animation;

import android.view.animation.Interpolator;

import androidx.dynamicanimation.animation.FloatValueHolder;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.dynamicanimation.animation.SpringForce;

import annotation.Keep;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import app.analytics.DeviceHelper;

@Keep
public class SpringInterpolator implements Interpolator {
    private static final String TAG = "SpringInterpolator";
    private float mDampingRatio;
    private float mEndValue;
    private SpringForce mSpringForce;
    private float mStartValue;
    private float mStartVelocity;
    private float mStiffness;
    private Method mUpdateValueAndVelocityMethod;
    private SpringAnimation mSpringAnimation;
    private Field mValueField;
    private boolean mIsFinished;
    private float mLastT;
    private float mDuration;

    public SpringInterpolator(float startValue, float endValue, float duration, float bouncy) {
        this.mSpringAnimation = null;
        this.mUpdateValueAndVelocityMethod = null;
        this.mValueField = null;
        this.mDampingRatio = 0.0f;
        this.mStiffness = 0.0f;
        this.mStartVelocity = 0.0f;
        this.mIsFinished = false;
        this.mSpringForce = null;
        this.mLastT = 0.0f;
        this.mStartValue = startValue;
        this.mEndValue = endValue;
        this.mDuration = duration;

        // bouncy 0 gives ratio 1 and bouncy 1 gives 0.5; a bouncy between -1 and 0 gives a ratio
        // above 1, so the next call throws IllegalArgumentException out of the constructor.
        this.mDampingRatio = convertBounceToDampingRatio(bouncy);
        float naturalFreq = convertDurationToNaturalFreq(this.mDuration, this.mDampingRatio);
        this.mStiffness = convertNaturalFreqToStiffness(naturalFreq);
        this.mStartVelocity = 0.0f;

        DeviceHelper.logDebug(TAG, "mDuration:" + this.mDuration + " mDampingRatio:" + this.mDampingRatio + " mStiffness:" + this.mStiffness);

        this.mSpringForce = new SpringForce();
        this.mSpringForce.setDampingRatio(this.mDampingRatio);
        this.mSpringForce.setStiffness(this.mStiffness);
        this.mSpringForce.setFinalPosition(this.mEndValue);
        this.mSpringAnimation = new SpringAnimation(new FloatValueHolder());
        this.mSpringAnimation.setSpring(this.mSpringForce);
        this.mSpringAnimation.setMinimumVisibleChange(0.002f);
        this.mSpringAnimation.setStartValue(this.mStartValue);
        this.mSpringAnimation.setStartVelocity(this.mStartVelocity);
        // Reflection runs last because it reads both mSpringAnimation and mSpringForce, which must
        // already exist.
        this.getMethodAndField();
    }

    /**
     * Example: bounce 0.25 gives 1 / 1.25 = 0.8.
     */
    private float convertBounceToDampingRatio(float bounce) {
        return 1.0f / (bounce + 1.0f);
    }

    /**
     * Example with duration 0.5: ratio 1 gives 2π / (ln 2 × 0.5) ≈ 18.13; ratio 0.8 gives a damped
     * factor of 0.6, so ln(0.8 / 0.0006) / (0.8 × 0.5) ≈ 7.196 / 0.4 ≈ 17.99.
     */
    private float convertDurationToNaturalFreq(float duration, float dampingRatio) {
        float naturalFreq;
        if (dampingRatio > 1.0F) {
            throw new IllegalArgumentException("duration convert to spring, param dampingRatio must not be greater than 1!");
        } else {
            if (dampingRatio == 1.0F) {
                naturalFreq = (float) (6.283185307179586D / (Math.log(2.0D) * (double) duration));
            } else {
                float dampedFactor = (float) Math.sqrt(1.0F - dampingRatio * dampingRatio);
                naturalFreq = (float) (Math.log(dampingRatio / (dampedFactor * 0.001D)) / (double) (dampingRatio * duration));
            }
            return naturalFreq;
        }
    }

    /**
     * Squares the frequency, the unit-mass relation SpringForce uses; e.g. 18.13 becomes a
     * stiffness of about 328.7.
     */
    private float convertNaturalFreqToStiffness(float naturalFreq) {
        return naturalFreq * naturalFreq;
    }

    private float getCurrentVelocity() {
        return 0.0F;
    }

    // Reaches into SpringAnimation and SpringForce internals so the spring can be stepped manually.
    private void getMethodAndField() {
        try {
            Class clazz = this.mSpringAnimation.getClass();
            // Sets the animation's private mPendingPosition to the end value before any manual
            // step.
            Field pendingPositionField = clazz.getDeclaredField("mPendingPosition");
            pendingPositionField.setAccessible(true);
            pendingPositionField.setFloat(this.mSpringAnimation, this.mEndValue);
            // getInterpolation calls this with a frame delta in milliseconds and treats its
            // Boolean result as the settled flag.
            this.mUpdateValueAndVelocityMethod = clazz.getDeclaredMethod("updateValueAndVelocity", new Class[]{Long.TYPE});
            this.mUpdateValueAndVelocityMethod.setAccessible(true);
            Class superClass = clazz.getSuperclass();
            // mValue is declared on the superclass, so it is looked up there rather than on
            // SpringAnimation.
            this.mValueField = superClass.getDeclaredField("mValue");
            this.mValueField.setAccessible(true);
            Class forceClass = this.mSpringForce.getClass();
            Method thresholdMethod = forceClass.getDeclaredMethod("setValueThreshold", new Class[]{Double.TYPE});
            thresholdMethod.setAccessible(true);
            // Sets the spring's value threshold to 0.0015 through its non-public setter; the float
            // argument is widened to the double parameter.
            thresholdMethod.invoke(this.mSpringForce, 0.0015F);
        } catch (Exception e) {
            // A failure is only logged; members not yet resolved stay null, and getInterpolation
            // then lands in its own catch and returns mEndValue.
            DeviceHelper.logException(TAG, "error:", e);
        }
    }

    /**
     * Returns the spring to its start value and velocity and clears mLastT and the settled flag,
     * so the next step is measured from input 0.
     */
    private void reset() {
        this.mIsFinished = false;
        this.mLastT = 0.0F;
        this.mSpringAnimation.setStartValue(this.mStartValue);
        this.mSpringAnimation.setStartVelocity(this.mStartVelocity);
    }

    private void setStartVelocity(float startVelocity) {
        this.mStartVelocity = 0.0f;
        this.mSpringAnimation.setStartVelocity(startVelocity);
    }

    /**
     * Example with mDuration 0.5: inputs 0.1 then 0.3 step the spring by 50 ms and then by 100 ms;
     * fractional milliseconds are dropped by the cast to long.
     */
    @Override
    public float getInterpolation(float input) {
        // Returned unchanged once the spring has settled, and also when a reflective call fails.
        float result = this.mEndValue;
        try {
            // An input below the previous one, as when the animation restarts, sends the spring
            // back to its start before stepping.
            if (input < this.mLastT) {
                this.reset();
            }

            // Once the spring reports that it has settled, it is not stepped again and the end
            // value is returned.
            if (!this.mIsFinished) {
                float deltaMs = (input - this.mLastT) * this.mDuration * 1000.0F;
                this.mLastT = input;
                this.mIsFinished = ((Boolean) this.mUpdateValueAndVelocityMethod.invoke(this.mSpringAnimation, new Object[]{Long.valueOf((long) deltaMs)})).booleanValue();
                result = (Float) this.mValueField.get(this.mSpringAnimation);
            }
        } catch (Exception e) {
            DeviceHelper.logException(TAG, "error:", e);
            result = this.mEndValue;
        }
        return result;
    }
}
