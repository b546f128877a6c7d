package imaging;

import android.graphics.Bitmap;
import android.graphics.Color;

import androidx.core.graphics.ColorUtils;

import app.delegate.BatteryType;

/**
 * Lightness test of a custom theme's picture in the band where the battery levels are drawn.
 */
public final class BitmapHelper {

    private BitmapHelper() {
    }

    /**
     * Whether the band along the battery side (a quarter of the picture's height for top and
     * bottom, of its width for left and right) is light on average. A null or empty bitmap is not
     * light.
     */
    public static boolean isAreaLight(Bitmap bitmap, BatteryType type) {
        if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
            return false;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int left = 0;
        int top = 0;
        int right = width;
        int bottom = height;
        switch (type) {
            case TOP:
                bottom = Math.max(1, height / 4);
                break;
            case LEFT:
                right = Math.max(1, width / 4);
                break;
            case RIGHT:
                left = width - Math.max(1, width / 4);
                break;
            default:
                top = height - Math.max(1, height / 4);
                break;
        }
        double sum = 0;
        int count = 0;
        for (int y = top; y < bottom; y++) {
            for (int x = left; x < right; x++) {
                int pixel = bitmap.getPixel(x, y);
                if (Color.alpha(pixel) == 0) {
                    continue;
                }
                sum += ColorUtils.calculateLuminance(pixel);
                count++;
            }
        }
        return count > 0 && sum / count > 0.5;
    }
}
