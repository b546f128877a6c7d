/*
 * Gathers the small view, drawable, colour and text operations of the widgets, most of them single
 * framework calls guarded against a null view. Colour work goes through WidgetUtils, whose r0
 * replaces the alpha byte and whose F and G resolve colour resources after checking the id with
 * h0. The methods share no state apart from the interpolator constant. Layout setters change the
 * view's current layout params in place and set them back, which requests a new layout; views
 * without params, or without margin params for the margin setters, are left as they are.
 */
package com.torviria.core.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.PathInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

/** View helpers of the widgets: sizes, paddings, margins, colours and text settings. */
public final class WidgetViewUtils {

    /** The standard ease curve of the widgets' animations. */
    public static final PathInterpolator a_4 = new PathInterpolator(0.2f, 0.0f, 0.1f, 1.0f);

    private WidgetViewUtils() {
    }

    // ---- colours ----

    /** The colour with the alpha ratio (0 to 1). */
    public static int b(int color, float alphaRatio) {
        // Math.round(alphaRatio * 255) becomes the alpha byte: 0.5 gives 127.5, rounded to 128, so
        // 0xFF112233 becomes 0x80112233. The ratio is not clamped here, and r0 keeps only the low
        // eight bits of the rounded value.
        return WidgetUtils.r0(color, Math.round(alphaRatio * 255));
    }

    /** Black at the alpha ratio. */
    public static int c(float alphaRatio) {
        // Only the alpha byte is kept from black: 0.25 gives alpha round(63.75) = 64, that is
        // 0x40000000.
        return b(0xFF000000, alphaRatio);
    }

    /** A colour resource; 0 for an invalid id. */
    public static int d(Context context, int colorRes) {
        return WidgetUtils.F(context, colorRes);
    }

    /** Colours for the states pressed, selected, checked, disabled and the rest, in that order. */
    public static ColorStateList d(int pressed, int selected, int checked, int disabled, int normal) {
        // ColorStateList picks the first entry whose states all match, so this order sets the
        // priority: a view both checked and disabled gets the checked colour, and the empty last
        // entry catches every case the others missed.
        int[][] states = {
                {android.R.attr.state_pressed},
                {android.R.attr.state_selected},
                {android.R.attr.state_checked},
                {-android.R.attr.state_enabled},
                {}
        };
        return new ColorStateList(states, new int[]{pressed, selected, checked, disabled, normal});
    }

    public static ColorStateList e(int color) {
        return ColorStateList.valueOf(color);
    }

    public static ColorStateList f(Context context, int colorRes) {
        // An invalid id gives colour 0, so the list is transparent in every state.
        return ColorStateList.valueOf(WidgetUtils.F(context, colorRes));
    }

    /** The list's colour for one state. */
    public static int V(int stateAttr, ColorStateList colors) {
        if (colors == null) {
            return 0;
        }
        // A null list gives 0. Only the one state is asked about: for a list made by d, asking
        // with state_enabled matches only the empty entry and gives the normal colour.
        return colors.getColorForState(new int[]{stateAttr}, colors.getDefaultColor());
    }

    /** Whether a colour is set (not 0). */
    public static boolean x(int color) {
        // 0 counts as unset, so fully transparent black cannot be told apart from no colour.
        return color != 0;
    }

    /** A tinted copy of the drawable. */
    public static Drawable f0(Drawable drawable, ColorStateList tint, PorterDuff.Mode mode) {
        if (drawable == null) {
            return null;
        }
        // For a standard Drawable mutate() returns the same object with state of its own, so the
        // tint also lands on the drawable passed in and does not spread to others that shared its
        // state.
        Drawable tinted = drawable.mutate();
        tinted.setTintList(tint);
        tinted.setTintMode(mode);
        return tinted;
    }

    /** Sets the drawable's alpha from a fraction (0 to 1). */
    public static void D(Drawable drawable, float fraction) {
        if (drawable != null) {
            // The fraction is clamped first: 1.4 gives 255, -0.2 gives 0 and 0.5 gives
            // round(127.5) = 128.
            drawable.setAlpha(Math.round(Math.max(0f, Math.min(1f, fraction)) * 255));
        }
    }

    public static boolean r(Drawable drawable) {
        // Only the type is checked, not whether an animation is running.
        return drawable instanceof Animatable;
    }

    /** Text colour of a text view, or the tint of an image view. */
    public static void Y(View view, ColorStateList colors) {
        // Other view types are left unchanged; a Button is a TextView, so its text colour changes.
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(colors);
        } else if (view instanceof ImageView) {
            ((ImageView) view).setImageTintList(colors);
        }
    }

    /** Sets the text colour; 0 leaves it as it is. */
    public static void X(TextView view, int color) {
        if (view != null && color != 0) {
            view.setTextColor(color);
        }
    }

    /** Sets the text colour from a colour resource. */
    public static void Z(TextView view, int colorRes) {
        // An id that fails h0 leaves the colour as it is rather than passing G's null result on.
        if (view != null && WidgetUtils.h0(colorRes)) {
            view.setTextColor(WidgetUtils.G(view.getContext(), colorRes));
        }
    }

    // ---- text ----

    public static void a0(TextView view, float sizePx) {
        if (view != null) {
            // COMPLEX_UNIT_PX keeps the size as given, so the user's font scale is not applied on
            // top of an already scaled pixel value.
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizePx);
        }
    }

    /** Lets the text shrink between the two sizes (pixels). */
    public static void y(TextView view, float[] sizes) {
        // Sizes are rounded and the step is 1 px: {12.4, 30.6} lets the text shrink from 31 px
        // down to 12 px as it needs.
        if (view != null && sizes != null && sizes.length > 1 && sizes[0] < sizes[1]) {
            view.setAutoSizeTextTypeUniformWithConfiguration(Math.round(sizes[0]), Math.round(sizes[1]), 1, TypedValue.COMPLEX_UNIT_PX);
        }
    }

    public static void N(int maxLines, TextView view) {
        if (view != null) {
            view.setMaxLines(maxLines);
        }
    }

    public static void E(TextView view, TextUtils.TruncateAt where) {
        if (view != null) {
            view.setEllipsize(where);
        }
    }

    public static void G(int gravity, TextView view) {
        if (view != null) {
            view.setGravity(gravity);
        }
    }

    /** The text of a text view, else the content description. */
    public static CharSequence m(View view) {
        // A null view gives null.
        if (view == null) {
            return null;
        }
        if (view instanceof TextView) {
            // A Button is a TextView, so its text is returned even when a content description is
            // also set.
            return ((TextView) view).getText();
        }
        return view.getContentDescription();
    }

    public static void C(View view, CharSequence description) {
        if (view != null) {
            view.setContentDescription(description);
        }
    }

    // ---- state ----

    public static void A(View view, boolean focusable) {
        if (view != null) {
            view.setFocusable(focusable);
        }
    }

    public static void F(View view, boolean clickable) {
        if (view != null) {
            // Turning clickable off does not remove a click listener already set.
            view.setClickable(clickable);
        }
    }

    public static void J(int importance, View view) {
        if (view != null) {
            view.setImportantForAccessibility(importance);
        }
    }

    public static void c0(View view, float alpha) {
        if (view != null) {
            view.setAlpha(alpha);
        }
    }

    public static void d0(int visibility, View view) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public static boolean u(View view) {
        // A null view counts as disabled.
        return view != null && view.isEnabled();
    }

    public static boolean v(View view) {
        // INVISIBLE and GONE both give false; only the view's own flag is read, so a view inside a
        // hidden parent still gives true.
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    public static Object l(int key, View view) {
        return view == null ? null : view.getTag(key);
    }

    public static void W(View view, Object value, int key) {
        if (view != null) {
            // key must be an id resource of the app; View.setTag throws IllegalArgumentException
            // for other keys.
            view.setTag(key, value);
        }
    }

    // ---- sizes, paddings and margins ----

    /** Measured width and height. */
    public static int[] o(View view) {
        if (view == null) {
            // A null view gives {0, 0}, the same as a view not measured yet.
            return new int[2];
        }
        return new int[]{view.getMeasuredWidth(), view.getMeasuredHeight()};
    }

    public static void O(int width, View view) {
        // Only the width changes; the height keeps its value.
        if (view != null && view.getLayoutParams() != null) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            lp.width = width;
            view.setLayoutParams(lp);
        }
    }

    /** Sets the layout size of the image; the stretch mode 1 scales its content to fit. */
    public static void g0(ImageView view, int width, int height, int stretchMode) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null) {
            lp.width = width;
            lp.height = height;
            view.setLayoutParams(lp);
        }
        // The scale type is set even when the view has no layout params; any stretch mode other
        // than 1 keeps the aspect ratio with FIT_CENTER.
        view.setScaleType(stretchMode == 1 ? ImageView.ScaleType.FIT_XY : ImageView.ScaleType.FIT_CENTER);
    }

    public static void S(View view, int left, int top, int right, int bottom) {
        if (view != null) {
            // Absolute sides: left stays left on a right-to-left layout, unlike the start and end
            // of e0.
            view.setPadding(left, top, right, bottom);
        }
    }

    public static void T(int top, View view) {
        if (view != null) {
            view.setPadding(view.getPaddingLeft(), top, view.getPaddingRight(), view.getPaddingBottom());
        }
    }

    public static void R(int bottom, View view) {
        if (view != null) {
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), bottom);
        }
    }

    public static void e0(View view, int start, int end) {
        if (view != null) {
            // Start and end follow the layout direction, so on a right-to-left layout start is the
            // right side.
            view.setPaddingRelative(start, view.getPaddingTop(), end, view.getPaddingBottom());
        }
    }

    /** Horizontal padding, start and end. */
    public static int[] i(View view) {
        if (view == null) {
            return new int[2];
        }
        return new int[]{view.getPaddingStart(), view.getPaddingEnd()};
    }

    /** Horizontal margins, start and end. */
    public static int[] h(View view) {
        // Views whose params carry no margins give {0, 0}, like a null view.
        if (view != null && view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            return new int[]{lp.getMarginStart(), lp.getMarginEnd()};
        }
        return new int[2];
    }

    /** Start and end margin. */
    public static void H(int margin, View view) {
        // One value for both sides; top and bottom margins stay as they are.
        if (view != null && view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            lp.setMarginStart(margin);
            lp.setMarginEnd(margin);
            view.setLayoutParams(lp);
        }
    }

    public static void L(int margin, View view) {
        if (view != null && view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            lp.setMarginEnd(margin);
            view.setLayoutParams(lp);
        }
    }

    // ---- hierarchy ----

    public static void a(ViewGroup parent, View child, int index, ViewGroup.LayoutParams params) {
        if (parent == null || child == null) {
            return;
        }
        // Without params the child's own layout params are used, or the parent's defaults if it
        // has none; an index of -1 appends at the end.
        if (params == null) {
            parent.addView(child, index);
        } else {
            parent.addView(child, index, params);
        }
    }

    public static void x(ViewParent parent, View child) {
        // Only a ViewGroup parent can remove the child, so a null parent of a detached view does
        // nothing.
        if (parent instanceof ViewGroup && child != null) {
            ((ViewGroup) parent).removeView(child);
        }
    }

    /** Whether a raw screen point (x, y) lies inside the view; with inclusive set, edges count too. */
    public static boolean t(View view, float[] point, boolean inclusive) {
        if (view == null || point == null || point.length < 2) {
            return false;
        }
        int[] loc = new int[2];
        // getLocationOnScreen gives the view's top-left corner in screen pixels, so the point must
        // be in raw screen coordinates, such as MotionEvent.getRawX and getRawY.
        view.getLocationOnScreen(loc);
        float x = point[0];
        float y = point[1];
        // For a view at (100, 200) that is 50 wide, x = 150 lies on its right edge and counts only
        // when inclusive is set.
        if (inclusive) {
            return x >= loc[0] && x <= loc[0] + view.getWidth() && y >= loc[1] && y <= loc[1] + view.getHeight();
        }
        return x > loc[0] && x < loc[0] + view.getWidth() && y > loc[1] && y < loc[1] + view.getHeight();
    }

    /** The activity the context belongs to, or null. */
    public static Activity g(Context context) {
        // Walks down the wrappers through getBaseContext, so a ContextThemeWrapper around an
        // activity still finds it; an application context ends the walk with null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** Whether the activity is going away. */
    public static boolean q(Activity activity) {
        // activity must not be null; isFinishing covers a finish already requested, isDestroyed
        // one whose destruction has happened.
        return activity.isFinishing() || activity.isDestroyed();
    }
}
