/*
 * Loads a sticker's bitmap inside a coroutine and, when the manager's initialized flag is false
 * and the scope is still active, turns it into a StickerOverlay that is appended to the manager's
 * overlays and made the editing overlay. A load failure, the limit of 15 overlays, or the limit of
 * 2 dynamic overlays rejects the sticker and posts a toast through messageCallback. Position comes
 * from explicit coordinates, a transform, or an offset from an existing overlay. Whatever the
 * outcome, the overlay id's loading key is removed in finally.
 */
package com.vivo.tws.theme.sticker.manager

import android.graphics.Bitmap
import app.customtheme.StickerTransform
import com.vivo.commonbase.bean.StickerItem
import com.vivo.commonbase.bean.StickerOverlay
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive
import logutil.TwsLogUtils

/**
 * addStickerOverlay启动协程的 Lambda
 */
internal class AddStickerOverlayLambda(
    private val overlayManager: StickerOverlayManager,
    private val stickerItem: StickerItem,
    private val initialX: Float?,
    private val initialY: Float?,
    private val transform: StickerTransform?
) {
    /**
     * Every early return, and the fall-through path, leaves the manager unchanged apart from the
     * removed loading key; only the success path mutates overlays.
     */
    suspend fun run(scope: CoroutineScope) {
        val manager = overlayManager
        var bitmap: Bitmap? = null
        try {
            // The limit checks below run after this load, so they count the overlay list as it
            // stands once the bitmap is available.
            bitmap = manager.idHolder.loadStickerBitmap(stickerItem)
            if (!manager.initialized && scope.isActive) {
                if (bitmap == null) {
                    TwsLogUtils.logError("StickerOverlayManager", "addStickerOverlay: load bitmap failed for stickerId=" + stickerItem.stickerId)
                    val callback = manager.messageCallback
                    if (callback != null) {
                        callback.postSticker(manager.application.getString(R.string.vivo_personal_custom_theme_save_failed_toast))
                    }
                    return
                }
                // The loaded bitmap is recycled on rejection because nothing else holds it.
                if (manager.overlays.size >= 15) {
                    TwsLogUtils.logWarning("StickerOverlayManager", "addStickerOverlay: total sticker count reached limit after async load, recycle bitmap")
                    bitmap.recycle()
                    val callback2 = manager.messageCallback
                    if (callback2 != null) {
                        callback2.postSticker(manager.application.getString(R.string.vivo_personal_custom_theme_total_sticker_limit_Toast))
                    }
                    return
                }
                if (stickerItem.isDynamic) {
                    val dynamicCount =
                        manager.overlays.stream().filter { obj -> obj.isDynamicSticker }.count().toInt()
                    if (dynamicCount >= 2) {
                        TwsLogUtils.logWarning("StickerOverlayManager", "addStickerOverlay: dynamic sticker count reached limit after async load, recycle bitmap")
                        bitmap.recycle()
                        val callback3 = manager.messageCallback
                        if (callback3 != null) {
                            callback3.postSticker(manager.application.getString(R.string.vivo_personal_custom_theme_dynamic_sticker_limit_Toast))
                        }
                        return
                    }
                }
                val centerX: Float
                val centerY: Float
                val sourceOverlay: StickerOverlay?
                if (initialX != null && initialY != null) {
                    centerX = initialX
                    centerY = initialY
                    sourceOverlay = null
                } else if (transform != null) {
                    centerX = transform.centerX
                    centerY = transform.centerY
                    sourceOverlay = null
                } else {
                    // Offsets from the editing overlay, or else from the last overlay. With
                    // neither, the sticker is centered in validRect.
                    val source: StickerOverlay? = manager.editingOverlay ?: manager.overlays.lastOrNull()
                    TwsLogUtils.logInfo("StickerOverlayManager", "addStickerOverlay selectedOverlay: " + manager.editingOverlay + " , source: " + source)
                    var cx: Float
                    var cy: Float
                    if (source != null) {
                        val position = manager.calculateOffsetPosition(source)
                        cx = position.first.toFloat()
                        cy = position.second.toFloat()
                    } else {
                        cx = manager.validRect.centerX()
                        cy = manager.validRect.centerY()
                    }
                    centerX = cx
                    centerY = cy
                    sourceOverlay = source
                }
                val scale: Float
                if (transform != null) {
                    scale = transform.scale
                } else {
                    val validWidth = manager.validRect.width().toFloat()
                    val validHeight = manager.validRect.height().toFloat()
                    // Without a transform, the sticker is fitted into a third of validRect on each
                    // axis and never enlarged. Example: validRect 900x1200 and bitmap 600x200 give
                    // 300/600=0.5 and 400/200=2, so the scale is min(0.5, 2, 1)=0.5. The max(1, …)
                    // stops a zero-sized bitmap from dividing by zero.
                    val maxStickerHeight = validHeight / 3.0f
                    val maxHeightWidth = validWidth / 3.0f
                    val maxHeightHeight = maxStickerHeight
                    val bmpWidth = Math.max(1, bitmap.width).toFloat()
                    val bmpHeight = Math.max(1, bitmap.height).toFloat()
                    val scaleForWidth = maxHeightWidth / bmpWidth
                    val scaleForHeight = maxHeightHeight / bmpHeight
                    scale = Math.min(scaleForWidth, Math.min(scaleForHeight, 1.0f))
                }
                // The manager derives the allowed scale range from the bitmap's own width and
                // height, whatever the initial scale is.
                val scaleRange = manager.calculateInitialPosition(bitmap.width.toFloat(), bitmap.height.toFloat())
                val minScale = scaleRange.first.toFloat()
                val maxScale = scaleRange.second.toFloat()
                // Without a transform the sticker starts unrotated and unflipped.
                val finalRotationDegrees = transform?.rotation ?: 0.0f
                val finalFlipped = transform?.isFlipped ?: false
                val isDynamic = stickerItem.isDynamic
                val needsAutoPlay = !stickerItem.isDynamic
                val overlay = StickerOverlay(stickerItem, bitmap, centerX, centerY, scale, finalRotationDegrees, finalFlipped, isDynamic, overlayId = stickerItem.overlayId)
                overlay.needsAutoPlay = needsAutoPlay
                overlay.minScale = minScale
                overlay.maxScale = maxScale
                overlay.needsAutoPlay = stickerItem.isDynamic
                // copyState is inherited only when the position was offset from an existing
                // overlay.
                if (sourceOverlay != null) {
                    overlay.copyState = sourceOverlay.copyState
                }
                manager.overlays.add(overlay)
                manager.setEditingOverlay(overlay)
                // The appear animation plays only when no transform was supplied.
                if (transform == null) {
                    overlay.startAppearAnimation()
                }
                // Refreshes the overlays before notifying, so listeners see the list with the new
                // overlay already drawn.
                manager.refreshOverlays()
                manager.notifyListener()
                TwsLogUtils.logDebug("StickerOverlayManager", "addStickerOverlay: success, overlay count=" + manager.overlays.size +
                        ", isDynamic=" + overlay.isDynamicSticker +
                            " , centerX=" + centerX+ " , centerX=" + centerY + "\"")
                if (stickerItem.isDynamic) {
                    // First-frame extraction is started here. Auto-play starts right away only if
                    // the first frame is already ready at this point, and only once, guarded by
                    // hasAutoPlayed.
                    manager.idHolder.extractFirstFrameAsync(stickerItem, overlay)
                    if (overlay.needsAutoPlay && overlay.isDynamicSticker
                        && !overlay.hasAutoPlayed && overlay.isFirstFrameReady) {
                        manager.startDynamicStickerAutoPlay(overlay)
                    }
                }
                return
            }
            // Reached when initialized is true or the scope is no longer active. The bitmap is
            // recycled only if it loaded and is not already recycled.
            TwsLogUtils.logWarning("StickerOverlayManager", "addStickerOverlay: destroyed or cancelled after async load, recycle bitmap")
            if (bitmap != null && !bitmap.isRecycled) {
                bitmap.recycle()
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            // Any other error, including one from the load itself, is logged and shown to the user
            // as the save-failed toast.
            TwsLogUtils.logErrorWithThrowable("StickerOverlayManager", "addStickerOverlay: exception for stickerId=" + stickerItem.stickerId, e)
            val callback4 = manager.messageCallback
            if (callback4 != null) {
                callback4.postSticker(manager.application.getString(R.string.vivo_personal_custom_theme_save_failed_toast))
            }
        } finally {
            // 无论成功、取消、异常、return，都保证移除
            manager.idHolder.removeLoadingKey(stickerItem.overlayId)
        }
    }
}
