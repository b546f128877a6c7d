package anim.util;

/**
 * ANGULAR_FACTOR is about 9.065 (6.2832 / 0.6931), stored as a float.
 */
public abstract class AnimationConstants {

    /**
     * Two pi divided by the natural logarithm of two.
     */
    public static final float ANGULAR_FACTOR = (float) (2 * Math.PI / Math.log(2));
}
