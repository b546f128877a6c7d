package com.torviria.core.utils;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;

/** Blur helpers of the popups, tabs and title views; see {@link ThemeUtils}. */
public final class BlurUtils {

    /** The views blurred by {@link #n} while they are attached to a window. */
    public static final ArrayList<View> a = new ArrayList<>();
    /** Keeps {@link #a} in step with the window attachment of each blurred view. */
    private static final View.OnAttachStateChangeListener b = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {
            if (!a.contains(v)) {
                a.add(v);
            }
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            a.remove(v);
        }
    };
    /** The ROM's material feature version. */
    public static int x;

    static {
        ThemeUtils.init(null);
        x = ThemeUtils.sSpaceFeatureVersion;
    }

    private BlurUtils() {
    }

    public static boolean c(Context context) {
        return ThemeUtils.isGlobalBlurEnabled(context);
    }

    public static boolean i(Context context) {
        return ThemeUtils.isBlurSupported(context);
    }

    /** Whether blur is supported for a component of that level (see the callers' 8). */
    public static boolean j(Context context, int level) {
        return ThemeUtils.isSystemBlurEnabled() && x >= 0 && level > 0;
    }

    public static int f(Context context) {
        return ThemeUtils.getThemeMode(context);
    }

    public static boolean k() {
        return ThemeUtils.isSupported();
    }

    public static boolean n(View view, int material, Object config, boolean windowBlur, boolean enabled,
                            boolean globalTheme, boolean keepBackground, int nightMode, int source, int radius,
                            Object callback) {
        boolean success = ThemeUtils.setBlur(view, material, config, windowBlur, enabled, globalTheme,
                keepBackground, nightMode, source, radius, callback);
        if (success && !a.contains(view)) {
            a.add(view);
        }
        if (success) {
            view.removeOnAttachStateChangeListener(b);
            view.addOnAttachStateChangeListener(b);
        }
        return success;
    }

    public static void p(View view, float alpha) {
        ThemeUtils.setBlurAlpha(view, alpha);
    }

    public static boolean r(int radius, View view) {
        return ThemeUtils.updateBlur(radius, view);
    }

    public static void s(View view) {
        ThemeUtils.refreshMaterial(view);
    }
}
