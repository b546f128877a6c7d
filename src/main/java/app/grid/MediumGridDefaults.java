/*
 * Medium-grid margins, fixed at class load; they hold the same values as the large grid.
 */
package app.grid;

import app.flags.ScreenUtils;

public abstract class MediumGridDefaults {
    public static final int cardMargin = ScreenUtils.isTabletDevice() ? 26 : 24;
    public static final int margin = ScreenUtils.isTabletDevice() ? 32 : 30;
}
