/*
 * Estimates how a damped spring moves from a start position toward a target and when it settles.
 * configure clamps the stiffness and damping taken from a SpringConfig2, then picks a critically
 * damped, overdamped or underdamped model by comparing damping² with 4·stiffness. For the first
 * two models it also searches for a settle time, and in every case it stamps startTime.
 * getPosition evaluates the chosen model at a given or elapsed time and adds the target back.
 * getDuration reports the settle time in milliseconds.
 */
package spring.estimate;

import android.content.Context;
import android.os.SystemClock;

import com.vivo.videoeditorsdk.superresolution.StringUtils2;

import java.lang.ref.WeakReference;

import device.DeviceIdProvider;
import spring.config.SpringConfig2;
import sybenix.log.SybeNixLog;

public final class SpringEstimator {
    public float currentVelocity;
    /**
     * Held weakly so the estimator does not keep the Context alive. configure reads the display
     * refresh rate through it, and only logs when it is missing or cleared.
     */
    public WeakReference mContextWeakReference;
    public float damping;
    public float deltaTimeMillis;
    public float initialVelocity;
    public float restThreshold;
    /**
     * Null until configure first finishes; getPosition then returns 0.
     */
    public SpringMotion solution;
    public float startPosition;
    /**
     * Start time in SystemClock.elapsedRealtime milliseconds; getPosition measures elapsed time
     * from it.
     */
    public long startTime;
    public float stiffness;
    public float targetPosition;
    /**
     * Amplitude below which the spring counts as settled; the settle-time searches compare the
     * absolute offset with it.
     */
    public float threshold;

    public SpringEstimator(Context context) {
        this.threshold = Float.MIN_VALUE;
        this.restThreshold = Float.MIN_VALUE;
        this.startPosition = 0.0f;
        this.targetPosition = 0.0f;
        this.startTime = 0L;
        this.initialVelocity = 0.0f;
        this.damping = 15.0f;
        this.stiffness = 800.0f;
        // Frame interval for 60 Hz, kept until configure reads another listed rate.
        this.deltaTimeMillis = 16.0f;
        this.mContextWeakReference = null;
        this.mContextWeakReference = new WeakReference(context);
        // Default settle amplitude 0.75 and rest value 0.75·62.5 = 46.875; configure overwrites
        // both.
        this.threshold = Math.abs(0.75f);
        this.restThreshold = this.threshold * 62.5f;
    }

    public final float getDuration() {
        // configure must have run first, because solution is dereferenced here.
        float durationSeconds = this.solution.getDurationSeconds();
        // A -1 duration becomes a 500 ms default; otherwise seconds become milliseconds, e.g. 0.35
        // s gives 350.
        if (Float.compare(durationSeconds, -1.0f) == 0) {
            return 500.0f;
        }
        return durationSeconds * 1000.0f;
    }

    public final float getPosition(float timeSeconds) {
        // A negative time means now: seconds since startTime, e.g. 250 ms after configure gives
        // 0.25.
        if (timeSeconds < 0.0f) {
            timeSeconds = (float) ((SystemClock.elapsedRealtime() - this.startTime) / 1000.0d);
        }
        SpringMotion springMotion = this.solution;
        if (springMotion != null) {
            // The models work in offsets from the target, so the target is added back.
            return springMotion.valueAt(timeSeconds) + this.targetPosition;
        }
        return 0.0f;
    }

    public final void configure(float targetPosition, float startPosition, int velocity, SpringConfig2 config,
            float threshold, float restThreshold) {
        SybeNixLog.logVerbose("SpringEstimateUtils", "setMaxDeltaTimeSec");
        WeakReference weakReference = this.mContextWeakReference;
        if (weakReference == null) {
            SybeNixLog.logVerbose("SpringEstimateUtils", "null == mContextWeakReference");
        } else {
            Context context = (Context) weakReference.get();
            if (context == null) {
                SybeNixLog.logVerbose("SpringEstimateUtils", "null == context");
            } else {
                // Frame interval is about 1000 / rate ms, e.g. 90 Hz gives 11 and 144 Hz gives 7.
                // Unlisted rates keep the previous value.
                switch (DeviceIdProvider.getRefreshRate(context)) {
                    case 30:
                        this.deltaTimeMillis = 33.0f;
                        break;
                    case 60:
                        this.deltaTimeMillis = 16.0f;
                        break;
                    case 72:
                        this.deltaTimeMillis = 14.0f;
                        break;
                    case 90:
                        this.deltaTimeMillis = 11.0f;
                        break;
                    case 120:
                        this.deltaTimeMillis = 8.0f;
                        break;
                    case 144:
                        this.deltaTimeMillis = 7.0f;
                        break;
                }
                StringUtils2.logValue(new StringBuilder("DELTA_TIME_SEC="), this.deltaTimeMillis, "SpringEstimateUtils");
            }
        }
        double dampingValue;
        double stiffnessValue;
        // Mode 0 takes friction as the damping and tension as the stiffness. Otherwise damping =
        // ratio * 2 * sqrt(stiffness), so ratio 1 with stiffness 400 gives 40.
        if (config.mode == 0) {
            dampingValue = config.friction;
            stiffnessValue = config.tension;
        } else {
            stiffnessValue = config.ratioStiffness;
            dampingValue = config.dampingRatio * (2.0d * Math.sqrt(stiffnessValue));
        }
        // Clamped to 1..999 for stiffness and 1..99 for damping. For example, ratio 1.2 at
        // stiffness 400 gives damping 48, and tension 1500 becomes 999.
        this.stiffness = Math.min(Math.max(1.0f, (float) stiffnessValue), 999.0f);
        this.damping = Math.min(Math.max(1.0f, (float) dampingValue), 99.0f);
        this.solution = null;
        this.targetPosition = targetPosition;
        this.startPosition = startPosition;
        this.initialVelocity = velocity;
        // Cleared here and stamped again only once a model is in place.
        this.startTime = 0L;
        this.threshold = Math.abs(threshold);
        this.restThreshold = restThreshold;
        // The models are built around this offset from the target rather than absolute positions.
        float displacement = this.startPosition - this.targetPosition;
        float startVelocity = this.initialVelocity;
        SybeNixLog.logVerbose("SpringEstimateUtils", "solve : s=" + displacement + " , velocity=" + startVelocity);
        float dampingCoefficient = this.damping;
        float stiffnessCoefficient = this.stiffness;
        float dampingSquared = dampingCoefficient * dampingCoefficient;
        float fourStiffness = 4.0f * stiffnessCoefficient;
        float discriminant = dampingSquared - fourStiffness;
        // The sign of damping² − 4·stiffness picks the regime, and exact float equality is needed
        // for the critical case. The defaults 15 and 800 give 225 < 3200, so underdamped.
        int fCompare = Float.compare(dampingSquared, fourStiffness);
        SybeNixLog.logVerbose("SpringEstimateUtils", "compare=" + fCompare);
        int newtonIterations = 0;
        SpringMotion result;

        if (fCompare == 0) {
            // 临界阻尼
            float r = -dampingCoefficient / 2.0f;
            // c1 is the offset s and c2 = v − r·s. For example, damping 40 gives r = −20, and from
            // s = 10 at rest c2 = 200.
            float c2 = startVelocity - r * displacement;
            CriticalSolution criticalSolution = new CriticalSolution(this);
            result = criticalSolution;
            StringUtils2.logValue(androidx.activity.StringConcatHelpers.x("Solution3 c1=", displacement, " , c2=", c2, " , r="), r, "SpringEstimateUtils");
            criticalSolution.c1 = displacement;
            criticalSolution.c2 = c2;
            criticalSolution.r = r;
            // Initial guess solves s + c2·t + 2·c2/r = 0 for t; with s = 10, c2 = 200 and r = −20
            // that gives 0.05.
            float time = -(c2 * 2.0f / r + displacement) / c2;
            // Negative, infinite or NaN guesses fall back to t = 0 and go straight to the Newton
            // search.
            if (!(time < 0.0f) && !Float.isInfinite(time) && !Float.isNaN(time)) {
                float value = criticalSolution.valueAt(time);
                int halvings = 0;
                // While the offset at the guess is already under threshold, the guess is halved
                // toward the start. On the 1000th pass the loop stops after 999 halvings, and that
                // time is kept without a Newton search.
                for (; Math.abs(value) < this.threshold - 0.0f; value = criticalSolution.valueAt(time)) {
                    halvings++;
                    if (halvings > 999.0f) {
                        break;
                    }
                    time = (time + 0.0f) / 2.0f;
                }
                // Returns early, so solution and startTime are set here instead of in the shared
                // tail.
                if (halvings > 999.0f) {
                    criticalSolution.time = time;
                    this.solution = result;
                    this.startTime = SystemClock.elapsedRealtime();
                    return;
                }
            } else {
                time = 0.0f;
            }
            float value = criticalSolution.valueAt(time);
            float slope = criticalSolution.velocityAt(time);
            // Records the model velocity at the point where the Newton search begins.
            this.currentVelocity = slope;
            StringUtils2.logValue(new StringBuilder("Solution1 curVelocity="), this.currentVelocity, "SpringEstimateUtils");
            // 牛顿迭代求停止时间
            while (true) {
                if (Math.abs(value) > this.threshold - 0.0f) {
                    newtonIterations++;
                    if (!(newtonIterations > 999.0f)) {
                        time -= value / slope;
                        if (!(time < 0.0f) && !Float.isNaN(time) && !Float.isInfinite(time)) {
                            value = criticalSolution.valueAt(time);
                            slope = criticalSolution.velocityAt(time);
                            continue;
                        }
                        criticalSolution.time = 0.0f;
                        break;
                    }
                }
                if (newtonIterations > 999.0f) {
                    criticalSolution.time = -1.0f;
                    break;
                }
                criticalSolution.time = time;
                break;
            }
        } else if (fCompare > 0) {
            // 过阻尼
            double negativeDamping = -dampingCoefficient;
            double discriminantValue = discriminant;
            // Roots of r² + d·r + k = 0 with r1 ≤ r2. For example, damping 50 and stiffness 400
            // give √900 = 30, so r1 = −40 and r2 = −10.
            float r1 = (float) ((negativeDamping - Math.sqrt(discriminantValue)) / 2.0d);
            float r2 = (float) ((Math.sqrt(discriminantValue) + negativeDamping) / 2.0d);
            float rootGap = r2 - r1;
            // Chosen so that c1 + c2 = s and c1·r1 + c2·r2 = v, matching the start offset and
            // velocity.
            float c2 = (startVelocity - r1 * displacement) / rootGap;
            float c1 = displacement - c2;
            OverDampedSolution overSolution = new OverDampedSolution(this);
            SybeNixLog.logVerbose("SpringEstimateUtils",
                    androidx.activity.StringConcatHelpers.x("Solution2 c1=", c1, " , c2=", c2, " , r1=").append(r1).append(" , r2=")
                    .append(r2).toString());
            overSolution.c1 = c1;
            overSolution.c2 = c2;
            overSolution.r1 = r1;
            overSolution.r2 = r2;
            SybeNixLog.logVerbose("SpringEstimateUtils", "Solution2 doEstimateDuration");
            // Guess is the t at which |c1·r1²·e^(r1·t)| equals |c2·r2²·e^(r2·t)|; the same bounds
            // checks and fallback follow.
            float time = ((float) Math.log(Math.abs(c1 * r1 * r1)) - (float) Math.log(Math.abs(-c2 * r2 * r2))) / rootGap;
            // The labeled block lets the halving path skip the Newton search and still reach the
            // shared assignment of solution and startTime.
            estimate: {
                if (!(time < 0.0f) && !Float.isInfinite(time) && !Float.isNaN(time)) {
                    float value = overSolution.valueAt(time);
                    int halvings = 0;
                    for (; Math.abs(value) < this.threshold - 0.0f; value = overSolution.valueAt(time)) {
                        halvings++;
                        if (halvings > 999.0f) {
                            break;
                        }
                        time = (time + 0.0f) / 2.0f;
                    }
                    if (halvings > 999.0f) {
                        overSolution.time = time;
                        break estimate;
                    }
                } else {
                    time = 0.0f;
                }
                float value = overSolution.valueAt(time);
                float slope = overSolution.velocityAt(time);
                this.currentVelocity = slope;
                StringUtils2.logValue(new StringBuilder("Solution2 curVelocity="), this.currentVelocity, "SpringEstimateUtils");
                // 牛顿迭代求停止时间
                while (true) {
                    if (Math.abs(value) > this.threshold - 0.0f) {
                        newtonIterations++;
                        if (!(newtonIterations > 999.0f)) {
                            time -= value / slope;
                            if (!(time < 0.0f) && !Float.isNaN(time) && !Float.isInfinite(time)) {
                                value = overSolution.valueAt(time);
                                slope = overSolution.velocityAt(time);
                                continue;
                            }
                            overSolution.time = 0.0f;
                            break;
                        }
                    }
                    if (newtonIterations > 999.0f) {
                        overSolution.time = -1.0f;
                        break;
                    }
                    overSolution.time = time;
                    break;
                }
            }
            result = overSolution;
        } else {
            // 欠阻尼
            float omega = (float) (Math.sqrt((double) fourStiffness - dampingSquared) / 2.0f);
            float decay = -dampingCoefficient / 2.0f;
            result = new UnderDampedSolution(this, displacement, (startVelocity - decay * displacement) / omega, omega, decay);
        }
        this.solution = result;
        this.startTime = SystemClock.elapsedRealtime();
    }
}
