package app.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Display;
import android.view.View;

import app.analytics.DeviceHelper;
import com.torviria.core.utils.WidgetLogUtils;
import com.vivo.ai.skillkit.client.ClientUtilsShortcuts;

/** Static utilities for view resource resolution. */
public abstract class ViewUtils {

    /** TextView configuration consumer constant. */
    public static final TextViewSizer buttonConfigurer = new TextViewSizer();

    /** Converts DP to PX using the provided context display density. */
    public static int dpToPx(Context ctx, int value) {
        // Rounds to the nearest pixel. At density 2.75, 4 dp gives 11.0 + 0.5, so 11, and 10 dp
        // gives 27.5 + 0.5, so 28.
        float density = ctx.getResources().getDisplayMetrics().density;
        return (int) (density * value + 0.5f);
    }

    /** Resolves a custom inset drawable based on orientation and theme color. */
    public static LayerDrawable createInsetDrawable(Context context, int orientation, int color) {
        int cornerRadius;
        int shapeType = 0;
        boolean theme = false;
        boolean isVosAbove = ClientUtilsShortcuts.O(context, 5.0f);
        if (!(isVosAbove || ClientUtilsShortcuts.J(context)))
            theme = true;
        int i = 2;
        // The layer width is 4 dp only when both ClientUtilsShortcuts.O(context, 5.0f) and
        // ClientUtilsShortcuts.J(context) are false, otherwise 2 dp. Height -1 gives it no
        // intrinsic height.
        int inset = theme ? dpToPx(context, 4) : dpToPx(context, i);
        float radius = (float) dpToPx(context, 10);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setSize(inset, -1);
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadius(radius);
        gradientDrawable.setColor(color);
        Drawable[] arr$ = {gradientDrawable};
        LayerDrawable insetDrawable = new LayerDrawable(arr$);
        // orientation 1 insets the start side and any other value the end side. When
        // ClientUtilsShortcuts.J is true, the block below overwrites that same side.
        if (isVosAbove) {
            if (orientation == 1) {
                i = dpToPx(context, 4);
                insetDrawable.setLayerInsetStart(0, i);
            } else {
                i = dpToPx(context, 4);
                insetDrawable.setLayerInsetEnd(0, i);
            }
        }
        if (ClientUtilsShortcuts.J(context)) {
            if (ClientUtilsShortcuts.L(context)) {
                cornerRadius = dpToPx(context, 4);
            } else {
                Display display = null;
                boolean shouldAdjust = false;
                // getDisplay throws for a context without a display. That is only logged and
                // treated as no display, which yields the 2 dp inset.
                try {
                    display = context.getDisplay();
                } catch (Exception e) {
                    WidgetLogUtils.a("mContext.getDisplay() == null, pkgName = " + context.getPackageName());
                }
                if (display != null) {
                    // The inset is 3 dp only on a "flip" device type whose display id is 1.
                    if (DeviceHelper.isDeviceType("flip")) {
                        i = display.getDisplayId();
                        shouldAdjust = (i == 1);
                    }
                }
                if (shouldAdjust) {
                    cornerRadius = dpToPx(context, 3);
                } else {
                    cornerRadius = dpToPx(context, 2);
                }
            }
            if (orientation == 1) {
                insetDrawable.setLayerInsetStart(shapeType, cornerRadius);
            } else {
                insetDrawable.setLayerInsetEnd(shapeType, cornerRadius);
            }
        }
        return insetDrawable;
    }

    /**
     * Resolves the class by name so the caller needs no compile-time reference. Subclasses also
     * match, and an unknown name returns false.
     */
    public static boolean isViewOfClass(View view, String target) {
        try {
            Class<?> clazz = Class.forName(target);
            return clazz.isInstance(view);
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
