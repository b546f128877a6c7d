/*
 * Pulls a sticker's first video frame on the IO dispatcher, then resumes on whichever dispatcher
 * called run() to hand the frame to the overlay manager. The frame is applied to the overlay even
 * when it is null. Scale limits, auto-play and the redraw follow only for a bitmap that exists and
 * is not recycled.
 */
package com.vivo.tws.theme.sticker.widget

import com.vivo.commonbase.bean.StickerItem
import com.vivo.commonbase.bean.StickerOverlay
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logutil.TwsLogUtils

private const val TAG = "StickerAreaLayout"

/**
 * 第一帧提取回调
 */
internal class FirstFrameCallback(
    private val stickerArea: StickerAreaLayout,
    private val stickerItem: StickerItem,
    private val overlay: StickerOverlay
) {

    suspend fun run() {
        val firstFrame = withContext(Dispatchers.IO) {
            FirstFrameExtractor(stickerArea, stickerItem).extractFirstFrame()
        }
        TwsLogUtils.logDebug(
            TAG,
            "extractFirstFrame result: bitmap=${if (firstFrame != null) "${firstFrame.width}x${firstFrame.height}" else "null"}"
        )
        val overlayManager = stickerArea.overlayManager
        // When the manager's initialized flag is true, the extracted frame is dropped and only a
        // warning is logged.
        if (overlayManager.initialized) {
            TwsLogUtils.logWarning("StickerOverlayManager", "onFirstFrameExtracted: already destroyed, skip")
        } else {
            overlayManager.idHolder.applyFirstFrame(stickerItem, overlay, firstFrame)
            if (firstFrame != null && !firstFrame.isRecycled) {
                val (minScale, maxScale) = overlayManager.calculateInitialPosition(firstFrame.width.toFloat(), firstFrame.height.toFloat())
                overlay.minScale = minScale
                overlay.maxScale = maxScale
                // The hasAutoPlayed check keeps an overlay that has already auto-played from being
                // started again.
                if (overlay.needsAutoPlay && overlay.isDynamicSticker && !overlay.hasAutoPlayed) {
                    overlayManager.startDynamicStickerAutoPlay(overlay)
                }
                overlayManager.refreshOverlays()
            }
        }
    }
}
