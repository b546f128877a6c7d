package androidx.preference;

/**
 * Told of clicks on a {@link z_2}; returns true when it handled the click.
 */
public interface w_2 {
    boolean m(z_2 preference);
}
