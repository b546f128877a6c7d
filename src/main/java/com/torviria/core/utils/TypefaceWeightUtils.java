package com.torviria.core.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Font weights of text views. A weight is given either as a level (below 100: 50 means 500) or
 * as a plain weight (100 to 900).
 */
public final class TypefaceWeightUtils {

    /** The weight a text view gets when none is asked for. */
    private static final int DEFAULT_WEIGHT = 400;

    private TypefaceWeightUtils() {
    }

    /** The plain font weight (1 to 1000) of a weight or weight level. */
    private static int weightOf(int weight) {
        int w = weight < 100 ? weight * 10 : weight;
        return Math.max(1, Math.min(1000, w));
    }

    /** Gives the view's typeface the weight. */
    public static void n(TextView view, int weight) {
        if (view == null) {
            return;
        }
        Typeface base = view.getTypeface();
        boolean italic = base != null && base.isItalic();
        view.setTypeface(Typeface.create(base, weightOf(weight), italic));
    }

    public static void l(TextView view, int weight) {
        n(view, weight);
    }

    /** The default weight. */
    public static void k(TextView view) {
        n(view, DEFAULT_WEIGHT);
    }

    /** The weight and a text size in sp. */
    public static void m(int weight, int textSizeSp, TextView view) {
        if (view == null) {
            return;
        }
        n(view, weight);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
    }

    public static int e(Context context, String name, String type, String pkg) {
        return GlobalThemeUtils.e(context, name, type, pkg);
    }

    public static int d(Context context, int resId, boolean globalTheme, String name, String type, String pkg) {
        return GlobalThemeUtils.d(context, resId, globalTheme, name, type, pkg);
    }

    /** Whether a global theme is applied. */
    public static boolean g(Context context) {
        return GlobalThemeUtils.f(context);
    }
}
