package device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.display.DisplayManager;
import android.provider.Settings;
import android.view.Display;

/**
 * Identity of the phone and of this program, installed packages, system properties and the
 * display refresh rate.
 */
public final class DeviceIdProvider {

    private DeviceIdProvider() {
    }

    /** Id of this phone for server requests (the secure Android id). */
    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** Package info of this program. */
    public static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return new PackageInfo();
        }
    }

    public static boolean isAppInstalled(String packageName) {
        Context context = appcontext.AppContextHolder.getContext();
        if (context == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean hasPackage(String packageName) {
        return isAppInstalled(packageName);
    }

    /** System property value, or defValue when it is unset or cannot be read. */
    @SuppressLint("PrivateApi")
    public static String getSystemProperty(String key, String defValue) {
        try {
            Class<?> cls = Class.forName("android.os.SystemProperties");
            return (String) cls.getMethod("get", String.class, String.class).invoke(null, key, defValue);
        } catch (Exception e) {
            return defValue;
        }
    }

    public static String getString(String key, String defValue) {
        return getSystemProperty(key, defValue);
    }

    /** Refresh rate of the default display in whole frames per second, 60 when unknown. */
    public static int getRefreshRate(Context context) {
        DisplayManager displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        Display display = displayManager == null ? null : displayManager.getDisplay(Display.DEFAULT_DISPLAY);
        return display == null ? 60 : Math.round(display.getRefreshRate());
    }
}
