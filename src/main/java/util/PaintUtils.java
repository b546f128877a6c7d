package util;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/** Colour changes applied to the paints of the light effects. */
public final class PaintUtils {
    private PaintUtils() {
    }

    /**
     * With enable set, the paint's red, green and blue are scaled by brightness (1 leaves them,
     * 1.1 brightens by a tenth, 0.5 halves them); otherwise its colour filter is removed.
     */
    public static void applyBrightness(Paint paint, boolean enable, float brightness) {
        if (!enable) {
            paint.setColorFilter(null);
            return;
        }
        ColorMatrix matrix = new ColorMatrix();
        matrix.setScale(brightness, brightness, brightness, 1.0f);
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
    }
}
