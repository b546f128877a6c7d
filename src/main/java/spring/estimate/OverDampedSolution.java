package spring.estimate;

/**
 * Overdamped spring: x(t) = c1 e^(r1 t) + c2 e^(r2 t), with the two real roots r1 < r2.
 */
public final class OverDampedSolution extends SpringMotion {
    public float c1;
    public float c2;
    public float r1;
    public float r2;

    public OverDampedSolution(SpringEstimator owner) {
        super(owner);
    }

    @Override
    public float valueAt(float t) {
        return (float) (c1 * Math.exp(r1 * t) + c2 * Math.exp(r2 * t));
    }

    @Override
    public float velocityAt(float t) {
        return (float) (c1 * r1 * Math.exp(r1 * t) + c2 * r2 * Math.exp(r2 * t));
    }
}
