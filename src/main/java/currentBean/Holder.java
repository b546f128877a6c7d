package currentBean;

/**
 * Keeps the two containers that stand in for a view's parent when that parent is the toolbar's
 * inner bar (first) or its menu view (second).
 */
public final class Holder {
    public Slot first;
    public Slot second;

    /** One held container. */
    public static final class Slot {
        public Object value;
    }
}
