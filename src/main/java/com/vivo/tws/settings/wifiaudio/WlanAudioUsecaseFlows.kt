/*
 * Provides flows over a WlanAudioUsecase: the current Wi-Fi audio enable state, and raw settings
 * responses received over VipcHelper2. Which source the state flow reads depends on
 * EarUtils.isGreaterThan(getDeviceVersion(), 1).
 */
package com.vivo.tws.settings.wifiaudio

import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import app.dongle2.EarUtils
import vipc.helper.VipcHelper2

fun WlanAudioUsecase.wifiAudioEnableFlow(): Flow<Boolean> = flow {
    if (EarUtils.isGreaterThan(getDeviceVersion(), 1)) {
        if (earbudSettings != null) {
            // Example: a cached wlanAudioState of 0 emits false, and 2 emits true.
            emit(earbudSettings!!.wlanAudioState != 0)
        } else {
            // settings not cached yet, ask the earbuds for them
            settingsRequestFlow("get_settings", "")
                .map { it.second }
                .collect(
                    WifiAudioStateCollector(WifiAudioBooleanCollector(this, 1), this@wifiAudioEnableFlow),
                )
        }
    } else {
        // Emits true only when the returned value equals "true", so null or any other text gives
        // false.
        emit("true" == android.support.v4.media.session.EarbudHelpers.L(device, "isWifiAudioEnable"))
    }
}

// Sends a settings request and emits each response paired with its command
fun WlanAudioUsecase.settingsRequestFlow(command: String, params: String) = callbackFlow {
    val request = VipcHelper2.createRequest("settings_feature", command, device.address, params)
    VipcHelper2.requestAsync(request) { response -> trySend(command to response) }
    // Nothing here closes the channel, so after the response the flow stays open until its
    // collector is cancelled.
    awaitClose()
}
