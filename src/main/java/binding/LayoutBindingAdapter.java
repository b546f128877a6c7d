/*
 * Writes sizes and margins into a view's existing layout params and hands them back with
 * setLayoutParams so the new values take effect. Width and height change only when the view
 * already has params, and margins only when those params are MarginLayoutParams; otherwise the
 * view is left as it is. The view must not be null.
 */
package binding;

import android.view.View;
import android.view.ViewGroup;

/**
 * Layout setters the upgrade screen's binding applies from dimensions computed at bind time.
 */
public final class LayoutBindingAdapter {

    private LayoutBindingAdapter() {
    }

    public static void setLayoutWidth(int width, View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            params.width = width;
            // Editing the params object alone does not relayout the view; setting it again does.
            view.setLayoutParams(params);
        }
    }

    public static void setLayoutHeight(int height, View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            params.height = height;
            view.setLayoutParams(params);
        }
    }

    /** Same margin on the left and the right. */
    public static void setHorizontalMargin(int margin, View view) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            // Start, end, left and right all get the value, so a margin of 16 gives 16 on both
            // sides in either layout direction.
            params.setMarginStart(margin);
            params.setMarginEnd(margin);
            params.leftMargin = margin;
            params.rightMargin = margin;
            view.setLayoutParams(params);
        }
    }

    public static void setMarginTop(int margin, View view) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            params.topMargin = margin;
            view.setLayoutParams(params);
        }
    }
}
