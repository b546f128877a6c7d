package common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.TypedValue;

import app.compat.ViewUtils;

/**
 * Screen size and themed surface colours for the application's own widgets.
 */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    public static int dp2px(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    public static boolean isLargeScreen() {
        return ViewUtils.isLargeScreen();
    }

    /** The floating surface colour of the context's theme, white when the theme sets none. */
    public static int getCardBackgroundColor(Context context) {
        return attrColor(context, android.R.attr.colorBackgroundFloating, Color.WHITE);
    }

    /** The popup background colour of the context's theme, or 0 when the theme sets none. */
    public static int getPopupBackgroundColor(Context context) {
        return attrColor(context, android.R.attr.colorBackgroundFloating, 0);
    }

    private static int attrColor(Context context, int attr, int def) {
        TypedArray array = context.obtainStyledAttributes(new int[]{attr});
        try {
            return array.getColor(0, def);
        } finally {
            array.recycle();
        }
    }
}
