/*
 * Keeps the list of sticker overlays for a sticker area and the rules applied to it. It caps how
 * many can be added, places copies and initial positions, tracks the selected overlay and its
 * edit-frame fade animations, and removes overlays, recycling their bitmaps. Each GestureListener
 * callback is passed to gestureDelegate, which is built with this manager. Adding is asynchronous:
 * addOverlayAt records the overlay id in idHolder.loadingKeys and launches AddStickerOverlayLambda
 * on coroutineScope. refreshOverlays steps the animations and posts again to the main looper while
 * any of them still reports progress. The callback fields are set from outside and are checked for
 * null before use.
 */
package com.vivo.tws.theme.sticker.manager

import mediacover.MediaCoverAdapter
import app.customtheme.StickerTransform
import app.delegate2.DelegatingHandler
import app.dialog.result.SwitchTask
import app.earbud2.EarbudFeatureHandler
import app.holder.TaggedWrapper
import app.home.presenter.DispatchRunnable
import app.webview.TaggedHolder
import android.app.Application
import android.graphics.RectF
import android.os.Handler
import android.os.Looper
import com.vivo.commonbase.bean.CopyState
import com.vivo.commonbase.bean.StickerItem
import com.vivo.commonbase.bean.StickerOverlay
import com.vivo.tws.theme.sticker.widget.StickerAreaAction
import com.vivo.tws.theme.sticker.widget.StickerAreaLayout
import kotlinx.coroutines.CoroutineScope
import gesture.DynamicBtnParams
import gesture.GestureListener
import gesture.StickerDataProvider
import kotlinx.coroutines.launch
import logutil.TwsLogUtils
import java.util.LinkedList
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin

/**
 * 贴纸覆盖层管理器
 */
class StickerOverlayManager(
    val application: Application,
    val coroutineScope: CoroutineScope
) : GestureListener, StickerDataProvider {

    // ========== 成员变量 ==========

    val density: Float = application.resources.displayMetrics.density
    /**
     * All placed overlays. Before each add, its size is checked against MAX_TOTAL_STICKER_COUNT
     * and its dynamic entries against MAX_DYNAMIC_STICKER_COUNT.
     */
    val overlays = LinkedList<StickerOverlay>()

    /**
     * 正在执行淡出动画的编辑框列表
     */
    val fadingOverlays = ArrayList<StickerOverlay>()

    /**
     * The overlay whose edit frame is shown. setEditingOverlay changes it so the previous one
     * fades out. removeOverlay clears it directly, so a removed overlay gets no fade.
     */
    @JvmField
    var editingOverlay: StickerOverlay? = null

    /**
     * Volatile, so a write from one thread is seen by reads on other threads.
     */
    @Volatile
    /**
     * 标记是否已初始化
     */
    var initialized = false
    var gestureHandler: EarbudFeatureHandler? = null
    var listener: MediaCoverAdapter? = null
    /**
     * Its target is cast to StickerAreaLayout in startDynamicStickerAutoPlay; when it is null,
     * that method stops after refreshing.
     */
    var stickerAreaLayout: DelegatingHandler? = null
    /**
     * Invoked at the start of every refreshOverlays call, even when no animation is running.
     */
    var onChangedCallback: StickerAreaAction? = null
    /**
     * Receives the limit toasts from addOverlayAt and the text passed to sendToastMessage.
     */
    var messageCallback: TaggedHolder? = null
    /**
     * Its value is cast to StickerAreaLayout in redrawVideoFrame, so it must hold that type.
     */
    var videoPlayerHolder: TaggedWrapper? = null
    /**
     * Invoked through notifyListener at the end of each removeOverlay call.
     */
    var onRemovedCallback: SwitchTask? = null

    /**
     * 有效区域
     */
    var validWidth: Int = com.bumptech.glide.CommonUtilsAliases.r(320.0f)
    var validHeight: Int = com.bumptech.glide.CommonUtilsAliases.r(311.0f)
    /**
     * Built once from validWidth and validHeight when the object is created, so reassigning those
     * two ints alone does not move this rect.
     */
    var validRect: RectF =
        RectF(0f, 0f, validWidth.toFloat(), validHeight.toFloat())

    /**
     * 手势代理
     */
    val gestureDelegate = StickerGestureHandler(this)

    /**
     * addOverlayAt puts each overlay id into its loadingKeys before the load coroutine starts.
     */
    val idHolder = StickerBitmapLoader(application, coroutineScope)

    /**
     * Each gesture callback below hands its arguments unchanged to one gestureDelegate method and
     * returns that method's result. The target names differ from the callback names; for example,
     * onRotate calls onPinchScale and onFling calls onSingleTapUp.
     */
    override fun onTouchMove(dx: Float, dy: Float) {
        gestureDelegate.onRotateAndScale(dx, dy)
    }

    override fun onRotate(degrees: Float) {
        gestureDelegate.onPinchScale(degrees)
    }

    override fun onTouchUp() {
        gestureDelegate.onPinchEnd()
    }

    override fun hitTestButton(x: Float, y: Float, radius: Float, dynamicBtnParams: DynamicBtnParams): Int {
        return gestureDelegate.onDown(x, y, radius, dynamicBtnParams)
    }

    override fun hitTestEdit(x: Float, y: Float): Boolean {
        return gestureDelegate.hitTest(x, y)
    }

    override fun onScroll(dx: Float, dy: Float) {
        gestureDelegate.onDrag(dx, dy)
    }

    override fun onGestureEnd() {
        gestureDelegate.onUp()
    }

    override fun onFling(velocityX: Float, velocityY: Float) {
        gestureDelegate.onSingleTapUp(velocityX, velocityY)
    }

    /**
     * 添加贴纸覆盖层
     */
    fun addStickerOverlay(item: StickerItem, initialX: Float?, initialY: Float?) {
        TwsLogUtils.logDebug(TAG, "addStickerOverlay: stickerId=${item.stickerId}, initialX=$initialX, initialY=$initialY")
        // Passes a null transform. initialX and initialY may also be null, and
        // AddStickerOverlayLambda decides how the nulls are handled.
        addOverlayAt(item, initialX, initialY, null)
    }

    /**
     * 在指定位置添加贴纸覆盖层
     */
    fun addOverlayAt(item: StickerItem, initialX: Float?, initialY: Float?, transform: StickerTransform?) {
        // The URI is resolved before the limit checks, so it runs even when the add is refused.
        StickerItem.resolveStickerUri(application, item)
        // With 15 overlays already placed, any add is refused and a toast is posted.
        if (overlays.size >= MAX_TOTAL_STICKER_COUNT) {
            TwsLogUtils.logWarning(TAG, "addStickerOverlay: total sticker count reached limit ($MAX_TOTAL_STICKER_COUNT), skip")
            messageCallback?.postSticker(application.getString(R.string.sticker_total_limit_toast))
            return
        }
        if (item.isDynamic) {
            val current = overlays.count { it.isDynamicSticker }
            // Example: with 2 dynamic overlays among 5 in total, a third dynamic add is refused
            // and the dynamic-limit toast is chosen, because 2 is below 15.
            if (current >= MAX_DYNAMIC_STICKER_COUNT) {
                TwsLogUtils.logWarning(TAG, "addStickerOverlay: dynamic sticker count reached limit ($MAX_DYNAMIC_STICKER_COUNT), skip")
                val messageRes = if (current < MAX_TOTAL_STICKER_COUNT) {
                    R.string.sticker_dynamic_limit_toast
                } else {
                    R.string.sticker_total_limit_toast
                }
                messageCallback?.postSticker(application.getString(messageRes))
                return
            }
        }
        val key = item.overlayId
        // The id is recorded before launch, so it is present for the whole time the lambda runs.
        idHolder.loadingKeys.add(key)
        // launch returns at once, so the overlay does not exist yet when this method returns. The
        // limit checks above count only what is in overlays at call time.
        coroutineScope.launch { AddStickerOverlayLambda(this@StickerOverlayManager, item, initialX, initialY, transform).run(this) }
    }

    /**
     * 计算偏移位置
     */
    fun calculateOffsetPosition(source: StickerOverlay): Pair<Float, Float> {
        val bmpWidth = source.originalWidth.toFloat() * source.effectiveScale
        val bmpHeight = source.originalHeight.toFloat() * source.effectiveScale

        // The copy step is 20% of the shorter scaled side; for example, a 100x60 bitmap at scale 1
        // gives 12.
        val offsetBase = min(bmpWidth, bmpHeight) * POSITION_OFFSET_RATIO
        // Padding added to each half-extent, 14dp in pixels; at density 3 it is 42.
        val fixedOffset: Float = POSITION_OFFSET_DP * density
        val margin = 1.0f
        val angleRad = abs(source.effectiveRotation) * Math.PI / 180.0
        val sinA = abs(sin(angleRad)).toFloat()
        val cosA = abs(cos(angleRad)).toFloat()
        val halfWidth = bmpWidth / 2.0f
        val halfHeight = bmpHeight / 2.0f
        // These are the half-extents of the rotated bounding box plus the padding. For 100x60 at
        // 0° with a padding of 42 they are 92 and 72; at 90° they become 72 and 92.
        val effectiveHalfWidth = (halfWidth * cosA) + (halfHeight * sinA) + fixedOffset
        val effectiveHalfHeight = (halfWidth * sinA) + (halfHeight * cosA) + fixedOffset

        val x = source.centerX
        val y = source.centerY

        // Each flag is true when the padded box reaches within margin of that edge of validRect.
        // Only the SPIRAL branch reads these flags.
        val isBottomLittle = y + effectiveHalfHeight >= validRect.bottom - margin
        val isRightLittle = x + effectiveHalfWidth >= validRect.right - margin
        val isTopLittle = y - effectiveHalfHeight <= validRect.top + margin
        val isLeftLittle = x - effectiveHalfWidth <= validRect.left + margin

        TwsLogUtils.logInfo(TAG, "calculateOffsetPosition touching : "+isBottomLittle + " : " +isRightLittle +" : "+ isTopLittle+" : "+ isLeftLittle)
        TwsLogUtils.logInfo(TAG, "calculateOffsetPosition xy : "+x + " : " +y +" , effective "+ effectiveHalfWidth+" : "+ effectiveHalfHeight)

        TwsLogUtils.logInfo(TAG, "calculateOffsetPosition validRect : "+validRect.bottom + " : " +validRect.right +" : "+ validRect.top+" : "+ validRect.left+" , marging "+margin)
        TwsLogUtils.logInfo(TAG, "calculateOffsetPosition source.copyState : "+source.copyState + " : " +validRect.right)
        // The two branches cover every CopyState value. Each branch writes source.copyState, and
        // that choice drives where the next copy of the same source goes.
        return when(source.copyState){
            CopyState.RIGHT_DOWN -> {
                val xR = (x + offsetBase)
                val yR = (y + offsetBase)
                // Example: with right=960, x=900, offsetBase=12 and a half-width of 92, xR+92=1004
                // exceeds 959, so x is clamped to 959-92=867 and the state becomes SPIRAL.
                if (xR + effectiveHalfWidth <= validRect.right - margin && yR + effectiveHalfHeight <= validRect.bottom - margin
                ){
                    source.copyState = CopyState.RIGHT_DOWN
                    TwsLogUtils.logInfo(TAG, "calculateOffsetPosition source.copyState : RIGHT_DOWN")
                    return Pair(xR, yR)
                }else{
                    var x2 = xR
                    var y2 = yR
                    if (x2 + effectiveHalfWidth > validRect.right - margin)
                        x2 = validRect.right - margin - effectiveHalfWidth
                    if (y2 + effectiveHalfHeight > validRect.bottom - margin)
                        y2 = validRect.bottom - margin - effectiveHalfHeight
                    source.copyState = CopyState.SPIRAL
                    TwsLogUtils.logInfo(TAG, "calculateOffsetPosition source.copyState : SPIRAL")
                    return Pair(x2, y2)
                }
            }
            CopyState.SPIRAL -> {
                // The edges are tested in the order bottom, right, top, left. A source on the
                // bottom edge moves right, on the right edge moves up, on the top edge moves left,
                // and on the left edge moves down, each clamped inside validRect minus margin. A
                // source touching both bottom and right skips this branch and takes the right-edge
                // branch.
                if (isBottomLittle && !isRightLittle) {
                    //下边沿
                    val xD = (x + offsetBase)
                    val y2 = y
                    val x2 : Float
                    if (xD + effectiveHalfWidth <= validRect.right - margin){
                        x2 = xD
                    }else{
                        x2 = validRect.right - margin - effectiveHalfWidth
                    }
                    source.copyState = CopyState.SPIRAL
                    TwsLogUtils.logInfo(TAG, "calculateOffsetPosition source.copyState : SPIRAL 1")
                    return Pair(x2, y2)
                } else if (isRightLittle && !isTopLittle) {
                    //右边沿
                    val x2 = x
                    val yR = (y - offsetBase)
                    val y2: Float
                    if (yR - effectiveHalfHeight >= validRect.top + margin){
                        y2 = yR
                    }else{
                        y2 = validRect.top + margin + effectiveHalfHeight
                    }
                    source.copyState = CopyState.SPIRAL
                    TwsLogUtils.logInfo(TAG, "calculateOffsetPosition source.copyState : SPIRAL 2")
                    return Pair(x2, y2)
                } else if (isTopLittle && !isLeftLittle) {
                    //上边沿
                    val xL = (x - offsetBase)
                    val y2 = y
                    val x2 : Float
                    if (xL - effectiveHalfWidth >= validRect.left + margin){
                        x2 = xL
                    }else{
                        x2 = validRect.left + margin + effectiveHalfWidth
                    }
                    source.copyState = CopyState.SPIRAL
                    TwsLogUtils.logInfo(TAG, "calculateOffsetPosition source.copyState : SPIRAL 3")
                    return Pair(x2, y2)
                } else if (isLeftLittle && !isBottomLittle) {
                    //左边沿
                    val x2 = x
                    val yD = (y + offsetBase)
                    val y2 : Float
                    if (yD + effectiveHalfHeight <= validRect.bottom - margin){
                        y2 = yD
                    }else{
                        y2 = validRect.bottom - margin - effectiveHalfHeight
                    }

                    source.copyState = CopyState.SPIRAL
                    TwsLogUtils.logInfo(TAG, "calculateOffsetPosition source.copyState : SPIRAL 4")
                    return Pair(x2, y2)
                }else{
                    // No edge pattern matched, so a down-right step is tried again. If it fits,
                    // the state returns to RIGHT_DOWN; otherwise the source position is returned
                    // unchanged.
                    val xR = (x + offsetBase)
                    val yR = (y + offsetBase)
                    if (xR + effectiveHalfWidth <= validRect.right - margin && yR + effectiveHalfHeight <= validRect.bottom - margin
                    ){
                        source.copyState = CopyState.RIGHT_DOWN
                        TwsLogUtils.logInfo(TAG, "calculateOffsetPosition source.copyState : SPIRAL 5")
                        return Pair(xR, yR)
                    }else{
                        source.copyState = CopyState.SPIRAL
                        TwsLogUtils.logInfo(TAG, "calculateOffsetPosition source.copyState : SPIRAL 6")
                        return Pair(x, y)
                    }
                }
            }
        }
    }

    /**
     * 计算初始位置（归一化坐标）
     */
    fun calculateInitialPosition(displayWidth: Float, displayHeight: Float): Pair<Float, Float> {
        // 使用归一化坐标（0-1范围）
        // 左侧距离 24dp，底部距离 612dp
        val dpToPxValue = 24.0f * density
        // x is divided by the shorter side and y by the longer side. Example: density 3 on
        // 1080x2400 gives 72/1080≈0.067 and 1836/2400=0.765. When the longer side is below 1836px,
        // y exceeds 1.
        val normalizedX = dpToPxValue / Math.min(displayWidth, displayHeight)
        val normalizedY = density * 612.0f / Math.max(displayWidth, displayHeight)
        return Pair(normalizedX, normalizedY)
    }

    /**
     * 通知监听器
     */
    /**
     * Shows message as a toast through the sticker area that holds this manager; nothing happens
     * before the area has attached its callback.
     */
    fun sendToastMessage(message: String) {
        messageCallback?.postSticker(message)
    }

    /**
     * Does nothing when no callback is set.
     */
    fun notifyListener() {
        val callback = onRemovedCallback
        if (callback != null) {
            callback.invoke()
        }
    }

    /**
     * 重绘视频帧
     */
    fun redrawVideoFrame(overlay: StickerOverlay) {
        // 只有动态贴纸才需要重绘视频帧
        if (!overlay.isDynamicSticker || !overlay.suppressBitmapDraw) {
            // This method proceeds only for a dynamic sticker whose suppressBitmapDraw is true,
            // which startDynamicStickerAutoPlay sets.
            return
        }

        // 检查视频播放器是否正在播放
        val holder = videoPlayerHolder ?: return
        val areaLayout = holder.value as StickerAreaLayout
        val videoPlayer = areaLayout.stickerCallbacks
        if (!videoPlayer.isPlaying) {
            return
        }

        // 更新播放器位置以跟随贴纸移动
        videoPlayer.updateMattingViewLayout(overlay)
    }

    /**
     * 刷新所有贴纸覆盖层
     */
    fun refreshOverlays() {
        onChangedCallback?.invoke()

        // 先更新 isEditing 动画，再执行编辑框淡出
        var needRedraw = false
        var needEdit = false
        // Every overlay steps its appear animation, but only editingOverlay steps its edit-frame
        // animation here.
        for (overlay in overlays) {
            if (overlay.updateAppearAnimation()) {
                needRedraw = true
            }
            if (overlay === editingOverlay && overlay.updateEditFrameAnim()) {
                needRedraw = true
            }
        }

        // The iterator lets finished entries be removed during the loop. An overlay leaves
        // fadingOverlays once updateEditFrameAnim returns false.
        val iterator = fadingOverlays.iterator()
        while (iterator.hasNext()) {
            val overlay = iterator.next()
            needEdit = overlay.updateEditFrameAnim()
            if (needEdit) {
                needRedraw = true
            } else {
                iterator.remove()
            }
        }

        // 仍有动画未结束时，在主线程调度下一次刷新
        if (needRedraw) {
            // A new main-looper Handler is created on each call. Posting is skipped once no
            // overlay reports progress, so repeated refreshing stops by itself.
            Handler(Looper.getMainLooper()).post(DispatchRunnable(27, this))
        }
    }

    /**
     * 移除贴纸覆盖层
     */
    fun removeOverlay(overlay: StickerOverlay) {
        overlays.remove(overlay)
        fadingOverlays.remove(overlay)
        if (editingOverlay == overlay) {
            editingOverlay = null
        }

        // 遍历 overlays 查找是否还有其他贴纸引用同一个 bitmap
        val hasSharingSticker = overlays.any { it.bitmap == overlay.bitmap }
        if (hasSharingSticker) {
            refreshOverlays()
            notifyListener()
            return
        }

        // 回收 bitmap
        if (!overlay.isDynamicSticker && !overlay.bitmap.isRecycled) {
            overlay.bitmap.recycle()
        }
        refreshOverlays()
        notifyListener()
    }

    /**
     * 启动动态贴纸自动播放
     */
    fun startDynamicStickerAutoPlay(overlay: StickerOverlay) {
        TwsLogUtils.logDebug(TAG, "startDynamicStickerAutoPlay: stickerId=${overlay.stickerItem.stickerId}")
        // Setting this flag lets redrawVideoFrame act on this overlay. Clearing needsAutoPlay
        // marks the auto-play as consumed.
        overlay.suppressBitmapDraw = true
        overlay.needsAutoPlay = false
        refreshOverlays()
        val layout = stickerAreaLayout
        if (layout != null) {
            val item = overlay.stickerItem
            TwsLogUtils.logDebug("StickerAreaLayout", "onVideoAutoPlayStart: stickerId=${item.stickerId}")
            val areaLayout = layout.target as StickerAreaLayout
            val editingSticker = areaLayout.selectedOverlay
            val player = areaLayout.stickerCallbacks
            // A different overlay selected in the area is reset before switching: it draws its
            // bitmap again, is marked as played, the player stops and both views are invalidated.
            if (editingSticker != null && editingSticker != overlay) {
                areaLayout.selectedOverlay?.suppressBitmapDraw = false
                areaLayout.selectedOverlay?.hasAutoPlayed = true
                areaLayout.selectedOverlay = null
                areaLayout.isReady = false
                player.stopPlay()
                areaLayout.stickerBitmapView.invalidate()
                areaLayout.stickerEditView.invalidate()
            }
            areaLayout.selectedOverlay = overlay
            areaLayout.isReady = true
            player.startPlay(overlay, false, 2)
            areaLayout.stickerEditView.bringToFront()
        }
    }

    /**
     * 设置选中的贴纸覆盖层
     * 触发编辑框出现/消失动画
     */
    fun setEditingOverlay(overlay: StickerOverlay?) {
        val old = editingOverlay
        // The comparison is by identity, so selecting the same overlay again does not restart its
        // animation. Passing null only fades out the old overlay.
        if (old !== overlay) {
            if (old != null) {
                old.startEditFrameFadeOut()
                // The contains check keeps one entry per overlay, so refreshOverlays steps each
                // fading frame once per pass.
                if (!fadingOverlays.contains(old)) {
                    fadingOverlays.add(old)
                }
            }
            editingOverlay = overlay
            overlay?.startEditFrameAppear()
        }
    }
    companion object {
        const val TAG = "StickerOverlayManager"
        /**
         * Checked in addOverlayAt before a load starts.
         */
        private const val MAX_TOTAL_STICKER_COUNT = 15
        private const val MAX_DYNAMIC_STICKER_COUNT = 2
        /**
         * The share of the shorter scaled side used as the copy step, and the dp padding added to
         * each half-extent in calculateOffsetPosition.
         */
        private const val POSITION_OFFSET_RATIO = 0.2f
        private const val POSITION_OFFSET_DP = 14.0f
    }
}
