/*
 * Turns rectangle, rounded-rectangle, path and image draw calls into calls on drawParams.canvas,
 * and gives each call a prepared paint holder. Two holders are created lazily and reused, one for
 * Fill and one for Stroke. A returned holder therefore keeps its settings only until the next call
 * that selects the same style. selectPaint picks the holder and syncs stroke width, cap, miter and
 * join. configureColorPaint then handles solid colors and configureBrushPaint handles brushes and
 * images, adjusting color, shader, alpha, color filter, blend mode and bitmap filtering. Density,
 * layout direction and size are read from drawParams.
 */
package drawscope

import android.graphics.Paint
import androidx.compose.ui.graphics.PlatformPath
import androidx.compose.ui.graphics.BitmapImage
import androidx.compose.ui.graphics.e_2
import androidx.compose.ui.graphics.j_2
import androidx.compose.ui.graphics.PackedColor
import androidx.compose.ui.graphics.n_2
import androidx.compose.ui.graphics.s_2
import drawcontext.DrawContext
import timing.ConfigCallback
import transform.ContextTransform
import androidx.compose.ui.unit.LayoutDirection

class CanvasDrawScope : DrawScope {

    /**
     * Created on the first Fill request by selectPaint and reused for every later fill draw; null
     * until then.
     */
    @JvmField
    var fillPaint: ConfigCallback? = null

    /**
     * Created on the first Stroke request; each Stroke passed to selectPaint rewrites its width,
     * cap, miter and join only where they differ.
     */
    @JvmField
    var strokePaint: ConfigCallback? = null

    @JvmField
    val drawParams: DrawParams

    @JvmField
    val drawContext: DrawContext

    init {
        val layoutDirection = LayoutDirection.Ltr
        val params = DrawParams()
        params.density = DefaultDensity.INSTANCE
        params.layoutDirection = layoutDirection
        params.canvas = DefaultCanvas.INSTANCE
        params.size = 0L
        drawParams = params
        val context = DrawContext()
        context.scope = this
        context.transform = ContextTransform(4, context)
        drawContext = context
    }

    override fun drawRoundRect(color: Long, radiusX: Float, radiusY: Float, topLeft: Long, size: Long, style: DrawStyle) {
        val canvas = drawParams.canvas
        // topLeft and size each pack two floats: the high 32 bits hold x or width and the low 32
        // bits hold y or height. For example, topLeft (10, 20) and size (30, 40) give left 10, top
        // 20, right 40, bottom 60.
        val i = (topLeft shr 32).toInt()
        val left = Float.fromBits(i)
        val i1 = (topLeft and 0xffffffffL).toInt()
        val top = Float.fromBits(i1)
        val right = Float.fromBits((size shr 32).toInt()) + Float.fromBits(i)
        val bottom = Float.fromBits((size and 0xffffffffL).toInt()) + Float.fromBits(i1)
        canvas.c(left, top, right, bottom, radiusX, radiusY, configureColorPaint(this, color, style, 3))
    }

    override fun getFontScale(): Float = drawParams.density.getFontScale()

    override fun drawPath(path: PlatformPath, brush: j_2, alpha: Float, style: DrawStyle, blendMode: Int) {
        drawParams.canvas.d(path, configureBrushPaint(brush, style, alpha, null, blendMode, 1))
    }

    override fun getDrawContext(): DrawContext = drawContext

    override fun getDensity(): Float = drawParams.density.getDensity()

    /**
     * With no brush, any previous shader is dropped and the color is reset to PackedColor.b before
     * alpha is applied. A setter runs only when its value differs.
     */
    fun configureBrushPaint(
        brush: j_2?,
        style: DrawStyle,
        alpha: Float,
        colorFilter: n_2?,
        blendMode: Int,
        filterQuality: Int
    ): ConfigCallback {
        // The holder is shared per style, so settings from earlier draws stay unless a check below
        // rewrites them.
        val holder = selectPaint(style)
        val paint = holder.paint
        if (brush != null) {
            // With a brush, the holder, alpha and current size go to brush.a, and the color,
            // shader and alpha resets in the else branch are skipped.
            brush.a(alpha, getSize(), holder)
        } else {
            if (holder.shader != null) {
                holder.shader = null
                paint.shader = null
            }
            val current = s_2.b(paint.color)
            val black = PackedColor.b
            if (!PackedColor.c(current, black)) {
                holder.setColor(black)
            }
            // paint.alpha runs from 0 to 255, so it is scaled before comparing; a paint alpha of
            // 128 gives 0.50196, which differs from 0.5, so setAlpha runs.
            if (paint.alpha / 255.0f != alpha) {
                holder.setAlpha(alpha)
            }
        }
        if (holder.colorFilter != colorFilter) {
            holder.setColorFilter(colorFilter)
        }
        if (holder.blendMode != blendMode) {
            holder.setBlendMode(blendMode)
        }
        // Only filterQuality 0 or 1 can equal the current flag; any other non-zero value falls
        // through and turns filtering on.
        if ((if (paint.isFilterBitmap) 1 else 0) == filterQuality) {
            return holder
        }
        paint.isFilterBitmap = filterQuality != 0
        return holder
    }

    override fun drawImageRect(
        image: BitmapImage,
        srcOffset: Long,
        srcSize: Long,
        dstSize: Long,
        alpha: Float,
        colorFilter: n_2?,
        filterQuality: Int
    ) {
        // Images draw with Fill style, no brush, blend mode 3, and the caller's alpha, color
        // filter and filter quality.
        drawParams.canvas.e(
            image,
            srcOffset,
            srcSize,
            dstSize,
            configureBrushPaint(null, Fill.INSTANCE, alpha, colorFilter, 3, filterQuality)
        )
    }

    /**
     * Fill is matched by equality with Fill.INSTANCE; any DrawStyle that is neither that nor a
     * Stroke throws NoWhenBranchMatchedException.
     */
    fun selectPaint(style: DrawStyle): ConfigCallback {
        if (style == Fill.INSTANCE) {
            var fill = this.fillPaint
            if (fill == null) {
                fill = s_2.f()
                fill.setStyle(0)
                this.fillPaint = fill
            }
            return fill
        }
        if (style !is Stroke) {
            throw NoWhenBranchMatchedException()
        }
        var holder = this.strokePaint
        if (holder == null) {
            holder = s_2.f()
            holder.setStyle(1)
            this.strokePaint = holder
        }
        val paint = holder.paint
        val width = style.width
        if (paint.strokeWidth != width) {
            paint.strokeWidth = width
        }
        // Current cap as 0 = butt, 1 = round, 2 = square
        val strokeCap = paint.strokeCap
        // A null cap gives index -1, which maps to 0, as index 1 and any other unlisted index do;
        // index 2 maps to 1 and index 3 maps to 2.
        val capIndex = if (strokeCap == null) -1 else e_2.`$SwitchMap$android$graphics$Paint$Style`[strokeCap.ordinal]
        val currentCap = if (capIndex != 1) {
            if (capIndex == 2) 1 else if (capIndex == 3) 2 else 0
        } else {
            0
        }
        val cap = style.cap
        if (currentCap != cap) {
            paint.strokeCap = if (cap == 2) Paint.Cap.SQUARE
            else if (cap == 1) Paint.Cap.ROUND
            else if (cap == 0) Paint.Cap.BUTT
            else Paint.Cap.BUTT
        }
        val miter = style.miter
        if (paint.strokeMiter != miter) {
            paint.strokeMiter = miter
        }
        // Current join as 0 = miter, 1 = round, 2 = bevel
        val strokeJoin = paint.strokeJoin
        // A null join keeps index -1 and so leaves currentJoin at 0; index 2 gives 2 and index 3
        // gives 1.
        var joinIndex = -1
        if (strokeJoin != null) {
            joinIndex = e_2.`$SwitchMap$android$graphics$Paint$Join`[strokeJoin.ordinal]
        }
        var currentJoin = 0
        if (joinIndex != 1) {
            if (joinIndex != 2) {
                if (joinIndex == 3) {
                    currentJoin = 1
                }
            } else {
                currentJoin = 2
            }
        }
        val join = style.join
        if (currentJoin == join) {
            return holder
        }
        // Join values outside 0 to 2 fall back to MITER, as cap values outside 0 to 2 fall back to
        // BUTT above.
        paint.strokeJoin = if (join == 0) Paint.Join.MITER
        else if (join == 2) Paint.Join.BEVEL
        else if (join == 1) Paint.Join.ROUND
        else Paint.Join.MITER
        return holder
    }

    override fun getLayoutDirection(): LayoutDirection = drawParams.layoutDirection

    override fun drawRect(color: Long, topLeft: Long, size: Long, style: DrawStyle, blendMode: Int) {
        val canvas = drawParams.canvas
        val i = (topLeft shr 32).toInt()
        val left = Float.fromBits(i)
        val i1 = (topLeft and 0xffffffffL).toInt()
        val top = Float.fromBits(i1)
        val right = Float.fromBits((size shr 32).toInt()) + Float.fromBits(i)
        val bottom = Float.fromBits((size and 0xffffffffL).toInt()) + Float.fromBits(i1)
        canvas.b(left, top, right, bottom, configureColorPaint(this, color, style, blendMode))
    }

    companion object {
        @JvmStatic
        fun configureColorPaint(scope: CanvasDrawScope, color: Long, style: DrawStyle, blendMode: Int): ConfigCallback {
            val holder = scope.selectPaint(style)
            val paint = holder.paint
            // The paint's color goes through s_2.b and is checked against the requested color with
            // PackedColor.c; setColor runs only when that check fails.
            if (!PackedColor.c(s_2.b(paint.color), color)) {
                holder.setColor(color)
            }
            if (holder.shader != null) {
                holder.shader = null
                paint.shader = null
            }
            if (holder.colorFilter != null) {
                holder.setColorFilter(null)
            }
            if (holder.blendMode != blendMode) {
                holder.setBlendMode(blendMode)
            }
            if (paint.isFilterBitmap) {
                return holder
            }
            paint.isFilterBitmap = true
            return holder
        }
    }
}
