package spring.estimate;

/**
 * Critically damped spring: x(t) = (c1 + c2 t) e^(r t), with the repeated root r.
 */
public final class CriticalSolution extends SpringMotion {
    public float c1;
    public float c2;
    public float r;

    public CriticalSolution(SpringEstimator owner) {
        super(owner);
    }

    @Override
    public float valueAt(float t) {
        return (float) ((c1 + c2 * t) * Math.exp(r * t));
    }

    @Override
    public float velocityAt(float t) {
        return (float) ((c2 + r * (c1 + c2 * t)) * Math.exp(r * t));
    }
}
