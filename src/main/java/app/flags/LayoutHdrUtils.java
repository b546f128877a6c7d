/*
 * Wraps platform calls: turns off bounds-based width on a StaticLayout builder, and sets a
 * window's desired HDR headroom to 2.0 or back to 1.0.
 */
package app.flags;

import android.text.StaticLayout;
import android.view.Window;

public abstract class LayoutHdrUtils {
    public static void disableBoundsForWidth(StaticLayout.Builder builder) { builder.setUseBoundsForWidth(false); }
    public static void setHdrHeadroomHigh(Window window) { window.setDesiredHdrHeadroom(2.0f); }
    public static void resetHdrHeadroom(Window window) { window.setDesiredHdrHeadroom(1.0f); }
}
