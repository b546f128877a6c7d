/*
 * Holds three static tables of four resource ids each; touchIcons and touchTripleIcons contain
 * identical values in the same order.
 */
package app.touch;

public abstract class TouchResIds {
    public static final int[] pressIcons = new int[]{
            2131231952,
            2131755073,
            2131231953,
            2131755074
    };
    public static final int[] touchIcons = new int[]{
            2131231955,
            2131755081,
            2131231956,
            2131755082
    };
    public static final int[] touchTripleIcons = new int[]{
            2131231955,
            2131755081,
            2131231956,
            2131755082
    };
}
