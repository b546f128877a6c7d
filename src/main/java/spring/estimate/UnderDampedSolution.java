package spring.estimate;

/**
 * Underdamped spring: x(t) = e^(decay t) (c1 cos(omega t) + c2 sin(omega t)). The settle time is
 * where the envelope sqrt(c1^2 + c2^2) e^(decay t) falls to the owner's threshold.
 */
public final class UnderDampedSolution extends SpringMotion {
    public final float c1;
    public final float c2;
    public final float omega;
    public final float decay;

    public UnderDampedSolution(SpringEstimator owner, float c1, float c2, float omega, float decay) {
        super(owner);
        this.c1 = c1;
        this.c2 = c2;
        this.omega = omega;
        this.decay = decay;
        double amplitude = Math.sqrt(c1 * c1 + c2 * c2);
        double threshold = owner.threshold;
        if (amplitude <= threshold || decay >= 0.0f) {
            // Already settled, or no decay to wait for.
            this.time = 0.0f;
        } else {
            this.time = (float) (Math.log(threshold / amplitude) / decay);
        }
    }

    @Override
    public float valueAt(float t) {
        return (float) (Math.exp(decay * t) * (c1 * Math.cos(omega * t) + c2 * Math.sin(omega * t)));
    }

    @Override
    public float velocityAt(float t) {
        double cos = Math.cos(omega * t);
        double sin = Math.sin(omega * t);
        return (float) (Math.exp(decay * t)
                * ((c2 * omega + c1 * decay) * cos + (c2 * decay - c1 * omega) * sin));
    }
}
