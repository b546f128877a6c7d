/*
 * Turns touch input on the sticker editing area into changes to the manager's overlays: selecting,
 * moving, rotating, scaling, copying, deleting and reordering them. Each gesture begins with
 * onDown, which hit-tests the point, records the chosen action in focusedAction and saves a
 * snapshot of the overlay's center, scale and rotation. Later callbacks (onDrag, onRotateAndScale,
 * onPinchScale, onSingleTapUp) act only when focusedAction and the editing overlay allow it. onUp
 * or onPinchEnd then closes the gesture: it rebounds an out-of-range scale, compares the overlay
 * with the snapshot for its copy state, and clears the per-gesture fields.
 */
package com.vivo.tws.theme.sticker.manager

import android.animation.ValueAnimator
import com.bumptech.glide.MiscUtils
import com.vivo.commonbase.bean.CopyState
import com.vivo.commonbase.bean.StickerOverlay
import com.vivo.tws.theme.sticker.widget.StickerAreaLayout
import gesture.DynamicBtnParams
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.sqrt
import logutil.TwsLogUtils

class StickerGestureHandler(val manager: StickerOverlayManager) {
    /**
     * Limits the limit toast to one per excursion past minScale or maxScale; it is cleared when
     * the scale comes back in range or the gesture ends.
     */
    private var scaleLimitReached = false
    /**
     * The four start values are the snapshot taken in onDown; resetCopyStateIfManipulated compares
     * the overlay against them.
     */
    private var startCenterX = 0f
    private var startCenterY = 0f
    private var startScale = 0f
    private var startRotation = 0f
    private var downOverlay: StickerOverlay? = null
    /**
     * Decides which later callbacks do anything; onSingleTapUp and onUp set it back to
     * FIXED_ACTION_NONE.
     */
    private var focusedAction = FIXED_ACTION_NONE
    /**
     * A value of -1 means there is no rotate/scale anchor; it is set only when the rotate/scale
     * icon is hit and is cleared in onUp.
     */
    private var downX = -1f
    private var downY = -1f

    /**
     * Hit-tests in a fixed priority (editing overlay's fixed icons, then its dynamic icons, then
     * its body, then every overlay from the top layer down) and returns the action code. If
     * nothing is hit, the selection is cleared.
     */
    fun onDown(x: Float, y: Float, touchSlop: Float, dynamicBtnParams: DynamicBtnParams): Int {
        TwsLogUtils.logDebug(TAG, "onDown: x=$x, y=$y")
        val overlays = manager.overlays
        val overlay = manager.editingOverlay

        // The snapshot is taken before any hit test, so icon actions and moves on the current
        // overlay are measured against its state at the moment of the press.
        if (overlay != null) {
            startCenterX = overlay.centerX
            startCenterY = overlay.centerY
            startScale = overlay.effectiveScale
            startRotation = overlay.effectiveRotation
            downOverlay = overlay
        } else {
            downOverlay = null
        }

        // Only the editing overlay is tested for icons, and an icon hit wins over the body of any
        // sticker beneath it.
        if (overlay != null) {
            val fixedAction = overlay.hitActionIcon(x, y, touchSlop)
            if (fixedAction != FIXED_ACTION_NONE) {
                focusedAction = fixedAction
                if (fixedAction == FIXED_ACTION_ROTATE_SCALE) {
                    // Only rotate/scale needs the anchor point; delete, copy, top and bottom act
                    // later in onSingleTapUp.
                    downX = x
                    downY = y
                }
                TwsLogUtils.logDebug(TAG, "onDown: hit fixed action icon, focusedAction=$focusedAction")
                return focusedAction
            }
            // The dynamic icon positions depend on the valid area size and the button size and
            // spacing, so all of them are passed to the hit test.
            val validRect = manager.validRect
            val dynamicAction = overlay.hitDynamicActionIconsView(
                x, y, validRect.width(), validRect.height(),
                dynamicBtnParams.halfWidth, dynamicBtnParams.halfHeight, dynamicBtnParams.width, touchSlop, dynamicBtnParams.spacing
            )
            if (dynamicAction != FIXED_ACTION_NONE) {
                focusedAction = dynamicAction
                TwsLogUtils.logDebug(TAG, "onDown: hit dynamic action icon, focusedAction=$focusedAction")
                return focusedAction
            }
        }

        if (overlay != null && overlay.containPoint(x, y)) {
            focusedAction = FIXED_ACTION_MOVE
            TwsLogUtils.logDebug(TAG, "onDown: inside current overlay, will move")
            return focusedAction
        }

        // The end of the list is the top layer (FIXED_ACTION_TOP moves an overlay there), so
        // walking backward picks the topmost sticker under the finger. Selecting it leaves the
        // list order unchanged.
        var i = overlays.size - 1
        while (i >= 0) {
            val candidate = overlays[i]
            if (candidate.containPoint(x, y)) {
                // The listener is notified only when the selection actually changes.
                if (manager.editingOverlay != candidate) {
                    manager.setEditingOverlay(candidate)
                    manager.notifyListener()
                }
                startCenterX = candidate.centerX
                startCenterY = candidate.centerY
                startScale = candidate.effectiveScale
                startRotation = candidate.effectiveRotation
                downOverlay = candidate
                focusedAction = FIXED_ACTION_MOVE
                manager.refreshOverlays()
                TwsLogUtils.logDebug(TAG, "onDown: select overlay ${candidate.stickerItem.stickerId}, keep layer order")
                return focusedAction
            }
            i--
        }

        // A press on empty space clears the selection, and the listener is notified only if
        // something was selected.
        if (manager.editingOverlay != null) {
            manager.setEditingOverlay(null)
            manager.notifyListener()
        }
        focusedAction = FIXED_ACTION_NONE
        manager.refreshOverlays()
        TwsLogUtils.logDebug(TAG, "onDown: outside all overlays, deselect")
        return focusedAction
    }

    /**
     * Applies only to a move. Each new coordinate goes through MiscUtils.e with the matching
     * validRect edges before it is stored.
     */
    fun onDrag(dx: Float, dy: Float) {
        if (focusedAction == FIXED_ACTION_MOVE) {
            val overlay = manager.editingOverlay
            if (overlay != null) {
                val validRect = manager.validRect
                overlay.centerX = MiscUtils.e(overlay.centerX + dx, validRect.left, validRect.right)
                overlay.centerY = MiscUtils.e(overlay.centerY + dy, validRect.top, validRect.bottom)
                manager.refreshOverlays()
                manager.redrawVideoFrame(overlay)
            }
        }
    }

    /**
     * Rotation is the angle between the anchor and the current finger, measured around the overlay
     * center. Example: anchor 100px right of center and finger 100px below it gives atan2 values 0
     * and π/2, so tempRotation = 90 degrees before applyRotationSnap.
     */
    fun onRotateAndScale(x: Float, y: Float) {
        val context = manager.application
        if (focusedAction != FIXED_ACTION_ROTATE_SCALE) {
            return
        }
        val overlay = manager.editingOverlay ?: return
        // No anchor was recorded in onDown, so there is no reference angle or distance.
        if (downX < 0f) {
            return
        }
        val fromCenterX = downX - overlay.centerX
        val fromCenterY = downY - overlay.centerY
        val p1Angle = atan2(fromCenterY, fromCenterX)
        overlay.tempRotation = (atan2(y - overlay.centerY, x - overlay.centerX) - p1Angle) * 180.0f / PI.toFloat()
        overlay.applyRotationSnap()

        // Scale follows the ratio of finger distances from the center. Example: scale 1 and a
        // finger moving from 100px to 150px away gives deltaScale 0.5, and tempScale is stored as
        // that delta, not as an absolute scale.
        val p1Dist = sqrt((downX - overlay.centerX) * (downX - overlay.centerX) + (downY - overlay.centerY) * (downY - overlay.centerY))
        val x2 = x - overlay.centerX
        val y2 = y - overlay.centerY
        val p2Dist = sqrt(x2 * x2 + y2 * y2)
        // If the anchor is within 1px of the center, the ratio is skipped to avoid dividing by
        // nearly zero; the rotation above still applies.
        if (p1Dist > 1f) {
            val deltaScale = (p2Dist / p1Dist - 1.0f) * overlay.scale
            val tempScale = overlay.scale + deltaScale
            // Past the limits the scale follows the finger with damping
            if (tempScale < overlay.minScale) {
                val diff = overlay.minScale - tempScale
                // Example: scale 1, minScale 0.5 and a ratio of 0.3 give tempScale 0.3 and diff
                // 0.2, so the stored delta is 0.5 - 0.04 - 1 = -0.54 and scale + delta = 0.46.
                overlay.tempScale = (overlay.minScale - (0.2f * diff)) - overlay.scale
                if (!scaleLimitReached) {
                    scaleLimitReached = true
                    manager.sendToastMessage(context.getString(2131822186))
                }
            } else if (tempScale > overlay.maxScale) {
                val diff = tempScale - overlay.maxScale
                overlay.tempScale = (overlay.maxScale + (0.2f * diff)) - overlay.scale
                if (!scaleLimitReached) {
                    scaleLimitReached = true
                    manager.sendToastMessage(context.getString(2131822186))
                }
            } else {
                overlay.tempScale = deltaScale
                scaleLimitReached = false
            }
        }
        manager.refreshOverlays()
        manager.redrawVideoFrame(overlay)
    }

    /**
     * Unlike the rotate handle, a pinch writes the committed scale directly. Example: scale 2,
     * factor 2 and maxScale 3 give newScale 4, which is damped to 3 + 0.2 × 1 = 3.2.
     */
    fun onPinchScale(factor: Float) {
        val context = manager.application
        val overlay = manager.editingOverlay ?: return
        val newScale = overlay.scale * factor
        val minS = overlay.minScale
        val maxS = overlay.maxScale
        when {
            newScale < minS -> {
                overlay.scale = minS - (0.2f * (minS - newScale))
                if (!scaleLimitReached) {
                    scaleLimitReached = true
                    manager.sendToastMessage(context.getString(2131822186))
                }
            }
            newScale > maxS -> {
                overlay.scale = (0.2f * (newScale - maxS)) + maxS
                if (!scaleLimitReached) {
                    scaleLimitReached = true
                    manager.sendToastMessage(context.getString(2131822186))
                }
            }
            else -> {
                overlay.scale = newScale
                scaleLimitReached = false
            }
        }
        manager.refreshOverlays()
        manager.redrawVideoFrame(overlay)
    }

    /**
     * Closes a pinch. The copy-state check runs before the rebound animation, so it sees the scale
     * as the fingers left it.
     */
    fun onPinchEnd() {
        val overlay = manager.editingOverlay ?: return
        overlay.finalizeGesture()
        resetCopyStateIfManipulated(overlay)
        // A damped scale past a limit is animated to the value MiscUtils.e returns for it and the
        // two limits.
        if (overlay.scale < overlay.minScale || overlay.scale > overlay.maxScale) {
            val targetScale = MiscUtils.e(overlay.scale, overlay.minScale, overlay.maxScale)
            animateScaleTo(overlay, targetScale)
        }
        scaleLimitReached = false
        manager.refreshOverlays()
    }

    /**
     * Runs the action chosen in onDown for a tap; a tap on an overlay body (FIXED_ACTION_MOVE)
     * matches no branch and changes nothing here.
     */
    fun onSingleTapUp(x: Float, y: Float) {
        val overlays = manager.overlays
        TwsLogUtils.logDebug(TAG, "onSingleTapUp: focusedAction=$focusedAction")
        when (focusedAction) {
            FIXED_ACTION_COPY -> {
                val context = manager.application
                val overlay = manager.editingOverlay
                if (overlay == null) {
                    TwsLogUtils.logWarning("StickerOverlayManager", "copySelectedOverlay: no selected overlay")
                } else if (overlays.size >= 15) {
                    TwsLogUtils.logWarning("StickerOverlayManager", "copySelectedOverlay: total sticker count reached limit (15)")
                    val messageCallback = manager.messageCallback
                    if (messageCallback != null) {
                        messageCallback.postSticker(context.getString(2131821672))
                    }
                } else if (overlay.isDynamicSticker && overlays.count { it.isDynamicSticker } >= 2) {
                    TwsLogUtils.logWarning("StickerOverlayManager", "copySelectedOverlay: dynamic sticker count reached limit (2)")
                    val messageCallback2 = manager.messageCallback
                    if (messageCallback2 != null) {
                        messageCallback2.postSticker(context.getString(2131821673))
                    }
                    focusedAction = FIXED_ACTION_NONE
                } else {
                    // The clone gets a fresh id in both the item and the overlay, an offset
                    // position from the manager, and the source's bitmap, scale, rotation and
                    // flip.
                    val offsetPos = manager.calculateOffsetPosition(overlay)
                    val tempX = offsetPos.first.toFloat()
                    val tempY = offsetPos.second.toFloat()
                    val newItemId = StickerOverlay.assignNextOverlayId()
                    val clonedItem = overlay.stickerItem.copy().also { it.overlayId = newItemId }
                    val copiedOverlay = StickerOverlay(
                        clonedItem,
                        overlay.bitmap,
                        tempX,
                        tempY,
                        overlay.scale,
                        overlay.rotation,
                        overlay.isFlipped,
                        overlay.isDynamicSticker,
                        isFirstFrameReady = overlay.isFirstFrameReady,
                        overlayId = newItemId
                    )
                    // Limits and copy state are not constructor parameters, so they are copied
                    // after construction; auto-play is requested only for dynamic stickers.
                    copiedOverlay.minScale = overlay.minScale
                    copiedOverlay.maxScale = overlay.maxScale
                    copiedOverlay.needsAutoPlay = overlay.isDynamicSticker
                    copiedOverlay.copyState = overlay.copyState
                    // The clone goes directly above its source in layer order; if the source is
                    // not in the list, it goes on top.
                    val insertIndex = overlays.indexOf(overlay)
                    if (insertIndex >= 0) {
                        overlays.add(insertIndex + 1, copiedOverlay)
                    } else {
                        overlays.add(copiedOverlay)
                    }
                    manager.setEditingOverlay(copiedOverlay)
                    copiedOverlay.startAppearAnimation()
                    manager.refreshOverlays()
                    manager.notifyListener()
                    TwsLogUtils.logDebug("StickerOverlayManager", "copySelectedOverlay: success, overlayId=${copiedOverlay.overlayId}, count=${overlays.size}")
                    manager.listener?.onOverlayCopied(clonedItem)
                    // The autoplay check runs after extractFirstFrameAsync, so autoplay starts here only
                    // if the frame became ready during that call.
                    if (overlay.isDynamicSticker && !overlay.isFirstFrameReady) {
                        manager.idHolder.extractFirstFrameAsync(copiedOverlay.stickerItem, copiedOverlay)
                        if (copiedOverlay.needsAutoPlay && copiedOverlay.isDynamicSticker && !copiedOverlay.hasAutoPlayed && copiedOverlay.isFirstFrameReady) {
                            manager.startDynamicStickerAutoPlay(copiedOverlay)
                        }
                    } else if (copiedOverlay.needsAutoPlay && copiedOverlay.isDynamicSticker && !copiedOverlay.hasAutoPlayed && copiedOverlay.isFirstFrameReady) {
                        manager.startDynamicStickerAutoPlay(copiedOverlay)
                    }
                }
            }
            // If the area is showing the deleted overlay as its selected overlay, playback is
            // stopped and the views are redrawn before the delete callback runs and the manager
            // removes the overlay.
            FIXED_ACTION_DELETE -> {
                val overlay = manager.editingOverlay
                if (overlay != null) {
                    val stickerItem = overlay.stickerItem
                    val removedId = overlay.overlayId
                    val listener = manager.listener
                    if (listener != null) {
                        val stickerArea = listener.target as StickerAreaLayout
                        if (stickerArea.selectedOverlay?.overlayId == removedId) {
                            stickerArea.selectedOverlay?.suppressBitmapDraw = false
                            stickerArea.selectedOverlay = null
                            stickerArea.isReady = false
                            stickerArea.stickerCallbacks.stopPlay()
                            stickerArea.stickerBitmapView.invalidate()
                            stickerArea.stickerEditView.invalidate()
                        }
                        stickerArea.onStickerDeleted?.invoke(stickerItem, removedId)
                    }
                    manager.removeOverlay(overlay)
                }
            }
            // Index 0 is the bottom layer. The panel is dismissed even when there is nothing to
            // move.
            FIXED_ACTION_BOTTOM -> {
                val overlay = manager.editingOverlay
                manager.listener?.dismissPanel()
                if (overlay != null && overlays.first() != overlay) {
                    overlays.remove(overlay)
                    overlays.addFirst(overlay)
                    manager.refreshOverlays()
                    TwsLogUtils.logDebug("StickerOverlayManager", "sendSelectedToBottom: overlayId=${overlay.overlayId}")
                }
            }
            FIXED_ACTION_TOP -> {
                val overlay = manager.editingOverlay
                manager.listener?.dismissPanel()
                if (overlay != null && overlays.last() != overlay) {
                    overlays.remove(overlay)
                    overlays.add(overlay)
                    manager.refreshOverlays()
                    TwsLogUtils.logDebug("StickerOverlayManager", "bringSelectedToTop: overlayId=${overlay.overlayId}")
                }
            }
        }
        // A tap always ends the action, so the next gesture starts from FIXED_ACTION_NONE.
        focusedAction = FIXED_ACTION_NONE
    }

    /**
     * Closes a single-finger gesture. It finalizes the edit, checks the copy state, rebounds an
     * out-of-range scale, and clears every per-gesture field, including the rotate anchor.
     */
    fun onUp() {
        TwsLogUtils.logDebug(TAG, "onUp")
        val overlay = manager.editingOverlay
        overlay?.finalizeGesture()
        // If the selection changed since onDown, the start snapshot belongs to another overlay, so
        // the copy-state check is skipped.
        if (overlay == downOverlay) {
            resetCopyStateIfManipulated(overlay)
        }
        if (overlay != null && (overlay.scale < overlay.minScale || overlay.scale > overlay.maxScale)) {
            val targetScale = MiscUtils.e(overlay.scale, overlay.minScale, overlay.maxScale)
            animateScaleTo(overlay, targetScale)
        }
        focusedAction = FIXED_ACTION_NONE
        downX = -1f
        downY = -1f
        scaleLimitReached = false
        downOverlay = null
        manager.refreshOverlays()
    }

    /**
     * True only when the point lies inside the overlay being edited; other overlays are not
     * tested.
     */
    fun hitTest(x: Float, y: Float): Boolean {
        val overlay = manager.editingOverlay
        return overlay != null && overlay.containPoint(x, y)
    }

    /**
     * A SPIRAL copy becomes RIGHT_DOWN once it is moved more than 1px on either axis, scaled by
     * more than 0.01, or rotated by more than 1 degree from the onDown snapshot. Smaller changes
     * keep it SPIRAL.
     */
    private fun resetCopyStateIfManipulated(overlay: StickerOverlay?) {
        if (overlay != null && overlay.copyState == CopyState.SPIRAL) {
            val posChanged = abs(overlay.centerX - startCenterX) > 1.0f || abs(overlay.centerY - startCenterY) > 1.0f
            val scaleChanged = abs(overlay.effectiveScale - startScale) > 0.01f
            val rotChanged = abs(overlay.effectiveRotation - startRotation) > 1.0f
            if (posChanged || scaleChanged || rotChanged) {
                overlay.copyState = CopyState.RIGHT_DOWN
                TwsLogUtils.logDebug(TAG, "resetCopyStateIfManipulated: reset to RIGHT_DOWN, posChanged=$posChanged, scaleChanged=$scaleChanged, rotChanged=$rotChanged")
            }
        }
    }

    /**
     * Animates the committed scale over 150ms and refreshes the overlays on every frame;
     * differences under 0.001 are skipped.
     */
    private fun animateScaleTo(overlay: StickerOverlay, targetScale: Float) {
        val startScale = overlay.scale
        if (abs(startScale - targetScale) < 0.001f) {
            return
        }
        val animator = ValueAnimator.ofFloat(startScale, targetScale)
        animator.duration = 150L
        animator.addUpdateListener { animation ->
            overlay.scale = animation.animatedValue as Float
            manager.refreshOverlays()
        }
        animator.start()
    }

    companion object {
        private const val TAG = "StickerGestureHandler"

        // Action codes reported by the overlay hit tests
        private const val FIXED_ACTION_NONE = 0
        private const val FIXED_ACTION_DELETE = 1
        private const val FIXED_ACTION_ROTATE_SCALE = 2
        private const val FIXED_ACTION_COPY = 3
        private const val FIXED_ACTION_MOVE = 4
        private const val FIXED_ACTION_TOP = 5
        private const val FIXED_ACTION_BOTTOM = 6
    }
}
