package com.torviria.widget.components.switches;

import android.content.Context;
import android.view.accessibility.AccessibilityManager;

import com.torviria.core.utils.LogUtils2;

/**
 * Helpers shared by the switch classes: debug logging and the accessibility check that decides
 * whether a click on the whole item toggles the switch.
 */
public final class MoveBoolButtonUtil {

    private MoveBoolButtonUtil() {
    }

    public static void log(String tag, String msg) {
        LogUtils2.d(tag, msg);
    }

    /**
     * True while an accessibility service explores by touch, such as a screen reader.
     */
    public static boolean readAccessibilityServicesStatus(Context context) {
        AccessibilityManager manager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        return manager != null && manager.isEnabled() && manager.isTouchExplorationEnabled();
    }
}
