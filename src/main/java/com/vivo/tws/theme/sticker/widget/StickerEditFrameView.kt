/*
 * Draws the selected sticker's edit frame and its two floating buttons, and turns touches into
 * calls on touchHandler. onDraw paints the overlays that are fading out first and the editing
 * overlay last, each through drawOverlay. drawOverlay rotates and scales the canvas to the sticker
 * for the border and corner icons, but places the delete and flip buttons in plain view
 * coordinates. onTouchEvent passes every event to the ScaleGestureDetector first. A pinch, or a
 * move or drag that started on a button hit, sets touchMode or isScaling and fades the buttons out
 * through refreshButtonsAlpha; UP or CANCEL resets both states and fades the buttons back in.
 */
package com.vivo.tws.theme.sticker.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import com.vivo.commonbase.bean.AlphaAnimator
import com.vivo.commonbase.bean.StickerOverlay
import com.vivo.tws.theme.sticker.manager.StickerOverlayManager
import gesture.DynamicBtnParams
import gesture.GestureListener
import gesture.StickerDataProvider
import logutil.TwsLogUtils
import kotlin.math.sqrt

/**
 * 贴纸编辑框和叠加层渲染的自定义View。
 * 绘制贴纸的边框、边框四角的icon以及贴纸附近的动态按钮，
 * 触摸事件拦截后转发给 touchHandler 处理，这个类尽量只做显示相关的逻辑
 */
class StickerEditFrameView(context: Context) : View(context) {

    // 数据提供者
    var dataProvider: StickerDataProvider? = null
    // 正在淡出退出的贴纸提供者
    var fadingOutOverlaysProvider: (() -> List<StickerOverlay>?)? = null
    // 触摸处理器
    var touchHandler: GestureListener? = null

    // 手势检测相关变量
    private var touchMode: Int = ACTION_IDLE
    /**
     * Position of the previous MOVE event, so that onScroll receives only the step since that
     * event and not the total since DOWN.
     */
    private var lastTouchX: Float = 0f
    private var lastTouchY: Float = 0f
    private val scaleDetector: ScaleGestureDetector

    // 按下点坐标
    var downX: Float = 0f
    var downY: Float = 0f

    // 缩放手势标志位
    var isScaling: Boolean = false

    /**
     * All sizes below are in dp converted to pixels; at density 3, buttonRadius is 36px and the
     * half button size is 45 by 36px.
     */
    private val density = context.resources.displayMetrics.density
    private val buttonRadius = 12f * density
    private val halfBtnWidth = 30f * density / 2f   // btnWidth / 2,是btn的icon的宽实际是30
    private val halfBtnHeight = 24f * density / 2f  // btnHeight / 2,是btn的icon的高实际是24
    private val buttonLayout = DynamicBtnParams(
        halfBtnWidth, halfBtnHeight,
        30f * density,                   // btn 宽
        5f * density
    )
    // 淡入淡出动画绘制相关对象
    @JvmField val alphaAnimator = AlphaAnimator()
    /**
     * The last target passed to the animator, which lets refreshButtonsAlpha skip a restart when
     * the target has not changed.
     */
    var targetBtnAlpha = 1f
    private val dynamicBtnAlpha: Float
        get() = alphaAnimator.current
    @JvmField val handler = Handler(Looper.getMainLooper())

    // 编辑框相关对象
    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 1f * density
        color = context.getColor(R.color.sticker_cropper_rect_selected)
    }
    // 四个角的icon
    private val topLeftIcon: Drawable = context.getDrawable(R.drawable.sticker_creat_adjust_icon)!!
    private val topRightIcon: Drawable = context.getDrawable(R.drawable.sticker_creat_rotate_icon)!!
    private val bottomRightIcon: Drawable = context.getDrawable(R.drawable.sticker_creat_resize_icon)!!
    private val deleteIcon: Drawable = context.getDrawable(R.drawable.sticker_creat_delete_icon)!!
    private val flipIcon: Drawable = context.getDrawable(R.drawable.sticker_creat_reverse_icon)!!

    // 按钮逻辑：touchMode 是 DRAG 或 MOVE，或者正在缩放时，目标 alpha 为 0，否则为 1
    fun refreshButtonsAlpha() {
        val target = if (touchMode == ACTION_DRAG || touchMode == ACTION_MOVE || isScaling) 0f else 1f
        // Without this check, every MOVE event would restart the 100ms fade from its current
        // value, and the fade would never finish.
        if (targetBtnAlpha != target) {
            val current = dynamicBtnAlpha
            alphaAnimator.start(current, target, 100L)
            targetBtnAlpha = target
            // The task is posted to the main-looper handler with a counter of 0, not run inline.
            handler.post(AlphaAnimationTask(this, 0))
        }
    }

    /**
     * The listener keeps this view and reads touchHandler only when a callback fires, so
     * touchHandler may be set after construction.
     */
    init {
        scaleDetector = ScaleGestureDetector(context, StickerScaleListener(this))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Nothing is drawn until a provider is set, and the provider must be a
        // StickerOverlayManager because the next line casts it.
        val provider = dataProvider ?: return
        // StickerOverlayManager.editingOverlay
        val overlay = (provider as StickerOverlayManager).editingOverlay

        // 绘制正在淡出退出的贴纸叠加（来自 fadingOutOverlaysProvider，不属于 editingOverlay）
        // 在 editingOverlay 之前绘制，使 editingOverlay 编辑框正常覆盖在上方
        fadingOutOverlaysProvider?.invoke()?.forEach { fadingOverlay ->
            if (!fadingOverlay.bitmap.isRecycled && fadingOverlay.isFirstFrameReady && fadingOverlay.isFadingOut) {
                // Fading overlays pass editFrameAlpha for both frame and buttons, so their buttons
                // fade with the frame and ignore the button animator.
                drawOverlay(canvas, fadingOverlay, fadingOverlay.editFrameAlpha, fadingOverlay.editFrameAlpha)
            }
        }

        // 再绘制正在编辑的贴纸叠加（包括编辑框和动态按钮）
        if (overlay != null && !overlay.bitmap.isRecycled && overlay.isFirstFrameReady) {
            val frameAlpha = overlay.editFrameAlpha
            // While the frame is fading, the buttons follow it. With frameAlpha 0.4, btnAlpha is
            // 0.4 even if the animator stands at 1.
            val btnAlpha = if (frameAlpha < 1f) frameAlpha else dynamicBtnAlpha
            drawOverlay(canvas, overlay, frameAlpha, btnAlpha)
        }
    }

    private fun drawOverlay(
        canvas: Canvas, overlay: StickerOverlay,
        frameAlpha: Float, btnAlpha: Float
    ) {
        val w = overlay.originalWidth / 2f
        val h = overlay.originalHeight / 2f
        // For example, 0.5 gives 127 and a layer is used; 1.0 gives 255, no layer is made, and the
        // frame is drawn straight to the canvas.
        val frameAlphaInt = (frameAlpha * 255).toInt()
        val needAlpha = frameAlphaInt < 255

        // 不完全不透明时，用图层给编辑框整体加透明度
        val saveCount = canvas.save()
        // saveCount was taken before the optional layer, so restoreToCount below removes the layer
        // and the inner save together.
        if (needAlpha) {
            // Pads the scaled half-diagonal by two icon radii (24dp), so the layer covers the
            // border at any rotation and leaves room for the corner icons that sit on it.
            val pad = buttonRadius * 2
            // For example, a 200×150 sticker gives w=100 and h=75, a half-diagonal of 125, or 250
            // at scale 2. At density 3 the pad is 72, so reach is 322: a 644px square around the
            // center.
            val reach = sqrt(w * w + h * h) * overlay.effectiveScale + pad
            canvas.saveLayerAlpha(
                overlay.centerX - reach,
                overlay.centerY - reach,
                overlay.centerX + reach,
                overlay.centerY + reach,
                frameAlphaInt
            )
        }

        // 【贴纸核心逻辑】重新设置当前绘制的中心到贴纸的中心，之后这个Canvas再旋转缩放画边框，画按钮
        canvas.save()
        // The order translate, rotate, scale lets the border be drawn in the sticker's own
        // unscaled coordinates, centered on the origin.
        canvas.translate(overlay.centerX, overlay.centerY)

        // 应用贴纸旋转和缩放
        canvas.rotate(overlay.effectiveRotation)
        canvas.scale(overlay.effectiveScale, overlay.effectiveScale)

        val ow = overlay.originalWidth / 2f
        val oh = overlay.originalHeight / 2f
        val border = RectF(-ow, -oh, ow, oh)
        // The stroke scales with the canvas, so the 1dp line looks effectiveScale times as thick
        // on screen.
        canvas.drawRect(border, borderPaint)

        // 绘制三个角的icon
        drawIcon(canvas, -ow, -oh, topLeftIcon, overlay.effectiveScale, overlay.effectiveRotation)      // ↖
        drawIcon(canvas, ow, -oh, topRightIcon, overlay.effectiveScale, overlay.effectiveRotation)       // ↗
        drawIcon(canvas, ow, oh, bottomRightIcon, overlay.effectiveScale, overlay.effectiveRotation)     // ↘
        canvas.restore()                  // restore rotation + offset
        canvas.restoreToCount(saveCount)  // restore / restoreToCount(layer)

        // 绘制两个动态按钮
        if (btnAlpha > 0f) {
            val viewW = width.toFloat()
            val viewH = height.toFloat()
            val bp = buttonLayout
            // This is drawn after the restore, so the buttons are not rotated with the sticker;
            // the positions come back in view pixels.
            val pos = overlay.computeDynamicButtonViewPositions(
                viewW, viewH,
                bp.halfWidth, bp.halfHeight, bp.width, buttonRadius, bp.spacing
            )
            // Truncated to whole pixels for setBounds: 15dp by 12dp, or 45 by 36 at density 3.
            val bw = halfBtnWidth.toInt()
            val bh = halfBtnHeight.toInt()

            val btnSave = canvas.save()
            // The layer spans from the top button to the bottom button. It is widened on every
            // side by the icon half-size plus halfBtnWidth, and anything outside it is clipped.
            canvas.saveLayerAlpha(
                pos.topBtnViewX - bw - halfBtnWidth, pos.topBtnViewY - bh - halfBtnWidth,
                pos.bottomBtnViewX + bw + halfBtnWidth, pos.bottomBtnViewY + bh + halfBtnWidth,
                (btnAlpha * 255).toInt()
            )

            // 上面的按钮：删除贴纸
            canvas.save()
            canvas.translate(pos.topBtnViewX, pos.topBtnViewY)
            // Bounds are centered on the translated origin, so the icon's center lands on the
            // computed button position.
            deleteIcon.setBounds(-bw, -bh, bw, bh)
            deleteIcon.draw(canvas)
            canvas.restore()
            // 下面的按钮翻转贴纸
            canvas.save()
            canvas.translate(pos.bottomBtnViewX, pos.bottomBtnViewY)
            flipIcon.setBounds(-bw, -bh, bw, bh)
            flipIcon.draw(canvas)
            canvas.restore()
            canvas.restoreToCount(btnSave)
        }
    }

    private fun drawIcon(
        canvas: Canvas,
        cx: Float, cy: Float,
        icon: Drawable,
        scale: Float, rotation: Float
    ) {
        // Icons are 2×buttonRadius, a 24dp square.
        val r = buttonRadius.toInt()
        canvas.save()
        canvas.translate(cx, cy)
        // Together with the 1/scale below, this cancels the sticker's rotation and scale. At scale
        // 2 the icon is drawn at 0.5, so it keeps 24dp on screen.
        canvas.rotate(-rotation)      // 反向旋转，使 icon 保持水平
        canvas.scale(1f / scale, 1f / scale)
        icon.setBounds(-r, -r, r, r)
        icon.draw(canvas)
        canvas.restore()
    }

    /**
     * 其实就是做手势分发的：双指缩放交给 scaleDetector，单指的按下、移动、抬起分发给 touchHandler 处理
     * @return true 表示本View吃掉事件
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // With no handler the view returns false, so it does not take the DOWN and gets none of
        // the later events of that gesture.
        val handler = touchHandler ?: return false
        // The detector sees every event, including DOWN and UP, before the single-finger logic; it
        // needs the full stream to find pinches.
        scaleDetector.onTouchEvent(event)
        // isInProgress is true only after onScaleBegin returned true, which means the pinch hit
        // the sticker.
        if (scaleDetector.isInProgress) {
            // ScaleDetector is dealing with pinch gesture, do nothing here.
            TwsLogUtils.logDebug(TAG, "onTouchEvent: scaleDetector.isInProgress")
            // 标记缩放中，抬起时不当作点击
            isScaling = true
            return true
        }

        val x = event.x
        val y = event.y
        val action = event.actionMasked
        when (action) {
            MotionEvent.ACTION_DOWN -> {
                downX = x
                downY = y
                lastTouchX = x
                lastTouchY = y
                // The handler's result is matched against ACTION_IDLE, ACTION_MOVE and
                // ACTION_DRAG. Any other value makes MOVE events call neither handler method.
                touchMode = handler.hitTestButton(x, y, buttonRadius, buttonLayout)
                TwsLogUtils.logDebug(TAG, "onTouch ACTION_DOWN: action=$touchMode")
                // The parent may intercept only when the press hit nothing.
                if (touchMode != ACTION_IDLE) {
                    parent?.requestDisallowInterceptTouchEvent(true)
                }
                // True even on a miss, so the view keeps getting the gesture and can still treat a
                // release as a tap.
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                // Once a pinch has begun, the remaining single-finger moves of the gesture are
                // swallowed until UP or CANCEL.
                if (isScaling) {
                    parent?.requestDisallowInterceptTouchEvent(true)
                    return true
                } else {
                    when (touchMode) {
                        ACTION_MOVE -> {
                            handler.onTouchMove(x, y)
                            parent?.requestDisallowInterceptTouchEvent(true)
                        }
                        ACTION_DRAG -> {
                            handler.onScroll(x - lastTouchX, y - lastTouchY)
                            parent?.requestDisallowInterceptTouchEvent(true)
                        }
                    }
                    // In MOVE or DRAG this fades the buttons toward 0, and lastTouch is updated
                    // only after the delta was sent.
                    refreshButtonsAlpha()
                    lastTouchX = x
                    lastTouchY = y
                    return true
                }
            }
            MotionEvent.ACTION_UP -> {
                TwsLogUtils.logDebug(TAG, "onTouch ACTION_UP: isScaling=$isScaling, " +
                        "action=$touchMode")
                if (!isScaling) {
                    val dx = x - downX
                    val dy = y - downY
                    val distance = sqrt(dx * dx + dy * dy)
                    // The threshold is 25 raw pixels, not dp. For example, down at (100,100) and
                    // up at (115,118) gives about 23.4, which counts as a tap.
                    if (distance < 25f) { // 区分点击和拖动
                        handler.onFling(x, y)
                    }
                }
                // Called on every release, after the tap check and whether or not there was a tap.
                handler.onGestureEnd()
                touchMode = ACTION_IDLE
                isScaling = false
                refreshButtonsAlpha()
                parent?.requestDisallowInterceptTouchEvent(false)
                return true
            }
            // Same reset as UP, but no tap is reported.
            MotionEvent.ACTION_CANCEL -> {
                TwsLogUtils.logDebug(TAG, "onTouch ACTION_CANCEL")
                handler.onGestureEnd()
                touchMode = ACTION_IDLE
                isScaling = false
                refreshButtonsAlpha()
                parent?.requestDisallowInterceptTouchEvent(false)
                return true
            }
        }
        // Other actions, such as a second finger going down or up outside a pinch, are not
        // consumed.
        return false
    }

    companion object {
        private const val TAG = "StickerEditFrameView"
        /**
         * touchMode holds the value returned by hitTestButton; MOVE and DRAG select onTouchMove or
         * onScroll.
         */
        private const val ACTION_IDLE = 0
        private const val ACTION_MOVE = 2
        private const val ACTION_DRAG = 4
    }

}
