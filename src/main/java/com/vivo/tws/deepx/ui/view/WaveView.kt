/*
 * Draws waveValues, each from 0 to 100, as a smooth curve over a horizontal midline that spans the
 * whole view. Both ends of the curve are pinned to the vertical middle at the left and right
 * edges. setWaveView stores the array and schedules a redraw, and each onDraw rebuilds the points
 * and the path from it. The theme callbacks and the lifecycle resume hook only change the colors
 * and then invalidate.
 */
package com.vivo.tws.deepx.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.compat.ResUtils
import com.bumptech.glide.CommonUtilsAliases
import com.torviria.core.utils.VThemeIconUtils.ISystemColorRom14
import com.torviria.core.utils.SystemStyleConfig

class WaveView(context: Context, attr: AttributeSet?) : View(context, attr, 0), ISystemColorRom14, LifecycleEventObserver{

    private val paint = Paint().apply {
        color = ResUtils.getThemeColor(2131099874)
        isAntiAlias = true
        strokeWidth = 0f
        textAlign = Paint.Align.CENTER
        strokeWidth = CommonUtilsAliases.r(4f) * 1f
        style = Paint.Style.STROKE
    }
    //(0-100)
    private var waveValues: IntArray? = null

    private val wavePoints = ArrayList<PointF>()
    private val centerPoints = ArrayList<PointF>()
    private val wavePath: Path = Path()
    private var baseColor = Color.WHITE
    private var startColor = Color.WHITE
    private var endColor = Color.WHITE
    init {
        baseColor = ResUtils.getThemeColor(2131100864)
        startColor = ResUtils.getThemeColor(2131099874)
        endColor = ResUtils.getThemeColor(2131099874)
        SystemStyleConfig.k(context, true, this, 0)
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_RESUME) {
            SystemStyleConfig.k(mContext, true, this, 0)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (context is LifecycleOwner)
            (context as LifecycleOwner).lifecycle.addObserver(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (context is LifecycleOwner) (context as LifecycleOwner).lifecycle.removeObserver(this)
    }




    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Nothing is drawn until setWaveView has supplied values.
        val values = waveValues ?: return

        val segmentCount = values.size
        val left = 0f * 1f
        val top = 0f * 1f
        val right = width * 1f
        val bottom = height * 1f

        val height = bottom - top
        val width = right - left
        val centerVertical = (bottom - top) / 2 + top
        val paddingWidth = 0f

        val dc = 1f
        val canvaWidth = width - paddingWidth * 2
        // With n values there are n + 2 points spaced width / (n + 1) apart. Example: width 600
        // and 5 values give stepX 100 and x positions 0, 100, ..., 600, so the first and last
        // points touch the edges.
        val stepX = canvaWidth / ((values.size + dc))
        centerPoints.clear()
        wavePoints.clear()
        val stepY = CommonUtilsAliases.r(2f) * 1f

        // Indexes -1 and segmentCount are the added end points, placed at half the height.
        for (index in -1..segmentCount) {
            var y = 0f
            var topMargin = 0f

            if (index == -1 || index == segmentCount)
            {
                topMargin = height * .5f
                y = topMargin
            }
            else {
                // The value is inverted because y grows downward. Example: height 200 and value 75
                // give y = 200 × 0.25 = 50. Values of exactly 100 or 0 are held stepY away from
                // the top or bottom edge so the thick stroke is not clipped.
                var valuePercent: Int = (100 - values[index])
                if (valuePercent == 0) {
                    y = stepY
                } else if (valuePercent == 100) {
                    y = height - stepY
                } else {
                    y = height * (valuePercent / 100f)
                }

            }
            val centerPoint = PointF(
                left + index * stepX + stepX * dc, top + (bottom - top) / 2f
            )
            val horizontalCenterPoint = PointF(centerPoint.x, y)

            centerPoints.add(centerPoint)
            wavePoints.add(horizontalCenterPoint)
        }

        //Background
        paint.color = baseColor
        // The shader is cleared because the wave below sets one on the same paint; otherwise the
        // midline would take the gradient.
        paint.shader = null
        paint.strokeWidth = CommonUtilsAliases.r(2f) * 1f
        canvas.drawLine(left, centerVertical, right, centerVertical, paint)

        paint.color = startColor
        paint.strokeWidth = CommonUtilsAliases.r(4f) * 1f
        wavePath.reset()
        // A horizontal gradient across the full width, from startColor to endColor.
        paint.setShader(LinearGradient(0f, centerVertical, width, centerVertical, startColor, endColor, Shader.TileMode.CLAMP))
        wavePoints.forEachIndexed { index, point ->
            val preValue: PointF? = if (index > 0) {
                wavePoints[index - 1]
            } else {
                null
            }
            if (index == 0) {
                wavePath.moveTo(point.x, point.y)
            }else{
                // Each previous point is the control point and the midpoint to the current point
                // is the end, which rounds the corners into a smooth curve.
                wavePath.quadTo(preValue!!.x, preValue!!.y, (point.x + preValue!!.x)/2f, (point.y + preValue!!.y)/2f)
            }
        }
        // The last quad ends at a midpoint, so a straight segment finishes the path at the last
        // point; there are always at least two points.
        wavePath.lineTo(wavePoints[wavePoints.size - 1].x, wavePoints[wavePoints.size - 1].y)
        canvas.drawPath(wavePath, paint)

    }


    /**
     * Day mode uses colors[2] and night mode uses colors[1] for both the paint and the gradient
     * ends.
     */
    override fun setSystemColorByDayModeRom14(colors: IntArray) {
        paint.color = colors[2]
        startColor = colors[2]
        endColor = colors[2]
        invalidate()
    }

    override fun setSystemColorNightModeRom14(colors: IntArray) {
        paint.color = colors[1]
        startColor = colors[1]
        endColor = colors[1]
        invalidate()
    }

    override fun setSystemColorRom13AndLess(value: Float) {

        if(SystemStyleConfig.h()) {
            SystemStyleConfig.e()
            paint.color = SystemStyleConfig.d
            startColor = SystemStyleConfig.d
            endColor = SystemStyleConfig.d
            invalidate()
        } else {
            setViewDefaultColor()
        }
    }

    override fun setViewDefaultColor() {
        paint.color = ResUtils.getThemeColor(2131099826)
        startColor = ResUtils.getThemeColor(2131099826)
        endColor = ResUtils.getThemeColor(2131099826)
        invalidate()
    }

    fun setWaveView(wave: IntArray) {
        waveValues = wave
        invalidate()
    }
}
