/*
 * Draws a wrapped drawable clipped to a rounded rectangle matching its own bounds, forwarding
 * bounds, alpha and color filter to the child.
 */
package ui.drawable

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable

/**
 * 为子 Drawable 提供圆角裁剪效果的包装。
 */
class RoundedClipDrawable(
    val wrapped: Drawable,
    val radius: Float
) : Drawable() {
    val clipPath = Path()
    val rect = RectF()

    /**
     * Rebuilds the clip path from the current bounds on every draw. Save and restore keep the clip
     * from affecting later drawing on the same canvas.
     */
    override fun draw(canvas: Canvas) {
        clipPath.reset()
        val bounds = bounds
        rect.set(bounds)
        clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW)
        canvas.save()
        canvas.clipPath(clipPath)
        wrapped.bounds = getBounds()
        wrapped.draw(canvas)
        canvas.restore()
    }

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        wrapped.bounds = bounds
    }

    override fun setAlpha(alpha: Int) {
        wrapped.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        wrapped.colorFilter = colorFilter
    }

    /**
     * Always reports translucent, since the clipped corners leave see-through pixels.
     */
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
