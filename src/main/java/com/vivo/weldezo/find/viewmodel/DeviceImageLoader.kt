package com.vivo.weldezo.find.viewmodel

import android.graphics.Bitmap
import android.widget.ImageView
import androidx.lifecycle.viewModelScope
import com.vivo.commonbase.bean.TwsConfig
import deviceimage.DeviceImageHelper
import image.DeviceImage
import image.DeviceImageCallback
import kotlinx.coroutines.launch
import utils.AppLog

/**
 * Shows the device image. The loaded and failed callbacks share one path, which falls back to the
 * config's exhibit bitmap when no bitmap arrives.
 */
class DeviceImageLoader(
    private val bean: TwsConfig.TwsConfigBean,
    private val model: FindViewModel,
    private val imageView: ImageView
) : DeviceImageCallback {

    override fun onImageLoaded(image: DeviceImage?) {
        loadBitmap(image)
    }

    override fun onImageFailed(image: DeviceImage?) {
        loadBitmap(image)
    }

    fun loadBitmap(image: DeviceImage?) {
        var bitmap: Bitmap? = image?.bitmap
        if (bitmap == null) {
            try {
                val bitmapData = bean.bitmapData
                // Any exception while reading bitmapData or loading the exhibit is logged, and the
                // view is left unchanged.
                bitmap = DeviceImageHelper.loadExhibit("setting_connect", bitmapData.exhibit)
            } catch (e: Exception) {
                AppLog.error("FindViewModel", "loadDeviceImage", e)
            }
        }
        if (bitmap != null) {
            // viewModelScope runs on the main dispatcher, so the view is updated on the UI thread.
            // Nothing is set once the view model is cleared.
            model.viewModelScope.launch {
                imageView.setImageBitmap(bitmap)
            }
        } else {
            AppLog.info("FindViewModel", "loadDeviceImage device img is null")
        }
    }
}
