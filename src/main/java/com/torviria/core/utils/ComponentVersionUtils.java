package com.torviria.core.utils;

import android.graphics.drawable.Drawable;
import android.view.View;

/** Marks widgets with their component version, and the debug prefix of their texts. */
public final class ComponentVersionUtils {

    /** Whether texts get their component's version in front, for debugging. */
    public static boolean a = WidgetLogUtils.a;

    private static final int KEY_VERSION = 0x7e0f0003;

    private ComponentVersionUtils() {
    }

    /** Records the component version (or name) on the view when tag is set. */
    public static void e(View view, boolean tag, String version) {
        if (tag && view != null) {
            view.setTag(KEY_VERSION, version);
        }
    }

    /** A mutable copy of the drawable, so a tint does not reach other users. */
    public static Drawable c(Drawable drawable) {
        return drawable == null ? null : drawable.mutate();
    }

    public static String d(String version) {
        return "[" + version + "]";
    }
}
