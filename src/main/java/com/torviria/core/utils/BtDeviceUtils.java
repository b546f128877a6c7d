/*
 * Static pass-through helpers that forward each call, arguments unchanged, to VectorDrawableUtils
 * for loading and deriving drawables, or to VectorPathColorUtils for applying color maps; the
 * class holds no state and needs no call order.
 */
package com.torviria.core.utils;

import android.content.Context;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.util.Pair;

import java.util.Map;

/** Vector drawables of the check box; see {@link VectorDrawableUtils}. */
public final class BtDeviceUtils {

    /**
     * Private constructor blocks instantiation, since every member is static.
     */
    private BtDeviceUtils() {
    }

    public static VectorDrawable loadVectorDrawable(Context context, int themeResId, int resId) {
        return VectorDrawableUtils.getVectorDrawable(context, themeResId, resId);
    }

    public static AnimatedVectorDrawable loadAnimatedVector(Context context, int themeResId, int resId) {
        return VectorDrawableUtils.getAnimatedVectorDrawable(context, themeResId, resId);
    }

    public static Drawable createStateDrawable(VectorDrawable drawable) {
        return VectorDrawableUtils.createDisabledDrawable(drawable);
    }

    public static void applyMapToDrawable(Drawable drawable, Map<String, Integer> colors, int mode) {
        VectorPathColorUtils.f(drawable, colors, mode);
    }

    /**
     * Java resolves the f overload from the argument's static type, so this call may reach a
     * different overload than applyMapToDrawable.
     */
    public static void applyMapToAnim(AnimatedVectorDrawable drawable, Map<String, Integer> colors, int mode) {
        VectorPathColorUtils.f(drawable, colors, mode);
    }

    public static void applyColorPairs(AnimatedVectorDrawable drawable, Map<String, Pair<Integer, Integer>> pairs) {
        VectorPathColorUtils.a(drawable, pairs);
    }
}
