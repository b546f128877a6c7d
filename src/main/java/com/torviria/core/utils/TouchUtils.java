package com.torviria.core.utils;

import android.content.Context;
import android.view.accessibility.AccessibilityManager;

/** Accessibility touch helper. */
public final class TouchUtils {

    private TouchUtils() {
    }

    /** Whether touch exploration (a screen reader) is on. */
    public static boolean isEnabled(Context context) {
        AccessibilityManager manager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        return manager != null && manager.isEnabled() && manager.isTouchExplorationEnabled();
    }
}
