/*
 * Reacts to the service connecting by querying earbud state and updating the widget. Before
 * initialized is set, it sends a GetEarbudStatus query and a ConnectionStateEvent query, both
 * answered through AppWidgetUtils.serialExecutor. Once initialized, it sends the
 * ConnectionStateEvent query with an EarbudEventDispatcher and updates the widget from the
 * returned string. deviceAddress is read on each call, and a null address is sent as an empty
 * device parameter.
 */
package com.vivo.ui.base.thirdapp.util

import android.bluetooth.BluetoothDevice
import android.net.Uri
import android.text.TextUtils
import androidx.preference.LogJoiner
import app.bluetooth4.BluetoothConnectionManager
import app.bluetooth4.ConnectionState
import com.vivo.ui.base.thirdapp.deskWidget.RemoteViewsExt
import app.compat.MMKVUtil
import logutil.TwsLogUtils
import tws.notifier.ServiceBridge
import tws.notifier.TwsConnectionListener

class TwsServiceCallback: TwsConnectionListener {
    var deviceAddress: String? = null
    var initialized = false
    override fun onServiceConnected() {
        TwsLogUtils.logDebug("AppWidgetUtilsExt", "setCommonCallback")
        if (this.initialized) {
            val result: String? = ServiceBridge.getInternalInfo(
                Uri.Builder()
                    .appendQueryParameter("device", deviceAddress.orEmpty())
                    .authority("ConnectionStateEvent")
                    .build()
                    .toString(),
                EarbudEventDispatcher(0)
            )
            LogJoiner.u("setCommonCallback result:", result, "AppWidgetUtilsExt")
            // A null answer shows the upgrade tip for the first visible bonded device. With no
            // bonded device, nothing is updated.
            if (result == null) {
                val devices = AppWidgetUtils.getVisibleBondedDevices()
                val bluetoothDevice = if (devices.isEmpty()) {
                    null
                } else {
                    devices[0]
                }
                if (bluetoothDevice != null) {
                    val address = bluetoothDevice.address
                    RemoteViewsExt.updateUpgradeTip(address)
                    return
                }
            } else {
                // A non-null answer leads to updating one disconnected device. That is the one
                // matching the last device address if there is one, otherwise the first
                // disconnected device.
                val disconnectedDevices = AppWidgetUtils.getVisibleBondedDevices().filter { BluetoothConnectionManager.instance.getConnectionState(it) == ConnectionState.DISCONNECTED }
                val filteredDevices = if (disconnectedDevices.isEmpty()) null else disconnectedDevices
                filteredDevices?.let {
                    val iterator = it.iterator()
                    var disConnectedDevice: BluetoothDevice? = null
                    while (iterator.hasNext()) {
                        val device = iterator.next()
                        // The address is read from AppWidgetUtils first, then from multi-process
                        // MMKV storage with an empty default. It is read again for each device in
                        // the loop.
                        val currentDeviceAddr = AppWidgetUtils.lastDeviceAddress
                            ?: MMKVUtil.getMultiProcessStringWithDefault("key_last_device", "", "remote_views_map_id")
                        if (TextUtils.equals(currentDeviceAddr, device.address)) {
                            disConnectedDevice = device
                            break
                        }
                    }

                    // The list is non-empty here, so it[0] exists and devicesToUse is never null.
                    val devicesToUse = disConnectedDevice ?: it[0]

                    devicesToUse?.let { device ->
                        TwsLogUtils.logDebug("AppWidgetUtilsExt", "updateUnConnectStateRemoteViews disConnectedDevice")
                        RemoteViewsExt.updateUnconnectedState(device.address)
                    }
                }
            }
        } else {
            // In the uninitialized case both queries share the serial executor as callback, and
            // the status query is sent first.
            val statusUri = Uri.Builder().authority("GetEarbudStatus").build().toString()
            val callback = AppWidgetUtils.serialExecutor
            ServiceBridge.getInternalInfo(statusUri, callback)
            ServiceBridge.getInternalInfo(
                Uri.Builder().appendQueryParameter("device", deviceAddress.orEmpty())
                    .authority("ConnectionStateEvent").build().toString(), callback
            )
        }
    }
}
