package androidx.preference;

/**
 * Gives the summary shown for a {@link z_2}, worked out from its current value.
 */
public interface y_2 {
    CharSequence d(z_2 preference);
}
