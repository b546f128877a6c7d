/*
 * Holds a single public static table of eighteen fixed int values; the abstract class declares
 * nothing else.
 */
package animview;

public abstract class AnimAttrIds {
    public static final int[] attrIds = {2130968663, 2130968668, 2130968952, 2130968953, 2130969181, 2130969182, 2130969192,
            2130969251, 2130969366, 2130969367, 2130969863, 2130969864, 2130969925, 2130970045, 2130970046, 2130970049,
            2130970050, 2130970054};
}
