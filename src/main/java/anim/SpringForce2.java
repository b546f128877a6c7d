package anim;

import app.sheet.FlingCurve;

/**
 * Damped spring toward finalPosition. The spring is set by its damping ratio and natural
 * frequency; configure2 and configure4 take the damping ratio and the response (the period of the
 * undamped spring in seconds). A two-stage spring runs the first spring for half of its damped
 * period and the second one after that.
 */
public final class SpringForce2 {
    /** 1 once the spring was set by damping and response. */
    public int type;
    /** Set by configure4, which gives both stages. */
    public boolean fullConfig;
    public double naturalFrequency = Math.sqrt(1500.0);
    public double dampingRatio = 0.5;
    public boolean twoStage;
    public double secondNaturalFrequency;
    public double secondDampingRatio;
    /** Length of the first stage in milliseconds; Long.MAX_VALUE until computed. */
    public long firstStageDuration = Long.MAX_VALUE;
    public double finalPosition = Double.MAX_VALUE;
    public double valueThreshold = 0.75;
    public double velocityThreshold = 0.75 * 62.5;
    /** Stops the spring at the final position instead of going past it. */
    public boolean clampOvershoot;
    public boolean settled;
    /** Time the spring has run since its last start, for the stage switch. */
    private long elapsed;

    /** Damping ratio and response in seconds. */
    public final void configure2(float dampingRatio, float response) {
        setParameters(response, dampingRatio);
        type = 1;
        fullConfig = false;
        twoStage = false;
    }

    /** Damping ratio and response of the first stage, then of the second stage. */
    public final void configure4(float dampingRatio, float response, float secondDampingRatio, float secondResponse) {
        setParameters(response, dampingRatio);
        this.secondDampingRatio = secondDampingRatio;
        this.secondNaturalFrequency = 2.0 * Math.PI / secondResponse;
        type = 1;
        fullConfig = true;
        twoStage = true;
        firstStageDuration = Long.MAX_VALUE;
    }

    /**
     * Duration (the response, in seconds) and bounce: bounce 0 is critically damped, a positive
     * bounce lowers the damping ratio to 1 - bounce, a negative one raises it to 1 / (1 + bounce).
     */
    public final void setDurationAndBounce(float durationSeconds, float bounce) {
        float damping = bounce >= 0 ? 1.0f - bounce : 1.0f / (1.0f + bounce);
        configure2(damping, durationSeconds);
    }

    public final SpringForce2 configure(float dampingRatio, float response) {
        configure2(dampingRatio, response);
        return this;
    }

    public final SpringForce2 setDampingAndStiffness(float dampingRatio, float stiffness) {
        if (stiffness <= 0) {
            throw new IllegalArgumentException("Spring stiffness constant must be positive.");
        }
        this.dampingRatio = dampingRatio;
        this.naturalFrequency = Math.sqrt(stiffness);
        return this;
    }

    public final void setParameters(float response, float dampingRatio) {
        if (response <= 0) {
            throw new IllegalArgumentException("Spring response must be positive.");
        }
        this.naturalFrequency = 2.0 * Math.PI / response;
        this.dampingRatio = dampingRatio;
        this.elapsed = 0;
    }

    /** Velocity the spring starts with at the given displacement: the given velocity. */
    public final double computeVelocity(float displacement, float velocity) {
        elapsed = 0;
        return velocity;
    }

    public final boolean isAtEquilibrium(float value, float velocity) {
        return Math.abs(velocity) < velocityThreshold && Math.abs(value - finalPosition) < valueThreshold;
    }

    /** Value and velocity after deltaTime milliseconds, starting from lastDisplacement. */
    public final FlingCurve updateValues(float lastDisplacement, float lastVelocity, long deltaTime) {
        double omega = naturalFrequency;
        double zeta = dampingRatio;
        if (twoStage) {
            if (firstStageDuration == Long.MAX_VALUE) {
                double damped = omega * Math.sqrt(Math.max(0.0, 1.0 - zeta * zeta));
                firstStageDuration = damped > 0 ? (long) (Math.PI / damped * 1000.0) : 0L;
            }
            if (elapsed >= firstStageDuration) {
                omega = secondNaturalFrequency;
                zeta = secondDampingRatio;
            }
        }
        elapsed += deltaTime;
        double dt = deltaTime / 1000.0;
        double x0 = lastDisplacement - finalPosition;
        double v0 = lastVelocity;
        double x;
        double v;
        if (zeta > 1) {
            double root = Math.sqrt(zeta * zeta - 1);
            double gammaPlus = -zeta * omega + omega * root;
            double gammaMinus = -zeta * omega - omega * root;
            double coeffA = x0 - (gammaMinus * x0 - v0) / (gammaMinus - gammaPlus);
            double coeffB = (gammaMinus * x0 - v0) / (gammaMinus - gammaPlus);
            x = coeffA * Math.exp(gammaMinus * dt) + coeffB * Math.exp(gammaPlus * dt);
            v = coeffA * gammaMinus * Math.exp(gammaMinus * dt) + coeffB * gammaPlus * Math.exp(gammaPlus * dt);
        } else if (zeta == 1) {
            double coeffA = x0;
            double coeffB = v0 + omega * x0;
            x = (coeffA + coeffB * dt) * Math.exp(-omega * dt);
            v = (coeffA + coeffB * dt) * Math.exp(-omega * dt) * -omega + coeffB * Math.exp(-omega * dt);
        } else {
            double dampedFreq = omega * Math.sqrt(1 - zeta * zeta);
            double cosCoeff = x0;
            double sinCoeff = (zeta * omega * x0 + v0) / dampedFreq;
            double decay = Math.exp(-zeta * omega * dt);
            x = decay * (cosCoeff * Math.cos(dampedFreq * dt) + sinCoeff * Math.sin(dampedFreq * dt));
            v = x * -omega * zeta + decay * (-dampedFreq * cosCoeff * Math.sin(dampedFreq * dt)
                    + dampedFreq * sinCoeff * Math.cos(dampedFreq * dt));
        }
        double value = x + finalPosition;
        if (clampOvershoot && (x0 < 0 ? value > finalPosition : value < finalPosition)) {
            value = finalPosition;
            v = 0;
            settled = true;
        }
        FlingCurve state = new FlingCurve();
        state.scale = (float) value;
        state.factor = (float) v;
        return state;
    }
}
