package anim;

/**
 * The shared empty arrays a SimpleArrayMap holds once it has no entries left.
 */
public final class EmptyArrays {
    public static final int[] hashes = new int[0];
    public static final Object[] array = new Object[0];
}
