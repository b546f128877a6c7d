/*
 * Holds two fixed int tables that share their first value; only the references are final, so the
 * contents can still change.
 */
package styleable;

public abstract class MaterialAttrs {
    public static final int[] ATTRS_STATE = {16843699, 2130968595, 2130968596, 2130969806, 2130969807};

    public static final int[] ATTRS_TINT = {16843699, 2130968586, 2130968587, 2130968588, 2130968812, 2130968813, 2130968814, 2130970250};
}
