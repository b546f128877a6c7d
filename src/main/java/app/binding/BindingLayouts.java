package app.binding;

import java.util.HashMap;

/**
 * Lookup table for data binding layouts; it has no entries.
 */
public abstract class BindingLayouts {
    /**
     * Starts with capacity 0, and every lookup returns null while it is empty.
     */
    public static final HashMap layouts = new HashMap(0);
}
