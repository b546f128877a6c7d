/*
 * Static setters that each change one layout value of a view and apply it. The width and height
 * setters do nothing when the view has no layout params, and the inset setter does nothing unless
 * the params carry margins. appContext is read from the holder once, when the class is
 * initialised.
 */
package adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Layout setters the screen bindings apply from dimensions computed at bind time.
 */
public final class ViewAdapter {

    public static Context appContext = appcontext.AppContextHolder.getContext();

    private ViewAdapter() {
    }

    public static void setViewWidth(int width, View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            params.width = width;
            view.setLayoutParams(params);
        }
    }

    public static void setListHeight(int height, View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            params.height = height;
            view.setLayoutParams(params);
        }
    }

    /** Text size in pixels. */
    public static void setTextSize(int size, TextView view) {
        // COMPLEX_UNIT_PX takes size as raw pixels, so density and font scale are not applied
        // again.
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    /** Left and right margin of a button. */
    public static void setVButtonInset(int inset, View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
            // Both the relative and the absolute margins get the inset, so the button gets the
            // same margins in left-to-right and right-to-left layouts.
            margins.setMarginStart(inset);
            margins.setMarginEnd(inset);
            margins.leftMargin = inset;
            margins.rightMargin = inset;
            view.setLayoutParams(margins);
        }
    }

    public static void setListPaddingStart(int start, View view) {
        // Only the start padding changes. Start 24 with end 8 gives padding 24, top, 8, bottom.
        view.setPaddingRelative(start, view.getPaddingTop(), view.getPaddingEnd(), view.getPaddingBottom());
    }
}
