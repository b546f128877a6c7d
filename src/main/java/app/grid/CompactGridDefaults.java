/*
 * Compact grid defaults, fixed once at class load: a breakpoint of 524 or 480, with larger margins
 * on tablets.
 */
package app.grid;

import app.flags.ScreenUtils;
import device2.TwsUtils;

public abstract class CompactGridDefaults {
    public static final int breakpoint = TwsUtils.isFeatureVersionSupported() ? 524 : 480;
    public static final int cardMargin = ScreenUtils.isTabletDevice() ? 22 : 20;
    public static final int margin = ScreenUtils.isTabletDevice() ? 26 : 24;
}
