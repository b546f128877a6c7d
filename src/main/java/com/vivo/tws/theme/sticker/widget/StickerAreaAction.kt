/*
 * Wraps one of three actions on a StickerAreaLayout as a no-argument function, chosen by id. With
 * id 0 it returns the result of CollectionShortcuts.Y0 on the overlay list. With id 1 it redraws
 * both sticker views, and any other id handles the end of video playback and returns Unit.
 */
package com.vivo.tws.theme.sticker.widget

import com.vivo.commonbase.bean.StickerOverlay
import kotlin.collections.CollectionShortcuts
import logutil.TwsLogUtils

class StickerAreaAction(
    private val layout: StickerAreaLayout,
    private val id: Int,
) : () -> Any {
    override fun invoke(): Any {
        when (id) {
            0 -> {
                return CollectionShortcuts.Y0(layout.overlayManager.overlays)
            }

            1 -> {
                layout.stickerBitmapView.invalidate()
                layout.stickerEditView.invalidate()
                return Unit
            }

            else -> {
                TwsLogUtils.log("StickerAreaLayout", "videoPlayer onPlayEnd")
                val overlay: StickerOverlay? = layout.playingOverlay
                // With no playing overlay, only the log line runs, so a repeated call is harmless.
                if (overlay != null) {
                    // The overlay is marked as auto-played only when this playback was automatic.
                    if (layout.autoPlaying) {
                        overlay.hasAutoPlayed = true
                        layout.autoPlaying = false
                    }
                    // Bitmap drawing is turned back on before playback state is cleared, and both
                    // views are then redrawn.
                    overlay.suppressBitmapDraw = false
                    layout.playingOverlay = null
                    layout.stickerCallbacks.stopPlay()
                    layout.stickerBitmapView.invalidate()
                    layout.stickerEditView.invalidate()
                }
                return Unit
            }
        }
    }
}
