/*
 * Tracks connection and playback state for one Bluetooth earbud device on a find-earphone screen
 * and publishes it through LiveData. initData takes the device and config from the start intent.
 * Each onResume subscribes to the information and settings feeds through ResponseSubscriber, and
 * the first resume also checks the connection once. Incoming packets reach handleResponse, which
 * passes them to updateStatus and updatePlayState. connectState stores the connection phase in
 * width (0 idle, 1 earbud info arriving, 2 connecting) and the earbuds' connect state in height,
 * and isClickConnect makes sure a user-started attempt reports its result once.
 */
package com.vivo.weldezo.find.viewmodel

import android.app.Application
import android.bluetooth.BluetoothDevice
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.widget.ImageView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.preference.LogJoiner
import audio.SettingCallback
import base.BaseViewModel
import app.bluetooth3.DeviceCallback
import app.bluetooth3.DeviceConnection
import app.bluetooth3.Profile
import com.google.gson.Gson
import com.vivo.commonbase.bean.TwsConfig
import com.vivo.melriLia.MelriLiaUtils
import com.vivo.tws.bean.ConnectionStateNotification
import com.vivo.tws.bean.EarbudSettingsChangedNotification
import com.vivo.tws.bean.EarbudStatus
import com.vivo.tws.bean.EarbudStatusChangedNotification
import com.vivo.tws.command.TwsVipcPacket
import com.vivo.vipc.databus.interfaces.AsyncCall
import com.vivo.vipc.databus.request.Response
import com.vivo.weldezo.find.FindEarphoneActivity
import context.AppContextHolder
import app.dalvaria.ui.MultiRoleReceiver
import imageloader.ImageLoadCallback
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import logutil.TwsLogUtils
import app.bluetooth.device.DeviceConnectionMonitor
import registry.CallbackRegistry
import report.reportDeviceEarInfo
import settings.SettingsResponseCallback
import vipc.VipcHelper

/**
 * onStateChanged from DeviceCallback has an empty body, so this class reacts to connection changes
 * only through feed packets and the calls made on it.
 */
class FindViewModel(application: Application) : BaseViewModel(application), DeviceCallback {

    var device: BluetoothDevice? = null
    var twsConfig: TwsConfig.TwsConfigBean? = null
    var earbudStatus: EarbudStatus? = null
    var informationCall: AsyncCall? = null
    var settingsCall: AsyncCall? = null
    var pendingCallback: MultiRoleReceiver? = null
    /**
     * connectEarBud and the connecting branch of onResume set this flag. A success report in
     * handleResponse or onConnectFail clears it, so each attempt gives at most one result report
     * and one fail event.
     */
    var isClickConnect = false
    /**
     * This flag limits the connection check in onResume to the first resume that has a device.
     */
    var hasCheckedConnect = false
    val gson = Gson()
    var stateCallback: DeviceConnection? = null
    /**
     * The FindDimensions object is reused. Its width holds the phase and its height holds
     * earbudsConnectState. Code changes it in place and then assigns it back to value so that
     * observers are notified.
     */
    val connectState = MutableLiveData(FindDimensions().apply {
        width = 0
        height = 0
    })
    val connectFailEvent = MutableLiveData(false)
    /**
     * updateStatus fills this with the find feature version. setAudioPlay switches command above
     * 1, and requestSettings switches command at 3 or more.
     */
    val audioPlayStateLive = MutableLiveData(0)
    val playStateLive = MutableLiveData(0)
    /**
     * updatePlayState stores the previous playStateLive value here before it writes the new one.
     */
    var preRightPlayState = 0
    val settingsLive = MutableLiveData(0)
    val connectionChecker = DeviceConnectionMonitor()

    /**
     * A response that is not successful is dropped without a log. A successful response with no
     * packet is logged and ignored. Any other response is routed by its command string.
     */
    internal fun handleResponse(response: Response) {
        if (response.isSuccess) {
            val pack = response.getParcelData(TwsVipcPacket::class.java)
            if (pack == null) {
                TwsLogUtils.logError("FindViewModel", "receive error response $response")
                return
            }
            TwsLogUtils.logDebug("FindViewModel", "handleResponse ${pack.param}")
            when (pack.command) {
                "get_earbud_status" -> {
                    val deviceState = gson.fromJson(pack.param, EarbudStatus::class.java)
                    if (deviceState != null) {
                        earbudStatus = deviceState
                    }
                }
                "earbud_status_changed" -> {
                    val notification =
                        gson.fromJson(pack.param, EarbudStatusChangedNotification::class.java)
                            ?: return
                    TwsLogUtils.logDebug("FindViewModel", "handleResponse ${notification.changed}")
                    if (notification.changed ==
                        "earbuds_connect_state_changed" ||
                        notification.changed == "is_from_earbud_changed"
                    ) {
                        // A missing connectState value counts as 0, which is not 1, so it takes
                        // the same path as "not connected".
                        val isConnect = connectState.value?.width ?: 0
                        // The connect state is requested again only when earbud info starts
                        // arriving and the screen is not already at width 1. For example, at width
                        // 2 after a tap, the request is sent and result 1 is reported.
                        if (notification.changed == "is_from_earbud_changed" &&
                            notification.status.infoFromEarBud && isConnect != 1
                        ) {
                            device?.let {
                                val address = it.address
                                // make sure the request helpers are set up
                                CallbackRegistry.callbacks
                                AppContextHolder.ensureInit()
                                VipcHelper.send(
                                    VipcHelper.createGetRequest(
                                        "information_feature",
                                        "get_earbuds_connect_state",
                                        address,
                                        ""
                                    ),
                                    EarbudStatusCallback(false, this, address)
                                )
                            }
                            if (isClickConnect) {
                                isClickConnect = false
                                reportDeviceEarInfo(
                                    device,
                                    "A102|10247",
                                    mapOf("result" to "1")
                                )
                            }
                        }
                        // updateStatus runs for both change kinds, even when the request above was
                        // sent.
                        updateStatus(notification.status)
                    } else if (notification.changed == "ear_state_changed") {
                        earbudStatus = notification.status
                    } else if (notification.changed == "features_state_changed") {
                        earbudStatus = notification.status
                    }
                }
                "connection_state_changed" -> {
                    val deviceState = gson.fromJson(pack.param, ConnectionStateNotification::class.java)
                }
                "earbud_settings_changed" -> {
                    val notification =
                        gson.fromJson(pack.param, EarbudSettingsChangedNotification::class.java)
                    // The safe call covers a null parse, and any other settings change is ignored.
                    if (notification?.changed == "audio_play_state_changed") {
                        updatePlayState(notification.settings.audioPlayState)
                    }
                }
            }
        }
    }

    /**
     * Reads the device and its config bean from the start intent, and listens on the activity for
     * the device's headset and A2DP connection changes until the activity unregisters it.
     */
    fun initData(activity: FindEarphoneActivity, intent: Intent) {
        device = intent.getParcelableExtra("bt_device")
        twsConfig = gson.fromJson(intent.getStringExtra("key_config_bean"), TwsConfig.TwsConfigBean::class.java)
        val receiver = MultiRoleReceiver(20, this)
        val filter = IntentFilter()
        filter.addAction("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED")
        filter.addAction("android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED")
        activity.registerReceiver(receiver, filter)
        pendingCallback = receiver
        // The connection checker follows the device from here until the activity releases it.
        connectionChecker.init(activity, null, device)
    }

    internal fun setConnectingState() {
        // When width is already 2 this does nothing, so observers are not notified a second time.
        if (connectState.value?.width != 2) {
            connectState.value = connectState.value?.apply { width = 2 }
        }
    }

    fun onDeviceConnectFail() {
        TwsLogUtils.logDebug("FindViewModel", "onDeviceConnectFail")
        onConnectFail()
    }

    override fun onStateChanged(profile: Profile) {
    }

    fun connectEarBud(autoConnect : Boolean) {
        // A connection starts only from idle. A null value maps to -1 and is refused, as is width
        // 1 or 2, and a refusal is only logged.
        if (device != null
            && (connectState.value?.width ?: -1) == 0
        ) {
            isClickConnect = true
            // The phase is set to connecting before the coroutine starts, so a second call made
            // during the delay is refused.
            connectState.value?.width = 2
            connectState.value = connectState.value
            viewModelScope.launch {
                if (autoConnect) {
                    // An automatic connect waits 1000 ms. Because the coroutine runs in
                    // viewModelScope, clearing the view model cancels it before it connects.
                    delay(1000)
                }
                connectionChecker.connectMonitorDevice(device)
            }
        } else {
            val status = connectState.value
            TwsLogUtils.logDebug("FindViewModel",
                "connectEarBud now status is ${status?.width},not connect"
            )
        }
    }


    fun setAudioPlay(i: Int) {
        val audioPlayState = audioPlayStateLive.value ?: 0
        // For example, state 2 or 3 sends set_audio_play_state, while 0 or 1 sends set_audio_play.
        val command = if (audioPlayState > 1) "set_audio_play_state"
            else "set_audio_play"
        val featureName = "settings_feature"
        // Nothing is sent when there is no device. SettingCallback receives the requested value
        // together with 9, the same id that updateStatus reads the version with.
        device?.let {
            VipcHelper.send(
                VipcHelper.createSetRequest(
                    featureName,
                    command,
                    it.address,
                    i.toString()
                ),
                SettingCallback(i, 9)
            )
        }
    }

    fun requestSettings(sw: String) {
        // For example, version 3 sends get_audio_play_state with "0", and version 2 sends
        // get_settings with an empty value. sw fills the slot where other requests pass the device
        // address.
        val supportPlayState = (audioPlayStateLive.value ?: 0) >= 3
        val command = if (supportPlayState) "get_audio_play_state" else "get_settings"
        val value = if (supportPlayState) "0" else ""
        // make sure the request helpers are set up
        CallbackRegistry.callbacks
        AppContextHolder.ensureInit()
        VipcHelper.send(
            VipcHelper.createGetRequest("settings_feature", command, sw, value),
            SettingsResponseCallback(supportPlayState, this)
        )
    }

    fun loadOnlineImage(activity: FindEarphoneActivity, view: ImageView, placeholder: Bitmap, fileName: String) {
        // Without a config bean, no image load starts and the view keeps its current content.
        twsConfig?.let {
            MelriLiaUtils.loadIslandRes(
                activity,
                it.model,
                placeholder,
                fileName,
                ImageLoadCallback(fileName, placeholder, 12, view)
            )
        }
    }

    /**
     * Both fields are reset to 0. The fail event fires only for an attempt that was flagged, but
     * result 2 is reported on every call.
     */
    fun onConnectFail() {
        connectState.value = connectState.value?.apply {
            width = 0
            height = 0
        }
        if (isClickConnect) {
            isClickConnect = false
            connectFailEvent.value = true
        } else {
            TwsLogUtils.logDebug("FindViewModel", "onConnectFail: mIsClickConnect false")
        }

        reportDeviceEarInfo(
            device,
            "A102|10247",
            mapOf("result" to "2")
        )
    }

    fun reportState(state: Int) {
        reportDeviceEarInfo(
            device,
            "A102|10246",
            mapOf("state" to state.toString())
        )
    }
    
    fun reportBtName(str: String) {
        reportDeviceEarInfo(
            device,
            "A102|10248",
            mapOf("bt_name" to str)
        )
    }

    /**
     * Both feeds stop while paused. onResume builds new calls, so after a resume these fields hold
     * the new subscriptions.
     */
    override fun onPause(owner: LifecycleOwner) {
        informationCall?.unSubscribe()
        settingsCall?.unSubscribe()
    }

    override fun onResume(owner: LifecycleOwner) {
        // Feed type 0 and feed type 1 both end in handleResponse on the main thread, so this
        // subscription and the settings one below handle packets in the same way.
        informationCall = LogJoiner.b(
            2,
            "com.vivo.tws.third.app",
            "information_feature",
            ""
        ).apply {
            onSubscribe(ResponseSubscriber(this@FindViewModel, 0))
        }

        settingsCall = LogJoiner.b(
            2,
            "com.vivo.tws.third.app",
            "settings_feature", ""
        ).apply {
            onSubscribe(ResponseSubscriber(this@FindViewModel, 1))
        }
        device?.let {
            if (!hasCheckedConnect) {
                hasCheckedConnect = true
                // A connection already in progress is treated like a user-started one. The flag is
                // set so that a later success or failure is reported, and state 0 is reported now.
                val isConnecting = connectionChecker.isConnecting(it)
                if (isConnecting) {
                    connectState.value = connectState.value?.apply { width = 2 }
                    isClickConnect = true
                    reportState(0)
                } else {
                    val address = it.address
                    // make sure the request helpers are set up
                    CallbackRegistry.callbacks
                    AppContextHolder.ensureInit()
                    VipcHelper.send(
                        VipcHelper.createGetRequest(
                            "information_feature",
                            "get_earbuds_connect_state",
                            address,
                            ""
                        ),
                        EarbudStatusCallback(true, this, address)
                    )
                }
            }
        }
    }

    /**
     * oldStatus is captured before it is overwritten so that the change from earbud info to no
     * info can be detected. For example, going from infoFromEarBud true to false resets the phase
     * to 0 and playback to 0.
     */
    fun updateStatus(status: EarbudStatus) {
        val oldStatus = earbudStatus
        earbudStatus = status
        val state = connectState.value
        if (state != null) {
            if (status.infoFromEarBud) {
                state.width = 1
                state.height = status.earbudsConnectState
                // The find level (feature 9): the lower of the config's find_earphone and the
                // earbud's own find version.
                status.earFeatures?.let {
                    audioPlayStateLive.value = it.getVersionByIdAndConfig(9, twsConfig?.feature)
                }
            } else {
                state.width = 0
                state.height = 0
                // playback can no longer be reported once the earbuds stop sending info
                if (oldStatus != null && oldStatus.infoFromEarBud) {
                    updatePlayState(0)
                }
            }
            // The same object is assigned back even though it was only changed in place, so that
            // observers see the new width and height.
            connectState.value = state
        }
    }

    fun updatePlayState(playState: Int) {
        // The previous value is saved first, so preRightPlayState lags one update behind
        // playStateLive.
        preRightPlayState = playStateLive.value ?: 0
        TwsLogUtils.logDebug(
            "FindViewModel",
            "updatePlayState prePlayStatus:$preRightPlayState playState:$playState state:$playState"
        )
        playStateLive.value = playState
    }

}
