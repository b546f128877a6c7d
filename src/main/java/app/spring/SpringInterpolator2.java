/*
 * Maps an animation fraction t to the position of a simulated spring, so the value follows spring
 * physics rather than a fixed curve. getInterpolation turns the change in t into milliseconds
 * using the estimateDuration result, then steps springModel from the FlingCurve state, where scale
 * is position and factor is velocity. When t moves backward, the spring restarts from endValue
 * toward 0. Fractions at or beyond 0 and 1 return exact endpoints and end the run, so the next
 * call starts a new one. Every step depends on the previous call's fields, so calls must arrive in
 * frame order.
 */
package app.spring;

import app.sheet.FlingCurve;

import anim.SpringForce2;

import android.view.animation.Interpolator;

import anim.util.VAnimationLog;

public final class SpringInterpolator2 implements Interpolator {

    /**
     * The lower clamp for each stepped position; at -Float.MAX_VALUE it only turns negative
     * infinity into the most negative finite float.
     */
    public final float minValue = -Float.MAX_VALUE;
    public boolean initialized = false;
    /**
     * The position the current run heads toward: endValue on a forward start and 0 on a reverse
     * start.
     */
    public float target = Float.MAX_VALUE;
    public FlingCurve state = new FlingCurve();
    public float endValue = 1f;
    public float startVelocity = 0f;
    // startVelocity is applied only when this is set; otherwise the spring starts at rest.
    public boolean useStartVelocity = false;
    /**
     * Holds 1 / (endValue - 0) after each start; for example, endValue 2 gives 0.5.
     */
    public float scale = -1f;
    public SpringForce2 springModel;
    public boolean clampOvershoot = true;
    public float lastFraction = 0f;
    /**
     * The number of milliseconds that a full unit of t stands for. It is computed on a start only
     * while it is still 0.
     */
    public float estimatedDuration = 0f;
    /**
     * A target queued by a direction change and applied halfway through the next step.
     * Float.MAX_VALUE means nothing is queued.
     */
    public float pendingTarget = Float.MAX_VALUE;
    public boolean directionChanged = false;
    public boolean lastReverse = false;
    /**
     * Makes sure resetPosition runs only once when a run reaches an endpoint; each new start
     * clears it.
     */
    public boolean endReached = false;

    /**
     * Only response and dampingRatio configure the spring. The duration stays 0, so the first
     * getInterpolation call computes it.
     */
    public SpringInterpolator2(float response, float dampingRatio, int cancelReverseVelocity) {
        springModel = new SpringForce2();
        springModel.setParameters(response, dampingRatio);
        endValue = 1f;
        initialized = false;
        estimatedDuration = 0f;
    }

    /**
     * Returns the spring's settling time in milliseconds. For the underdamped case this is
     * ln(1000/√(1−ζ²))/(ζω), the time for the oscillation envelope to fall to a thousandth. A
     * damping ratio above 1 on a single-stage spring leaves the result at 0.
     */
    public final float estimateDuration() {
        float durationF = 0;
        if (springModel != null) {
            if (springModel.twoStage) {
                // Half period of the first stage plus the settling time of the second stage.
                long duration = springModel.firstStageDuration;
                // Long.MAX_VALUE marks the first stage as not yet computed. It is then computed
                // once as π over the damped frequency, in milliseconds, and cached. For example, ω
                // 10 and ζ 0.5 give √(100−25)≈8.66, and π/8.66 gives 362 ms after truncation.
                if (duration == Long.MAX_VALUE) {
                    double frequencySquared = (float) (springModel.naturalFrequency * springModel.naturalFrequency);
                    double delta = Math.sqrt(frequencySquared
                            - frequencySquared * springModel.dampingRatio * springModel.dampingRatio);
                    duration = (long) ((Math.PI / delta) * 1000.0);
                    springModel.firstStageDuration = duration;
                } else if (duration == Long.MAX_VALUE) {
                    duration = 0;
                }

                float damping = (float) springModel.secondDampingRatio;
                float response = (float) springModel.secondNaturalFrequency;
                long decayTime = (long) (Math.log(1000f / (float) Math.sqrt(1f - damping * damping))
                        / (damping * response) * 1000.0);
                durationF = duration + decayTime;
            } else {
                float damping = (float) springModel.dampingRatio;
                float response = (float) springModel.naturalFrequency;
                // Returning 0 leaves estimatedDuration at 0. Every frame's deltaT is then 0, and
                // the next start tries the estimate again.
                if (damping <= 0 || response <= 0) {
                    VAnimationLog.error("SpringInterpolator", "Uninitialized spring model");
                    return 0f;
                }
                // For example, ζ 0.5 and ω 10 give ln(1000/0.866)/5 ≈ 7.052/5, or about 1410 ms.
                if (damping < 1f) {
                    float analytical =
                            (float) (Math.log(1000f / (float) Math.sqrt(1f - damping * damping)) / (damping * response));
                    durationF = analytical * 1000f;
                } else if (damping == 1) {
                    float analytical = 9.232803f / response;
                    durationF = analytical * 1000f;
                }
            }
        }
        VAnimationLog.info("SpringInterpolator", "estimateDuration is :" + durationF);
        return durationF;
    }

    /**
     * Snaps the state to the spring's target, at rest.
     */
    public final void resetPosition() {
        state.scale = (float) springModel.finalPosition;
        state.factor = 0f;
        VAnimationLog.debug("SpringInterpolator-Heavy", "resetPosition");
    }

    /**
     * Sets the position threshold to 0.75 times value and the velocity threshold to 62.5 times
     * that. For example, 0.01 gives 0.0075 and 0.46875.
     */
    public final void setMinimumVisibleChange(float value) {
        // The check comes before any field changes, so a rejected value leaves the model
        // untouched.
        if (value <= 0) {
            throw new IllegalArgumentException("Minimum visible change must be positive.");
        }

        double threshold = (value * 0.75f);
        if (springModel == null) {
            springModel = new SpringForce2();
        }
        springModel.velocityThreshold = (springModel.valueThreshold = Math.abs(threshold)) * 62.5;
    }

    /**
     * Returns the spring position for t. A t of 0 or less returns 0 and a t of 1 or more returns
     * endValue, and both end the current run.
     */
    @Override
    public final float getInterpolation(float t) {
        // order is 0 or less for any t at or below 0; this includes -0f, which Float.compare ranks
        // below 0.
        int order = Float.compare(t, 0);
        boolean isBoundary = order <= 0 || t >= 1f;
        // Reverse means t moved backward strictly inside (0,1), for example 0.6 after 0.7.
        // Endpoint fractions never count as reverse.
        boolean reverse = !isBoundary && t < lastFraction;

        // A turn in either direction restarts the spring on the first frame after the turn.
        directionChanged = reverse != lastReverse;
        lastReverse = reverse;

        VAnimationLog.debug("SpringInterpolator-Heavy",
                "getInterpolation t: " + t + ", isBoundary: " + isBoundary + ", reverse: " + reverse
                        + ", mDirectionChanged: " + directionChanged + ", mLastReverse: " + lastReverse + ", this: " + this);

        if (!initialized || directionChanged) {
            if (endValue == 0) {
                throw new IllegalArgumentException("Spring start value and end value are disable.");
            }

            VAnimationLog.debug("SpringInterpolator", "initInterpolation, mStartValue:" + 0f
                    + ", mEndValue:" + endValue + ", mStartVelocity:" + startVelocity
                    + ", mLastReverse:" + lastReverse + ", mDirectionChanged:" + directionChanged);
            // A reverse start runs from endValue to 0 and a forward start from 0 to endValue, so
            // the output follows the fraction's direction.
            if (reverse) {
                state.scale = endValue;
                target = 0f;
            } else {
                state.scale = 0f;
                target = endValue;
            }

            // On a turn, the new target is also queued for the split step below, which clears it
            // back to Float.MAX_VALUE.
            if (directionChanged) {
                pendingTarget = target;
            }
            float velocity = useStartVelocity ? startVelocity : 0f;
            state.factor = velocity;
            springModel.clampOvershoot = clampOvershoot;
            springModel.finalPosition = target;
            springModel.settled = false;
            state.factor = (float) springModel.computeVelocity(0f, velocity);
            scale = endValue  - 0f;
            lastFraction = t;

            // The duration is estimated once and reused by later starts, unless the estimate came
            // out as 0.
            if (estimatedDuration == 0f) estimatedDuration = estimateDuration();
            if (scale != 0f) {
                scale = 1f / scale;
            }
            endReached = false;
            initialized = true;
        }

        // Elapsed spring time is the fraction change times the duration. For example, t 0.30 after
        // 0.25 with 1410 ms gives 70 ms. On a start frame lastFraction equals t, so the first step
        // is 0 ms.
        final long deltaT = (long) (Math.abs(t - lastFraction) * estimatedDuration);
        VAnimationLog.debug("SpringInterpolator-Heavy", "getInterpolation, deltaTime: " + deltaT);
        // Reaching t ≤ 0 after a positive fraction, or reaching t ≥ 1 from below, snaps the state
        // to the target once per run.
        if (order <= 0 && lastFraction > 0f) {
            VAnimationLog.debug("SpringInterpolator-Heavy", "getInterpolation, the animation reaches its end");
            if (!endReached) {
                resetPosition();
                endReached = true;
            }
        } else if (t >= 1f && lastFraction < 1f) {
            VAnimationLog.debug("SpringInterpolator-Heavy", "getInterpolation, the reverse animation reaches its end");
            if (!endReached) {
                resetPosition();
                endReached = true;
            }
        }

        lastFraction = t;

        // Endpoints return exact values instead of the simulated one and clear initialized, so the
        // next fraction inside (0,1) begins a fresh run.
        if (order <= 0 || t >= 1f) {
            initialized = false;
            float returnValue;
            if (reverse && t >= 1f) {
                returnValue = endValue;
            } else if (order > 0) {
                returnValue = endValue;
            } else {
                returnValue = 0f;
            }

            VAnimationLog.debug("SpringInterpolator", "fraction: " + t + ", Endpoints actual value =" + returnValue + ", this: " + this);
            // Setting lastFraction to 0 makes the next inside fraction compare against 0, so that
            // fraction counts as forward.
            lastFraction = 0;
            directionChanged = false;
            lastReverse = false;
            return returnValue;
        }

        // Once the spring has settled, the state is snapped to the target instead of being stepped
        // further.
        if (springModel.isAtEquilibrium(state.scale, state.factor)) {
            resetPosition();
        } else {
            // With a queued target, the step is split into two halves and finalPosition is
            // switched between them. Long division drops the remainder, so a deltaT of 33 runs as
            // two 16 ms halves.
            if (pendingTarget != Float.MAX_VALUE) {
                FlingCurve tempState = springModel.updateValues(
                        state.scale, state.factor,
                        deltaT / 2);
                springModel.finalPosition = pendingTarget;
                pendingTarget = Float.MAX_VALUE;
                state = springModel.updateValues(tempState.scale, tempState.factor,
                        deltaT / 2);
                // The clamp leaves finite positions unchanged and turns an infinite one into
                // ±Float.MAX_VALUE.
                state.scale = Math.min(state.scale, Float.MAX_VALUE);
                state.scale = Math.max(state.scale, minValue);
            } else {
                state = springModel.updateValues(state.scale, state.factor, deltaT);
                state.scale = Math.min(state.scale, Float.MAX_VALUE);
                state.scale = Math.max(state.scale, minValue);
            }
        }
        VAnimationLog.debug("SpringInterpolator", "fraction: " + t + ", actual value =" + state.scale
                + ", velocity: " + state.factor + ", this: " + this);
        return state.scale;
    }
}
