/*
 * Pair of distance and velocity coefficients that FlingCurve.computeFling returns, compared and
 * hashed by value.
 */
package app.fling;

public final class FlingResult {

    public final float distanceCoefficient;
    public final float velocityCoefficient;

    public FlingResult(float distanceCoefficient, float velocityCoefficient) {
        this.distanceCoefficient = distanceCoefficient;
        this.velocityCoefficient = velocityCoefficient;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof FlingResult)) return false;
        FlingResult result = (FlingResult) other;
        // Float.compare is used instead of ==, so NaN values compare equal and 0.0 differs from
        // -0.0, matching Float.hashCode.
        if (Float.compare(distanceCoefficient, result.distanceCoefficient) != 0) return false;
        return Float.compare(velocityCoefficient, result.velocityCoefficient) == 0;
    }

    @Override
    public final int hashCode() {
        int result = Float.hashCode(distanceCoefficient);
        // Standard 31-multiplier combination: 31 × hash(distance) + hash(velocity).
        return Float.hashCode(velocityCoefficient) + (result * 31);
    }

    @Override
    public final String toString() {
        return "FlingResult(distanceCoefficient=" + distanceCoefficient
                + ", velocityCoefficient=" + velocityCoefficient + ')';
    }
}
