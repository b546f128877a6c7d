/*
 * Packs several unrelated small jobs into one Runnable so that each can be posted to a handler or
 * a view and run later. The kind value picks the job in run(), and owner, index and payload are
 * cast to whatever that job expects. The branches share no state. Only kind 7 carries state
 * between runs: it reposts a fresh instance with a higher index to keep polling for window focus.
 * Kinds 3, 5, 6 and any other unlisted value reach the last branch, so a mismatched owner there
 * fails with a ClassCastException.
 */
package thirdapp

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattDescriptor
import android.content.Intent
import android.content.IntentSender
import android.view.View
import appcontext.AppContextHolder
import app.earbud3.EarUtils
import callbacks.PresenterCallback
import com.vivo.melriLia.MelriLiaUtils
import com.vivo.tws.settings.touch.OptionListAdapter
import com.vivo.tws.settings.touch.RadioItemViewHolder
import com.vivo.tws.upgrade.activity.UpgradeSettingsActivity
import com.vivo.ui.base.thirdapp.util.ThirdAppState
import gatt.GattCallback
import gatt.GattManager
import app.bluetooth2.GattUuids
import listeners.SettingsListener
import logging.LogHelper
import logutil.TwsLogUtils
import resload.ContentHolder
import results.ResultCallback
import app.settings2.SettingsBridge
import app.media.ui.TwsDispatchTask
import vipc.helper.VipcHelper2
import java.util.concurrent.CopyOnWriteArraySet

// kind selects which of the bundled tasks this runnable performs
class DispatchRunnable(val owner: Any?, val index: Int, val payload: Any?, val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val presenter = owner as ThirdAppMainPresenter
                val device = payload as String
                val config = ThirdAppState.manager
                val callback = PresenterCallback(4, presenter)
                val modelCache = config.modelImageCache
                val nameCache = config.nameImageCache
                val context = AppContextHolder.context.getApplicationContext()
                // Kind 0 passes index twice: once directly to loadIslandRes and once inside the
                // ContentHolder. The holder also carries both image caches, the device string and
                // a PresenterCallback that wraps the presenter.
                MelriLiaUtils.loadIslandRes(context, index, null, "_home_bigbox", ContentHolder(modelCache, index, nameCache, device, callback))
            }
            1 -> {
                val callback = owner as GattCallback
                val gatt = payload as BluetoothGatt?
                val manager = callback.manager
                // The manager's gatt reference is refreshed before the null check, so it is
                // updated even when discovery reports a null gatt.
                GattManager.refreshGatt(manager, gatt)
                val isNull = gatt == null
                val args = arrayOf<Any>(isNull, index)
                TwsLogUtils.logInfoFormatted("GattManager", "onServicesDiscovered gatt == null : %b, status: %s", *args)
                // In this branch index is the discovery status. Setup continues only for status 0
                // with a non-null gatt; any other status only logs.
                if (index == 0 && gatt != null) {
                    val service = gatt.getService(GattUuids.SERVICE_UUID)
                    if (service == null) {
                        TwsLogUtils.logInfo("GattManager", "onServicesDiscovered BluetoothGattService is null")
                        manager.disconnect()
                    } else {
                        val characteristic = service.getCharacteristic(GattUuids.CHARACTERISTIC_UUID)
                        // The characteristic is stored on the manager before its null check, so a
                        // failed lookup leaves that field null when the manager disconnects.
                        manager.characteristic = characteristic
                        if (characteristic == null) {
                            TwsLogUtils.logInfo("GattManager", "onServicesDiscovered BluetoothGattCharacteristic is null")
                            manager.disconnect()
                        } else {
                            // Notifications are enabled in two steps: the local
                            // setCharacteristicNotification call here and the client configuration
                            // descriptor write below. A false result from either step ends in
                            // disconnect.
                            val notifyOk = gatt.setCharacteristicNotification(characteristic, true)
                            val notifyArgs = arrayOfNulls<Any>(1)
                            notifyArgs[0] = notifyOk
                            TwsLogUtils.logInfoFormatted("GattManager", "onServicesDiscovered setCharacteristicNotification isSuccess: %b", *notifyArgs)
                            if (!notifyOk) {
                                manager.disconnect()
                            } else {
                                // Reads the characteristic back through the manager field set
                                // above, which at this point holds the same non-null object.
                                val descriptor = manager.characteristic.getDescriptor(GattUuids.CLIENT_CHARACTERISTIC_CONFIG_UUID)
                                if (descriptor == null) {
                                    TwsLogUtils.logError("GattManager", "onServicesDiscovered descriptor is inValid !")
                                } else {
                                    descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)
                                    val writeOk = gatt.writeDescriptor(descriptor)
                                    val writeArgs = arrayOfNulls<Any>(1)
                                    writeArgs[0] = writeOk
                                    TwsLogUtils.logInfoFormatted("GattManager", "onServicesDiscovered isWriteDescriptorSuccess: %b", *writeArgs)
                                    if (!writeOk) {
                                        manager.disconnect()
                                    }
                                }
                            }
                        }
                    }
                }
            }
            2 -> {
                val activity = owner as UpgradeSettingsActivity
                val networkList = payload as Array<String>
                // Kind 2 uses index both as the position in networkList and, as text, as the
                // network name. For example, index 1 with list [a, b] sets description "b" and
                // name "1", and sends "1" in the request. An index outside the array throws before
                // the request is built.
                activity.loadingDialog.dismiss()
                val ctrl = activity.viewModel
                val labelStr = index.toString()
                val valueStr = networkList[index]
                ctrl.networkDescription = valueStr
                // Each setter is followed by its own notifyPropertyChanged, so observers of both
                // properties are told separately.
                ctrl.notifyPropertyChanged(55)
                ctrl.networkName = labelStr
                ctrl.notifyPropertyChanged(54)
                LogHelper.logBuilder(StringBuilder("vlaue:").append(labelStr).append("; type:"), valueStr, "setNetType")
                // The switch request carries the device address and the index text, and is sent
                // asynchronously with its result going to a ResultCallback.
                val request = VipcHelper2.createRequest("ota_feature", "switch_smart_ota_net", ctrl.device.address, labelStr)
                VipcHelper2.requestAsync(request, ResultCallback(15))
            }
            4 -> {
                val item = (owner as SettingsBridge).listener as SettingsListener
                // Kind 4 forwards index and payload unchanged to the listener held by the bridge.
                item.onSettingChanged(index, payload)
            }
            7 -> {
                val view = owner as View
                val task = payload as TwsDispatchTask
                val hasWindowFocus = view.hasWindowFocus()
                // Each retry is a new runnable, so the retry count travels in index. Starting from
                // 0, focus is checked at most five times, 50 ms apart, for indices 0 through 4. If
                // the view still has no focus at index 4, the task is dropped without running.
                com.torviria.core.utils.WidgetLogUtils.b("VWindowUtils", "pollWindowFocus: retry=$index/4, hasWindowFocus=$hasWindowFocus")
                if (hasWindowFocus) {
                    task.run()
                } else if (index < 4) {
                    val nextRetry = index + 1
                    view.postDelayed(DispatchRunnable(view, nextRetry, task, 7), 50L)
                }
            }
            else -> {
                val adapter = owner as OptionListAdapter
                val holder = payload as RadioItemViewHolder
                val packageName = "com.vivo.ai.copilot".toString()
                // The holder is selected at index only when the app check passes; otherwise
                // nothing changes.
                if (EarUtils.hasAppWithLabel(adapter.activity, packageName)) {
                    adapter.select(holder, index)
                }
            }
        }
    }

    /**
     * Fills the same fields as the primary constructor, but takes payload before index in its
     * parameter list.
     */
    constructor(owner: Any?, payload: Any?, index: Int, kind: Int) : this(owner, index, payload, kind)
}
