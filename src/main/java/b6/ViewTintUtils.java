package b6;

import android.content.res.ColorStateList;
import android.view.View;

/**
 * Binding adapter tinting a view with a colour.
 */
public final class ViewTintUtils {

    private ViewTintUtils() {
    }

    public static void bindViewTint(View view, int color) {
        view.setBackgroundTintList(ColorStateList.valueOf(color));
    }
}
