/*
 * Loads vector and animated vector drawables from resources, optionally through a theme overlay,
 * and returns each as a mutated instance so later changes stay with that instance. The colour
 * setters forward to VectorPathColorUtils, which recolours paths by name, and
 * createDisabledDrawable wraps a vector in a state list that fades it while its view is disabled.
 */
package com.torviria.core.utils;

import android.content.Context;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.VectorDrawable;
import android.util.Pair;
import android.view.ContextThemeWrapper;

import java.util.Map;

/** Vector drawables of the selection widgets, loaded in the widget's theme and recoloured by path name. */
public final class VectorDrawableUtils {

    /** Alpha of a disabled selection widget's drawable. */
    private static final int DISABLED_ALPHA = 77;

    private VectorDrawableUtils() {
    }

    private static Drawable load(Context context, int themeResId, int resId) {
        // A theme of 0 means no overlay, so theme attributes in the drawable resolve against the
        // given context's own theme.
        Context themed = themeResId != 0 ? new ContextThemeWrapper(context, themeResId) : context;
        Drawable drawable = themed.getDrawable(resId);
        // mutate() gives this instance its own state, so recolouring it does not reach other
        // drawables loaded from the same resource.
        return drawable == null ? null : drawable.mutate();
    }

    public static VectorDrawable getVectorDrawable(Context context, int themeResId, int resId) {
        Drawable drawable = load(context, themeResId, resId);
        // A resource of another drawable type gives null rather than a failed cast.
        return drawable instanceof VectorDrawable ? (VectorDrawable) drawable : null;
    }

    public static AnimatedVectorDrawable getAnimatedVectorDrawable(Context context, int themeResId, int resId) {
        Drawable drawable = load(context, themeResId, resId);
        return drawable instanceof AnimatedVectorDrawable ? (AnimatedVectorDrawable) drawable : null;
    }

    /** The drawable, drawn faded while its view is disabled. */
    public static Drawable createDisabledDrawable(VectorDrawable drawable) {
        if (drawable == null || drawable.getConstantState() == null) {
            return drawable;
        }
        Drawable disabled = drawable.getConstantState().newDrawable().mutate();
        disabled.setAlpha(DISABLED_ALPHA);
        StateListDrawable states = new StateListDrawable();
        // The disabled entry must come first because the empty state set added after it matches
        // every state; 77 of 255 is about 30 percent opacity.
        states.addState(new int[]{-android.R.attr.state_enabled}, disabled);
        states.addState(new int[0], drawable);
        return states;
    }

    public static void setDrawableColors(Drawable drawable, Map<String, Integer> colors, int mode) {
        VectorPathColorUtils.f(drawable, colors, mode);
    }

    public static void setAnimatedColors(AnimatedVectorDrawable drawable, Map<String, Integer> colors, int mode) {
        VectorPathColorUtils.f(drawable, colors, mode);
    }

    public static void setAnimatedColorPairs(AnimatedVectorDrawable drawable, Map<String, Pair<Integer, Integer>> pairs) {
        VectorPathColorUtils.a(drawable, pairs);
    }
}
