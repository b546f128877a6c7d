/*
 * Draws a bitmap into the drawable's bounds, either plainly scaled with drawBitmap or, once the
 * paint holds a shader, as a round rectangle filled through the bitmap shader. A null bitmap draws
 * nothing and reports -1 for its intrinsic size.
 */
package drawable;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * Draws a bitmap stretched over its bounds, with round corners of cornerRadius once the paint
 * carries bitmapShader (the caller sets the shader when it sets a radius).
 */
public final class RoundedBitmapDrawable extends Drawable {
    public final Bitmap bitmap;
    public final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG | Paint.ANTI_ALIAS_FLAG);
    public final BitmapShader bitmapShader;
    public float cornerRadius;
    private final int targetDensity;
    private final Matrix shaderMatrix = new Matrix();
    private final RectF dstRect = new RectF();

    public RoundedBitmapDrawable(Resources resources, Bitmap bitmap) {
        this.bitmap = bitmap;
        // Without resources, sizes are scaled for 160 dpi; for example, a 100 px bitmap of density
        // 320 reports 50 px.
        this.targetDensity = resources != null ? resources.getDisplayMetrics().densityDpi : 160;
        // A clamped shader repeats edge pixels, although the local matrix set in draw makes the
        // bitmap fill the bounds exactly.
        this.bitmapShader = bitmap != null ? new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP) : null;
    }

    @Override
    public void draw(Canvas canvas) {
        if (this.bitmap == null) {
            return;
        }
        this.dstRect.set(getBounds());
        // Only the paint's shader is checked, so setting cornerRadius alone keeps the plain path
        // with square corners.
        if (this.paint.getShader() == null) {
            canvas.drawBitmap(this.bitmap, null, this.dstRect, this.paint);
            return;
        }
        // The shader is scaled so that the whole bitmap covers the bounds.
        this.shaderMatrix.setRectToRect(new RectF(0.0f, 0.0f, this.bitmap.getWidth(), this.bitmap.getHeight()), this.dstRect, Matrix.ScaleToFit.FILL);
        this.bitmapShader.setLocalMatrix(this.shaderMatrix);
        canvas.drawRoundRect(this.dstRect, this.cornerRadius, this.cornerRadius, this.paint);
    }

    @Override
    public int getIntrinsicWidth() {
        return this.bitmap != null ? this.bitmap.getScaledWidth(this.targetDensity) : -1;
    }

    @Override
    public int getIntrinsicHeight() {
        return this.bitmap != null ? this.bitmap.getScaledHeight(this.targetDensity) : -1;
    }

    @Override
    public void setAlpha(int alpha) {
        this.paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        this.paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Always reported as translucent, whatever the bitmap or alpha.
        return PixelFormat.TRANSLUCENT;
    }
}
