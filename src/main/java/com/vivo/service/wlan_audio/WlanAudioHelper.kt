/*
 * Keeps the earbud's WLAN audio state in step with the phone and handles the related
 * notifications. Construction subscribes to the event bus, joins the DataHandlerHelper listener
 * list and queries the earbud; replies reach handleEarbudResponse, which stores the state in the
 * earbud settings, notifies clients and pushes it to the BluetoothDevice when it differs. Status
 * events register the two EventHandler callbacks through registerBtCallbacks, and link events
 * re-query or drop one of them. Notification clicks are reported and may set a bit in the MMKV
 * ignore mask that reportWlanAudioError reads, enable Wi-Fi or open a tip page.
 */
package com.vivo.service.wlan_audio

import app.analytics.DeviceHelper
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.net.wifi.WifiManager
import android.os.Bundle
import android.support.v4.media.session.EarbudHelpers
import app.tws.core.TwsConstants
import app.wlan.callback.EventHandler
import com.android.vivo.tws.weldezo.service.VivoAdapterService
import com.bumptech.glide.MiscUtils
import com.bumptech.glide.CommonUtilsAliases
import com.google.gson.reflect.TypeToken
import com.tencent.mmkv.MMKV
import com.vivo.commonbase.bean.EarbudFeatures
import com.vivo.commonbase.bean.TwsConfig
import com.vivo.service.earbud.notification.TwsNotificationManager
import com.vivo.service.earbud.notification.event.ActionClickEvent
import com.vivo.service.initial.components.IGaiaInitialComponent
import com.vivo.service.settings.EarbudSettingsManager
import com.vivo.tws.bean.SimpleEarInfo
import common.AppContextHolder
import app.compat.CachedBondStateAndName
import app.compat.TipsUtil
import app.device2.EarbudState
import app.tws.event.EarbudStatusEvent
import org.greenrobot.eventbus.Subscribe
import datahandler.DataHandlerHelper
import app.earbud3.GsonUtils
import listener.EarbudResponseListener
import logutil.TwsLogUtils
import app.protocol3.V1V2Packet
import app.dongle2.EarUtils

class WlanAudioHelper : IGaiaInitialComponent, EarbudResponseListener {
    /**
     * Null when VivoAdapterService has no instance at construction; every use goes through ?. so
     * no query is sent and no listener is added then.
     */
    val gaiaManager: DataHandlerHelper?
    private val eventChangeCallback: EventHandler
    private val switchCallback: EventHandler

    init {
        // 回调需在注册前创建
        this.eventChangeCallback = EventHandler(8, this)
        this.switchCallback = EventHandler(9)
        // Registers this object's @Subscribe methods; onTerminate unregisters them.
        DeviceHelper.registerSubscriber(this)
        val adapter = VivoAdapterService.getInstance()
        this.gaiaManager = adapter?.dataHandlerHelper
        this.gaiaManager?.let {
            // The contains check keeps this helper from being added twice and so from handling
            // each reply twice.
            if (!it.listeners.contains(this)) {
                it.addListener(this)
            }
        }
        // Covers earbuds whose info already came from the earbud before this helper existed; later
        // changes arrive through onEarbudStatusEvent.
        val initStatus = VivoAdapterService.getInstance()?.bleHelper?.earbudStatus2
        initStatus?.let {
            if (it.infoFromEarBud) {
                it.earFeatures?.let { features -> registerBtCallbacks(features) }
            }
        }
        // The empty payload asks for the current state; the reply is parsed in
        // handleEarbudResponse, not here.
        this.gaiaManager?.sendData(COMMAND_GET_WLAN_AUDIO_ENABLE, ByteArray(0))
    }

    /**
     * 注册Era回调
     * @param features 耳机特性
     */
    fun registerBtCallbacks(features: EarbudFeatures) {
        // A version of 0 or below for feature id 31 means the earbud does not report the feature,
        // so nothing is registered.
        val version = features.getVersionById(FEATURE_ID_WIFI_AUDIO)
        if (version <= 0) {
            TwsLogUtils.logWarning(TAG, "registerBtWlanAudioCallback, version is invalid, version=$version")
            return
        }
        // Both handlers are registered in one call under their function names; onTerminate
        // unregisters both names.
        TwsConstants.pool.registerNorlaRio(
            mapOf(
                FUNC_WIFI_AUDIO_EVENT_CHANGE to eventChangeCallback,
                FUNC_WIFI_AUDIO_SWITCH to switchCallback
            )
        )
    }

    override fun handleEarbudResponse(packet: V1V2Packet): Boolean {
        // Only the two WLAN commands are handled here; returning false leaves every other packet
        // to the other listeners.
        if (packet.command != COMMAND_GET_WLAN_AUDIO_ENABLE && packet.command != COMMAND_GET_WLAN_ENABLE) {
            return false
        }
        // A payload shorter than two bytes yields -1, which leads to the parse-failed branch
        // below; otherwise the value comes from getUnsignedByte(payload, 1, 0).
        val wlanEnable = if (packet.payload.size >= 2) {
            EarUtils.getUnsignedByte(packet.payload, 1, 0)
        } else {
            -1
        }
        TwsLogUtils.logDebug(TAG, "handleEarbudResponse, command: " + packet.command + ", payload: " + packet.payload.joinToString(" ") + ", state: " + wlanEnable)
        // Compares wlanEnable against the -1 sentinel from the short-payload case above.
        if (EarUtils.isGreaterThan(wlanEnable, -1)) {
            VivoAdapterService.getInstance()?.earbudSettingsManager?.let {
                // Settings are made sure to exist before the new state is written, saved, sent to
                // clients and reported.
                it.ensureSettings()
                val settings = it.settings
                settings.wlanAudioState = wlanEnable
                it.store.saveSettings(settings)
                EarbudSettingsManager.notifySettingsToClient("wlan_audio_state_changed", it.settings)
                it.reportEarphoneStatus(it.context, it.attr, "wlan_audio_state_changed")
            }
            // 根据地址查找蓝牙设备
            val bluetoothAdapter = EarbudHelpers.x(AppContextHolder.appContext.applicationContext)
            // The packet label is used as a Bluetooth address; an empty or malformed label leaves
            // btDevice null and only logs a warning.
            val address = packet.label
            var btDevice: BluetoothDevice? = null
            if (address.isEmpty()) {
                TwsLogUtils.logWarning("BluetoothUtil", "[findBluetoothDevice] Bluetooth address null or empty.")
            } else if (!BluetoothAdapter.checkBluetoothAddress(address)) {
                TwsLogUtils.logWarning("BluetoothUtil", "[findBluetoothDevice] Unknown BT address.")
            } else {
                val remoteDevice: BluetoothDevice? = bluetoothAdapter.getRemoteDevice(address)
                if (remoteDevice == null) {
                    TwsLogUtils.logWarning("BluetoothUtil", "[findBluetoothDevice] No corresponding remote device.")
                } else {
                    btDevice = remoteDevice
                }
            }
            if (btDevice != null) {
                // Pushes the state only when the device's "isWifiAudioSupport" property is "true"
                // and its enable flag, as 1 or 0, differs; e.g. wlanEnable 1 with
                // "isWifiAudioEnable" "false" gives 0 != 1, so an update is sent.
                if ("true" == EarbudHelpers.L(btDevice, "isWifiAudioSupport") && (if ("true" == EarbudHelpers.L(btDevice, "isWifiAudioEnable")) 1 else 0) != wlanEnable) {
                    TwsLogUtils.logDebug(TAG, "update era wlan status to bt, status = $wlanEnable")
                    CommonUtilsAliases.X(wlanEnable, btDevice)
                } else {
                    TwsLogUtils.logWarning(TAG, "ignore update era wlan state to bt, state = $wlanEnable")
                }
            } else {
                TwsLogUtils.logWarning(TAG, "handleEarbudResponse, device not found")
            }
        } else {
            TwsLogUtils.logWarning(TAG, "COMMAND_GET_WLAN_AUDIO_ENABLE parse failed")
        }
        // Both commands count as handled even when parsing or the device lookup failed.
        return true
    }

    @Subscribe
    fun onActionClickEvent(event: ActionClickEvent) {
        // Click events for other notification ids are ignored.
        if (event.notificationId != NOTIFICATION_ID_WIFI_AUDIO) {
            TwsLogUtils.logWarning(TAG, "not wlan audio notification id " + event.notificationId)
            return
        }
        when (event.action) {
            ACTION_CLICK_CONTENT -> {  // 点击通知内容
                val extraBundle = event.extraBundle
                if (extraBundle == null) {
                    TwsLogUtils.logWarning(TAG, "onActionClickEvent, extraBundle is null")
                    return
                }
                // A tap on the notification body is reported with button name "4" before the tip
                // page is opened.
                reportNotificationClick(extraBundle, "4")
                handleNotificationClick(extraBundle)
            }
            ACTION_CLICK -> {  // 点击通知按钮
                // Scene comes from "business_type" and falls back to 0 when the bundle or key is
                // missing.
                val scene = event.extraBundle?.getLong("business_type", 0) ?: 0L
                // Reported button names: close gives "1", set with the WLAN-disabled scene gives
                // "2", set in any other scene gives "3"; other action types return without
                // reporting.
                val btnName = when (event.actionType) {
                    ACTION_TYPE_CLOSE -> "1"
                    ACTION_TYPE_SET -> if (scene == SCENE_WLAN_DISABLED) "2" else "3"
                    else -> {
                        TwsLogUtils.logWarning(TAG, "handleClickAction, unknow actionType:${event.actionType}")
                        return
                    }
                }
                event.extraBundle?.let { reportNotificationClick(it, btnName) }
                when (event.actionType) {
                    ACTION_TYPE_CLOSE -> {
                        // 忽略通知
                        if (scene != 0L) {
                            // 记录到MMKV中
                            var ignoreFlag = MMKV.mmkvWithID("app_default", 2).getLong(KEY_WLAN_IGNORE_NOTIFICATION, 0)
                            // OR keeps bits from earlier dismissals; e.g. a stored 1 with scene 2
                            // gives 3, and reportWlanAudioError then skips both scenes. A scene of
                            // 0 would add no bit, hence the check above.
                            ignoreFlag = ignoreFlag or scene
                            MMKV.mmkvWithID("app_default", 2).encode(KEY_WLAN_IGNORE_NOTIFICATION, ignoreFlag)
                        }
                    }
                    ACTION_TYPE_SET -> {
                        // For the WLAN-disabled scene the button turns Wi-Fi on; in any other
                        // scene it opens the same tip page as a body tap.
                        if (scene == SCENE_WLAN_DISABLED) {
                            // 打开WLAN开关
                            val wm = AppContextHolder.appContext.applicationContext.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager?
                            wm?.isWifiEnabled = true
                        } else {
                            // 跳转功能介绍页面
                            val extraBundle = event.extraBundle
                            if (extraBundle == null) {
                                TwsLogUtils.logDebug(TAG, "handleClickAction, extraBundle is null")
                                return
                            }
                            handleNotificationClick(extraBundle)
                        }
                    }
                }
            }
            else -> TwsLogUtils.logWarning(TAG, "onActionClickEvent, unknow action: " + event.action)
        }
    }

    @Subscribe
    fun onEarbudStatusEvent(event: EarbudStatusEvent) {
        TwsLogUtils.logDebug(TAG, "onEarbudStatusEvent, type: " + event.type)
        // A features change registers the callbacks directly, and registerBtCallbacks still checks
        // the version.
        if (event.type == "features_state_changed") {
            val features = event.status?.earFeatures ?: return
            registerBtCallbacks(features)
        } else if (event.type == "is_from_earbud_changed") {
            val status = event.status ?: return
            // The earFeatures null check is made just before !!, so the assertion only runs on a
            // non-null value.
            if (status.infoFromEarBud && status.earFeatures != null) {
                registerBtCallbacks(status.earFeatures!!)
            }
        }
    }

    @Subscribe
    fun onGaiaPingEvent(event: EarbudState) {
        // On disconnect only the event-change handler is unregistered; on connect the state is
        // queried again.
        if (!event.connected) {
            TwsConstants.pool.unregisterNorlaRio(FUNC_WIFI_AUDIO_EVENT_CHANGE)
        } else {
            this.gaiaManager?.sendData(COMMAND_GET_WLAN_AUDIO_ENABLE, ByteArray(0))
        }
    }

    /**
     * Reverses the construction steps: both handlers, the event bus subscription and the listener
     * entry.
     */
    override fun onTerminate() {
        TwsLogUtils.logInfo(TAG, "onTerminate")
        TwsConstants.pool.unregisterNorlaRio(FUNC_WIFI_AUDIO_EVENT_CHANGE)
        TwsConstants.pool.unregisterNorlaRio(FUNC_WIFI_AUDIO_SWITCH)
        DeviceHelper.unregisterEventBus(this)
        gaiaManager?.removeListener(this)
    }

    /**
     * Subclass of TypeToken that carries the WlanAudioBtEventData type for Gson.
     */
    class BtEventDataTypeToken : TypeToken<WlanAudioBtEventData>()

    companion object {
        private const val TAG = "WlanAudioHelper"
        /**
         * Replies to either command ID are parsed the same way in handleEarbudResponse.
         */
        private const val COMMAND_GET_WLAN_ENABLE = 380
        private const val COMMAND_GET_WLAN_AUDIO_ENABLE = 636
        private const val FEATURE_ID_WIFI_AUDIO = 31
        private const val NOTIFICATION_ID_WIFI_AUDIO = 218
        private const val KEY_WLAN_IGNORE_NOTIFICATION = "wlan_audio_ignore_notification"
        private const val ACTION_CLICK = "com.vivo.tws.notification.ACTION_CLICK"
        private const val ACTION_CLICK_CONTENT = "com.vivo.tws.notification.ACTION_CLICK_CONTENT"
        private const val ACTION_TYPE_CLOSE = 0
        private const val ACTION_TYPE_SET = 1
        /**
         * Scenes are ORed into the ignore mask, so each scene that should be dismissable on its
         * own takes its own bit.
         */
        private const val SCENE_WLAN_DISABLED = 1L
        private const val FUNC_WIFI_AUDIO_EVENT_CHANGE = "WiFiAudioEventChange"
        private const val FUNC_WIFI_AUDIO_SWITCH = "WiFiAudioSwitch"

        /**
         * Always sends the analytics event, and shows the notification only when the scene's bit
         * is not set in the ignore mask.
         */
        fun reportWlanAudioError(title: String, content: String, scene: Long, device: BluetoothDevice) {
            val ignoreFlag = MMKV.mmkvWithID("app_default", 2).getLong(KEY_WLAN_IGNORE_NOTIFICATION, 0)
            // E.g. mask 1 and scene 1 give 1, so the notification is suppressed; mask 1 and scene
            // 2 give 0, so it is shown.
            val isIgnoreNotification = (ignoreFlag and scene) > 0
            val reportIsNotice = if (isIgnoreNotification) "0" else "1"
            val earInfo = VivoAdapterService.getInstance()?.bleHelper?.getEarbudStatusByAddress(device.address)?.let { SimpleEarInfo.newInstance(it) }
            val typeStr = scene.toString()
            TwsLogUtils.logDebug("VCodeHelper", "reportWlanAudioException, type: $typeStr, is_notice: $reportIsNotice")
            // is_notice is "0" for an ignored scene and "1" otherwise; it is sent before the
            // ignore check returns.
            EarUtils.buildEarInfoMap(earInfo).apply {
                this["type"] = typeStr
                this["is_notice"] = reportIsNotice
            }.let {
                DeviceHelper.reportEventImmediate("A102|10261", it as HashMap<String, String>)
            }
            if (isIgnoreNotification) {
                TwsLogUtils.logWarning(TAG, "notifyWifiAudioError, ignore notify, ignoreScene: $ignoreFlag, scene: $scene")
                return
            }
            // The button label is the open-WLAN string for the WLAN-disabled scene and the other
            // string resource for every other scene.
            val btnName = if (scene == SCENE_WLAN_DISABLED) {
                AppContextHolder.appContext.applicationContext.getString(R.string.twsconfirmation_title_wlan_open)
            } else {
                AppContextHolder.appContext.applicationContext.getString(R.string.find_phone_set)
            }
            TwsNotificationManager.showWlanAudioNotification(
                AppContextHolder.appContext.applicationContext,
                device,
                scene,
                title,
                content,
                btnName
            )
        }

        fun reportNotificationClick(bundle: Bundle, btnName: String) {
            val scene = bundle.getLong("business_type", 0)
            // Without a "bluetooth_device" parcelable nothing is reported.
            val device = bundle.getParcelable<BluetoothDevice>("bluetooth_device") ?: return
            val earInfo = VivoAdapterService.getInstance()?.bleHelper?.getEarbudStatusByAddress(device.address)?.let { SimpleEarInfo.newInstance(it) }
            val typeStr = scene.toString()
            TwsLogUtils.logDebug("VCodeHelper", "reportWlanNotificationClick, type: $typeStr, btn_name: $btnName")
            EarUtils.buildEarInfoMap(earInfo).apply {
                this["type"] = typeStr
                this["btn_name"] = btnName
            }.let {
                DeviceHelper.reportEventImmediate("A102|10262", it as HashMap<String, String>)
            }
        }

        /**
         * Looks up the device's TWS config by address and bonded name, parses it and opens the
         * WLAN audio tip page.
         */
        fun handleNotificationClick(bundle: Bundle) {
            try {
                val device = bundle.getParcelable<BluetoothDevice>("bluetooth_device")
                // A missing device is thrown and caught by the outer catch, so it is only logged.
                if (device == null) {
                    throw IllegalArgumentException("onActionClickEvent, device is null")
                }
                val mac = device.address
                val configManager = VivoAdapterService.getInstance()?.twsConfigManager
                var bd: TwsConfig.TwsConfigBean? = null
                val source = configManager?.getTwsConfigByName(mac, CachedBondStateAndName.getInstance().getBluetoothName(device))
                if (source != null) {
                    try {
                        // A parse failure is logged here and leaves bd null, so it ends in the
                        // featuresIntroduce-null log below.
                        bd = GsonUtils.fromJson2(source, TwsConfig.TwsConfigBean::class.java)
                    } catch (e: Exception) {
                        TwsLogUtils.logErrorWithThrowable(TAG, "onActionClickEvent, exception: ", e)
                    }
                }
                val featuresIntroduce = bd?.featuresIntroduce
                // Without a parsed config or a featuresIntroduce entry no page is opened.
                if (featuresIntroduce != null) {
                    TipsUtil.jumpChildPageTip(AppContextHolder.appContext.applicationContext, featuresIntroduce.wifiAudioId)
                } else {
                    TwsLogUtils.logDebug(TAG, "onActionClickEvent, featuresIntroduce is null")
                }
            } catch (e: Exception) {
                TwsLogUtils.logErrorWithThrowable(TAG, "onActionClickEvent, error:", e)
            }
        }
    }
}
