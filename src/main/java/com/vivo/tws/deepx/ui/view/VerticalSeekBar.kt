/*
 * Draws count vertical bars side by side, each with a thumb at a value from 0 to maxProgress, plus
 * a text label and a signed value shown underneath. onMeasure turns the view size into the shared
 * layout fields (itemWidth, trackBottom, stepPixels, thumb sizes). onDraw and handleTouch both
 * read those fields, so touch steps and drawn positions stay in sync. Values change by dragging,
 * through animateTo, or instantly, and changes are reported to the SoundEffectCallback listeners.
 * While attached, the view follows the host lifecycle, and each theme callback re-tints the thumb
 * bitmaps and the lower track gradient.
 */
package com.vivo.tws.deepx.ui.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.core.view.ViewCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.compat.ResUtils
import app.util2.CommonUtils as Util2CommonUtils
import app.util3.CommonUtils as Util3CommonUtils
import appcontext.AppContextHolder
import com.bumptech.glide.CommonUtilsAliases
import com.torviria.core.utils.VThemeIconUtils.ISystemColorRom14
import com.torviria.core.utils.SystemStyleConfig
import com.vivo.tws.deepx.ui.SoundEffectCallback
import com.torviria.core.utils.ResourceUtils
import kotlin.jvm.internal.Ref
import logutil.TwsLogUtils
import app.ui.bounds.ItemBounds
import app.ui.bounds.SeekBarAccessibilityHelper
import app.ui.bounds.ThumbAnimationListener
import styleable.Styleables
import androidx.core.graphics.drawable.DrawableCompat

class VerticalSeekBar(context: Context, attrs: AttributeSet?) : View(context, attrs), ISystemColorRom14, LifecycleEventObserver {

    private companion object {
        const val DEFAULT_INDEX = 0
    }

    /**
     * Width in pixels of the normal thumb bitmap, copied in onMeasure; zero until the first
     * measure.
     */
    private var thumbWidth = 0
    var animatorListener: ThumbAnimationListener? = null

    private var instant = false
    private var thumbHalfSize = 0F
    /**
     * Half the selected thumb bitmap's width, used instead of thumbHalfSize to trim the track
     * segments around the bar being dragged.
     */
    private var selectedHalfSize = 0F

    //底部高度
    private var trackBottom = 0
    /**
     * Pixels per value step, set in onMeasure; while it is zero, handleTouch ignores moves and
     * every thumb is drawn at the top of its track.
     */
    private var stepPixels = 0F
    private var valueListener: SoundEffectCallback? = null
    private var fallbackListener: SoundEffectCallback? = null
    private val backgroundResId = 2131231878
    private var normalBitmap: Bitmap? = null
    private var selectedBitmap: Bitmap? = null
    val TAG = "VerticalSeekBar"
    private var trackColor = Color.WHITE
    private var labelColor = Color.WHITE
    private var barBottom = -1
    /**
     * Stroke width and horizontal extent of each bar, read from attribute 3; never changed after
     * init.
     */
    private var barWidth = -1
    private var textSize = 14
    private var labelsAttr: String? = ""
    val labels: MutableList<String> = ArrayList()

    //最大进度
    val maxProgress = 100
    /**
     * Y of the last consumed touch step, not of the last event, so leftover sub-step movement
     * carries into the next move.
     */
    private var lastTouchX = -1f
    private var lastTouchY = -1f



    private var selectedIndex = -1
    private val thumbPadding: Int
    var values = ArrayList<Int>()
    private val rect = RectF()
    private var gradientStartColor = Color.WHITE
    private var gradientEndColor = Color.WHITE
    private var valueColor = Color.WHITE


    /**
     * Snapshot of the values last sent to fallbackListener, compared on lift so an unchanged drag
     * reports nothing.
     */
    private var lastValues: List<Int> = emptyList()
    /**
     * One ItemBounds per bar; onDraw rewrites their rects on every pass, so they match the layout
     * only after a draw.
     */
    val hitRects = ArrayList<ItemBounds>()
    /**
     * Upper bound on the label text size; Int.MAX_VALUE means textSize is always used as is.
     */
    private var maxTextSize = Int.MAX_VALUE

    private val paint: Paint by lazy(LazyThreadSafetyMode.NONE) {
        Paint()
    }

    private val linePaint: Paint by lazy(LazyThreadSafetyMode.NONE) {
        Paint()
    }
    /**
     * Number of bars, from attribute 0 with -1 as default; at zero or below, nothing is measured
     * specially or drawn.
     */
    var count = 0
    private var itemWidth = 0

    /**
     * Runs from 0 to 100; ThumbAnimationListener receives each frame and moves values from the
     * snapshot toward the target.
     */
    private val animator = ValueAnimator.ofInt(0, 100)
    //无障碍
    private val accessibilityHelper: SeekBarAccessibilityHelper

    init {

        thumbPadding = CommonUtilsAliases.r(8f)
        labelColor = ResUtils.getThemeColor(2131099793)
        valueColor = ResUtils.getThemeColor(2131099702)
        trackColor = ResUtils.getThemeColor(2131100864)
        gradientStartColor = ResUtils.getThemeColor(2131099826)
        gradientEndColor = ResUtils.getThemeColor(2131099826)
        // Attribute indexes 0 to 5 map to count, itemWidth, barBottom, barWidth, labels and
        // textSize; a failed read keeps the defaults already set.
        attrs?.let { attributeSet ->
            val ta = context.obtainStyledAttributes(attributeSet, Styleables.verticalSeekBar)
            try {
                barBottom = ta.getDimensionPixelSize(2, 0)
                barWidth = ta.getDimensionPixelSize(3, 0)
                count = ta.getInt(0, -1)
                itemWidth = ta.getDimensionPixelSize(1, -1)
                textSize = ta.getDimensionPixelSize(5, 14)
                labelsAttr = ta.getString(4)
            } catch (e: Exception) {
                TwsLogUtils.logErrorWithThrowable(TAG, "init error, ", e)
            } finally {
                // Recycled in finally so the TypedArray is released even when a read throws.
                try {
                    ta.recycle()
                } catch (e: Exception) {
                    TwsLogUtils.logErrorWithThrowable(TAG, "init recycle error, ", e)
                }
            }
        }



        SystemStyleConfig.k(context, true, this, 0)
        paint.apply {
            isAntiAlias = true
            style = Paint.Style.FILL
        }
        // Every bar starts at maxProgress / 2 = 50, which the value label shows as 0.
        values.clear()
        labels.clear()
        repeat(count) {
            values.add(maxProgress / 2)
        }
        // Comma-separated labels fill the bars in order; with "A,B" and count 4, the missing two
        // are padded with empty strings so labels[it] in onDraw stays in range.
        if (labelsAttr.isNullOrEmpty()) {
            repeat(count) {
                labels.add("")
            }
        } else {
            labelsAttr?.split(",")?.forEach {
                labels.add(it)
            }
            if (labels.size < count) {
                for (i in labels.size until count) {
                    labels.add("")
                }
            }
            if (labels.size > count) {
                labels.subList(0, count)
            }
        }
        setOnTouchListener { _, event -> handleTouch(event) }
        tintThumbs(ResUtils.getThemeColor(2131099826))

        animator.interpolator = LinearInterpolator()

        // The helper receives focus, hover and key events; its focusedId takes priority over touch
        // position in indexAt.
        accessibilityHelper = SeekBarAccessibilityHelper(this, this)
        ViewCompat.setAccessibilityDelegate(this, accessibilityHelper)
        repeat(count) {
            hitRects.add(ItemBounds(it))
        }

        isFocusable = true
        isFocusableInTouchMode = true
        defaultFocusHighlightEnabled = true
    }

    /**
     * Draws text centered horizontally at centerX and vertically around textY, with the size
     * capped at maxTextSize.
     */
    fun drawLabel(
        canvas: Canvas,
        centerX: Float,
        textY: Float,
        text: String,
        color: Int
    ) {
        paint.apply {
            strokeWidth = 1f
            setColor(color)
            setTextSize(
                (if(this@VerticalSeekBar.textSize > maxTextSize) {
                    maxTextSize
                } else {
                    this@VerticalSeekBar.textSize
                }) * 1f
            )
            textAlign = Paint.Align.CENTER
        }

        val metrics = paint.getFontMetrics()
        // The font metric top is negative and bottom is positive, so subtracting their average
        // shifts the baseline until the glyph box is centered on textY.
        val textBaselineY = textY - metrics.top/2 - metrics.bottom/2
        canvas.drawText(text, centerX, textBaselineY, paint)
    }



    /**
     * Builds both thumb bitmaps from layered drawables: layer 0 takes the given color and layer 1
     * takes the tick color. onMeasure reads the bitmap widths for thumbWidth and selectedHalfSize,
     * so the sizes follow whatever drawables were last tinted.
     */
    fun tintThumbs(color: Int) {
        val layerDrawable =
            ResourceUtils.getDrawable(
                AppContextHolder.appContext.applicationContext,
                backgroundResId
            ) as LayerDrawable
        val layer1 = layerDrawable.getDrawable(0)
        val layer2 = layerDrawable.getDrawable(1)

        val tick_color = ResUtils.getThemeColor(2131099902)

        DrawableCompat.setTint(layer1, color)
        DrawableCompat.setTint(layer2, tick_color)

        normalBitmap = Util2CommonUtils.layerDrawableToBitmap(layerDrawable)



        //选中状态
        val selectedDrawable =
            ResourceUtils.getDrawable(AppContextHolder.appContext.applicationContext, 2131231879) as LayerDrawable
        val selectedLayer1 = selectedDrawable.getDrawable(0)
        val selectedLayer2 = selectedDrawable.getDrawable(1)

        DrawableCompat.setTint(selectedLayer1, color)
        DrawableCompat.setTint(selectedLayer2, tick_color)

        selectedBitmap = Util2CommonUtils.layerDrawableToBitmap(selectedDrawable)
    }



    /**
     * On each resume the theme colors are applied again through SystemStyleConfig, so the view
     * picks up any style change made while it was paused.
     */
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_RESUME) {
            SystemStyleConfig.k(mContext, true, this, 0)
        }
    }

    /**
     * Finds the bar whose hit band contains x. Example: paddingRight 0, itemWidth 188 and barWidth
     * 4 give a pitch of 192 and a half band of 94. Bar 0 is centered at 96 and covers 2..190; x =
     * 200 falls in bar 1, which covers 194..382. Gaps between bands return -1.
     */
    fun indexAt(x: Float): Int {
        val focusedId = accessibilityHelper.focusedId
        // Accessibility focus wins over x, so a touch while a bar is focused always acts on that
        // bar.
        if (focusedId >= 0) {
            return focusedId
        }
        if (x <= -1) {
            return -1
        }
        val itemPlusGap = itemWidth + barWidth
        val halfItem = itemWidth / 2
        repeat(count) {
            val centerX = paddingRight + it * itemPlusGap + itemPlusGap / 2f
            if (x in (centerX - halfItem)..(centerX + halfItem)) return it
        }
        return -1
    }

    /**
     * The accessibility helper sees hover events first; the normal View handling runs only if the
     * helper does not consume them.
     */
    override fun dispatchHoverEvent(event: MotionEvent): Boolean {
        return if (accessibilityHelper.onHoverEvent(event)) true else super.dispatchHoverEvent(
            event
        )
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        return if (accessibilityHelper.onKeyEvent(event)) true else super.dispatchKeyEvent(
            event
        )
    }

    /**
     * Moves values to target, either at once or over a 160 ms animation. target is indexed against
     * values, so it must not be longer than values.
     */
    fun animateTo(target: ArrayList<Int>, listener: SoundEffectCallback?) {
        if (instant) {
            // The instant path also updates lastValues, so a later lift with the same values does
            // not report them again to fallbackListener.
            target.forEachIndexed { index, value ->
                values[index] = value
            }
            lastValues = values.toList()
            listener?.invoke(values)
            invalidate()
            return
        }
        // Detaches the previous frame listener first, so an interrupted animation and the new one
        // never both write into values.
        animatorListener?.let {
            animator.removeUpdateListener(it)
        }
        // Frozen copy of the start values; the listener interpolates from it while values itself
        // changes frame by frame.
        val current = ArrayList(values)
        val index = Ref.IntRef()
        val value = Ref.IntRef()
        animatorListener = ThumbAnimationListener(index, target, listener, this, value, current)
        animator.addUpdateListener(animatorListener)
        animator.setDuration(160).start()
    }

    fun setValueListener(listener: SoundEffectCallback?) {
        valueListener = listener
    }

    fun setFallbackListener(listener: SoundEffectCallback?) {
        fallbackListener = listener
    }

    /**
     * Dragging moves the thumb of the bar hit at the down event; each stepPixels of travel is one
     * step and moving up raises the value. Every change goes to valueListener, and on lift the
     * values go to fallbackListener if they differ from the last reported ones.
     */
    private fun handleTouch(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                selectedIndex = indexAt(event.x)
                if (selectedIndex < 0) {
                    return false
                }
                // Keeps a scrolling parent from taking over the vertical drag once a bar has been
                // hit.
                parent?.requestDisallowInterceptTouchEvent(true)
                lastTouchX = event.x
                lastTouchY = event.y
                invalidate()
            }
            MotionEvent.ACTION_MOVE -> {
                if (selectedIndex < 0 || stepPixels <= 0f) {
                    return false
                }
                // The difference is truncated toward zero. Example: stepPixels 5.6, lastTouchY
                // 300, event.y 280 gives 20 / 5.6 = 3.57, so 3 steps; upward movement is positive
                // and raises the value.
                val steps = ((lastTouchY - event.y) / stepPixels).toInt()
                if (steps != 0) {
                    values[selectedIndex] = (values[selectedIndex] + steps).coerceIn(0, maxProgress)
                    lastTouchX = event.x
                    // Subtracts only the consumed distance (3 × 5.6 = 16.8, so 283.2), which keeps
                    // the 3.2 px left over for the next move.
                    lastTouchY -= steps * stepPixels
                    valueListener?.invoke(values)
                    invalidate()
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (selectedIndex < 0) {
                    return false
                }
                selectedIndex = -1
                // An ArrayList and a List compare by content here, and toList stores a separate
                // copy, so later drags cannot change the snapshot.
                if (values != lastValues) {
                    lastValues = values.toList()
                    fallbackListener?.invoke(values)
                }
                invalidate()
            }
        }
        return true
    }

    fun getMaxTextSize(): Int {
        return maxTextSize
    }

    fun setMaxTextSize(maxTextSize: Int) {
        this.maxTextSize = maxTextSize
    }


    /**
     * Registers only when the context is itself a LifecycleOwner; onDetachedFromWindow removes the
     * same observer.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (context is LifecycleOwner)
            (context as LifecycleOwner).lifecycle.addObserver(this)
    }

    /**
     * Cancelling the animator and dropping its listeners stops frames from writing values or
     * invalidating after detach.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (context is LifecycleOwner) (context as LifecycleOwner).lifecycle.removeObserver(this)
        animator.cancel()
        animator.removeAllUpdateListeners()
        animatorListener = null
    }


    /**
     * Lays out the bars from left to right. Each thumb's vertical position comes from its value
     * and stepPixels. The track above the thumb is drawn in trackColor, and the part below it with
     * the gradient. Labels and hit rects are placed under each bar.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        if (count <= 0) {
            super.onDraw(canvas)
            return
        }

        // Starts half a thumb plus half an item in, so the first bar sits centered in its item
        // slot; both halves use integer division.
        var left = paddingRight.toFloat() + thumbWidth / 2 + itemWidth / 2

        repeat(count) {

            val top = paddingTop * 1f
            val right = left + barWidth
            val bottom = trackBottom * 1f

            val value = values[it]

            // Progress counts down from the top. Example: value 70 gives progress 30, and the
            // thumb sits 30 × stepPixels below the top of the track.
            var progress = maxProgress - value
            if (value < 0) {
                progress = 0
            }

            if (value > maxProgress) {
                progress = maxProgress
            }

            // The thumb-facing ends of both track segments are trimmed by this half size, so the
            // selected thumb gets a larger gap.
            val thumbHalf = if (it == selectedIndex) selectedHalfSize else thumbHalfSize

            val thumbCenterY = top + thumbHalfSize +  progress * stepPixels  + CommonUtilsAliases.r(2f)

            paint.setStrokeWidth(barWidth * 1f)


            val progressRect = rect

         //  进度


            if (progress > 0) {

                // The upper segment runs from the top of the track to just above the thumb; at
                // value 100 it is skipped because progress is 0.
                progressRect.set(left, top + thumbHalfSize, right, thumbCenterY - thumbHalf)
                paint.setColor(trackColor)
                canvas.drawRoundRect(progressRect, 0f, 0f, paint)
            }

         //  剩余进度
            if (progress < maxProgress) {
                // The gradient runs vertically from the bottom of the track up to the thumb; the
                // lower segment overlaps the thumb by 2 px so no gap shows.
                val shader = LinearGradient(
                    left,
                    bottom - thumbHalf,
                    left,
                    thumbCenterY + thumbHalf + 2,
                    gradientStartColor,
                    gradientEndColor,
                    Shader.TileMode.CLAMP
                )
                linePaint.setShader(shader)
                progressRect.set(left, thumbCenterY + thumbHalf - 2, right, bottom - thumbHalfSize)
                canvas.drawRoundRect(progressRect, 0f, 0f, linePaint)
            }

            if (it == selectedIndex) {
                selectedBitmap?.let { bitmap ->
                    paint.setColor(Color.YELLOW)
                    //bitmap 顶点位置
                    val centerX = left + (right - left) / 2
                    // Half the bitmap width, used on both axes around the thumb center
                    val halfSize = (bitmap.width / 2).toFloat()
                    canvas.drawBitmap(
                        bitmap,
                        Rect(0, 0, bitmap.width, bitmap.height),
                        Rect(
                            (centerX - halfSize).toInt(),
                            (thumbCenterY - halfSize).toInt(),
                            (centerX + halfSize).toInt(),
                            (thumbCenterY + halfSize).toInt()
                        ),
                        paint
                    )
                }
            } else {
                normalBitmap?.let { bitmap ->
                    paint.setColor(Color.YELLOW)
                    val centerX = left + (right - left) / 2
                    // Half the bitmap width, used on both axes around the thumb center
                    val halfSize = (bitmap.width / 2).toFloat()
                    canvas.drawBitmap(
                        bitmap,
                        Rect(0, 0, bitmap.width, bitmap.height),
                        Rect(
                            (centerX - halfSize).toInt(),
                            (thumbCenterY - halfSize).toInt(),
                            (centerX + halfSize).toInt(),
                            (thumbCenterY + halfSize).toInt()
                        ),
                        paint
                    )
                }
            }

            // The label row is centered half of (capped text size + thumbPadding) below the track
            // bottom.
            val textY = bottom +( (if(textSize > maxTextSize) {
                maxTextSize
            } else {
                textSize
            } + thumbPadding) / 2f)
            drawLabel(canvas, left + (right - left) / 2, textY , labels[it], labelColor)

            val textValue = values[it]
            // Shows the value offset by 50, so 0, 50 and 100 read as -50, 0 and 50.
            drawLabel(canvas, left + (right - left) / 2, textY + CommonUtilsAliases.r(20f), (textValue - 50).toString(), valueColor)

            //点击位置

            hitRects[it].rect.set((left - itemWidth / 2f).toInt(), paddingTop, ((left + barWidth) + itemWidth / 2f).toInt(), barBottom + CommonUtilsAliases.r(20f))

            // Moves one pitch (bar plus item) to the right, the same pitch indexAt uses.
            left += barWidth + itemWidth

        }

    }

    /**
     * Takes the full size given by the specs and derives the layout fields from it. Example: width
     * 1000, no padding, 5 bars of width 4 and a 40 px thumb give itemWidth (1000 - 20 - 40) / 5 =
     * 188 after integer division.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {


        if (count <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }

        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)
        // The thumb bitmaps must already exist when measuring, or thumbWidth keeps its old value
        // and the layout ignores the thumb.
        normalBitmap?.let {
            thumbWidth = it.width
        }

        selectedBitmap?.let {
            selectedHalfSize = it.width / 2f
        }

        //Bottom height
        barBottom = height - paddingTop - paddingBottom - CommonUtilsAliases.r(20f)

        val totalBarWidth = barWidth * count

        itemWidth = (width - paddingRight - paddingLeft - totalBarWidth - thumbWidth)/count
        thumbHalfSize = thumbWidth / 2f
        val bottomSpace = if(textSize > maxTextSize) {
            maxTextSize
        } else {
            textSize
        }



        // The bottom of the track leaves room for the capped label text and thumbPadding above
        // barBottom.
        trackBottom = barBottom - bottomSpace - thumbPadding
        // The track length minus one full thumb is split into maxProgress steps. Example:
        // trackBottom 600, paddingTop 0 and thumbHalfSize 20 give (600 - 40) / 100 = 5.6 px per
        // step.
        stepPixels = (trackBottom - paddingTop - thumbHalfSize * 2) / maxProgress

        setMeasuredDimension(width, height)
    }
    /**
     * Day mode uses colors[2] for both gradient ends and the thumbs, so the array needs at least
     * three entries.
     */
    override fun setSystemColorByDayModeRom14(colors: IntArray) {
        gradientStartColor = colors[2]
        gradientEndColor = colors[2]
        tintThumbs(colors[2])
        invalidate()
    }

    /**
     * Night mode uses colors[1] for both gradient ends and the thumbs.
     */
    override fun setSystemColorNightModeRom14(colors: IntArray) {
        gradientStartColor = colors[1]
        gradientEndColor = colors[1]
        tintThumbs(colors[1])
        invalidate()
    }

    /**
     * When SystemStyleConfig.h() is true, SystemStyleConfig.e() runs first and its d color is
     * applied; otherwise the theme defaults are restored.
     */
    override fun setSystemColorRom13AndLess(value: Float) {
        if(SystemStyleConfig.h()) {
            SystemStyleConfig.e()
            gradientStartColor = SystemStyleConfig.d
            gradientEndColor = SystemStyleConfig.d
            tintThumbs(SystemStyleConfig.d)
            invalidate()
        } else {
            setViewDefaultColor()
        }
    }

    override fun setViewDefaultColor() {
        gradientStartColor = ResUtils.getThemeColor(2131099826)
        gradientEndColor = ResUtils.getThemeColor(2131099826)
        tintThumbs(ResUtils.getThemeColor(2131099826))
        invalidate()
    }



}
