/*
 * Switches wlan audio for one use case and emits the outcome to the collector. When the feature
 * version passes isGreaterThan(1), the state goes out as a settings request and the reply is
 * parsed to a Boolean. Otherwise, when switching on, system Wi-Fi may be enabled first. The state
 * is then written directly, the write result is emitted, and settingsFlow is updated only if the
 * write succeeded.
 */
package com.vivo.tws.settings.wifiaudio

import android.content.Context
import android.net.wifi.WifiManager
import android.support.v4.media.session.EarbudHelpers
import appcontext.AppContextHolder
import com.bumptech.glide.MiscUtils
import com.bumptech.glide.CommonUtilsAliases
import extensions.isGreaterThan
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.take
import logutil.TwsLogUtils

class SwitchWlanAudioCoroutine(
    private val usecase: WlanAudioUsecase,
    private val switchState: Int,
) {
    suspend fun run(collector: FlowCollector<Boolean>) {
        if (usecase.getDeviceVersion().isGreaterThan(1)) {
            // Only the second element of the first reply is used, and take(1) lets run return
            // instead of waiting for more replies.
            usecase.settingsRequestFlow(
                "set_wlan_audio_enable",
                switchState.toString(),
            )
                .map { it.second }
                .take(1)
                .collect(BooleanParsingCollector(WifiAudioBooleanCollector(collector, 2)))
        } else {
            val device = usecase.device
            // 打开时检测wifi是否已经打开，如果没有，尝试进行系统设置
            if (switchState == 1) {
                TwsLogUtils.logDebug(
                    "WlanAudioUsecase",
                    "switchWifiAudio, wlan enabled = " + MiscUtils.v(AppContextHolder.context.applicationContext),
                )
                // Skipped when the device reports "true" for isDutSupportDecoupling, or when
                // MiscUtils.v returns true.
                if (
                    "true" != EarbudHelpers.L(device, "isDutSupportDecoupling") &&
                    !MiscUtils.v(AppContextHolder.context.applicationContext)
                ) {
                    val wifiManager: WifiManager? =
                        AppContextHolder.context.applicationContext.applicationContext.getSystemService(
                            Context.WIFI_SERVICE,
                        ) as WifiManager?
                    wifiManager?.setWifiEnabled(true)
                }
            }

            val write = CommonUtilsAliases.X(switchState, device)
            collector.emit(write)
            if (!write) {
                return
            }
            // Any nonzero switchState publishes true, so 1 gives true and 0 gives false.
            usecase.settingsFlow.emit(switchState != 0)
        }
    }
}
