package device;

import android.content.Context;

import app.analytics.DeviceHelper;
import app.compat.ViewUtils;

/**
 * Device kind and screen size checks used by the widgets.
 */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    /** Whether the device is of the given kind ("tablet", "foldable", "flip"). */
    public static boolean isDeviceType(String deviceType) {
        return DeviceHelper.isDeviceType(deviceType);
    }

    /** Whether the smallest screen width is at least 600 dp. */
    public static boolean isLargeScreen() {
        return ViewUtils.isLargeScreen();
    }

    /** The screen width in pixels. */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
