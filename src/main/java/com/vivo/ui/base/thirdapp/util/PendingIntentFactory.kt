/*
 * Builds the PendingIntents attached to widget views. Noise, listening and spatial audio taps
 * become broadcasts to TwsThirdAppWidgetProvider with the APPWIDGET_UPDATE action. They carry the
 * same extras that CmdUtil's handlers read, with the widget id set both as key_id and as a
 * one-element appWidgetIds array, which those handlers loop over. A home tap becomes either a
 * broadcast or an activity launch, depending on the device. Each request code follows the widget
 * id (7 for home, 5 for spatial audio), so PendingIntents for different widgets stay distinct.
 */
package com.vivo.ui.base.thirdapp.util

import android.app.PendingIntent
import android.content.ComponentName
import android.content.Intent
import application.AppContextHolder
import com.vivo.tws.bean.EarbudSettings
import com.vivo.ui.base.thirdapp.deskWidget.TwsThirdAppWidgetProvider
import logutil.TwsLogUtils
import app.lazy.LazyFactory

object PendingIntentFactory {
    /**
     * These component names are built on first access; the home one is cast to ComponentName where
     * it is read.
     */
    val homeActivityComponent = lazy(LazyFactory(18))

    val widgetComponent = lazy(LazyFactory(19))

    /**
     * Returns null when the address is null, when no visible device matches it, or when building
     * the intent throws; an exception is logged before returning.
     */
    fun createHomePendingIntent(addr: String?, autoConnect: Boolean): PendingIntent? {
        if (addr != null) {
            val findVisibleDeviceByAddress = AppWidgetUtils.findVisibleDeviceByAddress(addr)
            if (findVisibleDeviceByAddress != null) {
                try {
                    // An internal device gets a broadcast to the widget provider with key_id 7 and
                    // the device object. Any other device launches the home activity with the
                    // address instead. Both use request code 7.
                    if (AppWidgetUtils.isInternalDevice(findVisibleDeviceByAddress)) {
                        val intent =
                            Intent(
                                AppContextHolder.appContext.applicationContext,
                                TwsThirdAppWidgetProvider::class.java
                            )
                        intent.putExtra("key_id", 7)
                        intent.action = "android.appwidget.action.APPWIDGET_UPDATE"
                        intent.putExtra("autoConnect", autoConnect)
                        intent.putExtra("key_device", findVisibleDeviceByAddress)
                        TwsLogUtils.logInfo("AppWidgetUtilsExt", "goToHomeActivity > $autoConnect")
                        return PendingIntent.getBroadcast(AppContextHolder.appContext.applicationContext, 7, intent, 201326592)
                    }
                    val homeIntent = Intent().apply {
                        component = homeActivityComponent.value as ComponentName
                        addFlags(268468224)
                        putExtra("device_address", addr)
                        putExtra("autoConnect", autoConnect)
                    }
                    TwsLogUtils.logInfo("AppWidgetUtilsExt", "goToHomeActivity > $autoConnect")
                    return PendingIntent.getActivity(AppContextHolder.appContext.applicationContext, 7, homeIntent, 201326592)
                } catch (e: Exception) {
                    TwsLogUtils.logErrorWithThrowable("AppWidgetUtilsExt", "goToHomeActivity: ", e)
                    return null
                }
            }
        }
        return null
    }

    /**
     * The listening_mode extra is the mode this tap asks for. handleListeningCmd reads it with a
     * default of 1 and acts only when the widget id is 10, 11 or 12.
     */
    fun createListeningPendingIntent(widgetId: Int, listeningMode: Int, isCurrentDevice: Boolean, devSettings: EarbudSettings, deviceAddr: String?): PendingIntent {
        val listeningIntent = Intent(AppContextHolder.appContext.applicationContext, TwsThirdAppWidgetProvider::class.java).apply {
            action = "android.appwidget.action.APPWIDGET_UPDATE"
            putExtra("listening_mode", listeningMode)
            putExtra("noise_current_id", isCurrentDevice)
            putExtra("key_model", devSettings.attr?.model)
            putExtra("device_address", deviceAddr)
            putExtra("key_id", widgetId)
            putExtra("appWidgetIds", intArrayOf(widgetId))
        }

        // Using the widget id as request code keeps one listening PendingIntent per widget.
        return PendingIntent.getBroadcast(AppContextHolder.appContext.applicationContext, widgetId, listeningIntent, 201326592)
    }

    fun createNoisePendingIntent(widgetId: Int, anc: Int, isCurrentDevice: Boolean, devSettings: EarbudSettings, deviceAddr: String?): PendingIntent {
        val noiseIntent = Intent(AppContextHolder.appContext.applicationContext, TwsThirdAppWidgetProvider::class.java).apply {
            action = "android.appwidget.action.APPWIDGET_UPDATE"
            putExtra("noise_mode", anc)
            // noise_trans and noise_reduce come from the settings' config values. They become the
            // third and second fields of the noise parameter string.
            putExtra("noise_trans", devSettings.garraRoConfig)
            putExtra("noise_reduce", devSettings.reduceNoiseModelConfig)
            putExtra("noise_current_id", isCurrentDevice)
            // A null attr stores a null extra, which getIntExtra in handleNoiseCmd reads as its -1
            // default. That -1 leads to a config lookup for model -1.
            putExtra("key_model", devSettings.attr?.model)
            putExtra("device_address", deviceAddr)
            putExtra("key_id", widgetId)
            putExtra("appWidgetIds", intArrayOf(widgetId))
        }

        return PendingIntent.getBroadcast(AppContextHolder.appContext.applicationContext, widgetId, noiseIntent, 201326592)
    }

    /**
     * Spatial audio always uses widget id 5 for key_id, appWidgetIds and the request code. The
     * current state goes in, and handleZendeDexCmd sends its opposite.
     */
    fun createZendeDexPendingIntent(zendeDexState: Int, deviceAddr: String?): PendingIntent {
        val spatialIntent = Intent(AppContextHolder.appContext.applicationContext, TwsThirdAppWidgetProvider::class.java).apply {
            action = "android.appwidget.action.APPWIDGET_UPDATE"
            putExtra("spatial_audio_state", zendeDexState)
            putExtra("device_address", deviceAddr)
            putExtra("key_id", 5)
            putExtra("appWidgetIds", intArrayOf(5))
        }

        return PendingIntent.getBroadcast(AppContextHolder.appContext.applicationContext, 5, spatialIntent, 201326592)
    }
}
