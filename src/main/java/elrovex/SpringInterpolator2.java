/*
 * Maps animation progress in zero to one onto an eased value by one of three rules picked by the
 * mode field. Mode zero samples a spring estimator set up by configure and divides its position by
 * the spring's travel. Mode one uses a closed-form overshoot curve rescaled by two static
 * constants. Any other mode returns the input unchanged. Configure must run before mode zero is
 * used, because it sets endValue from the spring's duration.
 */
package elrovex;

import android.os.SystemClock;
import android.view.animation.Interpolator;

import com.vivo.videoeditorsdk.superresolution.StringUtils2;

import springconfig.SpringConfig2;

import spring.estimate.SpringEstimator;

import sybenix.log.SybeNixLog;

import toolbar.MessageBuilder;

public final class SpringInterpolator2 implements Interpolator {
    /**
     * Computed once so that overshootCurve at input one, multiplied by this scale, gives one.
     */
    public static final float mNormalizationScale;
    /**
     * Whatever remains between one and the scaled curve at input one, added back to positive
     * results in mode one.
     */
    public static final float mNormalizationOffset;

    public float endValue;
    /**
     * Chooses the rule in getInterpolation and is set only here, not by configure, whose mode
     * argument goes to the spring.
     */
    public int mode;
    public final SpringEstimator spring;
    public final SpringConfig2 springConfig;
    public float value;

    static {
        mNormalizationScale = 1.0f / SpringInterpolator2.overshootCurve(1.0f);
        mNormalizationOffset = 1.0f - SpringInterpolator2.overshootCurve(1.0f) * SpringInterpolator2.mNormalizationScale;
    }

    public SpringInterpolator2() {
        this.springConfig = new SpringConfig2(90.0, 20.0);
        this.mode = 0;
        this.spring = new SpringEstimator(null);
        this.configure(1000.0f, 0, 90.0, 20.0);
    }


    /**
     * Input is stretched eight times. Below one it rises as f minus one minus e to the minus f, so
     * input 0.0625 gives f 0.5 and about 0.5 minus 0.3935, or 0.1065. From one up, it mixes one
     * and e to the power one minus f.
     */
    public static float overshootCurve(float f) {
        f *= 8.0f;
        if(f < 1.0f) {
            return f - (1.0f - ((float)Math.exp(-f)));
        }

        float f1 = (float)Math.exp(1.0f - f);
        return MessageBuilder.scaleDifference(1.0f, f1, 0.63212055f, 0.36787945f);
    }
   /**
    * Stores tension and friction in the shared config, sets up the spring for the given distance
    * from zero, and caches its duration plus twenty as endValue.
    */
   public final void configure(float distance, int mode, double tension, double friction) {

        SpringConfig2 springConfig = this.springConfig;
        springConfig.tension = tension;
        springConfig.friction = friction;
         SybeNixLog.logVerbose("VPInterpolator2", "tension=" + tension + " , friction=" + friction);
        this.spring.configure(distance, 0.0f, mode, this.springConfig, 1.0f, 10.0f);
        this.endValue = this.spring.getDuration() + 20.0f;
    }
    @Override  // android.animation.TimeInterpolator
    public float getInterpolation(float input) {
        // Input exactly one returns one, so the animation ends on its target whatever the spring
        // gives.
        if(this.mode == 0) {
            if(Float.compare(input, 1.0f) == 0) {
                return 1.0f;
            }


            // Progress becomes a spring time: with endValue 500, input 0.5 gives time 0.25.
            float time = this.endValue * input / 1000.0f;
            SpringEstimator springEstimator = this.spring;
            float pos = 0;

            pos = springEstimator.getPosition(time);
            float time2 = time;
            // A negative time is replaced by the seconds elapsed since the spring's start time.
            // The threshold checks below only log equilibrium and do not change the result.
            if(time2 < 0.0f) {
                time2 = (float) ((SystemClock.elapsedRealtime() - springEstimator.startTime) / 1000.0);
            }
            float pos2 = springEstimator.getPosition(time2);
            if(pos2 > springEstimator.targetPosition - springEstimator.threshold && pos2 < springEstimator.targetPosition + springEstimator.threshold) {
                float v = time2;
                if(time2 < 0.0f) {
                    v = (float) ((SystemClock.elapsedRealtime() - springEstimator.startTime) / 1000.0);
                }

                float velocity = springEstimator.solution == null ? 0.0f : springEstimator.solution.velocityAt(v);
                if(velocity > 0.0f - springEstimator.threshold && velocity < 0.0f + springEstimator.threshold) {
                    SybeNixLog.logVerbose("VPInterpolator2", "equilibrium at" + time);
                }
            }

            float duration = springEstimator.solution == null ? 0.0f : springEstimator.solution.getDurationSeconds();
            float distance = Math.abs(duration) + (springEstimator.targetPosition - springEstimator.startPosition);
            // When start and target almost coincide, travel is measured as the solution's absolute
            // duration plus the near-zero gap, so the division stays defined.
            if(Math.abs(springEstimator.startPosition - springEstimator.targetPosition) < 0.00001f) {
                return (pos + distance) / distance;
            }
            else {
             // Otherwise the sampled position is divided by the signed travel from start to
             // target, stored in value and logged.
             this.value = pos / (springEstimator.targetPosition - springEstimator.startPosition);
                StringUtils2.appendAndLog(new StringBuilder("getInterpolation mValue="), this.value, "VPInterpolator2");
            return this.value;
            }
        }
        else {
            // Modes other than zero and one leave the input untouched.
            if(this.mode != 1) {
                return input;
            }

            // The scaled curve gets the offset only when positive, so zero input stays zero.
            input = SpringInterpolator2.overshootCurve(input) * SpringInterpolator2.mNormalizationScale;
            if(input > 0.0f) {
                input += SpringInterpolator2.mNormalizationOffset;
            }
        }

        return input;

    }
}
