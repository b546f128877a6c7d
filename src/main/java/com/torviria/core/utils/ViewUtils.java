/*
 * Forwards most calls to WidgetViewUtils, and version marking to ComponentVersionUtils, adding a
 * few setters of its own that act on the view directly. Each setter that works here or through
 * WidgetViewUtils skips a null view, so a missing view changes nothing. Several methods are other
 * names for one call: setSize and setViewSize, the three text-size setters, the two auto-size
 * setters. Size and margin setters write into the view's current layout params and set them back,
 * which requests a new layout.
 */
package com.torviria.core.utils;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.PathInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

/** View helpers of the widgets: visibility, sizes, paddings, text and accessibility settings. */
public final class ViewUtils {

    /** The standard ease curve of the widgets' animations. */
    public static final PathInterpolator interpolator = WidgetViewUtils.a_4;

    private ViewUtils() {
    }

    public static boolean isVisible(View view) {
        // A null view, or one that is INVISIBLE or GONE, gives false.
        return WidgetViewUtils.v(view);
    }

    public static void setVisibility(int visibility, View view) {
        WidgetViewUtils.d0(visibility, view);
    }

    /** Whether the view is there and has a background to tint. */
    public static boolean hasContent(View view) {
        return view != null && view.getBackground() != null;
    }

    public static void setBackgroundTint(View view, ColorStateList tint) {
        if (view != null) {
            // A null tint clears any background tint.
            view.setBackgroundTintList(tint);
        }
    }

    public static Drawable tintDrawable(Drawable drawable, ColorStateList tint, PorterDuff.Mode mode) {
        return WidgetViewUtils.f0(drawable, tint, mode);
    }

    /** Colours for the states pressed, selected, checked, disabled and the rest, in that order. */
    public static ColorStateList createStateColorList(int pressed, int selected, int checked, int disabled, int normal) {
        // The first matching entry wins, so a view that is both checked and disabled shows the
        // checked colour.
        return WidgetViewUtils.d(pressed, selected, checked, disabled, normal);
    }

    public static int withAlphaRatio(int color, float ratio) {
        // A ratio of 0.5 gives alpha round(127.5) = 128.
        return WidgetViewUtils.b(color, ratio);
    }

    // ---- sizes, paddings and margins ----

    public static void setSize(View view, int width, int height) {
        setViewSize(view, width, height);
    }

    public static void setViewSize(View view, int width, int height) {
        // A view without layout params is left unchanged, as there is nothing to write the size
        // into.
        if (view == null || view.getLayoutParams() == null) {
            return;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.width = width;
        lp.height = height;
        // Setting the params back is what requests the new layout; changing the fields alone would
        // not.
        view.setLayoutParams(lp);
    }

    /** Width and height, and the end margin unless it is -1. */
    public static void setLayoutSize(View view, int width, int height, int marginEnd) {
        setViewSize(view, width, height);
        // -1 marks "keep the margin", so an end margin of -1 cannot be set this way, while 0 does
        // set one; only views with margin params take it.
        if (marginEnd != -1) {
            setEndMargin(marginEnd, view);
        }
    }

    public static void setStartPadding(int padding, View view) {
        if (view != null) {
            // Relative padding: on a right-to-left layout start is the right side; top, end and
            // bottom keep their values.
            view.setPaddingRelative(padding, view.getPaddingTop(), view.getPaddingEnd(), view.getPaddingBottom());
        }
    }

    public static void setEndPadding(int padding, View view) {
        if (view != null) {
            view.setPaddingRelative(view.getPaddingStart(), view.getPaddingTop(), padding, view.getPaddingBottom());
        }
    }

    /** Start and end padding. */
    public static void setPadding(View view, int start, int end) {
        WidgetViewUtils.e0(view, start, end);
    }

    public static void setEndMargin(int margin, View view) {
        WidgetViewUtils.L(margin, view);
    }

    public static void setTopOffset(int margin, View view) {
        // Views whose params carry no margins are left unchanged.
        if (view != null && view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            lp.topMargin = margin;
            view.setLayoutParams(lp);
        }
    }

    /** The view's minimum height. */
    public static void setTint(int minHeight, View view) {
        if (view != null) {
            view.setMinimumHeight(minHeight);
        }
    }

    // ---- text ----

    /** Text size in pixels. */
    public static void setTextStyle(TextView view, int sizePx) {
        // The int is taken as pixels, so the user's font scale is not applied again.
        WidgetViewUtils.a0(view, sizePx);
    }

    public static void setTextSize(TextView view, float sizePx) {
        WidgetViewUtils.a0(view, sizePx);
    }

    public static void applyTextSize(TextView view, float sizePx) {
        WidgetViewUtils.a0(view, sizePx);
    }

    /** Lets the text shrink between sizes[0] and sizes[1] (pixels). */
    public static void applyPresetSizes(TextView view, float[] sizes) {
        // Nothing happens unless there are two sizes with the first smaller; the step between
        // sizes is 1 px.
        WidgetViewUtils.y(view, sizes);
    }

    public static void setAutoSizeTextSizes(TextView view, float[] sizes) {
        WidgetViewUtils.y(view, sizes);
    }

    public static void setEllipsize(TextView view, TextUtils.TruncateAt where) {
        // A null where turns ellipsizing off.
        WidgetViewUtils.E(view, where);
    }

    public static void setSingleLine(TextView view, boolean singleLine) {
        if (view != null) {
            view.setSingleLine(singleLine);
        }
    }

    public static void setMaxLines(int maxLines, TextView view) {
        WidgetViewUtils.N(maxLines, view);
    }

    // ---- state and accessibility ----

    public static void bindClickListener(View view, View.OnClickListener listener) {
        if (view != null) {
            // A null listener removes the current one; setting a listener also makes a
            // non-clickable view clickable.
            view.setOnClickListener(listener);
        }
    }

    public static void configureView(View view, boolean clickable) {
        // Only the clickable flag changes; a click listener already set stays.
        WidgetViewUtils.F(view, clickable);
    }

    public static void setClickFeedback(View view, boolean enabled) {
        if (view != null) {
            view.setHapticFeedbackEnabled(enabled);
        }
    }

    public static void setAccessibilityEnabled(View view, boolean enabled) {
        if (view != null) {
            // Only YES or NO can be set here; for AUTO or NO_HIDE_DESCENDANTS use
            // setAccessibilityLevel.
            view.setImportantForAccessibility(enabled ? View.IMPORTANT_FOR_ACCESSIBILITY_YES : View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        }
    }

    public static void setAccessibilityLevel(int importance, View view) {
        // The importance is passed unchecked and should be one of the View
        // IMPORTANT_FOR_ACCESSIBILITY constants.
        WidgetViewUtils.J(importance, view);
    }

    public static void setFocusEnabled(View view, boolean focusable) {
        WidgetViewUtils.A(view, focusable);
    }

    public static void setContentDescriptionSafe(View view, CharSequence description) {
        // A null description clears the current one.
        WidgetViewUtils.C(view, description);
    }

    public static void setAutoMirrored(ImageView view, boolean mirrored) {
        // Only the drawable shown now is changed; an image set later keeps its own setting.
        if (view != null && view.getDrawable() != null) {
            view.getDrawable().setAutoMirrored(mirrored);
        }
    }

    public static Object getTag(View view, int key) {
        // A null view gives null, as does a key with no value stored.
        return WidgetViewUtils.l(key, view);
    }

    public static void setTag(View view, int key, Object value) {
        // key must be an id resource of the app; View.setTag rejects other keys with an
        // IllegalArgumentException.
        WidgetViewUtils.W(view, value, key);
    }

    /** Records the blur alpha on the view under key. */
    public static void applyAlphaTag(View view, float alpha, int key) {
        // The alpha is stored boxed as a Float, so read it back with getTag and cast to Float.
        WidgetViewUtils.W(view, alpha, key);
    }

    public static void setVersion(View view, boolean tag, String version) {
        ComponentVersionUtils.e(view, tag, version);
    }
}
