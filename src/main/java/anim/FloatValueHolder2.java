package anim;

/**
 * Mutable float holder used as an animation target.
 */
public final class FloatValueHolder2 {
    /**
     * Animated directly when DynamicAnimation is given no property.
     */
    public float value;

    public FloatValueHolder2() {
        value = 0f;
    }

    /**
     * Creates a holder with the given initial value.
     */
    public FloatValueHolder2(float value) {
        this.value = value;
    }
}
