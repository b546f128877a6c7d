package direction;

import android.view.View;

/**
 * Layout direction of a single view.
 */
public final class ViewDirection {

    public static boolean isLayoutRtl(View view) {
        return view.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }
}
