package app.overscroll;

import android.content.Context;
import android.view.animation.AnimationUtils;

import estimate.FlingEstimator;
import spring.SpringConfig2;
import spring.SpringSimulation;
import spring.estimate.SpringEstimator;

/**
 * One axis of ReboundOverScroller2. State 4 is a timed scroll that updateScroll moves; the other
 * states run once per frame in update(): 1 is a fling slowed by friction, 0, 2 and 3 are springs
 * that pull the position towards finalPosition (0 the pager spring, 2 a spring back, 3 the bounce
 * at the bound a fling ran past). The spring settings are static, so they are shared by every
 * axis.
 */
public final class SpringPresets {
    /** Friction of a fling; it has no tension, so nothing pulls the position back. */
    public static SpringConfig2 FLING_CONFIG = new SpringConfig2(0.0, 2.2);
    /** The bounce at a bound that a fling ran past. */
    public static SpringConfig2 stiffSpringConfig = new SpringConfig2(176.0, 28.0);
    /** A spring back to a target position. */
    public static SpringConfig2 softSpringConfig = new SpringConfig2(176.0, 26.0);
    /** The pager's spring (startSpring kind 0); a pager replaces it with its own settings. */
    public static SpringConfig2 springConfig = new SpringConfig2(176.0, 26.0);

    /** Scale from the touch velocity to the positioning spring's start velocity. */
    public static final float VELOCITY_FACTOR = 1.0f;

    // Thresholds used while the axis holds none of its own (-1).
    private static final int DEFAULT_VELOCITY_THRESHOLD = 25;
    private static final int DEFAULT_DISPLACEMENT_THRESHOLD = 1;

    public final SpringSimulation spring = new SpringSimulation();
    public SpringConfig2 config = softSpringConfig;
    public boolean finished = true;
    public int state;
    public long startTime;
    public int duration;
    public float deceleration;
    public int startPosition;
    public int currentPosition;
    public int finalPosition;
    public float currentVelocity;
    public int minBound = Integer.MIN_VALUE;
    public int maxBound = Integer.MAX_VALUE;
    public int restVelocityThreshold = -1;
    public int restDisplacementThreshold = -1;
    /** A fling may run past its bounds and bounce back; when false it stops at the bound. */
    public boolean overScrollAllowed = true;
    /** Estimates how far a fling travels, for a picker that snaps where it ends. */
    public final FlingEstimator flingEstimator = new FlingEstimator();
    /** The last fling distance the estimator gave. */
    public int estimatedDistance;
    /** Height of one item that a positioning spring lands on. */
    public int snapUnit;
    public boolean overScrolled;
    /** Velocity the current motion started with (px/s). */
    public float startVelocity;
    /** Duration of a positioning spring. */
    public final SpringEstimator estimator;

    public SpringPresets(Context context) {
        estimator = new SpringEstimator(context);
    }

    private int velocityThreshold() {
        return restVelocityThreshold <= 0 ? DEFAULT_VELOCITY_THRESHOLD : restVelocityThreshold;
    }

    private int displacementThreshold() {
        return restDisplacementThreshold <= 0 ? DEFAULT_DISPLACEMENT_THRESHOLD : restDisplacementThreshold;
    }

    /** Stops the motion and jumps to the final position. */
    public final void finish() {
        currentPosition = finalPosition;
        currentVelocity = 0.0f;
        finished = true;
        spring.mMassState.value = finalPosition;
        spring.mMassState.velocity = 0.0;
    }

    /** Moves a timed scroll (state 4) to the interpolated progress between start and final. */
    public final void updateScroll(float progress) {
        currentPosition = Math.round(progress * (finalPosition - startPosition)) + startPosition;
    }

    /**
     * A fling from start with the given velocity (px/s), kept between min and max. A start
     * outside the bounds springs straight back to the nearer one.
     */
    public final void fling(int start, int velocity, int min, int max) {
        minBound = min;
        maxBound = max;
        if (start > max || start < min) {
            startSpring(start, start > max ? max : min, velocity, 3);
            return;
        }
        startFling(start, velocity);
    }

    /** Kind 2 springs from start to end; kind 1 flings from start (the end applies to springs). */
    public final void start(int start, int velocity, int end, int kind) {
        if (kind == 1) {
            minBound = Integer.MIN_VALUE;
            maxBound = Integer.MAX_VALUE;
            startFling(start, velocity);
        } else {
            startSpring(start, end, velocity, kind);
        }
    }

    /** A spring from start to end; kind 0 uses the pager's settings, 3 the bounce, others the spring back. */
    public final void startSpring(int start, int end, int velocity, int kind) {
        state = kind;
        config = kind == 0 ? springConfig : kind == 3 ? stiffSpringConfig : softSpringConfig;
        finished = false;
        startPosition = start;
        currentPosition = start;
        finalPosition = end;
        currentVelocity = velocity;
        startTime = AnimationUtils.currentAnimationTimeMillis();
        duration = 0;
        spring.mMassState.value = start;
        spring.mMassState.velocity = velocity;
        spring.mEndPosition = end;
        spring.mStartValue = start;
    }

    private void startFling(int start, int velocity) {
        state = 1;
        config = FLING_CONFIG;
        deceleration = (float) FLING_CONFIG.friction;
        finished = false;
        startPosition = start;
        currentPosition = start;
        currentVelocity = velocity;
        startTime = AnimationUtils.currentAnimationTimeMillis();
        spring.mMassState.value = start;
        spring.mMassState.velocity = velocity;
        spring.mStartValue = start;
        // With v(t) = v0 * e^(-f t) the fling rests once |v| falls to the threshold; it travels
        // (v0 - vRest) / f on the way, clamped to the bounds.
        double friction = FLING_CONFIG.friction;
        double speed = Math.abs(velocity);
        double rest = velocityThreshold();
        if (speed > rest && friction > 0.0) {
            duration = (int) (Math.log(speed / rest) / friction * 1000.0);
            long end = start + Math.round(Math.signum(velocity) * (speed - rest) / friction);
            finalPosition = (int) Math.max(minBound, Math.min(maxBound, end));
        } else {
            duration = 0;
            finalPosition = start;
        }
        spring.mEndPosition = finalPosition;
    }

    /**
     * Advances the motion by one frame (ReboundOverScroller2.frameInterval ms). Returns false once
     * the axis has come to rest.
     */
    public final boolean update() {
        double dt = ReboundOverScroller2.frameInterval / 1000.0;
        double x = spring.mMassState.value;
        double v = spring.mMassState.velocity;
        if (state == 1) {
            double friction = config.friction;
            double decay = Math.exp(-friction * dt);
            x += friction > 0.0 ? v * (1.0 - decay) / friction : v * dt;
            v *= decay;
            spring.mMassState.value = x;
            spring.mMassState.velocity = v;
            currentVelocity = (float) v;
            currentPosition = (int) Math.round(x);
            if (x > maxBound || x < minBound) {
                int bound = x > maxBound ? maxBound : minBound;
                if (overScrollAllowed) {
                    // The fling carries on into a bounce back to the bound it ran past.
                    startSpring(currentPosition, bound, (int) v, 3);
                    return true;
                }
                finalPosition = bound;
                finish();
                return false;
            }
            if (Math.abs(v) <= velocityThreshold()) {
                finalPosition = currentPosition;
                currentVelocity = 0.0f;
                return false;
            }
            return true;
        }
        // Damped spring: a = -tension * (x - end) - friction * v, integrated in 1 ms steps.
        double end = spring.mEndPosition;
        double tension = config.tension;
        double friction = config.friction;
        int steps = Math.max(1, (int) Math.round(dt * 1000.0));
        double step = dt / steps;
        for (int i = 0; i < steps; i++) {
            v += (-tension * (x - end) - friction * v) * step;
            x += v * step;
        }
        spring.mMassState.value = x;
        spring.mMassState.velocity = v;
        currentVelocity = (float) v;
        currentPosition = (int) Math.round(x);
        if (Math.abs(v) <= velocityThreshold() && Math.abs(x - end) <= displacementThreshold()) {
            finalPosition = (int) Math.round(end);
            finish();
            return false;
        }
        return true;
    }
}
