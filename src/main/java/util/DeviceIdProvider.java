package util;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.view.Display;
import android.widget.TextView;

/**
 * Device facts the widgets read: system properties, the display refresh rate, the main thread,
 * and the system font-weight setting.
 */
public final class DeviceIdProvider {
    /** The main thread, cached by the first caller that needs it. */
    public static Thread mainThread;

    private DeviceIdProvider() {
    }

    /** A system property, or defaultValue when it is unset or cannot be read. */
    public static String getSystemProperty(String key, String defaultValue) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Object value = clazz.getMethod("get", String.class, String.class).invoke(null, key, defaultValue);
            return value != null ? (String) value : defaultValue;
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /** The default display's refresh rate in whole Hz; 60 when there is no display. */
    public static int getRefreshRate(Context context) {
        DisplayManager displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        Display display = displayManager != null ? displayManager.getDisplay(Display.DEFAULT_DISPLAY) : null;
        return display != null ? Math.round(display.getRefreshRate()) : 60;
    }

    /** Applies the system font-weight adjustment (bold text setting) to the view's typeface. */
    public static void applyStyle(Context context, TextView textView) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            return;
        }
        int adjustment = context.getResources().getConfiguration().fontWeightAdjustment;
        if (adjustment == Configuration.FONT_WEIGHT_ADJUSTMENT_UNDEFINED || adjustment == 0) {
            return;
        }
        Typeface typeface = textView.getTypeface() != null ? textView.getTypeface() : Typeface.DEFAULT;
        int weight = Math.min(Math.max(typeface.getWeight() + adjustment, 1), 1000);
        textView.setTypeface(Typeface.create(typeface, weight, typeface.isItalic()));
    }
}
