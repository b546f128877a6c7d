/*
 * Offers four names for one call: each method passes its arguments, in the order view, tag,
 * version, unchanged to ComponentVersionUtils.e, so all four behave identically and any of them
 * can be used.
 */
package com.torviria.core.utils;

import android.view.View;

/** Marks a widget with its component version; see {@link ComponentVersionUtils#e}. */
public final class VersionUtils {

    private VersionUtils() {
    }

    public static void markComponentVersion(View view, boolean tag, String version) {
        ComponentVersionUtils.e(view, tag, version);
    }

    public static void tagView(View view, boolean tag, String version) {
        ComponentVersionUtils.e(view, tag, version);
    }

    public static void setComponentVersion(View view, boolean tag, String version) {
        ComponentVersionUtils.e(view, tag, version);
    }

    public static void setVersion(View view, boolean tag, String version) {
        ComponentVersionUtils.e(view, tag, version);
    }
}
