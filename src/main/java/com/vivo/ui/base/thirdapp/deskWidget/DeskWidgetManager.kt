/*
 * Tracks desk widget state for connected earbuds and keeps the widget views in step with earbud
 * events. onCreate records a daily usage report, then, while the shared initialized flag is false
 * and widgets exist, starts a connection check, subscribes for earbud events through either
 * ServiceBridge or two data-bus calls, and registers a Bluetooth receiver. Data-bus responses come
 * back through ResponseSubscriber to dispatchPacket, which parses the packet JSON by command and
 * updates device state and remote views. The per-device caches and the initialized flag live in
 * the companion, so every instance shares them, and the shown callers reach them from coroutines
 * on the main dispatcher.
 */
package com.vivo.ui.base.thirdapp.deskWidget

import android.bluetooth.BluetoothDevice
import android.content.IntentFilter
import android.text.TextUtils
import appcontext.AppContextHolder
import com.google.gson.Gson
import com.vivo.commonbase.bean.EarbudAttr
import com.vivo.tws.bean.ConnectionStateNotification
import com.vivo.tws.bean.EarbudSettings
import com.vivo.tws.bean.EarbudSettingsChangedNotification
import com.vivo.tws.bean.EarbudStatus
import com.vivo.tws.bean.EarbudStatusChangedNotification
import com.vivo.tws.command.TwsVipcPacket
import com.vivo.ui.base.thirdapp.util.AppWidgetUtils
import com.vivo.ui.base.thirdapp.util.CmdUtil
import com.vivo.vipc.databus.interfaces.AsyncCall
import com.vivo.vipc.databus.request.Request
import com.vivo.vipc.databus.request.Response
import app.util2.CommonUtils
import app.compat.DeviceTypeUtils
import app.compat.MMKVUtil
import app.compat.TwsCompatUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import logutil.TwsLogUtils
import tws.notifier.ServiceBridge
import app.jovi.RomVersionUtils

/**
 * An instance holds only the two data-bus calls and the receiver; all other state is in the
 * companion and shared across instances.
 */
class DeskWidgetManager {
    /**
     * Assigned in onCreate only when the ServiceBridge route is not taken; its responses reach
     * dispatchPacket through ResponseSubscriber with kind 0, and settingsCall uses kind 1.
     */
    public var infoCall: AsyncCall? = null
    public var settingsCall: AsyncCall? = null

    /**
     * The receiver is built on the first access to value, which happens when onCreate registers
     * it.
     */
    val filterReceiver: Lazy<AppWidgetReceiver> = lazy {
        AppWidgetReceiver()
    }

    companion object {
        var pendingWidgetId: String? = null
        /**
         * Guards the one-time setup in onCreate; since it is in the companion, a second manager
         * instance will not repeat the subscriptions or receiver registration.
         */
        var initialized: Boolean = false

        @JvmField
        val lazyInstance: Lazy<DeskWidgetManager> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            DeskWidgetManager()
        }

        /**
         * Id of the last settings event handled, so a repeated event is skipped.
         */
        @JvmField
        var lastEarbudSettings: String? = null

        @JvmStatic
        val gson: Gson = Gson()
        @JvmField
        val earbudStatusMap: LinkedHashMap<String, EarbudStatus> = LinkedHashMap()
        @JvmField
        public val TAG: String = DeskWidgetManager::class.java.getSimpleName()
        /**
         * Last known connection state per device address, consulted so that a repeated state for
         * the same device is ignored.
         */
        val connectionStateMap: LinkedHashMap<String, Int> = LinkedHashMap()
        val featureMap: LinkedHashMap<String, EarbudSettings> = LinkedHashMap()
        val batteryMap: LinkedHashMap<String, Boolean> = LinkedHashMap()
        val earFeaturesMap: LinkedHashMap<String, Boolean> = LinkedHashMap()
        val settingsMap: LinkedHashMap<String, Int> = LinkedHashMap()
        val pendingMap: LinkedHashMap<String, Boolean> = LinkedHashMap()
        val addressMap: LinkedHashMap<String, Boolean> = LinkedHashMap()
        val widgetStateMap: LinkedHashMap<String, Int> = LinkedHashMap()
        val tipMap: LinkedHashMap<String, Boolean> = LinkedHashMap()
        val listenerMap: LinkedHashMap<String, Int> = LinkedHashMap()
        /**
         * Main-thread scope used by onCreate and ResponseSubscriber to launch work.
         */
        val scope: CoroutineScope = MainScope()

        @JvmStatic
        public fun dispatchPacket(callback: DeskWidgetManager, response: Response) {
            // Returns quietly when the response carries no parcel or the parcel is not a
            // TwsVipcPacket.
            val packet: TwsVipcPacket = response.getParcelData(TwsVipcPacket::class.java) as? TwsVipcPacket ?: return
            val cmd: String? = packet.command
            var status: Int? = null
            if (cmd != null) {
                when (cmd) {
                    "earbud_settings_changed" -> {
                        var notification: EarbudSettingsChangedNotification? = null
                        val settingJson: String? = packet.param
                        // A null or empty param skips parsing, so notification stays null and the
                        // branch does nothing.
                        if (!(settingJson == null || settingJson.isEmpty())) {
                            try {
                                notification = AppWidgetUtils.gson.fromJson(settingJson, EarbudSettingsChangedNotification::class.java)
                            } catch (e2: Exception) {
                                TwsLogUtils.logInfo("AppWidgetUtilsExt", "fromJson err:$e2 ,$settingJson")
                            }
                        }
                        if (notification != null) {
                            val data: String? = notification.changed
                            if (data != null) {
                                // Only these three change kinds are forwarded; the settings object
                                // is re-serialised with the companion gson, and the device is
                                // looked up among visible devices by the packet's address.
                                when (data) {
                                    "spatial_audio", "noise_control_changed", "listening_mode_changed" -> AppWidgetUtils.updateEarbudSettings(
                                        gson.toJson(notification.settings),
                                        null,
                                        null,
                                        null,
                                        null,
                                        AppWidgetUtils.findVisibleDeviceByAddress(packet.device),
                                        data,
                                        null
                                    )
                                }
                            }
                        }
                    }
                    "connection_state_changed" -> {
                        var notification: ConnectionStateNotification? = null
                        val historyJson: String? = packet.param
                        if (!(historyJson == null || historyJson.isEmpty())) {
                            try {
                                notification = AppWidgetUtils.gson.fromJson<ConnectionStateNotification?>(
                                    historyJson,
                                    ConnectionStateNotification::class.java
                                )
                            } catch (e2: Exception) {
                                TwsLogUtils.logInfo("AppWidgetUtilsExt", "fromJson err:$e2 ,$historyJson")
                            }
                        }
                        TwsLogUtils.logDebug(TAG, "connection_state_changed:" + notification?.toString())
                        // A missing notification or connection state leaves connectDevice null and
                        // skips all handling below.
                        val connectDevice: Int? = if (notification != null) {
                            notification.connectionState
                        } else {
                            null
                        }
                        if (connectDevice != null) {
                            val data: Int = connectDevice
                            val deviceAddress: String? = packet.device
                            val address: String = deviceAddress ?: ""
                            // For example, if the map holds 2 for this address and 2 arrives,
                            // status stays null and nothing happens; if 0 arrives instead, the
                            // disconnect path runs.
                            val historyConnectionState: Int? = connectionStateMap.get(address)
                            // Only react when the state differs from the last known one
                            if (!(historyConnectionState != null && historyConnectionState == data)) {
                                status = connectDevice
                            }
                            if (status != null) {
                                TwsLogUtils.logDebug(TAG, "connection_state_changed > $status")
                                // Values other than 0 and 2 change nothing.
                                when (status) {
                                    0 -> {
                                        // Removing the cached status means the next status event
                                        // with ear features for this device takes the full-refresh
                                        // path instead of the battery-only one.
                                        CommonUtils.setDeviceState(packet.device ?: "", false)
                                        RemoteViewsExt.updateUnconnectedState(packet.device)
                                        earbudStatusMap.remove(packet.device)
                                    }
                                    2 -> CommonUtils.setDeviceState(packet.device ?: "", true)
                                    else -> {
                                    }
                                }
                            }
                        }
                    }
                    "earbud_status_changed" -> {
                        var notification: EarbudStatusChangedNotification? = null
                        val statusJson: String? = packet.param
                        if (!(statusJson == null || statusJson.isEmpty())) {
                            try {
                                notification = AppWidgetUtils.gson.fromJson(statusJson, EarbudStatusChangedNotification::class.java)
                            } catch (e2: Exception) {
                                TwsLogUtils.logInfo("AppWidgetUtilsExt", "fromJson err:$e2 ,$statusJson")
                            }
                        }
                        if (notification != null) {
                            val data: String? = notification.changed
                            // Only these four change kinds touch the views or the cache; others
                            // are dropped.
                            if (data == "battery_changed" || data == "is_from_earbud_changed" ||
                                data == "features_state_changed" || data == "ear_state_changed"
                            ) {
                                val status2: EarbudStatus? = notification.status
                                if (status2 != null) {
                                    TwsLogUtils.logDebug(TAG, "earbud_state_changed:" + packet.param)
                                    val attr: EarbudAttr? = status2.attr
                                    if (attr != null) {
                                        val deviceAddress: String? = attr.mac
                                        if (deviceAddress != null) {
                                            // Only a status carrying ear features can trigger a
                                            // view update, though any status with a MAC is still
                                            // cached below.
                                            if (status2.earFeatures?.features != null) {
                                                val historyFeatures: EarbudStatus? = earbudStatusMap.get(deviceAddress)
                                                val features = historyFeatures?.earFeatures?.features
                                                // The first status for a MAC after connecting finds
                                                // no cached features and does a full widget update;
                                                // later ones with cached non-empty features only
                                                // refresh battery levels. If the device is not
                                                // visible, nothing is redrawn, but the status is
                                                // still cached, so the next event is battery-only.
                                                if (features != null && !features.isEmpty()) {
                                                    RemoteViewsExt.updateBatteryRemoteViews(status2.leftBattery, status2.rightBattery, status2.boxBattery, deviceAddress)
                                                } else {
                                                    val device: BluetoothDevice? = AppWidgetUtils.findVisibleDeviceByAddress(deviceAddress)
                                                    if (device != null) {
                                                        AppWidgetUtils.updateWidgetForDevice(device)
                                                        CmdUtil.handleToDoIntent(packet.device)
                                                    }
                                                }
                                            }
                                            // The cache is written after the comparison, so the
                                            // check above always sees the previous status for this
                                            // MAC.
                                            earbudStatusMap.put(deviceAddress, status2)
                                        }
                                    }
                                }
                            }
                        }
                    }
                    else -> {
                    }
                }
            }
        }
    }

    /**
     * May run more than once: the daily report is checked on every call, while the subscriptions
     * and receiver are set up only while initialized is false.
     */
    public fun onCreate() {
        TwsLogUtils.logDebug(DeskWidgetManager.TAG, " onCreate > hasInit: ".plus(initialized))
        val widgetAdded: String? = MMKVUtil.getMultiProcessStringWithDefault(
            "key_is_use",
            "",
            "widget_map_id"
        )
        // The yyyy-MM-dd format makes plain string equality a same-day test against the stored
        // value.
        val currentDate: String? = SimpleDateFormat(
            "yyyy-MM-dd",
            Locale.getDefault()
        ).format(Date())
        TwsLogUtils.logDebug(DeskWidgetManager.TAG, "dateString: $widgetAdded ,formatDate:$currentDate")
        // Report usage at most once per day
        if (!TextUtils.equals(widgetAdded, currentDate)) {
            // The date is stored before the report is launched, so another call on the same day
            // skips it even if the report has not finished.
            MMKVUtil.putMultiProcessString("key_is_use", currentDate, "widget_map_id")
            scope.launch(Dispatchers.Main) {
                UsageReportCoroutine.execute()
            }
        }
        // The daily report above runs even when there are no widgets; without widgets the one-time
        // setup is deferred, and it can still happen on a later call.
        if (!RemoteViewsExt.hasWidgetInstances()) {
            TwsLogUtils.logDebug(DeskWidgetManager.TAG, "hasAddWidget = false ")
            return
        }
        if (!DeskWidgetManager.initialized) {
            scope.launch(Dispatchers.Main) {
                DeviceConnectionCheckCoroutine.execute()
            }
            // The flag is set right after the connection check is launched and before the listener
            // or subscriptions are created.
            DeskWidgetManager.initialized = true
            // The ServiceBridge listener needs both conditions; otherwise the code falls back to
            // the two data-bus subscriptions.
            if (DeviceTypeUtils.isSupportDynamicSticker() && TwsCompatUtils.isTwsAppInstalled(
                    AppContextHolder.application.applicationContext
                )
            ) {
                ServiceBridge.addListener(ServiceConnectionListener())
            } else {
                TwsLogUtils.logInfo(DeskWidgetManager.TAG, "no InternalService")
                // Both requests go to the same package with action 2 and an empty body; the
                // subscriber kind, 0 here and 1 for settings, is the only difference, and both
                // responses end in dispatchPacket.
                this.infoCall = Request.obtain("com.vivo.tws.third.app", "information_feature").action(
                    2
                )
                    .body("")
                    .asyncCall()
                this.infoCall?.onSubscribe(
                    ResponseSubscriber(
                        this,
                        0
                    )
                )
                this.settingsCall = Request.obtain("com.vivo.tws.third.app", "settings_feature").action(
                    2
                )
                    .body("")
                    .asyncCall()
                this.settingsCall?.onSubscribe(
                    ResponseSubscriber(
                        this,
                        1
                    )
                )
            }
            // The receiver is registered on both routes, but only inside the initialized guard, so
            // at most once per shared flag.
            val intentFilter: IntentFilter = IntentFilter()
            intentFilter.addAction("android.bluetooth.adapter.action.STATE_CHANGED")
            intentFilter.addAction("android.bluetooth.device.action.BOND_STATE_CHANGED")
            // Reading filterReceiver.value here creates the receiver instance.
            RomVersionUtils.tryRegisterReceiver(
                AppContextHolder.application.applicationContext,
                filterReceiver.value,
                intentFilter,
                null,
                2
            )
        }
    }
}
