package zoomutils;

import android.view.View;

/**
 * Scales a view; a null view is left alone.
 */
public final class ZoomUtils {
    private ZoomUtils() {
    }

    public static void setScaleX(View view, float scale) {
        if (view != null) {
            view.setScaleX(scale);
        }
    }

    public static void setScaleY(View view, float scale) {
        if (view != null) {
            view.setScaleY(scale);
        }
    }
}
