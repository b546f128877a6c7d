package db;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

/**
 * Screen and font metrics used by the tips pages.
 */
public final class DisplayUtils {

    private DisplayUtils() {
    }

    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int resId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? resources.getDimensionPixelSize(resId) : 0;
    }

    // Font scale above the standard size counts as large font.
    public static boolean isLargeFont() {
        return Resources.getSystem().getConfiguration().fontScale > 1.0f;
    }

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static void setMinHeightDp(View view, int dp) {
        int px = dpToPx(view.getContext(), dp);
        if (view instanceof TextView) {
            ((TextView) view).setMinHeight(px);
        } else {
            view.setMinimumHeight(px);
        }
    }

    // Tablets have a smallest screen width of at least 600 dp.
    public static boolean isPad() {
        return Resources.getSystem().getConfiguration().smallestScreenWidthDp >= 600;
    }
}
