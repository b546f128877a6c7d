/*
 * Backs the sound-effect screen with a view model that keeps its state in StateFlows and talks to
 * the earbud service over a request bus. initData must run first. It stores the device address and
 * the Gson instance, opens two subscriptions for information and settings pushes, then starts a
 * coroutine that loads the data in sequence. The two suspend getters turn callback requests into
 * coroutine calls with a ten-second limit, and a timeout, a null reply or bad JSON each give null.
 * handleResponse parses pushed packets and hands the chosen ones to the main thread, and onCleared
 * and onDestroy end both subscriptions.
 */
package com.vivo.tws.deepx.viewmodel

import android.app.Application
import android.content.Intent
import android.text.TextUtils
import androidx.lifecycle.LifecycleOwner
import app.compat.ViewUtils
import com.vivo.tws.deepx.ui.DeepXActivity
import com.vivo.vipc.databus.request.Request
import androidx.lifecycle.viewModelScope
import base.BaseViewModel
import com.google.gson.Gson
import com.vivo.tws.bean.ConnectionStateNotification
import com.vivo.tws.bean.EarbudSettings
import com.vivo.tws.bean.EarbudSettingsChangedNotification
import com.vivo.tws.bean.SimpleEarInfo
import com.vivo.tws.command.TwsVipcPacket
import com.vivo.ui.base.thirdapp.util.AppWidgetUtils
import com.vivo.vipc.databus.interfaces.AsyncCall
import com.vivo.vipc.databus.request.Response
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout
import logging.LogHelper
import com.vivo.commonbase.deepx.SoundEffect
import logutil.TwsLogUtils
import app.skill.CyroTiaProvider
import vipc.helper.VipcHelper2

class DeepXViewModel(application: Application) : BaseViewModel(application) {
    val logTag = "DeepXViewModel"
    val queue = CyroTiaProvider(9)
    var pendingRequests: List<SoundEffect> = emptyList()
    /**
     * Subscription to information pushes, created in initData. It stays null until then, which is
     * why the release calls use safe calls.
     */
    var stateCall: AsyncCall? = null
    /**
     * Set only by initData. getSettingsSuspend and the settings-changed branch of handleResponse
     * parse through it, so before initData they give null or return early.
     */
    var gson: Gson? = null
    /**
     * Read from the intent extra in initData. Requests send an empty string while it is null, and
     * onResume sends nothing.
     */
    var deviceAddress: String? = null
    var settingsCall: AsyncCall? = null

    /**
     * Each MutableStateFlow is paired with a read-only view made by asStateFlow, so collectors see
     * updates but cannot write them.
     */
    val devicesState = MutableStateFlow<List<SoundEffect>>(emptyList())
    val devices: StateFlow<List<SoundEffect>> = devicesState.asStateFlow()

    val earInfoState = MutableStateFlow<SimpleEarInfo?>(null)
    val earInfo: StateFlow<SimpleEarInfo?> = earInfoState.asStateFlow()

    val settingsChangedState = MutableStateFlow(false)
    val settingsChanged: StateFlow<Boolean> = settingsChangedState.asStateFlow()

    val levelState = MutableStateFlow(0)
    val level: StateFlow<Int> = levelState.asStateFlow()

    val flagState = MutableStateFlow(false)
    val flag: StateFlow<Boolean> = flagState.asStateFlow()

    val enabledState = MutableStateFlow(true)
    val enabled: StateFlow<Boolean> = enabledState.asStateFlow()

    /**
     * Starts at 2 until initData replaces it.
     */
    val modeState = MutableStateFlow(2)
    val mode: StateFlow<Int> = modeState.asStateFlow()

    val events: Flow<Any?> = Channel<Any?>(Channel.BUFFERED).receiveAsFlow()

    /**
     * Takes the device and the effect lists from the intent that opened the screen, subscribes to
     * the earbud information and settings changes, then loads the ear info, the listening mode
     * support and the sound effects in that order.
     */
    fun initData(activity: DeepXActivity, intent: Intent?) {
        deviceAddress = intent?.getStringExtra("audio_effect_device")
        gson = Gson()
        // Recomputed from the activity's current configuration each time initData runs.
        modeState.value = ViewUtils.getListGridColumns(activity.resources.configuration)
        stateCall = Request.obtain("com.vivo.tws.third.app", "information_feature")
            .action(2)
            .body("")
            .asyncCall()
        // The second argument tells the two subscribers apart: 0 for the information feature here
        // and 1 for the settings feature below.
        stateCall?.onSubscribe(ResponseSubscriber(this, 0))
        settingsCall = Request.obtain("com.vivo.tws.third.app", "settings_feature")
            .action(2)
            .body("")
            .asyncCall()
        settingsCall?.onSubscribe(ResponseSubscriber(this, 1))
        val audioEffectVersion = intent?.getStringExtra("audio_effect_version")
        // The list preference puts its entries (the names) under "audio_effect_values" and its
        // entry values under "audio_effect_entries".
        val values = intent?.getCharSequenceArrayExtra("audio_effect_entries")
        val entries = intent?.getCharSequenceArrayExtra("audio_effect_values")
        // The three calls run one after another in a single coroutine, which viewModelScope
        // cancels when the view model is cleared.
        viewModelScope.launch {
            loadEarInfo()
            querySupportListeningMode()
            initSoundEffects(audioEffectVersion, values, entries)
        }
    }

    /**
     * 挂起获取耳机信息
     *
     * @return 耳机信息，获取失败时返回null
     */
    suspend fun getEarInfoSuspend(): SimpleEarInfo? {
        LogHelper.appendAndLog(StringBuilder("getEarInfoSuspend: device="), deviceAddress, logTag)

        // An absent address is sent as an empty string instead of skipping the request.
        val request = VipcHelper2.createRequest(
            "information_feature",
            "get_earbud_information",
            deviceAddress ?: "",
            ""
        )

        // 10秒超时
        val result = try {
            // After 10000 ms withTimeout cancels the wait and throws TimeoutCancellationException,
            // which the catch turns into null. Before that, the callback's reply resumes the
            // coroutine, and that reply may itself be null.
            withTimeout(10000L) {
                suspendCancellableCoroutine<String?> { continuation ->
                    VipcHelper2.requestAsync(request) { response: String? ->
                        continuation.resume(response)
                    }
                }
            } as String?
        } catch (e: TimeoutCancellationException) {
            TwsLogUtils.logErrorWithThrowable(
                logTag,
                "getEarInfoSuspend timeout: device=" + deviceAddress,
                e
            )
            null
        }

        // Covers both a timeout and a null reply from the service.
        if (result == null) {
            TwsLogUtils.logError(logTag, "getEarInfoSuspend failed: result is null, device=" + deviceAddress)
            return null
        }

        // A reply that is not valid JSON for SimpleEarInfo lands in the catch and also gives null.
        // Only the timeout and parse errors are caught, so any other exception reaches the caller.
        try {
            val gson: Gson = Gson()
            return gson.fromJson<SimpleEarInfo?>(result, SimpleEarInfo::class.java)
        } catch (e: Exception) {
            TwsLogUtils.logErrorWithThrowable(
                logTag,
                "getEarInfoSuspend parse error: device=" + deviceAddress + ", result=" + result,
                e
            )
            return null
        }
    }

    /**
     * Fetches the current earbud settings for deviceAddress the same way getEarInfoSuspend does: a
     * 10-second wait on the callback, then JSON parsing, with null for a timeout, a null reply or
     * a parse failure.
     */
    suspend fun getSettingsSuspend(): EarbudSettings? {
        LogHelper.appendAndLog(StringBuilder("getSettingsSuspend: device="), deviceAddress, logTag)

        val request = VipcHelper2.createRequest(
            "settings_feature",
            "get_settings",
            deviceAddress ?: "",
            ""
        )

        // 10秒超时
        val result = try {
            withTimeout(10000L) {
                suspendCancellableCoroutine<String?> { continuation ->
                    VipcHelper2.requestAsync(request) { response: String? ->
                        continuation.resume(response)
                    }
                }
            } as String?
        } catch (e: TimeoutCancellationException) {
            TwsLogUtils.logErrorWithThrowable(
                logTag,
                "getSettingsSuspend timeout: device=" + deviceAddress,
                e
            )
            null
        }

        if (result == null) {
            TwsLogUtils.logError(logTag, "getSettingsSuspend failed: result is null, device=" + deviceAddress)
            return null
        }

        try {
            // Parses with the shared gson field, so this returns null when initData has not run.
            return gson?.fromJson<EarbudSettings?>(result, EarbudSettings::class.java)
        } catch (e: Exception) {
            TwsLogUtils.logErrorWithThrowable(
                logTag,
                "getSettingsSuspend parse error: device=" + deviceAddress + ", result=" + result,
                e
            )
            return null
        }
    }

    /**
     * Reads a pushed bus response as a TwsVipcPacket and acts on two commands. A response without
     * a packet is logged as an error, and any other command is only logged.
     */
    internal fun handleResponse(response: Response) {
        val packet: TwsVipcPacket? = response.getParcelData(TwsVipcPacket::class.java) as TwsVipcPacket?

        if (packet == null) {
            TwsLogUtils.logError(logTag, "receive error response " + response)
            return
        }

        TwsLogUtils.logDebug(logTag, "handleResponse command: " + packet.command)
        when (packet.command) {
            "earbud_settings_changed" -> {
                // The elvis return ends handling here when gson is null or the param parses to
                // null.
                val notification: EarbudSettingsChangedNotification =
                    gson?.fromJson<EarbudSettingsChangedNotification?>(
                        packet.param,
                        EarbudSettingsChangedNotification::class.java
                    ) ?: return
                val settings = notification.settings
                // Only these three change kinds reach applySettingsChanged, and any other value of
                // changed is dropped. For example, changed = "listening_mode_changed" passes,
                // while an unknown string does not.
                if (TextUtils.equals(
                        "audio_effect_changed",
                        notification.changed
                    ) || TextUtils.equals(
                        "customized_sound_effect_changed",
                        notification.changed
                    ) || TextUtils.equals("listening_mode_changed", notification.changed)
                ) {
                    // Runs the update on the main dispatcher within viewModelScope, so nothing
                    // runs once the view model is cleared.
                    viewModelScope.launch(Dispatchers.Main) {
                        TwsLogUtils.logDebug(
                            logTag,
                            "settings changed: " + notification.changed + ", settings=" + settings
                        )
                        applySettingsChanged(settings, notification)
                    }
                }
            }

            "connection_state_changed" -> {
                TwsLogUtils.logInfo(logTag, "param => " + packet.param)
                val param = packet.param
                // A null or empty param, or JSON that fails to parse, gives null, and then no
                // update is launched.
                val notification: ConnectionStateNotification? = if (!param.isNullOrEmpty()) {
                    try {
                        app.earbud3.GsonUtils.getGson().fromJson(param, ConnectionStateNotification::class.java)
                    } catch (e: Exception) {
                        TwsLogUtils.logInfo("AppWidgetUtilsExt", "fromJson err:" + e + " ," + param)
                        null
                    }
                } else {
                    null
                }
                if (notification != null) {
                    viewModelScope.launch(Dispatchers.Main) {
                        TwsLogUtils.logDebug(
                            logTag,
                            "connection state changed: " + packet.command + ", " + notification
                        )
                        applyConnectionState(packet, notification)
                    }
                }
            }
        }
    }

    /**
     * Ends both subscriptions opened in initData. The safe calls skip any that were never created.
     */
    override fun onCleared() {
        super.onCleared()
        // 释放 AsyncCall 订阅
        stateCall?.unSubscribe()
        settingsCall?.unSubscribe()
        TwsLogUtils.logDebug(logTag, "onCleared: AsyncCall subscriptions released")
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        // 释放 AsyncCall 订阅
        stateCall?.unSubscribe()
        settingsCall?.unSubscribe()
    }

    /**
     * Each time the screen resumes with a known device, this asks the settings feature for the
     * customized sound effect. The callback is empty, so this code does not use the direct reply.
     */
    override fun onResume(owner: LifecycleOwner) {
        val address = deviceAddress
        if (address != null) {
            VipcHelper2.requestAsync(
                VipcHelper2.createRequest(
                    "settings_feature",
                    "get_customized_sound_effect",
                    address,
                    ""
                ),
                { }
            )
        }
    }
}
