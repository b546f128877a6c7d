/*
 * Immutable value object for a fling's initial velocity, distance and duration, with equality and
 * hashing over all three fields.
 */
package app.fling;

import toolbar.MessageBuilder;

public final class FlingInfo {

    public final float initialVelocity;
    public final float distance;
    public final long duration;

    public FlingInfo(float initialVelocity, float distance, long duration) {
        this.initialVelocity = initialVelocity;
        this.distance = distance;
        this.duration = duration;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof FlingInfo)) return false;
        FlingInfo flingInfo = (FlingInfo) other;
        // Float.compare treats NaN as equal to itself and tells 0.0 from -0.0, so equals stays
        // consistent with the Float.hashCode-based hash.
        if (Float.compare(initialVelocity, flingInfo.initialVelocity) != 0) return false;
        if (Float.compare(distance, flingInfo.distance) != 0) return false;
        return duration == flingInfo.duration;
    }

    @Override
    public final int hashCode() {
        int hashCode = Float.hashCode(initialVelocity);
        // Folds the velocity hash, times 31, together with the distance through combineFloatHash,
        // then adds the duration's hash.
        return Long.hashCode(duration) + MessageBuilder.combineFloatHash(distance, hashCode * 31, 31);
    }

    @Override
    public final String toString() {
        return "FlingInfo(initialVelocity=" + initialVelocity
                + ", distance=" + distance
                + ", duration=" + duration + ')';
    }
}
