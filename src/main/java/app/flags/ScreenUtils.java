/*
 * Classifies the display a Context is on into a screen state code and converts dp to pixels.
 * getScreenState tests, in order, a car virtual display by name, the desk mode display id from a
 * global setting, and a tablet device type. Only then does it check, for foldable devices, whether
 * the inner screen is in use, splitting tablet and inner-screen cases by orientation.
 * isFoldableDevice and isTabletDevice share the static foldableType cache, which is filled on
 * first need from FtDeviceInfo.
 */
package app.flags;

import android.content.Context;
import android.content.res.Configuration;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.FtDeviceInfo;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

import app.analytics.DeviceHelper;

public abstract class ScreenUtils {
    /**
     * Empty means not yet read. A lookup that throws stores "-1", so it is not retried, while an
     * empty lookup result leaves the cache empty and the next call asks again.
     */
    public static String foldableType = "";
    public static WindowManager windowManager;

    public static int dpToPx(Context context, float dp) {
        // Unit 1 is TypedValue.COMPLEX_UNIT_DIP. The int cast truncates, so 10 dp at density 2.75
        // gives 27.5 and then 27.
        return (int) TypedValue.applyDimension(1, dp, context.getResources().getDisplayMetrics());
    }

    public static Display getCurrentDisplay(Context context) {
        DeviceHelper.logDebug("ScreenUtils", "getCurrentDisplay above sdk 31");
        // May return null; getScreenState checks for that and treats it as not a car display.
        return context.getDisplayNoVerify();
    }

    /**
     * Order matters: a car or desk mode display wins over the device type, and a tablet is
     * classified before the foldable check. Any exception returns 0, the same code as a normal
     * screen.
     */
    public static int getScreenState(Context context) {
        int i = 0;
        try {
            int currentOrientation = context.getResources().getConfiguration().orientation;
            Display currentDisplay = getCurrentDisplay(context);
            boolean isCarVirtualScreen;
            if (currentDisplay == null) {
                DeviceHelper.logError("ScreenUtils", "isCarVirtualScreen error: currentDisplay is null");
                isCarVirtualScreen = false;
            } else {
                isCarVirtualScreen = "vivo_car_screen".equals(currentDisplay.getName());
            }
            if (isCarVirtualScreen) {
                DeviceHelper.logDebug("ScreenUtils", "getScreenState: isCarVirtualScreen,return CAR");
                return 3;
            }
            if (isDeskModeDisplay(context)) {
                DeviceHelper.logDebug("ScreenUtils", "getScreenState: isDeskModeDisplay,return PC_MODE");
                return 6;
            }
            if (isTabletDevice()) {
                // Orientation 2 is Configuration.ORIENTATION_LANDSCAPE. A tablet in any other
                // orientation, including undefined, counts as portrait.
                if (currentOrientation == 2) {
                    DeviceHelper.logDebug("ScreenUtils", "getScreenState: foldable device in landscape, return PAD_LAND");
                    return 5;
                }
                DeviceHelper.logDebug("ScreenUtils", "getScreenState: foldable device in portrait, return PAD_PORT");
                return 4;
            }
            if (!isFoldableDevice()) {
                DeviceHelper.logDebug("ScreenUtils", "getScreenState: not foldable device, return NORMAL");
                return 0;
            }
            // A foldable device on its outer screen falls through to 0, like a non-foldable
            // device.
            boolean isInnerScreen = isInnerScreenByFoldable(context.getResources().getConfiguration());
            DeviceHelper.logDebug("ScreenUtils", "getScreenState: isInnerScreen = " + isInnerScreen);
            if (!isInnerScreen) {
                DeviceHelper.logDebug("ScreenUtils", "getScreenState: using outer screen, return NORMAL");
                return 0;
            }
            if (currentOrientation == 2) {
                DeviceHelper.logDebug("ScreenUtils", "getScreenState: foldable device in landscape, return FOLD_LAND");
                return 2;
            }
            DeviceHelper.logDebug("ScreenUtils", "getScreenState: foldable device in portrait, return FOLD_PORT");
            return 1;
        } catch (Exception e) {
            DeviceHelper.logDebug("ScreenUtils", "getScreenState: exception occurred = " + e);
            return i;
        }
    }

    public static boolean isDeskModeDisplay(Context context) {
        int currentDisplayId;
        if (context == null) {
            return false;
        }
        currentDisplayId = context.getDisplayId();
        int systemDeskModeDisplayId = Settings.Global.getInt(context.getContentResolver(), "vivo_pc_mode_displayId", -1);
        DeviceHelper.logDebug("ScreenUtils", "[getDeskModeDisplayId] displayId:" + systemDeskModeDisplayId);
        DeviceHelper.logDebug("ScreenUtils", "[isDeskModeDisplay] displayId:" + currentDisplayId + ", pcModeDisplayId:" + systemDeskModeDisplayId);
        // The -1 test stops an unset setting from matching. For example, setting 2 with context
        // display 2 gives true, while setting -1 gives false for every display.
        return systemDeskModeDisplayId != -1 && systemDeskModeDisplayId == currentDisplayId;
    }

    public static boolean isFoldableDevice() {
        if (!TextUtils.isEmpty(foldableType)) {
            return TextUtils.equals(foldableType, "foldable");
        }
        // Both Exception and Error from the lookup are caught, so a device without the
        // FtDeviceInfo class gets "-1" and is reported as not foldable.
        try {
            foldableType = FtDeviceInfo.getDeviceType();
        } catch (Exception e) {
            DeviceHelper.logDebug("ScreenUtils", "isFoldableDevice: e = " + e);
            foldableType = "-1";
        } catch (Error e2) {
            DeviceHelper.logDebug("ScreenUtils", "isFoldableDevice: error = " + e2);
            foldableType = "-1";
        }
        return TextUtils.equals(foldableType, "foldable");
    }

    public static boolean isInnerScreenByFoldable(Configuration configuration) {
        try {
            if (isFoldableDevice()) {
                // 48 is Configuration.SCREENLAYOUT_LONG_MASK and 32 is SCREENLAYOUT_LONG_YES. For
                // example, screenLayout 0x13 masks to 16, so the foldable is on its inner screen,
                // while 0x23 masks to 32 and means the outer screen.
                int screenLayoutLongMask = configuration.screenLayout & 48;
                DeviceHelper.logDebug("ScreenUtils", "isInnerScreenByFoldable: screenLayoutLongMask = " + screenLayoutLongMask);
                if (screenLayoutLongMask != 32) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            DeviceHelper.logDebug("ScreenUtils", "isInnerScreenByFoldable: e = " + e);
            return false;
        }
    }

    /**
     * Fills the foldableType cache the same way as isFoldableDevice, so whichever runs first fills
     * it for the other. Only the exact value "tablet" returns true.
     */
    public static boolean isTabletDevice() {
        if (TextUtils.isEmpty(foldableType)) {
            try {
                foldableType = FtDeviceInfo.getDeviceType();
            } catch (Exception e) {
                DeviceHelper.logDebug("ScreenUtils", "isFoldableDevice: e = " + e);
                foldableType = "-1";
            } catch (Error e2) {
                DeviceHelper.logDebug("ScreenUtils", "isFoldableDevice: error = " + e2);
                foldableType = "-1";
            }
        }
        switch (foldableType) {
            case "tablet":
                return true;
            default:
                return false;
        }
    }
}
