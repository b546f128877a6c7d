/*
 * Holds one shared public array of eleven int resource ids, kept in this fixed order.
 */
package app.theme4;

public abstract class ThemeAttrIds {
    public static final int[] attrs = {
            2130968764, 2130968771,
            2130968866, 2130968937, 2130968938,
            2130968939, 2130969389, 2130969540,
            2130970205, 2130970207, 2130970208
    };
}
