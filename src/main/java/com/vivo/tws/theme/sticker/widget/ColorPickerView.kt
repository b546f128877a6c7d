/*
 * Draws three gradient bars for hue, saturation and brightness, each with a ring marker, and lets
 * a drag along one bar change that channel. The three HSV fields are the source of truth, and
 * color is recomputed from them. onDraw both paints the view and records the layout fields
 * (trackStartX, trackWidth, channelY) that onTouchEvent and updateFromX read, so touches only map
 * correctly after a first draw. ACTION_DOWN picks a bar by y, moves update it, and updateFromX
 * limits listener calls to one per 30 ms. A held-back value sits in pendingHex until ACTION_UP or
 * ACTION_CANCEL delivers it. setColor changes the state without notifying.
 */
package com.vivo.tws.theme.sticker.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.os.SystemClock
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import compat.ColorUtils

class ColorPickerView(context: Context, set: AttributeSet?) : View(context, set, 0) {
    /**
     * Hue is in degrees 0..360; saturation and brightness are fractions 0..1.
     */
    private var hue = 180f
    private var saturation = 0.5f
    private var brightness = 0.5f
    private var color = Color.HSVToColor(floatArrayOf(hue, saturation, brightness))
    private var listener: OnColorSelectedListener? = null
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val strokePaint =
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            color = -1
        }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = ColorUtils.getColor(context, R.color.dialog_text) }
    /**
     * -1 means no bar is being dragged; 0, 1 and 2 match the branches in updateFromX.
     */
    private var activeChannel = -1
    /**
     * Top y of each bar, written by onDraw and used for hit testing.
     */
    private val channelY = FloatArray(3)
    private var trackStartX = 0f
    /**
     * Both stay 0 before the first draw, which makes updateFromX's range negative so it returns
     * early.
     */
    private var trackWidth = 0f
    private var lastEmitTime = 0L
    private var pendingHex: String? = null

    /**
     * The sizes below are dp values converted to pixels; textGap and sectionGap reuse markerInset
     * and margin.
     */
    private val density = context.resources.displayMetrics.density
    private val spacing = 18 * density
    private val barHeight = 24 * density
    private val sidePadding = 10 * density
    private val markerInset = 4 * density
    private val margin = 12 * density
    private val textGap = markerInset
    private val sectionGap = margin

    init {
        textPaint.textSize = sectionGap
        // This gives 12dp label text and a 6dp ring stroke (10dp minus 4dp).
        strokePaint.strokeWidth = sidePadding - textGap
    }

    fun setColor(color: Int) {
        this.color = color
        val hsv = FloatArray(3)
        Color.colorToHSV(color, hsv)
        saturation = hsv[1]
        brightness = hsv[2]
        // Grays have saturation 0 and no meaningful hue, so the hue marker is reset to the middle
        // (180 of 360).
        hue = if (saturation == 0f) 180f else hsv[0]
        invalidate()
    }

    fun setOnColorSelectedListener(listener: OnColorSelectedListener) {
        this.listener = listener
    }

    fun getColor() = color

    /**
     * Drops the alpha byte, e.g. 0xFF3366CC becomes "#3366CC".
     */
    fun getColorHex() = String.format("#%06X", color and 0xFFFFFF)

    private fun drawLabel(canvas: Canvas, text: String, x: Float, y: Float) {
        // The baseline is placed 4dp above the bottom of the spacing band, so the label sits just
        // above its bar.
        canvas.drawText(text, x, y + spacing - 4 * density, textPaint)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // For a 360dp-wide view, trackWidth is 316dp and thumbRange is 296dp, with markers
        // starting at 32dp; hue 180 puts its marker at 0.5*296+32 = 180dp. thumbRadius is 7dp.
        trackStartX = margin + sidePadding
        trackWidth = width.toFloat() - margin * 2 - sidePadding * 2
        val thumbStartX = trackStartX + sidePadding
        val thumbRange = trackWidth - sidePadding * 2
        val cornerRadius = barHeight / 2
        val thumbRadius = (sidePadding + markerInset) / 2f

        // The bar tops come out at 34dp, 92dp and 150dp, since each section adds 24+12+18+4 =
        // 58dp.
        channelY[0] = margin + spacing + textGap
        drawLabel(canvas, context.getString(R.string.hue), trackStartX, margin)
        val hueLeft = trackStartX
        val hueTop = channelY[0]
        val hueRight = hueLeft + trackWidth
        fillPaint.shader = LinearGradient(
            hueLeft,
            hueTop,
            hueRight,
            hueTop,
            intArrayOf(Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.RED),
            null,
            Shader.TileMode.CLAMP,
        )
        canvas.drawRoundRect(RectF(hueLeft, hueTop, hueRight, hueTop + barHeight), cornerRadius, cornerRadius, fillPaint)
        canvas.drawCircle(hue / 360f * thumbRange + thumbStartX, channelY[0] + cornerRadius, thumbRadius, strokePaint)

        val saturationLabelY = channelY[0] + barHeight + sectionGap
        channelY[1] = saturationLabelY + spacing + textGap
        drawLabel(canvas, context.getString(R.string.saturation), trackStartX, saturationLabelY)
        val saturationLeft = trackStartX
        val saturationTop = channelY[1]
        val saturationRight = saturationLeft + trackWidth
        // Runs from white to the current hue at full saturation and brightness, so this bar
        // follows the hue but not the brightness.
        val satColor = Color.HSVToColor(floatArrayOf(hue, 1f, 1f))
        fillPaint.shader = LinearGradient(
            saturationLeft,
            saturationTop,
            saturationRight,
            saturationTop,
            intArrayOf(Color.WHITE, satColor),
            null,
            Shader.TileMode.CLAMP,
        )
        canvas.drawRoundRect(RectF(saturationLeft, saturationTop, saturationRight, saturationTop + barHeight), cornerRadius, cornerRadius, fillPaint)
        canvas.drawCircle(saturation * thumbRange + thumbStartX, channelY[1] + cornerRadius, thumbRadius, strokePaint)

        val brightnessLabelY = channelY[1] + barHeight + sectionGap
        channelY[2] = brightnessLabelY + spacing + textGap
        drawLabel(canvas, context.getString(R.string.brightness), trackStartX, brightnessLabelY)
        val brightnessLeft = trackStartX
        val brightnessTop = channelY[2]
        val brightnessRight = brightnessLeft + trackWidth
        fillPaint.shader = LinearGradient(
            brightnessLeft,
            brightnessTop,
            brightnessRight,
            brightnessTop,
            intArrayOf(Color.BLACK, Color.WHITE),
            null,
            Shader.TileMode.CLAMP,
        )
        canvas.drawRoundRect(RectF(brightnessLeft, brightnessTop, brightnessRight, brightnessTop + barHeight), cornerRadius, cornerRadius, fillPaint)
        canvas.drawCircle(brightness * thumbRange + thumbStartX, cornerRadius + channelY[2], thumbRadius, strokePaint)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Each band is 58dp, giving a height of 3*58 + 24 = 198dp; the width is taken from the
        // spec regardless of mode.
        val contentHeight = 3 * (spacing + textGap + barHeight + sectionGap)
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), (margin * 2 + contentHeight).toInt())
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                val y = event.y
                activeChannel = -1
                for (i in 0..2) {
                    // Each hit band reaches 10dp above and below its bar; the bars are 34dp apart,
                    // so the bands never overlap.
                    if (y >= channelY[i] - sidePadding && y <= channelY[i] + barHeight + sidePadding) {
                        activeChannel = i
                        break
                    }
                }
                if (activeChannel >= 0) {
                    // Stops a scrolling parent from taking over the drag.
                    parent.requestDisallowInterceptTouchEvent(true)
                    // A single tap already sets the value.
                    updateFromX(event.x)
                }
            }
            MotionEvent.ACTION_MOVE -> {
                if (activeChannel >= 0) {
                    updateFromX(event.x)
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                parent.requestDisallowInterceptTouchEvent(false)
                // Delivers the last throttled value, so the listener always ends on the final
                // color.
                pendingHex?.let { hex ->
                    pendingHex = null
                    lastEmitTime = SystemClock.uptimeMillis()
                    listener?.onColorSelected(hex)
                }
                activeChannel = -1
            }
        }
        // Every event is consumed, including touches outside the bars.
        return true
    }

    private fun updateFromX(x: Float) {
        val start = trackStartX + sidePadding
        val range = trackWidth - sidePadding * 2
        if (range <= 0f) return

        // Maps the touch relative to the marker track: with start at 32dp and range 296dp, a touch
        // at 180dp gives 0.5, which is hue 180 on channel 0.
        val fraction = com.bumptech.glide.MiscUtils.e((x - start) / range, 0f, 1f)
        when (activeChannel) {
            0 -> hue = fraction * 360f
            1 -> saturation = fraction
            2 -> brightness = fraction
        }
        // Built from all three fields, so changing one channel keeps the other two.
        color = Color.HSVToColor(floatArrayOf(hue, saturation, brightness))
        invalidate()

        // Notify at most every 30 ms; a skipped value is delivered when the touch ends.
        val hex = getColorHex()
        val now = SystemClock.uptimeMillis()
        if (now - lastEmitTime >= 30) {
            lastEmitTime = now
            // A newer value is being sent, so any held one is obsolete.
            pendingHex = null
            listener?.onColorSelected(hex)
        } else {
            // Replaces an older held value; only the latest one is kept.
            pendingHex = hex
        }
    }
}
