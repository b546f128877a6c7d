/*
 * Switches Wi-Fi audio on for the controller's device and writes the outcome into the given
 * LiveData. Because the class is a suspend function of CoroutineScope, it can be handed straight
 * to launch. When quabeTra is enabled, it first shows a dialog about the other connected devices
 * and switches only if the user confirms. Otherwise it switches at once. All text choices depend
 * on whether EarUtils.isGreaterThan(version, 2) holds.
 */
package com.vivo.tws.settings.wifiaudio

import androidx.lifecycle.MutableLiveData
import com.vivo.tws.bean.QuabeTraData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.transformLatest
import app.dongle2.EarUtils

class WifiAudioDeviceNamesFlow(
    private val controller: DualWifiAudioController,
    private val liveData: MutableLiveData<Boolean>,
) : suspend (CoroutineScope) -> Unit {
    /** Launched as the coroutine's block: runs the flow in the launching scope. */
    override suspend fun invoke(scope: CoroutineScope) {
        scope.run()
    }

    @OptIn(ExperimentalCoroutinesApi::class)
    suspend fun CoroutineScope.run() {
        val quabeTraData = controller.quabeTra.value.quabeTraData
        val overview = if (quabeTraData != null && quabeTraData.isEnable()) {
            val quabeTraData = controller.quabeTra.value.quabeTraData
            val connectedDevices = ArrayList<QuabeTraData.Device>()
            // Lists with fewer than two entries leave connectedDevices empty, which leads to the
            // else branch of the message below.
            if (quabeTraData != null && quabeTraData.devices.size >= 2) {
                // the first entry is skipped, only the other connected devices are listed
                quabeTraData.devices.forEachIndexed { index, device ->
                    if (index > 0 && device != null && device.isConnected) {
                        connectedDevices.add(device)
                    }
                }
            }
            val deviceNames = connectedDevices.map { it.name }
            // Example: entries [phone, A connected, B connected] give the names [A, B] and the
            // two-name info text. Zero names, or three or more, fall to else, which is the
            // empty-warning text on newer devices and an empty message on older ones.
            val message = when (deviceNames.size) {
                1 -> {
                    if (EarUtils.isGreaterThan(
                            WifiAudioControllerProvider.getInstance(controller.bluetoothDevice)
                                ?.getDeviceVersion(), 2
                        )
                    ) {
                        controller.context.getString(
                            R.string.wifi_audio_device_names_warning_multi,
                            *deviceNames.toTypedArray()
                        )
                    } else {
                        controller.context.getString(
                            R.string.wifi_audio_device_names_warning_dual,
                            *deviceNames.toTypedArray()
                        )
                    }
                }

                2 -> {
                    if (EarUtils.isGreaterThan(
                            WifiAudioControllerProvider.getInstance(controller.bluetoothDevice)
                                ?.getDeviceVersion(), 2
                        )
                    ) {
                        controller.context.getString(
                            R.string.wifi_audio_device_names_message_info_multi,
                            *deviceNames.toTypedArray()
                        )
                    } else {
                        controller.context.getString(
                            R.string.wifi_audio_device_names_message_info,
                            *deviceNames.toTypedArray()
                        )
                    }
                }

                else -> {
                    if (EarUtils.isGreaterThan(
                            WifiAudioControllerProvider.getInstance(controller.bluetoothDevice)
                                ?.getDeviceVersion(), 2
                        )
                    ) {
                        controller.context.getString(R.string.wifi_audio_device_names_warning_empty)
                    } else {
                        ""
                    }
                }
            }

            val buttons = if (EarUtils.isGreaterThan(
                    WifiAudioControllerProvider.getInstance(controller.bluetoothDevice)
                        ?.getDeviceVersion(), 2
                )
            ) {
                controller.context.getString(R.string.wifi_audio_device_names_buttons_keep_connect)
            } else {
                controller.context.getString(R.string.wifi_audio_device_names_buttons)
            }
            // The dialog type is "1" or "2", depending on EarUtils.isGreaterThan(deviceNames.size,
            // 0).
            val desc =
                if (EarUtils.isGreaterThan(deviceNames.size, 0)) "1" else "2"
            controller.showDialog(desc, buttons, message)
                .transformLatest { confirmed ->
                    if (confirmed) {
                        emitAll(controller.switchWifiAudioInternal(1))
                    } else {
                        emit(false)
                    }
                }
        } else {
            // With quabeTra off, or no quabeTra data at all, Wi-Fi audio is switched on without
            // asking.
            controller.switchWifiAudioInternal(1)
        }
        overview.collect {
            liveData.value = it
        }
    }
}
