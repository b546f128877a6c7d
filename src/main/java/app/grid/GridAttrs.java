/*
 * A shared table of attribute resource ids; only the array reference is final, so its entries stay
 * writable.
 */
package app.grid;

public abstract class GridAttrs {
    public static final int[] attrs = {2130970281, 2130970296, 2130970299, 2130970301, 2130970302, 2130970303,
            2130970304, 2130970305, 2130970306, 2130970307, 2130970309, 2130970316, 2130970319, 2130970321,
            2130970323, 2130970329, 2130970335, 2130970340, 2130970341, 2130970342, 2130970397, 2130970407,
            2130970408};
}
