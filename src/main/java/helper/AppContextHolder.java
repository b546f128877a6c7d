package helper;

import android.app.Activity;
import android.content.res.ColorStateList;

import java.util.List;

/**
 * Helpers of the fast-learning and wear-detection screens and of the edit text: the service the
 * screens talk to, activity checks, colour lists and safe array reads.
 */
public final class AppContextHolder {

    /** Package that serves the earbud feature requests. */
    private static final String SERVER_PACKAGE = "com.vivo.tws.third.app";

    private AppContextHolder() {
    }

    public static String getServerPackage() {
        return SERVER_PACKAGE;
    }

    public static String getTargetPackage() {
        return SERVER_PACKAGE;
    }

    /** A screen that is still shown: not finishing and not destroyed. */
    public static boolean isActivityAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static boolean isActivityValid(Activity activity) {
        return isActivityAlive(activity);
    }

    public static ColorStateList toColorStateList(int color) {
        return ColorStateList.valueOf(color);
    }

    /** The stroke colours of the edit text; every ROM version gets the one colour. */
    public static ColorStateList toColorStateListForRom(int color, float romVersion) {
        return ColorStateList.valueOf(color);
    }

    public static Object getOrDefault(Object[] values, int index, Object defValue) {
        return values == null || index < 0 || index >= values.length ? defValue : values[index];
    }

    public static boolean isNullOrEmpty(List list) {
        return list == null || list.isEmpty();
    }
}
