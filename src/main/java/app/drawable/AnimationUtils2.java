/*
 * Shared animation helpers: a flag computed once at class load, two checks that combine it with a
 * value returned for the context, one shared path interpolator, and a color helper.
 */
package app.drawable;

import android.content.Context;
import android.graphics.Color;
import android.view.animation.PathInterpolator;

public abstract class AnimationUtils2 {
    public static final boolean useCompat = com.bumptech.glide.FontCallbackAndHelpers.F();
    public static final PathInterpolator interpolator = new PathInterpolator(0.2f, 0.15f, 0.3f, 1.0f);

    public static boolean shouldUseCompat(Context context) {
        return (!useCompat && com.vivo.ai.skillkit.client.ClientUtilsShortcuts.C(context) >= 13.0f) || isOverSixVersion(context);
    }

    public static boolean isOverSixVersion(Context context) {
        return useCompat && com.vivo.ai.skillkit.client.ClientUtilsShortcuts.C(context) > 6.0f;
    }

    public static int applyAlpha(int color, float factor) {
        int alpha = (int) (Color.alpha(color) * factor);
        // Keeps the RGB bits and replaces alpha with the scaled, truncated value; for example,
        // 0x80FF0000 with factor 0.5 gives alpha 64, so the result is 0x40FF0000.
        return (16777215 & color) | (alpha << 24);
    }
}
