/*
 * Turns widget button broadcasts into device commands for listening mode, noise control and
 * spatial audio. Each handler reads its extras and stores the intent in one of the three nullable
 * fields. It then sends the command in one of two ways: through ServiceBridge with a built URI
 * when AppWidgetUtils reports the device as internal, or otherwise as an asynchronous
 * settings_feature request through VipcHelper2. Nothing is sent when no visible device matches the
 * address. handleToDoIntent replays the stored intents through DelayedIntentDispatcher, so each
 * field holds only the latest intent of its kind, whatever its device.
 */
package com.vivo.ui.base.thirdapp.util

import app.analytics.DeviceHelper
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.preference.LogJoiner
import application.AppContextHolder
import com.vivo.config.TwsConfigClient
import com.vivo.tws.bean.EarbudSettings
import com.vivo.ui.base.thirdapp.deskWidget.DeskWidgetManager
import com.vivo.ui.base.thirdapp.deskWidget.TwsThirdAppWidgetProvider
import app.compat.DeniedState
import app.dialog.DialogAction
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.LogHelper
import logutil.TwsLogUtils
import tws.notifier.ServiceBridge
import vipc.helper.VipcHelper2

object CmdUtil {
    /**
     * Holds the last noise intent that passed the in-ear check. DelayedIntentDispatcher reads it,
     * and every replay stores it again.
     */
    var noiseIntent: Intent? = null
    /**
     * Holds the last spatial audio intent that carried a device address.
     */
    var spatialIntent: Intent? = null
    /**
     * Holds the last listening intent seen for widget ids 10 to 12.
     */
    var listeningIntent: Intent? = null

    /**
     * Replays the stored command intents for device, once its widget has its features.
     */
    fun handleToDoIntent(device: String?) {
        // A null address ends the call without launching anything.
        val address = device ?: return
        // The replay runs on the main dispatcher inside DeskWidgetManager.scope, so this method
        // returns at once and the replay stops if that scope is cancelled.
        DeskWidgetManager.scope.launch(Dispatchers.Main) {
            DelayedIntentDispatcher.dispatch(address)
        }
    }

    fun handleListeningCmd(intent: Intent) {
        // The mode defaults to 1 when the extra is missing.
        val intExtra = intent.getIntExtra("listening_mode", 1)
        val stringExtra = intent.getStringExtra("device_address")
        val intArrayExtra = intent.getIntArrayExtra("appWidgetIds")
        if (intArrayExtra != null) {
            for (widgetId in intArrayExtra) {
                TwsLogUtils.logInfo("CmdUtil", "handleListeningCmd >>> $widgetId, mode=$intExtra")
                // Only widget ids 10, 11 and 12 act on the listening mode; any other id in the
                // array is skipped.
                when (widgetId) {
                    10,
                    11,
                    12 -> {
                        // The intent is stored before the device lookup, so it is kept for replay
                        // even when no visible device matches yet.
                        listeningIntent = intent
                        val findVisibleDeviceByAddress = AppWidgetUtils.findVisibleDeviceByAddress(stringExtra)
                        if (findVisibleDeviceByAddress != null) {
                            if (AppWidgetUtils.isInternalDevice(findVisibleDeviceByAddress)) {
                                // An internal device gets a SetListeningMode URI that carries the
                                // mode and the address. For example, mode 2 for address A gives
                                // args=2 and device=A.
                                ServiceBridge.getInternalInfo(
                                    Uri.Builder().authority("SetListeningMode")
                                        .appendQueryParameter("args", intExtra.toString())
                                        .appendQueryParameter("device", stringExtra).build().toString(),
                                    AppWidgetUtils.serialExecutor
                                )
                            } else {
                                VipcHelper2.requestAsync(
                                    VipcHelper2.createRequest(
                                        "settings_feature",
                                        "set_listening_mode",
                                        stringExtra,
                                        intExtra.toString()
                                    ),
                                    DialogAction(13)
                                )
                            }
                        }
                        val currentAddress = TwsThirdAppWidgetProvider.currentDeviceAddress
                        TwsLogUtils.logInfo(
                            "TwsThirdAppWidgetProvider",
                            ">>> onUpdate,requestAsync: $widgetId, listeningMode=$intExtra"
                        )
                    }
                    else -> {
                    }
                }
            }
        }
    }

    fun handleNoiseCmd(intent: Intent) {
        // A missing mode, trans or reduce value counts as 0, and a missing model as -1.
        val intExtra = intent.getIntExtra("noise_mode", 0)
        val intExtra2 = intent.getIntExtra("noise_trans", 0)
        val intExtra3 = intent.getIntExtra("noise_reduce", 0)
        val stringExtra = intent.getStringExtra("device_address")
        val intExtra4 = intent.getIntExtra("key_model", -1)
        val intArrayExtra = intent.getIntArrayExtra("appWidgetIds")
        if (intArrayExtra == null) {
            return
        }
        for (widgetId in intArrayExtra) {
            LogJoiner.h(widgetId, "handleNoiseCmd >>> ", "CmdUtil")
            // Only ids 2, 3, 4 and 8 are handled. Id 3 skips the in-ear check, while the other
            // three must pass it first.
            if (widgetId != 2 && widgetId != 3 && widgetId != 4 && widgetId != 8) {
                continue
            } else if (widgetId != 3) {
                val checkInEar = AppWidgetUtils.buildWidgetState(intExtra, stringExtra)
                // A DeniedState shows a toast asking the user to wear one or both earbuds, chosen
                // by the requirement ordinal. It then returns from the whole method, so later ids
                // are not processed and noiseIntent keeps its old value.
                if (checkInEar is DeniedState) {
                    val messageRes: Int
                    when (checkInEar.requirement.ordinal) {
                        0 -> {
                            messageRes = R.string.wear_headset
                        }
                        1 -> {
                            messageRes = R.string.wear_both_headset
                        }
                        else -> {
                            // Any ordinal other than 0 or 1 throws.
                            throw NoWhenBranchMatchedException()
                        }
                    }
                    Toast.makeText(
                        AppContextHolder.appContext.applicationContext,
                        AppContextHolder.appContext.applicationContext.resources.getString(messageRes),
                        0
                    ).show()
                    TwsLogUtils.logInfo("CmdUtil", "checkInEar")
                    return
                }
            }
            // The settings cached for this address may be null. They are only used for the four
            // extra volume fields below.
            val earbudSettings = DeskWidgetManager.featureMap[stringExtra] as EarbudSettings?
            val earbudConfigByModelId = TwsConfigClient.EARBUD.getConfigByModelId(intExtra4)
            val feature = earbudConfigByModelId?.feature
            // A missing config or feature counts as noise reduction type 0.
            val noiseReduction = feature?.noiseReduction ?: 0
            // For type 0 or less, the string is mode, reduce, trans in that order, e.g. 1,2,0.
            // Otherwise mode and reduce always come first, and trans follows only when
            // DeviceHelper.isActiveState holds. When DeviceHelper.isTypeEightOrNine also holds and
            // cached settings with garraRo exist, four more values are appended, giving up to
            // seven comma-separated numbers.
            val replace = if (noiseReduction <= 0) {
                "$intExtra,$intExtra3,$intExtra2"
            } else {
                val sb = StringBuilder()
                sb.append(intExtra)
                sb.append(",")
                sb.append(intExtra3)
                if (DeviceHelper.isActiveState(noiseReduction)) {
                    sb.append(",")
                    sb.append(intExtra2)
                    if (DeviceHelper.isTypeEightOrNine(noiseReduction) && earbudSettings != null) {
                        val garraRo = earbudSettings.garraRo
                        if (garraRo != null) {
                            sb.append(",")
                            sb.append(garraRo.enhancementSwitch)
                            sb.append(",")
                            sb.append(garraRo.leftVolume)
                            sb.append(",")
                            sb.append(garraRo.rightVolume)
                            sb.append(",")
                            sb.append(garraRo.backgroundVolume)
                        }
                    }
                }
                val garraRo = sb.toString()
                garraRo.trim()
            }
            TwsLogUtils.logInfo("CmdUtil", "handleNoiseCmd noiseType: $noiseReduction, noiseParam: $replace")
            // The intent is stored only after the in-ear check has passed, so a denied request is
            // never replayed.
            noiseIntent = intent
            val findVisibleDeviceByAddress = AppWidgetUtils.findVisibleDeviceByAddress(stringExtra)
            if (findVisibleDeviceByAddress != null) {
                if (AppWidgetUtils.isInternalDevice(findVisibleDeviceByAddress)) {
                    // An internal device gets the same parameter string as the args of a SetNoise
                    // URI; any other device gets a set_noise_mode request with it.
                    ServiceBridge.getInternalInfo(
                        Uri.Builder().authority("SetNoise").appendQueryParameter("args", replace).appendQueryParameter("device", stringExtra).build().toString(),
                        AppWidgetUtils.serialExecutor
                    )
                } else {
                    VipcHelper2.requestAsync(
                        VipcHelper2.createRequest("settings_feature", "set_noise_mode", stringExtra, replace),
                        DialogAction(14)
                    )
                }
            }
            // The log line below records the widget id followed by the reduce and trans values.
            val currentAddress = TwsThirdAppWidgetProvider.currentDeviceAddress
            LogHelper.appendAndLog(
                StringBuilder(">>> onUpdate,requestAsync: ").append(widgetId).append(',').append(intExtra3)
                    .append(','),
                intExtra2,
                "TwsThirdAppWidgetProvider"
            )
        }
    }

    fun handleZendeDexCmd(intent: Intent) {
        val stringExtra = intent.getStringExtra("device_address")
        if (stringExtra != null) {
            TwsLogUtils.logDebug("CmdUtil", "handleZendeDexCmd >")
            spatialIntent = intent
            // A missing state counts as 0, so the request turns the feature on. For example, state
            // 0 sends 1,0 and state 1 sends 0,0.
            val intExtra = intent.getIntExtra("spatial_audio_state", 0)
            // Request the opposite of the current spatial audio state
            val targetState = if (intExtra == 0) 1 else 0
            val findVisibleDeviceByAddress = AppWidgetUtils.findVisibleDeviceByAddress(stringExtra)
            if (findVisibleDeviceByAddress != null) {
                if (AppWidgetUtils.isInternalDevice(findVisibleDeviceByAddress)) {
                    // The option uses the same inversion as targetState, so it always equals
                    // targetState.
                    val option = if (intExtra != 0) 0 else 1
                    ServiceBridge.getInternalInfo(
                        Uri.Builder().authority("SetZendeDex")
                            .appendQueryParameter("option", option.toString())
                            .appendQueryParameter("args", "$targetState,0")
                            .appendQueryParameter("device", stringExtra).build().toString(),
                        AppWidgetUtils.serialExecutor
                    )
                    // Returning here means the VipcHelper2 request below is sent only for devices
                    // that are not internal.
                    return
                }
                VipcHelper2.requestAsync(
                    VipcHelper2.createRequest("settings_feature", "set_spatial_audio", stringExtra, "$targetState,0")
                    , DialogAction(15)
                )
            }
        }
    }
}
