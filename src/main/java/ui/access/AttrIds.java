package ui.access;

/**
 * Groups of attribute ids; the arrays are public and mutable, so callers must not write into them.
 */
public abstract class AttrIds {
    public static final int[] primaryAttrs = {
            2130970448, 2130970545 };

    public static final int[] secondaryAttrs = {
            2130970333, 2130970451 };

    public static final int[] strokeAttrs = new int[] {
            2130969535 };

    public static final int[] tintAttrs = new int[] {
            2130968730 };
}
