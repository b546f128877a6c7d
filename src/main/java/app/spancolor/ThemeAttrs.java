/*
 * Holds two fixed int tables: attrIdsPrimary with sixteen entries and attrIdsSecondary with ten,
 * six values appearing in both.
 */
package app.spancolor;

public abstract class ThemeAttrs {

    public static final int[] attrIdsPrimary = {
            2130968941, 2130969040, 2130969335, 2130969345, 2130969370, 2130969375, 2130969383,
            2130969950, 2130969959, 2130969960, 2130970058, 2130970068, 2130970196, 2130970541, 2130970543, 2130970636
    };

    public static final int[] attrIdsSecondary = {
            2130969311, 2130969370, 2130969372, 2130969375, 2130969961, 2130970068, 2130970162,
            2130970196, 2130970543, 2130970636
    };
}
