/*
 * Runs the Wi-Fi audio switch for one requested state and emits its results into the given
 * collector. If no switch flow can be obtained, it emits a single false instead.
 */
package com.vivo.tws.settings.wifiaudio

import app.dongle2.EarUtils
import log.LogUtils
import kotlinx.coroutines.flow.FlowCollector

internal class SwitchStateFlow(
    private val switchState: Int,
    private val controller: DualWifiAudioController
) {

    suspend fun collectSwitchFlow(collector: FlowCollector<Boolean>) {
        // This applies only for state 1 when EarUtils.isGreaterThan(deviceVersion, 1) is false; in
        // that case an enabled quabeTra is turned off before switching.
        if (switchState == 1 && !EarUtils.isGreaterThan(
                WlanAudioUsecase.getInstance(controller.bluetoothDevice)?.getDeviceVersion(), 1
            )
        ) {
            LogUtils.log(TAG, "switchWifiAudioInternal, dual enabled = ${(controller.quabeTra.value.quabeTraData?.isEnable() == true)}")
            if ((controller.quabeTra.value.quabeTraData?.isEnable() == true)) {
                controller.setQuabeTraEnable(0)
            }
        }
        WlanAudioUsecase.getInstance(controller.bluetoothDevice)?.switchWlanAudio(switchState)?.collect(FlowForwarder(collector))
            ?: run {
                LogUtils.log(TAG, "switchWifiAudioInternal, WlanAudioUsecase is null!")
                collector.emit(false)
            }
    }

    companion object {
        private const val TAG = "DualWifiAudioController"
    }
}
