package com.vivo.conn.device.usb

import android.bluetooth.BluetoothDevice
import android.graphics.Bitmap
import app.melrilia.BitmapCallback
import app.tws.DataHolder
import java.util.function.BiConsumer
import logutil.TwsLogUtils

/**
 * Takes the island earphones picture of one model (kind 26 of DispatchRunnable), keeps it in the
 * holder's cache under that model and hands it to the consumer. A null picture ends the load with
 * nothing shown.
 */
class IslandBitmapCallback(
    @JvmField val dataHolder: DataHolder,
    @JvmField val model: Int,
    @JvmField val device: BluetoothDevice,
    @JvmField val consumer: BiConsumer<Bitmap, Bitmap>
) : BitmapCallback {

    fun onResourceLoaded(bitmap: Bitmap?) {
        if (bitmap == null || bitmap.isRecycled) {
            TwsLogUtils.logError("SeizeNotificationHelper", "island earphones resource is null, model: $model")
            return
        }
        // The cache is read back as (model, icon, second icon) by the next request for the model,
        // and its bitmaps are recycled through DataHolder.recycleBitmaps.
        dataHolder.cache = Triple(model, bitmap, bitmap)
        consumer.accept(bitmap, bitmap)
    }

    override fun onBitmapLoadFailed(bitmap: Bitmap?, url: String?) {
        onResourceLoaded(bitmap)
    }

    override fun onBitmapReady(bitmap: Bitmap?) {
        onResourceLoaded(bitmap)
    }

    override fun onBitmapResult(result: Any?) {
        onResourceLoaded(result as? Bitmap)
    }
}
