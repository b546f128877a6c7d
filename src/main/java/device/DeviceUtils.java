package device;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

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

    /**
     * Whether the context still runs at the device's stable density, so the default density
     * applies and no changed display size has to be followed.
     */
    public static boolean shouldUseDefaultDensity(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi == DisplayMetrics.DENSITY_DEVICE_STABLE;
    }

    /** Whether the display offers more than one resolution to switch between. */
    public static boolean isResolutionSupported(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            return false;
        }
        Display.Mode[] modes = windowManager.getDefaultDisplay().getSupportedModes();
        for (Display.Mode mode : modes) {
            if (mode.getPhysicalWidth() != modes[0].getPhysicalWidth()
                    || mode.getPhysicalHeight() != modes[0].getPhysicalHeight()) {
                return true;
            }
        }
        return false;
    }
}
