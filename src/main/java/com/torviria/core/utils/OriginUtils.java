package com.torviria.core.utils;

import android.view.View;

/** Marks a widget with its component version; see {@link ComponentVersionUtils#e}. */
public final class OriginUtils {

    private OriginUtils() {
    }

    public static void setVersionTag(View view, boolean tag, String version) {
        ComponentVersionUtils.e(view, tag, version);
    }
}
