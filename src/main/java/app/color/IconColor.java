/*
 * Enumerates three icon colors, each holding a fixed int value that getColorRes returns.
 */
package app.color;

public enum IconColor {
    ICON_G2(2131100229),
    ICON_G5(2131100230),
    ICON_G6(2131100231);

    private final int colorRes;

    private IconColor(int i1) {
        this.colorRes = i1;
    }

    public final int getColorRes() {
        return this.colorRes;
    }
}
