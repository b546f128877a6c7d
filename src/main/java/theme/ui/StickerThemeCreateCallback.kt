/*
 * Turns one callback type into five sticker-theme-creation handlers chosen by kind, each casting
 * its argument to the type that kind expects. Kind 0 forwards an Intent to the UI thread, and kind
 * 1 applies a picked colour. Kind 2 switches which sticker overlay is being edited, kind 3 tracks
 * whether the panel is expanded, and every other kind handles a DialogResult. Every branch returns
 * Unit, and a value of the wrong type fails with ClassCastException.
 */
package theme.ui

import android.content.Intent
import com.vivo.commonbase.bean.StickerItem
import com.vivo.conn.device.usb.DispatchRunnable
import com.vivo.tws.theme.StickerThemeCreateActivity
import logutil.TwsLogUtils
import stickerpanel.ConfirmResult
import app.dialog.result.DialogResult
import app.dialog.result.EditEvent
import stickerpanel.IdleResult
import app.dialog.result.StyleUpdateResult

class StickerThemeCreateCallback(
    val activity: StickerThemeCreateActivity,
    val kind: Int,
) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? {
        return when (kind) {
            0 -> {
                val intent = value as Intent
                // DispatchRunnable with code 27 carries the Intent and the activity onto the UI
                // thread.
                activity.runOnUiThread(DispatchRunnable(intent, 27, activity))
                Unit
            }
            1 -> {
                val color = value as String
                TwsLogUtils.logInfo("StickerThemeCreateActivity", "showColorPickerDialog$color")
                activity.applyColor(color, true)
                Unit
            }
            2 -> {
                val sticker = value as StickerItem?
                TwsLogUtils.logDebug(
                    "StickerThemeCreateActivity",
                    "onSelectedStickerChanged: stickerId=" + sticker?.stickerId
                )
                val overlayView = activity.stickerLayout
                // Nothing happens while the activity has no sticker layout.
                if (overlayView != null) {
                    if (sticker != null) {
                        val manager = overlayView.overlayManager
                        // Null when no overlay has the sticker's overlayId. Choosing the overlay
                        // already being edited returns without notifying.
                        val overlay = manager.overlays.firstOrNull { it.overlayId == sticker.overlayId }
                        if (manager.editingOverlay == overlay) {
                            return Unit
                        }
                        manager.setEditingOverlay(overlay)
                        manager.notifyListener()
                        manager.refreshOverlays()
                        return Unit
                    }
                    // A null sticker clears the editing overlay, and listeners are notified only
                    // when one was being edited.
                    val manager = overlayView.overlayManager
                    if (manager.editingOverlay != null) {
                        manager.setEditingOverlay(null)
                        manager.notifyListener()
                        manager.refreshOverlays()
                    }
                }
                Unit
            }
            3 -> {
                val editEvent = value as EditEvent
                TwsLogUtils.logDebug("StickerThemeCreateActivity", "onPanelStateChanged: $editEvent")
                // Ordinal 0 expands the panel, ordinals 1 to 3 collapse it, and any other ordinal
                // throws.
                when (editEvent.ordinal) {
                    0 -> activity.isPanelExpanded = true
                    1 -> activity.isPanelExpanded = false
                    2 -> activity.isPanelExpanded = false
                    3 -> activity.isPanelExpanded = false
                    else -> throw NoWhenBranchMatchedException()
                }
                Unit
            }
            else -> {
                val result = value as DialogResult
                when (result) {
                    is ConfirmResult -> {
                        // Only a confirmed result reaches the view model and expands the panel. An
                        // unconfirmed result or an IdleResult changes nothing.
                        if (result.confirmed) {
                            activity.stickerViewModel.onPanelConfirmed()
                            activity.isPanelExpanded = true
                        }
                    }
                    is IdleResult -> {
                    }
                    is StyleUpdateResult -> {
                        val message = if (result.success) "Style updated successfully" else "Style update failed"
                        // The message is handed to StickerCreateTask, which runs on the UI thread.
                        activity.runOnUiThread(StickerCreateTask(activity, message))
                    }
                }
                Unit
            }
        }
    }
}
