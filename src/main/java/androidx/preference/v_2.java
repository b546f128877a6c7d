package androidx.preference;

/**
 * Told when the user changes the value of a {@link z_2}; returns true to keep the new value.
 */
public interface v_2 {
    boolean f(z_2 preference, Object newValue);
}
