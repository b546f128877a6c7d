package app.compat;

import android.content.Context;
import android.util.SparseArray;
import android.util.SparseIntArray;

import appcontextprovider.AppContextHolder;

import logutil.TwsLogUtils;

import java.lang.reflect.Method;

/**
 * Caches the screen size in static fields; widths in the table below get a standard height, and
 * other widths use the display's reported height.
 */
public abstract class DisplayUtils {
    public static int screenWidth = -1;
    public static int screenHeight = -1;
    public static int realScreenHeight = -1;
    public static final SparseIntArray screenSizeMap = new SparseIntArray();
    public static final SparseArray displays = new SparseArray();
    // Kept for DeviceUrlConfig: the multi-display service, its getFocusedDisplayId method, the
    // displays by id and the real screen height (realScreenHeight above).
    public static Object multiDisplayManager = null;
    public static Method focusedDisplayIdMethod = null;

    /**
     * Synchronized because it writes shared static fields. It recomputes only when the reported
     * width has changed since the last call. After a landscape swap the cached width differs from
     * the reported one, so every landscape call recomputes.
     */
    public static synchronized int getScreenWidth() {
        Context appContext = AppContextHolder.context.getApplicationContext();
        int newWidth = appContext.getResources().getDisplayMetrics().widthPixels;
        if (screenWidth >= 0 && screenWidth == newWidth) {
            return screenWidth;
        }
        try {
            // Known portrait widths mapped to their standard heights
            SparseIntArray sizeMap = screenSizeMap;
            // Fills the table only when it does not already hold all six entries.
            if (sizeMap.size() != 6) {
                sizeMap.put(320, 480);
                sizeMap.put(480, 800);
                sizeMap.put(540, 960);
                sizeMap.put(720, 1280);
                sizeMap.put(1080, 1920);
                sizeMap.put(1440, 2560);
            }
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable("Display", "initScreenSizeMapIfNeeded", e);
        }
        screenWidth = newWidth;
        int heightValue = 0;
        try {
            SparseIntArray heightVal = screenSizeMap;
            if (heightVal != null) {
                heightValue = heightVal.get(newWidth);
            }
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable("Display", "getHeightValue", e);
        }
        screenHeight = heightValue;
        // A zero means the width is not in the table, so the real display height is used instead.
        if (heightValue == 0) {
            screenHeight = AppContextHolder.context.getApplicationContext().getResources().getDisplayMetrics().heightPixels;
        }
        TwsLogUtils.logDebug("Display", "This device is a straight phone ");
            // Landscape case: the smaller side becomes the width and its height comes from the
            // table. For example, 1280x720 becomes 720x1280. If the new width is not listed, the
            // height is the longer side of the display.
            if(screenWidth > screenHeight && screenWidth != 0){
            TwsLogUtils.logDebug("Display", "screenWidth maybe error: " + ("screenWidth:" + screenWidth + "," + screenHeight));
            screenWidth = screenHeight;
            try {
                SparseIntArray heightValFriendlyFold = screenSizeMap;
                screenHeight = 0;
                if (heightValFriendlyFold != null) {
                    screenHeight = heightValFriendlyFold.get(screenWidth);
                }
            } catch (Exception e) {
                TwsLogUtils.logErrorWithThrowable("Display", "getHeightValue", e);
            }
            if (screenHeight == 0) {
                screenHeight = newWidth;
            }
        }
        TwsLogUtils.logDebug("Display", "screenWidth:" + screenWidth + "," + screenHeight);

        return screenWidth;
    }
}
