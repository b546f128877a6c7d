package com.vivo.ai.skillkit.client

import android.content.Context
import app.analytics.DeviceHelper

/**
 * Device kind and rom version, as the dialogs read them.
 */
object DeviceUtils {

    @JvmStatic
    fun isTablet(context: Context?): Boolean = DeviceHelper.isDeviceType("tablet")

    @JvmStatic
    fun getRomVersion(context: Context?): Float = ClientUtils.getMergedRomVersion(context)
}
