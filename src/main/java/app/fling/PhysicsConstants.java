package app.fling;

/**
 * Constants of the fling deceleration curve.
 */
public abstract class PhysicsConstants {
    /** Exponent of the distance curve: log(0.78) / log(0.9). */
    public static final float DECELERATION_RATE = (float) (Math.log(0.78) / Math.log(0.9));
}
