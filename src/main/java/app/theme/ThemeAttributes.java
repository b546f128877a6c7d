/*
 * Snapshots three theme attribute values and the display density at construction; an attribute
 * that MiscUtils.F resolves to null yields false or 0.
 */
package app.theme;

import android.content.Context;
import android.util.TypedValue;

import com.bumptech.glide.MiscUtils;

public final class ThemeAttributes {
    public final boolean enabled;
    public final float density;
    public final int strokeColor;
    public final int strokeWidthPx;

    public ThemeAttributes(Context context) {
        TypedValue roundBorder = MiscUtils.F(context, 2130969189);
        // Enabled only for a boolean-typed value (type 18 is TypedValue.TYPE_INT_BOOLEAN) with
        // nonzero data.
        this.enabled = (roundBorder == null || roundBorder.type != 18 || roundBorder.data == 0) ? false : true;
        TypedValue roundBorderWidth = MiscUtils.F(context, 2130969188);
        this.strokeWidthPx = roundBorderWidth != null ? roundBorderWidth.data : 0;
        TypedValue badgeBackgroundColor = MiscUtils.F(context, 2130968906);
        this.strokeColor = badgeBackgroundColor != null ? badgeBackgroundColor.data : 0;
        this.density = context.getResources().getDisplayMetrics().density;
    }
}
