/*
 * Collects the widgets' theme queries and the ROM-only blur and material calls behind static
 * methods. ROM state comes from system properties read by reflection in init, which
 * isSystemBlurEnabled runs lazily the first time. Support checks look for public methods on View,
 * and every blur or material call goes through invoke, which turns any missing method or thrown
 * error into false. The apply and setBlur entry points all funnel into applyMaterialInternal,
 * which reports its result to an OnBlurResultListener. Colour, radius and resource lookups
 * delegate to SystemStyleConfig and GlobalThemeUtils, and the outline helpers install providers
 * that read the view's size when the framework asks.
 */
package com.torviria.core.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Outline;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewOutlineProvider;


import java.lang.reflect.Method;

/**
 * Theme, blur and material helpers of the widgets. Blur and material are ROM features of the
 * View (methods such as setMaterial and setBlurAlpha found by reflection): where the ROM lacks
 * them every call reports failure and the widgets keep their plain backgrounds.
 */
public final class ThemeUtils {

    /** Told whether a blur or material could be applied. */
    public interface OnBlurResultListener {
        void onBlurResult(boolean success);
    }

    /**
     * When true, isBlurSupported answers true whatever the ROM reports, but applying a material
     * still needs the view's setMaterial call to succeed.
     */
    public static boolean forceBlur;
    public static boolean blurDefault = true;
    public static boolean sViewBlurEnabled = true;
    /** Whether the user left the system blur switched on; read by {@link #init}. */
    public static boolean sBlurSwitchOn = true;
    /** The material feature version of the ROM; read by {@link #init}. */
    public static int sSpaceFeatureVersion;
    public static Method sMethodSetBlurEffectCustomized;
    public static Method sMethodSetBlurEffectCustomizedVersion3_0;

    /**
     * Set only by init, so isSystemBlurEnabled reads the properties once; refresh reads them
     * again.
     */
    private static boolean initialized;

    private ThemeUtils() {
    }

    /**
     * Reads a system property through the hidden SystemProperties.get with an empty default; any
     * reflection failure also yields the empty string, which callers map to their own defaults.
     */
    private static String prop(String key) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            return (String) c.getMethod("get", String.class, String.class).invoke(null, key, "");
        } catch (Throwable t) {
            return "";
        }
    }

    /** Calls a ROM method of the view; false when the ROM lacks it or it fails. */
    private static boolean invoke(View view, String name, Class<?>[] types, Object... args) {
        if (view == null) {
            return false;
        }
        try {
            // getMethod searches the view's runtime class, including inherited public methods; the
            // parameter types must match exactly, so int.class and float.class are used, and
            // Method.invoke unboxes the boxed args.
            Method method = view.getClass().getMethod(name, types);
            method.invoke(view, args);
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    private static boolean hasMethod(String name, Class<?>... types) {
        try {
            // Looks on the base View class, so this asks whether the ROM's View itself declares
            // the method, not a particular subclass.
            View.class.getMethod(name, types);
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    // ---- state ----

    /** Reads the ROM's blur switch and material version. */
    public static void init(Context context) {
        String version = prop("persist.sys.material.version");
        try {
            // A value such as " 3 " is trimmed and parsed to 3; an empty or non-numeric value
            // gives 0.
            sSpaceFeatureVersion = version.isEmpty() ? 0 : Integer.parseInt(version.trim());
        } catch (NumberFormatException e) {
            sSpaceFeatureVersion = 0;
        }
        // Only the exact value "0" turns the switch off, so a missing or unreadable property
        // leaves blur counted as on.
        sBlurSwitchOn = !"0".equals(prop("persist.sys.blur.enable"));
        initialized = true;
    }

    public static void refresh(Context context) {
        // Properties are re-read first, then SystemStyleConfig refreshes its own cached system
        // style.
        init(context);
        SystemStyleConfig.e();
    }

    public static float getRomVersion() {
        return RomUtils.getRomVersion();
    }

    public static boolean isMaterialSupported(Context context) {
        return hasMethod("setMaterial", int.class);
    }

    /** Whether the ROM blurs at all and the user left it on. */
    public static boolean isSystemBlurEnabled() {
        if (!initialized) {
            // init never reads its context, so passing null here is not dereferenced.
            init(null);
        }
        // Both conditions must hold: the ROM's View has setMaterial and the user's switch is on.
        return hasMethod("setMaterial", int.class) && sBlurSwitchOn;
    }

    public static boolean isGlobalBlurEnabled(Context context) {
        return isSystemBlurEnabled();
    }

    public static boolean isBlurSupported(Context context) {
        return forceBlur || isSystemBlurEnabled();
    }

    /** Whether the ROM draws light effects on views. */
    public static boolean isSupported() {
        return hasMethod("setLightEffect", int.class);
    }

    /** The ROM's material mode (2 is the full material style); 0 when it has none. */
    public static int getThemeMode(Context context) {
        String mode = prop("persist.sys.material.mode");
        try {
            // Parsed the same way as the material version: trimmed, and 0 when empty or not a
            // number.
            return mode.isEmpty() ? 0 : Integer.parseInt(mode.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static boolean isDarkMode(Context context) {
        // The mask keeps only the night bits of uiMode, so night mode is reported only when those
        // bits equal UI_MODE_NIGHT_YES, whatever the other bits hold.
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
    }

    public static boolean isGlobalTheme(Context context) {
        return GlobalThemeUtils.f(context);
    }

    public static boolean isCustomTheme(Context context) {
        return GlobalThemeUtils.f(context);
    }

    // ---- colours and resources ----

    /** The system colour, else the theme's accent colour, else the app's default colour. */
    public static int getDefaultColor(Context context) {
        // A zero colour counts as no colour at each step, so the chain falls through to the next
        // source.
        int color = context == null ? 0 : SystemStyleConfig.d(context);
        if (color != 0) {
            return color;
        }
        if (context != null) {
            // Reads the accent colour from the context's theme; the typed array is recycled in
            // finally even if reading throws.
            TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
            try {
                color = a.getColor(0, 0);
            } finally {
                a.recycle();
            }
        }
        // The library default is used when neither the system nor the theme gave a non-zero
        // colour, and also when context is null.
        return color != 0 ? color : SystemStyleConfig.m;
    }

    /** Black at the alpha ratio. */
    public static int getAlphaColor(float alphaRatio) {
        return WidgetViewUtils.c(alphaRatio);
    }

    public static int getIdentifier(Context context, String name, String type, String pkg) {
        return GlobalThemeUtils.e(context, name, type, pkg);
    }

    /** The global theme's colour of that name in a custom theme, else colorRes. */
    public static int getThemeColorRes(int colorRes, Context context, String name, boolean customTheme) {
        return GlobalThemeUtils.d(context, colorRes, customTheme, name, "color", GlobalThemeUtils.THEME_PACKAGE);
    }

    public static void applyRomIconColor(Context context, boolean follow, VThemeIconUtils.ISystemColorRom14 callback, int materialMode) {
        SystemStyleConfig.k(context, follow, callback, materialMode);
    }

    public static int computeCornerRadius(Context context, boolean follow, int type, int maxLevel) {
        return SystemStyleConfig.b(context, follow, type, maxLevel);
    }

    // ---- outline ----

    public static void setCornerRadius(View view, float radius) {
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                // The rectangle is built from the view's current size each time the outline is
                // requested, so a resized view gets a matching rounded outline.
                outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), radius);
            }
        });
        // A radius of zero or less still installs the outline but turns clipping off, leaving the
        // content square.
        view.setClipToOutline(radius > 0);
    }

    /** Corner radii top-left, top-right, bottom-right, bottom-left. */
    public static void setCornerRadii(View view, float topLeft, float topRight, float bottomRight, float bottomLeft) {
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                Path path = new Path();
                // Path.addRoundRect takes an x and y radius per corner in the order top-left,
                // top-right, bottom-right, bottom-left, so each value is repeated for both axes.
                float[] radii = {topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft};
                path.addRoundRect(new RectF(0, 0, v.getWidth(), v.getHeight()), radii, Path.Direction.CW);
                outline.setPath(path);
            }
        });
    }

    public static void setClipToOutline(View view, boolean clip) {
        view.setClipToOutline(clip);
    }

    // ---- blur and material ----

    private static boolean applyMaterialInternal(View view, int material, boolean enabled, Object callback) {
        // The conditions short-circuit: when disabled, no support check or reflection runs and the
        // result is false.
        boolean success = enabled && isBlurSupported(view.getContext())
                && invoke(view, "setMaterial", new Class[]{int.class}, material);
        // The callback is typed Object, so anything that is not an OnBlurResultListener is
        // ignored; a listener is told the outcome, failure included.
        if (callback instanceof OnBlurResultListener) {
            ((OnBlurResultListener) callback).onBlurResult(success);
        }
        return success;
    }

    public static boolean applyMaterial(View view, int material, Object config, boolean windowBlur, boolean enabled,
                                        boolean nightMode, boolean keepBackground, int materialNightMode, int source,
                                        int radius, OnBlurResultListener callback) {
        return applyMaterialInternal(view, material, enabled, callback);
    }

    public static boolean applyBlur(View view, int material, Object config, boolean windowBlur, boolean enabled,
                                    boolean supported, boolean keepBackground, int nightMode, int source, int radius,
                                    Object callback) {
        // The caller's supported flag joins enabled, so either one being false skips the material.
        return applyMaterialInternal(view, material, enabled && supported, callback);
    }

    public static boolean applyMaterialBlur(View view, int material, Object config, boolean windowBlur, boolean enabled,
                                            boolean nightMode, boolean keepBackground, int materialNightMode, int source,
                                            int radius, Object callback) {
        return applyMaterialInternal(view, material, enabled, callback);
    }

    public static boolean setBlur(View view, int material, Object config, boolean windowBlur, boolean enabled,
                                  boolean globalTheme, boolean keepBackground, int nightMode, int source, int radius,
                                  Object callback) {
        return applyMaterialInternal(view, material, enabled, callback);
    }

    /** Applies the view's blur again with the given radius. */
    public static boolean updateBlur(int radius, View view) {
        // Returns false when the view is null or the ROM's View has no setBlurRadius.
        return invoke(view, "setBlurRadius", new Class[]{int.class}, radius);
    }

    public static void clearBlurEffect(View view) {
        invoke(view, "clearMaterial", new Class[0]);
    }

    public static void refreshMaterial(View view) {
        invoke(view, "refreshMaterial", new Class[0]);
    }

    public static boolean setContentType(View view, int layer, int contentType) {
        return invoke(view, "setMaterialContentType", new Class[]{int.class, int.class}, layer, contentType);
    }

    public static void setBlurAlpha(View view, float alpha) {
        invoke(view, "setBlurAlpha", new Class[]{float.class}, alpha);
    }

    public static void setMaterialAlpha(View view, float alpha) {
        invoke(view, "setMaterialAlpha", new Class[]{float.class}, alpha);
    }

    public static void setMaterialInsets(View view, int left, int top, int right, int bottom) {
        invoke(view, "setMaterialInsets", new Class[]{int.class, int.class, int.class, int.class}, left, top, right, bottom);
    }

    public static void setMaterialRadius(View view, float radius) {
        invoke(view, "setMaterialRadius", new Class[]{float.class}, radius);
    }

    /** Fades the blur in over the view's height as the content scrolls under it. */
    public static void applyBlurOffset(View view, float scrollOffset) {
        if (view == null) {
            return;
        }
        // The alpha is the scroll offset as a fraction of the view height, clamped to 0..1; height
        // 200 with offset 50 gives 0.25, offset 300 gives 1, a negative offset gives 0. The height
        // is floored at 1 so a view not yet laid out does not divide by zero.
        float alpha = Math.max(0f, Math.min(1f, scrollOffset / Math.max(1, view.getHeight())));
        setMaterialAlpha(view, alpha);
    }
}
