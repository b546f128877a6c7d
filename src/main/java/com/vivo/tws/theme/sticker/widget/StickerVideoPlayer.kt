package com.vivo.tws.theme.sticker.widget

import android.net.Uri
import android.widget.FrameLayout
import app.lazy.LazyFactory
import com.vivo.commonbase.bean.StickerOverlay
import com.vivo.tws.theme.StickerThemeCreateActivity
import logutil.TwsLogUtils
import matting.player.FirstFrameListener
import matting.player.PlaybackListener
import matting.player.PreparedListener
import matting.player.SbsMattingTextureView
import vivo.util.VLog
import java.io.File

/**
 * 管理抠像视频的 MattingView 及其布局
 */
class StickerVideoPlayer(private val activity: StickerThemeCreateActivity) {
    var mattingContainer: StickerAreaLayout? = null
    private var mattingView: SbsMattingTextureView? = null
    var isPlaying = false
    private var currentFrame = 0
    // 当前要渲染的视频源
    var videoSource: LazyFactory? = null
    // 回调接口
    var playerCallback: StickerAreaAction? = null


    /**
     * 释放 MattingView
     */
    fun releaseMattingView() {
        mattingView?.let { mv ->
            try {
                // The pause is requested only when the player reports ready; otherwise the view is
                // just removed.
                if (mv.player?.isReady == true) {
                    mv.player?.let { player ->
                        synchronized(player.lock) {
                            VLog.i("VE_BaseMattingGLThread", " requestPause")
                            player.pauseRequested = true
                            (player.lock as java.lang.Object).notifyAll()
                        }
                    }
                }
            }
            catch (e: Exception) { TwsLogUtils.logWarningWithThrowable(TAG, "releaseMattingView: pause failed", e) }
            // A failed pause is only logged, and the view is still removed.
            mattingContainer?.removeView(mv)
        }
        mattingView = null
    }

    /**
     * 在贴纸位置上播放动态贴纸的抠像视频。
     * manual: a play the user started loops until it is stopped; an automatic one plays once, and
     * its end marks the overlay as auto-played. playerType goes to the matting view (1 the Media3
     * player, any other value the platform player).
     */
    fun startPlay(overlay: StickerOverlay, manual: Boolean, playerType: Int) {
        val container = mattingContainer ?: return
        val item = overlay.stickerItem
        TwsLogUtils.logDebug(TAG, "startPlay: stickerId=${item.stickerId}, manual=$manual, playerType=$playerType")
        // Only one matting view plays at a time.
        releaseMattingView()
        val uri = if (item.localPath.isNotEmpty()) Uri.fromFile(File(item.localPath)) else Uri.parse(item.stickerUri)
        val mv = SbsMattingTextureView(activity)
        mv.setPlayerType(playerType)
        mv.setLooping(manual)
        mv.setStickerUri(uri)
        // The player starts only once its source is prepared.
        mv.setOnPreparedListener(PreparedListener { mv.requestPlay() })
        // The listeners are called on the player's thread; the callbacks touch views.
        mv.setOnFirstFrameRenderListener(FirstFrameListener { mv.post { videoSource?.invoke() } })
        mv.setOnCompletionListener(PlaybackListener { mv.post { playerCallback?.invoke() } })
        container.addView(mv, FrameLayout.LayoutParams(overlay.originalWidth.toInt(), overlay.originalHeight.toInt()))
        mattingView = mv
        container.playingOverlay = overlay
        container.autoPlaying = !manual
        isPlaying = true
        currentFrame = 0
        updateMattingViewLayout(overlay)
    }

    fun stopPlay() {
        TwsLogUtils.logDebug(TAG, "stopPlay")
        releaseMattingView()
        isPlaying = false
        currentFrame = 0
    }

    fun updateMattingViewLayout(overlay: StickerOverlay) {
        val mv = mattingView ?: return
        val origWInt = overlay.originalWidth.toInt()
        val origHInt = overlay.originalHeight.toInt()

        // The view's params must be FrameLayout.LayoutParams, or this cast throws.
        val lp = mv.layoutParams as FrameLayout.LayoutParams
        lp.width = origWInt
        lp.height = origHInt
        mv.layoutParams = lp

        // 按贴纸的位置、缩放、旋转和翻转摆放视图
        mv.translationX = overlay.centerX - origWInt / 2f
        mv.translationY = overlay.centerY - origHInt / 2f
        // A negative scaleX mirrors the view horizontally when the sticker is flipped.
        mv.scaleX = overlay.effectiveScale * (if (overlay.isFlipped) -1f else 1f)
        mv.scaleY = overlay.effectiveScale
        mv.rotation = overlay.effectiveRotation
    }

    companion object {
        private const val TAG = "StickerVideoPlayer"
    }

}
