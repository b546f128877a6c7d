/*
 * Sends each loaded or updated bitmap callback through one loader, which takes the bean's bitmap
 * or else an asset picked by the config's exhibit value, then sets it on the view from the view
 * model's coroutine scope.
 */
package com.vivo.weldezo.find.viewmodel

import android.graphics.Bitmap
import android.widget.ImageView
import androidx.lifecycle.viewModelScope
import com.vivo.commonbase.bean.TwsConfig
import app.melrilia.BitmapBeanListener
import app.melrilia.SettingsBitmapBean
import app.util3.TwsSettingsBitmapUtils
import kotlinx.coroutines.launch
import utils.AppLog

/**
 * Shows the device image. The loaded and updated callbacks share one path, which falls back to the
 * config's exhibit bitmap when no bitmap arrives.
 */
class DeviceImageLoader(
    private val bean: TwsConfig.TwsConfigBean,
    private val model: FindViewModel,
    private val imageView: ImageView
) : BitmapBeanListener {

    override fun onBitmapBeanLoaded(image: SettingsBitmapBean?) {
        loadBitmap(image)
    }

    override fun onBitmapBeanUpdated(image: SettingsBitmapBean?) {
        loadBitmap(image)
    }

    /**
     * Any exception from the asset lookup is logged and leaves the bitmap null, so a failed
     * fallback ends in the info log rather than reaching the caller.
     */
    fun loadBitmap(image: SettingsBitmapBean?) {
        var bitmap: Bitmap? = image?.bitmap
        if (bitmap == null) {
            try {
                val bitmapData = bean.bitmapData
                bitmap = TwsSettingsBitmapUtils.loadAssetBitmapByPrefix("setting_connect", bitmapData.exhibit)
            } catch (e: Exception) {
                AppLog.error("FindViewModel", "loadDeviceImage", e)
            }
        }
        if (bitmap != null) {
            // The image is set in a coroutine on the view model's scope, so it does not run once
            // that scope is cancelled.
            model.viewModelScope.launch {
                imageView.setImageBitmap(bitmap)
            }
        } else {
            AppLog.info("FindViewModel", "loadDeviceImage device img is null")
        }
    }
}
