/*
 * Switches night mode on a Canvas or View by reflectively calling a setNightMode(int) method, and
 * reads from a system setting whether night mode is in use. When the method doesn't exist or the
 * call fails, the exception is logged at info level and ignored. Callers therefore get no signal
 * that nothing changed.
 */
package com.vivo.videoeditorsdk.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.provider.Settings;
import android.view.View;

import androidx.preference.LogJoiner;

import java.lang.reflect.Method;

public class NightModeUtil {
    private static final String TAG = "NightModeUtil";

    public static void setNightMode(Canvas canvas, int arg) {
        if (canvas == null) {
            Logger.i("NightModeUtil", "canvas null!");
            return;
        }
        try {
            // getMethod searches the runtime class and its inherited public methods, so a subclass
            // that only inherits setNightMode still matches.
            Method m = canvas.getClass().getMethod("setNightMode", new Class[]{Integer.TYPE});
            m.invoke(canvas, new Object[]{Integer.valueOf(arg)});
        } catch (Exception e) {
            Logger.i("NightModeUtil", "setNightMode e = " + e);
        }
    }

    /**
     * Disabling means passing 0; this null check only logs, as setNightMode would.
     */
    public static void disableNightMode(Canvas canvas) {
        if (canvas == null) {
            Logger.i("NightModeUtil", "canvas null!");
        } else {
            setNightMode(canvas, 0);
        }
    }

    public static boolean isNightMode(Context context) {
        // Any value other than 1, including the -2 default when the setting is absent, reads as
        // not in night mode.
        return Settings.System.getInt(context.getContentResolver(), "vivo_nightmode_used", -2) == 1;
    }

    public static void setNightMode(View view, int arg) {
        LogJoiner.x(arg, "setNightMode arg = ", "NightModeUtil");
        if (view == null) {
            Logger.i("NightModeUtil", "view null!");
            return;
        }
        try {
            Method m = view.getClass().getMethod("setNightMode", new Class[]{Integer.TYPE});
            m.invoke(view, new Object[]{Integer.valueOf(arg)});
        } catch (Exception e) {
            Logger.i("NightModeUtil", "setNightMode e = " + e);
        }
    }

    public static void disableNightMode(View view) {
        if (view == null) {
            Logger.i("NightModeUtil", "view null!");
        } else {
            setNightMode(view, 0);
        }
    }
}
