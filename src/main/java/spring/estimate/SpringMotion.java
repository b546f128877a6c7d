package spring.estimate;

/**
 * One solution of the damped spring equation: the displacement from the target and its velocity
 * at a time in seconds, and time, the estimated settle time (-1 when the search gave up).
 */
public abstract class SpringMotion {
    public final SpringEstimator owner;
    public float time;

    public SpringMotion(SpringEstimator owner) {
        this.owner = owner;
    }

    public abstract float valueAt(float t);

    public abstract float velocityAt(float t);

    public final float getDurationSeconds() {
        return time;
    }
}
