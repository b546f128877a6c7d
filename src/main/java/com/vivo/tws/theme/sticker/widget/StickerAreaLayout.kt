/*
 * Hosts the sticker editing area: a bitmap layer and an edit-frame layer stacked at full size, a
 * video player pointed back at this layout, and a drag listener that turns drops into overlays.
 * setOverlayManager must run before anything reads overlayManager, since the item list, the count
 * and the drop path all go through it. The coroutine scope runs on Main, and both release() and
 * detaching from the window cancel it.
 */
package com.vivo.tws.theme.sticker.widget

import android.widget.FrameLayout
import camera.CameraController
import com.vivo.commonbase.bean.StickerItem
import com.vivo.commonbase.bean.StickerOverlay
import com.vivo.tws.theme.StickerThemeCreateActivity
import com.vivo.tws.theme.sticker.manager.StickerOverlayManager
import app.delegate2.DelegatingHandler
import app.earbud2.EarbudFeatureHandler
import app.holder.TaggedWrapper
import app.lazy.LazyFactory
import app.skill.CyroTiaProvider
import app.webview.TaggedHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import logutil.TwsLogUtils
import mediacover.MediaCoverAdapter

/**
 * 贴纸编辑区域布局
 */
class StickerAreaLayout @JvmOverloads constructor(
    activity: StickerThemeCreateActivity
) : FrameLayout(activity, null, 0) {

    /**
     * SupervisorJob lets one child coroutine fail without cancelling its siblings; once cancel()
     * has run, coroutines launched here are cancelled at once.
     */
    internal val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /**
     * Reading this before setOverlayManager throws UninitializedPropertyAccessException.
     */
    internal lateinit var overlayManager: StickerOverlayManager
    val stickerCallbacks: StickerVideoPlayer = StickerVideoPlayer(activity)
    val stickerBitmapView: StickerBitmapView
    val stickerEditView: StickerEditFrameView

    /** 标记视图是否已 layout */
    var isReady = false

    /** 当前选中的 overlay */
    var selectedOverlay: StickerOverlay? = null

    /** 正在播放视频的 overlay，播放结束时清空 */
    var playingOverlay: StickerOverlay? = null

    /** 当前播放是否由自动播放触发 */
    var autoPlaying = false

    var onStickerDeleted: ((StickerItem, Long) -> Any?)? = null

    // 贴纸数量变化回调
    var onOverlayCountChanged: ((Int) -> Any?)? = null

    init {
        stickerCallbacks.mattingContainer = this
        // The order of addView sets the z-order: the edit view is added second, so it draws above
        // the bitmap view.
        stickerBitmapView = StickerBitmapView(context)
        addView(stickerBitmapView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        stickerEditView = StickerEditFrameView(context)
        addView(stickerEditView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        stickerCallbacks.playerCallback = StickerAreaAction(this, 2)
        stickerCallbacks.videoSource = LazyFactory(14)
        // 注册拖拽监听器
        setOnDragListener(StickerDragListener(this))

        // isReady becomes true on the first global layout and nothing here resets it; the listener
        // stays registered for later layouts.
        viewTreeObserver.addOnGlobalLayoutListener { isReady = true }
    }

    /** 获取当前编辑区域内的贴纸项 */
    fun getStickerItems(): List<StickerItem> {
        // Items come back in the manager's overlay order.
        return overlayManager.overlays.map { it.stickerItem }
    }

    /** 获取当前贴纸数量 */
    fun getOverlayCount(): Int = overlayManager.overlays.size

    /** 释放贴纸区域：停止播放并取消协程 */
    fun release() {
        TwsLogUtils.logDebug(TAG, "release")
        stickerCallbacks.stopPlay()
        playingOverlay = null
        selectedOverlay = null
        // Cancelling an already-cancelled scope does nothing, so a release() followed by a detach
        // is harmless.
        scope.cancel()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        TwsLogUtils.logDebug(TAG, "onDetachedFromWindow")
        scope.cancel()
    }

    /**
     * 设置 StickerOverlayManager
     */
    fun setOverlayManager(manager: StickerOverlayManager) {
        this.overlayManager = manager
        manager.gestureHandler = EarbudFeatureHandler(28, false)
        manager.listener = MediaCoverAdapter(21, this)
        manager.idHolder.overlayListener = CyroTiaProvider(28)
        manager.idHolder.firstFrameListener = CameraController(22, this)
        manager.stickerAreaLayout = DelegatingHandler(20, this)
        manager.messageCallback = TaggedHolder(20, this)
        manager.videoPlayerHolder = TaggedWrapper(22, this)
        // Both child views read from the same manager, and the edit view also sends its touches to
        // it.
        stickerBitmapView.dataProvider = manager
        stickerEditView.dataProvider = overlayManager
        stickerEditView.touchHandler = overlayManager
        // Each call builds a new StickerAreaAction with code 0 and casts its result to a nullable
        // overlay list.
        stickerEditView.fadingOutOverlaysProvider = { StickerAreaAction(this, 0).invoke() as List<StickerOverlay>? }
        overlayManager.onChangedCallback = StickerAreaAction(this, 1)
    }

    companion object {
        private const val TAG = "StickerAreaLayout"
    }
}
