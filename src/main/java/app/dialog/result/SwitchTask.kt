/*
 * Wraps one of several small actions as a no-argument function: switchingField picks the branch in
 * invoke, and target is cast to the type that branch needs. StickerEditUseCase sets case 0 as its
 * overlay manager's removal callback.
 */
package app.dialog.result

import android.hardware.usb.UsbManager
import com.vivo.conn.device.usb.UsbCoroutineManager
import com.vivo.tws.quabetra.QuabeTraTracker
import com.vivo.tws.settings.wifiaudio.DualWifiAudioController
import app.dialog.VDialog

/**
 * Small action object; [switchingField] selects which action [invoke] runs on [target].
 */
class SwitchTask(
    val switchingField: Int,
    val target: Any?
) : () -> Any? {

    override fun invoke(): Any? {
        when (switchingField) {
            0 -> {
                val result = target as StickerEditUseCase
                // Once the use case is released, this does nothing. Otherwise it republishes the
                // sticker list in overlay order and the sticker being edited, which is null when
                // no overlay is being edited.
                if (!result.disposed) {
                    val overlays = result.stickerManager.overlays
                    val items = ArrayList<Any?>(overlays.size)
                    for (overlay in overlays) items.add(overlay.stickerItem)
                    result.stickerListData.postValue(items)
                    val editingOverlay =
                        result.stickerManager.editingOverlay
                    val selected =
                        if (editingOverlay != null) editingOverlay.stickerItem else null
                    result.selectedStickerData.postValue(selected)
                }
                return Unit
            }
            1 -> return target
            2 -> {
                val usbOwner = target as UsbCoroutineManager
                return usbOwner.context.getSystemService("usb") as UsbManager
            }
            3 -> {
                val controller = target as DualWifiAudioController
                return QuabeTraTracker(controller.bluetoothDevice)
            }
            4 -> {
                val dialog = target as VDialog
                if (dialog.isShowing) {
                    dialog.dismiss()
                }
                return Unit
            }
            // Case 5 expects an array. Any value outside 0 to 5 treats target as an Iterable.
            5 -> return (target as Array<*>).iterator()
            else -> return (target as Iterable<*>).iterator()
        }
    }
}
