package estimate;

/**
 * Estimates a fling under exponential friction: the speed falls as v0 * e^(-friction * t) until
 * it drops below velocityThreshold. The caller writes the inputs and reads distance back.
 */
public final class FlingEstimator {
    public float velocityThreshold;
    public float startVelocity;
    public float friction;
    public float direction;
    public float distance;

    /** Clears the last estimate before a new one is computed from the current inputs. */
    public final void prepare() {
        this.distance = 0.0f;
    }

    /** Seconds until the speed falls from startVelocity to velocityThreshold. */
    public final float estimateTime() {
        return Math.abs((float) (Math.log(this.velocityThreshold / this.startVelocity) / this.friction));
    }
}
