/*
 * Declares five public static integer arrays, each a fixed list of identifiers grouped under a
 * category name, with no behaviour of its own.
 */
package app.ids;

public abstract class AttrIds {
    /**
     * The final modifier fixes only each array reference, so any caller can still overwrite the
     * elements of these arrays.
     */
    public static final int[] layoutAttrs = new int[] {
            2130968940,
            2130969544,
            2130969837,
            };
    public static final int[] paddingAttrs = new int[] {
            2130970524,
            2130970525,
            2130970526,
            2130970527,
            2130970528,
            2130970529,
            };
    public static final int[] textAttrs = new int[] {
            2130968677,
            2130969552,
            2130969554,
            2130969705,
            2130970024,
            2130970039,
            };
    public static final int[] tintAttrs = new int[] {
            2130968662,
            };
    public static final int[] viewAttrs = new int[] {
            16842927,
            2130970191,
            2130970192,
            2130970193,
            2130970195,
            };
}
