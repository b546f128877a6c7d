/*
 * Handles requests under the "settings_feature" schema: handleCommand switches on the packet's
 * command string and returns a Response from every branch. Branches forward the command to the
 * EarbudSettingsManager in mSettingsManager, call a helper reached through mService
 * (earTemperatureManager, quabeTraManager, pairHelper), or turn JSON params into byte payloads
 * with humanBean2Bytes or humanBean2PreviewData before sending. setService must run before any
 * request, because it fills mSettingsManager and mGson, which handleCommand casts or dereferences
 * with !!. Each reply is either an ACK or a TYPE_RESPONSE packet whose payload is text such as
 * "true", "false" or JSON. supportCommand accepts every command, so unknown commands fall to the
 * else branch.
 */
package com.vivo.vipc

import android.app.Dialog
import android.bluetooth.BluetoothAdapter
import android.support.v4.media.session.EarbudHelpers
import android.text.TextUtils
import choice.AudioEffectService
import choice.EffectSettingCallback
import com.android.vivo.tws.weldezo.service.VivoAdapterService
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.torviria.core.utils.ByteUtils
import com.vivo.ai.skillkit.client.ClientUtils
import com.vivo.commonbase.deepx.SoundEffect
import com.vivo.commonbase.temperature.SleepData
import com.vivo.service.settings.EarbudSettingsManager
import com.vivo.service.settings.SettingsCallback
import com.vivo.service.wlan_audio.WlanAudioHelper
import com.vivo.tws.bean.QuabeTraData
import com.vivo.tws.bean.RenviLiaBean
import com.vivo.tws.command.CommandType
import com.vivo.tws.command.TwsVipcPacket
import com.vivo.vipc.databus.request.Response
import app.compat.ViewUtils
import app.concurrent.TaskExecutor
import app.blend.QuabeTraManager
import app.lazy.FindServiceRegistry
import app.initial.ComponentTerminator
import logutil.TwsLogUtils
import app.bluetooth.profile.ProfileStateChangeHandler
import app.media.ui.TaskRunnable
import app.theme.tws.ThemeWorkTask
import app.database.EarphoneRepository
import apply.ApplyState
import app.vellaza.ThemeToneManager
import tws.config.TwsConfigManager
import java.nio.charset.StandardCharsets
import java.util.ArrayList
import java.util.Arrays

/**
 * Bound to one adapter service through setService; both fields below stay null until that call.
 */
class SettingsServer : BaseServer() {
    /**
     * Created in setService and shared by the JSON branches; a request that arrives before
     * setService throws at mGson!!.
     */
    private var mGson: Gson? = null
    /**
     * Declared as SettingsCallback, but every use below casts it to EarbudSettingsManager, so
     * setService must store that subtype or each cast throws ClassCastException.
     */
    private var mSettingsManager: SettingsCallback? = null

    override fun getSchema(): String = "settings_feature"

    /**
     * A null packet or a null command skips the when and reaches the fallback reply at the end;
     * every branch inside the when returns, so control never continues past it.
     */
    override fun handleCommand(twsVipcPacket: TwsVipcPacket?, device: String?): Response {
        if (twsVipcPacket != null && twsVipcPacket.command != null) {
            TwsLogUtils.logInfo(TAG, "handleCommand: " + twsVipcPacket.command)
            // Filled only by the effect branches; it stays null for a branch that builds no
            // payload, and sendEarCommand then receives null.
            var data: ByteArray? = null
            when (twsVipcPacket.command) {
                "set_tmp_close", "fetch_scanner_effect", "fetch_effect" -> {
                    (mSettingsManager as EarbudSettingsManager).sendEarCommand(twsVipcPacket.command, null)
                    // These three commands go to sendEarCommand with no payload, and the ACK is
                    // returned right after that call.
                    return ACK(twsVipcPacket)
                }
                "set_mic_mode", "get_hearing_notice_sound", "set_spatial_audio", "set_quick_voice_switch",
                "set_touch_operation_button", "get_single_ear_anc_enable",
                "set_continuous_temperature_measure_switch", "set_noise_mode",
                "set_self_speech_recognition_switch", "set_audio_play", "set_anc_mode", "set_auto_play",
                "set_drop_reminder", "set_single_ear_anc_enable", "set_left_right_auto_adapt",
                "set_audio_play_state", "set_triple_press", "set_listening_mode",
                "set_hearing_protection_switch", "set_volume_adjust", "set_noise_anti_wind",
                "set_headwear_list_press", "get_hearing_protection_switch", "set_double_click",
                "set_temperature_reminder", "get_audio_play_state", "set_talkback_recognition_switch",
                "set_aov_mode", "set_volume_auto_adapt_switch", "set_hq_codec_index", "set_audio_effect",
                "set_long_press", "set_hearing_notice_sound", "set_wear_monitor", "set_low_latency_gaming" -> {
                    TwsLogUtils.logDebug(
                        TAG,
                        "command:" + twsVipcPacket.command + ", device:" + ViewUtils.maskAddress(device)
                    )
                    // One call covers both the get_ and set_ commands of this group; the raw param
                    // string is passed through unparsed, so any parsing happens inside
                    // fetchSettingsFromCommand.
                    val settingsResult: Any? = (mSettingsManager as EarbudSettingsManager).fetchSettingsFromCommand(
                        device,
                        twsVipcPacket.command,
                        twsVipcPacket.param
                    )
                    // Kotlin's Any?.toString() turns a null result into the text "null" instead of
                    // failing, so the client always gets a string payload.
                    return Response.obtainData(
                        TwsVipcPacket(
                            CommandType.TYPE_RESPONSE.value,
                            twsVipcPacket.command,
                            device,
                            settingsResult.toString()
                        )
                    )
                }
                "cancel_temperature_notify" -> {
                    // mService is copied into a local so that the null check and the later use
                    // read the same reference.
                    val service = mService
                    if (service != null) {
                        val earTemperatureManager = service.earTemperatureManager
                        earTemperatureManager?.cancelTemCheckNotification()
                    }
                    // The ACK goes back whether or not a temperature manager was present to cancel
                    // anything.
                    return ACK(twsVipcPacket)
                }
                "update_long_press" -> {
                    // The reply only says whether a fetch was started: "false" when isInvalidMac
                    // rejects the device, otherwise "true" after fetchLongPress is called. The
                    // long-press value itself is not part of this response.
                    val settingsManager = mSettingsManager as EarbudSettingsManager
                    val fetched: Boolean
                    if (EarbudSettingsManager.isInvalidMac(device)) {
                        fetched = false
                    } else {
                        settingsManager.commandHelper.fetchLongPress()
                        fetched = true
                    }
                    return Response.obtainData(
                        TwsVipcPacket(
                            CommandType.TYPE_RESPONSE.value,
                            twsVipcPacket.command,
                            device,
                            fetched.toString()
                        )
                    )
                }
                "set_dual_connection_device_change" -> {
                    // The param string goes to updateQuabeTraDevices unparsed, together with the
                    // requesting device.
                    val service = mService
                    if (service != null && service.quabeTraManager != null) {
                        service.quabeTraManager!!.updateQuabeTraDevices(
                            twsVipcPacket.param,
                            device
                        )
                    }
                    return ACK(twsVipcPacket)
                }
                "update_double_click" -> {
                    val settingsManager = mSettingsManager as EarbudSettingsManager
                    val fetched: Boolean
                    if (EarbudSettingsManager.isInvalidMac(device)) {
                        fetched = false
                    } else {
                        settingsManager.commandHelper.fetchDoubleClick()
                        fetched = true
                    }
                    return Response.obtainData(
                        TwsVipcPacket(
                            CommandType.TYPE_RESPONSE.value,
                            twsVipcPacket.command,
                            device,
                            fetched.toString()
                        )
                    )
                }
                "test_set_earbuds_version" -> {
                    // Test command: param is read as one integer and stored as both the left and
                    // the right software version, and clients are then told "version_changed". For
                    // example "12" sets both sides to 12; "abc" throws NumberFormatException,
                    // which is logged, nothing changes, and the ACK is still sent.
                    val service = mService
                    if (service != null) {
                        val bleHelper = service.bleHelper
                        if (bleHelper != null && bleHelper.earbudStatus2 != null) {
                            val param = twsVipcPacket.param
                            try {
                                val helper = bleHelper
                                val parsedInt = param.toInt()
                                helper.status.setLeftSw(parsedInt)
                                helper.status.setRightSw(parsedInt)
                                helper.notifyStatusChangedToClient("version_changed", helper.status, null)
                            } catch (e: Exception) {
                                TwsLogUtils.logError(TAG, "params is error format: $param")
                            }
                        }
                    }
                    return ACK(twsVipcPacket)
                }
                "set_preview_effect", "set_scanner_preview_effect" -> {
                    // With a null param, data stays null and the command is sent with no payload.
                    // Otherwise the JSON becomes a RenviLiaBean and is encoded as 26 bytes, or 27
                    // for set_scanner_preview_effect, which adds the scanner index.
                    val param = twsVipcPacket.param
                    if (param != null) {
                        try {
                            data = humanBean2PreviewData(
                                mGson!!.fromJson(param, RenviLiaBean::class.java),
                                "set_scanner_preview_effect" == twsVipcPacket.command
                            )
                        } catch (e: Exception) {
                            TwsLogUtils.logErrorWithThrowable(
                                TAG,
                                "param error, put RenviLiaBean json: $param",
                                e
                            )
                            // Returning here skips sendEarCommand, so a param that fails to parse
                            // never reaches the earbuds.
                            return Response.obtainError("json is not RenviLiaBean json")
                        }
                    }
                    (mSettingsManager as EarbudSettingsManager).sendEarCommand(twsVipcPacket.command, data)
                    return ACK(twsVipcPacket)
                }
                "get_health_auth_state" -> {
                    val service = mService
                    if (service != null) {
                        val earTemperatureManager = service.earTemperatureManager
                        if (earTemperatureManager != null && earTemperatureManager.dataManager != null) {
                            earTemperatureManager.dataManager.getDataAuth(twsVipcPacket, device)
                        }
                    }
                    return ACK(twsVipcPacket)
                }
                "set_audio_effect_with_customized_sound" -> {
                    // The param must be SoundEffect JSON. When cmd is 16, the encoded effect can
                    // go out on two paths: requestToEar(362) whenever operationType is non-zero,
                    // and sendEarCommand whenever state is 1 and operationType is 0, 1, 2 or 5.
                    // With state 1, operationType 1 uses both paths, 0 uses only sendEarCommand,
                    // and 3 uses only requestToEar. Any other cmd sends a single byte.
                    val param = twsVipcPacket.param
                    try {
                        val changeEffect = mGson!!.fromJson(param, SoundEffect::class.java)
                        TwsLogUtils.logDebug(TAG, "SET_AUDIO_EFFECT_WITH_CUSTOMIZED_SOUND sound: $changeEffect")
                        if (changeEffect.cmd == 16) {
                            val effectData: ByteArray = ClientUtils.getBytesBySoundEffect(changeEffect)
                            if (changeEffect.operationType != 0) {
                                val settingsManager = mSettingsManager as EarbudSettingsManager
                                // This check reads the packet's own device field, not the device
                                // argument of handleCommand.
                                if (!EarbudSettingsManager.isInvalidMac(twsVipcPacket.device)) {
                                    settingsManager.commandHelper.requestToEar(362, effectData)
                                }
                            }
                            if (changeEffect.state == 1 && (changeEffect.operationType == 1 || changeEffect.operationType == 2 || changeEffect.operationType == 0 || changeEffect.operationType == 5)) {
                                // command byte followed by the effect payload
                                val availableByteArray = ByteArray(effectData.size + 1)
                                // This branch only runs with cmd 16, so the leading byte is always
                                // 0x10, followed by effectData.size bytes.
                                availableByteArray[0] = changeEffect.cmd.toByte()
                                System.arraycopy(effectData, 0, availableByteArray, 1, effectData.size)

                                (mSettingsManager as EarbudSettingsManager).sendEarCommand(
                                    twsVipcPacket.command,
                                    availableByteArray
                                )
                            }
                        } else {
                            // toByte keeps the low 8 bits of cmd, so cmd 300 is sent as 44.
                            val originalBytes = ByteArray(1)
                            originalBytes[0] = changeEffect.cmd.toByte()

                            (mSettingsManager as EarbudSettingsManager).sendEarCommand(
                                twsVipcPacket.command,
                                originalBytes
                            )
                        }
                    } catch (e: Exception) {
                        TwsLogUtils.logErrorWithThrowable(TAG, "param error: ", e)
                        // Any failure in parsing or encoding returns this error, and the ACK below
                        // is skipped.
                        return Response.obtainError("json is not SoundEffect json")
                    }
                    return ACK(twsVipcPacket)
                }
                "measure_temperature" -> {
                    // A positive param is stored as the user's last check time through
                    // setLastCheckTemperatureByUser. Zero, a negative value or an unparsable value
                    // stores nothing. In every case the command is still sent with a single zero
                    // byte.
                    val param = twsVipcPacket.param
                    try {
                        val parseLong: Long = param.toLong()
                        if (parseLong > 0L) {
                            val service = mService
                            if (service != null) {
                                val earTemperatureManager = service.earTemperatureManager
                                earTemperatureManager?.setLastCheckTemperatureByUser(parseLong)
                            }
                        }
                    } catch (e: Exception) {
                        TwsLogUtils.logErrorWithThrowable(TAG, "param error, format l: $param", e)
                    }
                    (mSettingsManager as EarbudSettingsManager).sendEarCommand(
                        twsVipcPacket.command,
                        byteArrayOf(0)
                    )
                    return ACK(twsVipcPacket)
                }
                "update_slide_ear" -> {
                    val settingsManager = mSettingsManager as EarbudSettingsManager
                    val fetched: Boolean
                    if (EarbudSettingsManager.isInvalidMac(device)) {
                        fetched = false
                    } else {
                        settingsManager.commandHelper.fetchSlideEar()
                        fetched = true
                    }
                    return Response.obtainData(
                        TwsVipcPacket(
                            CommandType.TYPE_RESPONSE.value,
                            twsVipcPacket.command,
                            device,
                            fetched.toString()
                        )
                    )
                }
                "set_ear_scanner" -> {
                    // An unparsable param falls back to 0. The value is truncated to one byte, so
                    // "257" is sent as 1.
                    TwsLogUtils.logDebug(TAG, "Set_Ear_Scanner_Switch: " + twsVipcPacket.param)
                    var scannerSwitch: Int
                    try {
                        scannerSwitch = twsVipcPacket.param.toInt()
                    } catch (e: Exception) {
                        TwsLogUtils.logErrorWithThrowable(TAG, "parse failed.", e)
                        scannerSwitch = 0
                    }
                    (mSettingsManager as EarbudSettingsManager).sendEarCommand(
                        twsVipcPacket.command,
                        byteArrayOf(scannerSwitch.toByte())
                    )
                    return ACK(twsVipcPacket)
                }
                "get_spatial_audio" -> {
                    TwsLogUtils.logDebug(
                        TAG,
                        "command:" + twsVipcPacket.command + ", device:" + ViewUtils.maskAddress(device)
                    )
                    // Same started-or-not reply as update_long_press; for this command the fetch
                    // is fetchZendeDex.
                    val settingsManager = mSettingsManager as EarbudSettingsManager
                    val fetched: Boolean
                    if (EarbudSettingsManager.isInvalidMac(device)) {
                        fetched = false
                    } else {
                        settingsManager.commandHelper.fetchZendeDex()
                        fetched = true
                    }
                    return Response.obtainData(
                        TwsVipcPacket(
                            CommandType.TYPE_RESPONSE.value,
                            twsVipcPacket.command,
                            device,
                            fetched.toString()
                        )
                    )
                }
                "set_find_network_state" -> {
                    try {
                        // The result of resolveService is not used, and a failure is only logged.
                        FindServiceRegistry.resolveService()
                    } catch (e: Exception) {
                        TwsLogUtils.logErrorWithThrowable(
                            TAG,
                            "handleCommand:SET_FIND_NETWORK_STATE, error: ",
                            e
                        )
                    }
                    // The reply is always "false", whether resolveService succeeds or throws.
                    TwsLogUtils.logInfo(
                        TAG,
                        "handleCommand:SET_FIND_NETWORK_STATE, setFindNetworkResult: false"
                    )
                    return ACK(twsVipcPacket, false.toString())
                }
                "get_theme_tone" -> {
                    val service = mService
                    // Command 602 goes out with an empty payload only when a pairHelper exists and
                    // isGaiaUnsupported(device) is false; otherwise nothing is sent. The ACK is
                    // returned either way.
                    if (service != null) {
                        val pairHelper = service.pairHelper
                        if (pairHelper != null && !QuabeTraManager.isGaiaUnsupported(device)) {
                            pairHelper.sendCommand(602, ByteArray(0))
                        }
                    }
                    return ACK(twsVipcPacket)
                }
                "get_tem_chart_data" -> {
                    val service = mService
                    if (service != null) {
                        val earTemperatureManager = service.earTemperatureManager
                        if (earTemperatureManager != null && earTemperatureManager.dataManager != null) {
                            // The param is handed to getRecords as it is; this reply is only an
                            // ACK and carries no records.
                            earTemperatureManager.dataManager.getRecords(twsVipcPacket.param)
                        }
                    }
                    return ACK(twsVipcPacket)
                }
                "get_settings" -> {
                    TwsLogUtils.logDebug(TAG, "command:get_settings, device:" + ViewUtils.maskAddress(device))
                    // The command name in the reply is the literal "get_settings", and a null
                    // settings object is sent as the text "null".
                    val settings: Any? = (mSettingsManager as EarbudSettingsManager).getSettings(device)
                    return Response.obtainData(
                        TwsVipcPacket(
                            CommandType.TYPE_RESPONSE.value,
                            "get_settings",
                            device,
                            settings.toString()
                        )
                    )
                }
                "get_customized_sound_effect" -> {
                    (mSettingsManager as EarbudSettingsManager).commandHelper.fetchCustomizedSoundEffect()
                    // Unlike the other fetch branches, this one does not check isInvalidMac, and
                    // the reply is always "true".
                    return Response.obtainData(
                        TwsVipcPacket(
                            CommandType.TYPE_RESPONSE.value,
                            twsVipcPacket.command,
                            device,
                            true.toString()
                        )
                    )
                }
                "exit_preview_effect" -> {
                    // The exit is sent as one zero byte.
                    TwsLogUtils.logDebug(TAG, "set exit preview effect")
                    (mSettingsManager as EarbudSettingsManager).sendEarCommand(
                        twsVipcPacket.command,
                        byteArrayOf(0)
                    )
                    return ACK(twsVipcPacket)
                }
                "remove_dual_connection_device" -> {
                    // The param is read as a JSON array of QuabeTraData.Device, and only its first
                    // entry is used. The payload for request 333 is that device's address bytes
                    // followed by the local address bytes. If that device also matches the local
                    // adapter check below, a "dual_connection_remove_bond" notification is sent.
                    val service = mService
                    if (service != null && service.quabeTraManager != null) {
                        val param = twsVipcPacket.param
                        val quabeTraManager = mService.quabeTraManager!!
                        if (QuabeTraManager.isGaiaUnsupported(device)) {
                            TwsLogUtils.logDebug(
                                "QuabeTraManager",
                                "removeDevice ==> notSupportGAIACommunication "
                            )
                        } else {
                            TwsLogUtils.logDebug("QuabeTraManager", "removeDevice ==> param: $param")
                            val devices = ArrayList<QuabeTraData.Device>()
                            try {
                                // Each array element is turned back into text and parsed on its
                                // own. If an element fails partway, the devices parsed before it
                                // stay in the list.
                                val array = Gson().fromJson(param, JsonArray::class.java)
                                var i = 0
                                while (i < array.size()) {
                                    val item = array.get(i).toString()
                                    devices.add(Gson().fromJson(item, QuabeTraData.Device::class.java))
                                    i++
                                }
                            } catch (e: Exception) {
                                TwsLogUtils.logError("QuabeTraManager", "removeDevice, json error: $e")
                            }
                            // A null param, malformed JSON or an empty array all leave the list
                            // empty, and then nothing is sent.
                            if (devices.isEmpty()) {
                                TwsLogUtils.logDebug("QuabeTraManager", "removeDevice ==> list empty")
                            } else {
                                val localMacAddress = quabeTraManager.getLocalMacAddress()
                                TwsLogUtils.logDebug("QuabeTraManager", "removeDevice localMac: $localMacAddress")
                                // removed device mac followed by the local mac
                                val removedMacBytes = ByteUtils.macToBytes(devices[0].mac)
                                val localMacBytes = ByteUtils.macToBytes(localMacAddress)
                                // The buffer is sized from both converted arrays, so the removed
                                // address always comes first and the local address follows it
                                // directly.
                                val removeData = ByteArray(removedMacBytes.size + localMacBytes.size)
                                System.arraycopy(removedMacBytes, 0, removeData, 0, removedMacBytes.size)
                                System.arraycopy(localMacBytes, 0, removeData, removedMacBytes.size, localMacBytes.size)
                                quabeTraManager.requestToEar(333, removeData)
                                val mac = devices[0].mac
                                val isLocalDevice: Boolean
                                // isLocalDevice is false when the address is empty, when
                                // EarbudHelpers.O() is false, or when checkBluetoothAddress
                                // rejects it. That check requires upper-case hex, so a lower-case
                                // address counts as not local. Only a valid address equal to
                                // EarbudHelpers.G() is treated as local.
                                if (TextUtils.isEmpty(mac)) {
                                    TwsLogUtils.logDebug("BluetoothUtil", "isLocalBluetoothDevice empty")
                                    isLocalDevice = false
                                } else if (!EarbudHelpers.O()) {
                                    TwsLogUtils.logDebug("BluetoothUtil", "isLocalBluetoothDevice enable")
                                    isLocalDevice = false
                                } else if (BluetoothAdapter.checkBluetoothAddress(mac)) {
                                    isLocalDevice = EarbudHelpers.G().equals(mac)
                                } else {
                                    TwsLogUtils.logDebug("BluetoothUtil", "isLocalBluetoothDevice check")
                                    isLocalDevice = false
                                }
                                if (isLocalDevice) {
                                    TwsLogUtils.logInfo(
                                        "QuabeTraManager",
                                        "removeDevice, local device, removeBond!"
                                    )
                                    // Both extra arguments are empty strings; the notification
                                    // name alone carries the event.
                                    BaseServer.sendNotification(
                                        SettingsServer::class.java,
                                        "dual_connection_remove_bond",
                                        "",
                                        ""
                                    )
                                }
                            }
                        }
                    }
                    return ACK(twsVipcPacket)
                }
                "theme_tone_changed" -> {
                    val service = mService
                    if (service != null) {
                        val pairHelper = service.pairHelper
                        if (pairHelper != null) {
                            // The only effect is asking applyHelper to notifyApplyState; the ACK
                            // does not report that state.
                            val applyHelper = pairHelper.applyHelper
                            applyHelper?.notifyApplyState()
                        }
                    }
                    return ACK(twsVipcPacket)
                }
                "add_test_temperature" -> {
                    val service = mService
                    if (service != null) {
                        val earTemperatureManager = service.earTemperatureManager
                        if (earTemperatureManager != null) {
                            // The param is passed to addTestRecord unparsed.
                            earTemperatureManager.dataManager.addTestRecord(twsVipcPacket.param)
                        }
                    }
                    return ACK(twsVipcPacket)
                }
                "get_dual_connection_delete_result" -> {
                    // Replies with an ACK and takes no other action.
                    return ACK(twsVipcPacket)
                }
                "get_continuous_temperature_measure_switch" -> {
                    (mSettingsManager as EarbudSettingsManager).sendEarCommand(twsVipcPacket.command, null)
                    // The get_ command is sent with no payload. The set_ variant of the same
                    // setting goes through fetchSettingsFromCommand in the large group above.
                    return ACK(twsVipcPacket)
                }
                "get_latest_temperature" -> {
                    val service = mService
                    if (service != null) {
                        val earTemperatureManager = service.earTemperatureManager
                        if (earTemperatureManager != null && earTemperatureManager.dataManager != null) {
                            // When the managers exist, the latest record goes back as JSON. Gson
                            // writes a null record as the text "null", so an empty store still
                            // gets a data reply.
                            val latestTemRecord: SleepData? =
                                earTemperatureManager.dataManager.latestTemRecord
                            TwsLogUtils.logDebug(TAG, "GET_LATEST_TEMPERATURE, sleepData: $latestTemRecord")
                            return Response.obtainData(
                                TwsVipcPacket(
                                    CommandType.TYPE_RESPONSE.value,
                                    twsVipcPacket.command,
                                    device,
                                    mGson!!.toJson(latestTemRecord)
                                )
                            )
                        }
                    }
                    TwsLogUtils.logError(
                        TAG,
                        "GET_LATEST_TEMPERATURE, EarTemperatureManager has not initialized ! "
                    )
                    // This reply is reached only when the service, the temperature manager or its
                    // dataManager is missing, and it carries a null payload.
                    return Response.obtainData(
                        TwsVipcPacket(
                            CommandType.TYPE_RESPONSE.value,
                            twsVipcPacket.command,
                            device,
                            null
                        )
                    )
                }
                "set_wlan_audio_enable" -> {
                    // WlanAudioHelper is looked up by class among the gaiaHolder component
                    // instances. The reply is "true" only once sendData(380, ...) has been called.
                    // It is "false" when the helper or its gaiaManager is missing, or when the
                    // param does not parse.
                    val holder = ComponentTerminator.gaiaHolder
                    val wlanAudioHelper = holder.componentInstances[WlanAudioHelper::class.java] as WlanAudioHelper?
                    val isSet: Boolean
                    if (wlanAudioHelper != null) {
                        val param: String = twsVipcPacket.param
                        isSet = try {
                            // The integer is cut to one byte, so "1" sends 0x01 and "256" sends
                            // 0x00.
                            val enableBytes = byteArrayOf(param.toInt().toByte())
                            val gaiaManager = wlanAudioHelper.gaiaManager
                            if (gaiaManager != null) {
                                gaiaManager.sendData(380, enableBytes)
                                true
                            } else {
                                false
                            }
                        } catch (e: Exception) {
                            TwsLogUtils.logErrorWithThrowable("WlanAudioHelper", "requestToEar error", e)
                            false
                        }
                    } else {
                        isSet = false
                    }
                    return ACK(twsVipcPacket, isSet.toString())
                }
                "get_dual_connection_enable" -> {
                    val service = mService
                    if (service != null) {
                        val quabeTraManager = service.quabeTraManager
                        // Request 588 is sent with an empty payload only when the manager exists
                        // and isGaiaUnsupported(device) is false.
                        if (quabeTraManager != null && !QuabeTraManager.isGaiaUnsupported(device)) {
                            quabeTraManager.requestToEar(588, ByteArray(0))
                        }
                    }
                    return ACK(twsVipcPacket)
                }
                "get_hq_current_codec" -> {
                    val settingsManager = mSettingsManager as EarbudSettingsManager
                    val fetched: Boolean
                    if (EarbudSettingsManager.isInvalidMac(device)) {
                        fetched = false
                    } else {
                        // Same started-or-not reply as update_long_press, using
                        // fetchHqCurrentCodec.
                        settingsManager.commandHelper.fetchHqCurrentCodec()
                        fetched = true
                    }
                    return Response.obtainData(
                        TwsVipcPacket(
                            CommandType.TYPE_RESPONSE.value,
                            twsVipcPacket.command,
                            device,
                            fetched.toString()
                        )
                    )
                }
                "set_dual_connection_enable" -> {
                    // The payload for request 332 is seven bytes: the first six bytes of the local
                    // address, then the enable flag. For example, param "1" gives [a0..a5, 1]. An
                    // unparsable param, or an address that converts to fewer than six bytes,
                    // throws inside the try; it is logged and nothing is sent.
                    val service = mService
                    if (service != null && service.quabeTraManager != null) {
                        val param = twsVipcPacket.param
                        val quabeTraManager = mService.quabeTraManager!!
                        val localMacAddress = quabeTraManager.getLocalMacAddress()
                        TwsLogUtils.logDebug(
                            "QuabeTraManager",
                            "setQuabeTraEnable: $param, device:$device, localMac:$localMacAddress"
                        )
                        if (!QuabeTraManager.isGaiaUnsupported(device)) {
                            try {
                                val enable = param.toInt()
                                // six bytes of the local mac followed by the enable flag
                                val localMacBytes = ByteUtils.macToBytes(localMacAddress)
                                val enableData = ByteArray(7)
                                System.arraycopy(localMacBytes, 0, enableData, 0, 6)
                                enableData[6] = enable.toByte()
                                quabeTraManager.requestToEar(332, enableData)
                            } catch (e: Exception) {
                                TwsLogUtils.logErrorWithThrowable(
                                    "QuabeTraManager",
                                    "setQuabeTraEnable ==> error: ",
                                    e
                                )
                            }
                        }
                    }
                    return ACK(twsVipcPacket)
                }
                "get_theme_tone_flash" -> {
                    val service = mService
                    if (service != null) {
                        val pairHelper = service.pairHelper
                        if (pairHelper != null && !QuabeTraManager.isGaiaUnsupported(device)) {
                            // Same guard as get_theme_tone, but the command sent is 603.
                            pairHelper.sendCommand(603, ByteArray(0))
                        }
                    }
                    return ACK(twsVipcPacket)
                }
                "update_settings" -> {
                    TwsLogUtils.logDebug(
                        TAG,
                        "command:" + twsVipcPacket.command + ", device:" + ViewUtils.maskAddress(device)
                    )
                    val settingsManager = mSettingsManager as EarbudSettingsManager
                    val fetched: Boolean
                    if (EarbudSettingsManager.isInvalidMac(device)) {
                        fetched = false
                    } else {
                        // Same started-or-not reply as update_long_press; "updateSettings" is
                        // passed to fetchEarbudSettings as its argument.
                        settingsManager.commandHelper.fetchEarbudSettings("updateSettings")
                        fetched = true
                    }
                    return Response.obtainData(
                        TwsVipcPacket(
                            CommandType.TYPE_RESPONSE.value,
                            twsVipcPacket.command,
                            device,
                            fetched.toString()
                        )
                    )
                }
                "send_broadcast_find" -> {
                    try {
                        // The param is parsed only inside the log message. An unparsable value
                        // therefore throws before connectToAddress runs, so no connection is
                        // attempted, and the error is only logged.
                        TwsLogUtils.logDebug(
                            TAG,
                            "sendBroadcast to find module, isConnect:" + twsVipcPacket.param.toInt()
                        )
                        ProfileStateChangeHandler.connectToAddress(device)
                    } catch (e: Exception) {
                        TwsLogUtils.logErrorWithThrowable(TAG, "convert error.", e)
                    }
                    return ACK(twsVipcPacket)
                }
                "request_health_auth_permission" -> {
                    val service = mService
                    if (service != null) {
                        val earTemperatureManager = service.earTemperatureManager
                        if (earTemperatureManager != null && earTemperatureManager.dataManager != null) {
                            // The whole packet and the device are passed on, so the permission
                            // request can answer the requester later; this reply is only an ACK.
                            earTemperatureManager.dataManager.requestPermission(twsVipcPacket, device)
                        }
                    }
                    return ACK(twsVipcPacket)
                }
                "query_fit_test_status" -> {
                    TwsLogUtils.logDebug(
                        TAG,
                        "command:query_fit_test_status, device:" + ViewUtils.maskAddress(device)
                    )
                    val settingsManager = mSettingsManager as EarbudSettingsManager
                    val fetched: Boolean
                    // Same started-or-not reply as update_long_press, using fetchFitTest and the
                    // literal command name "query_fit_test_status".
                    if (EarbudSettingsManager.isInvalidMac(device)) {
                        fetched = false
                    } else {
                        settingsManager.commandHelper.fetchFitTest()
                        fetched = true
                    }
                    return Response.obtainData(
                        TwsVipcPacket(
                            CommandType.TYPE_RESPONSE.value,
                            "query_fit_test_status",
                            device,
                            fetched.toString()
                        )
                    )
                }
                "show_deep_x_dialog" -> {
                    // A new AudioEffectService is created for each request, and its dialog is
                    // checked for isShowing. If the dialog is not showing and the device is empty,
                    // the callback runs at once with -1 and an empty list. Otherwise a
                    // TaskRunnable with argument 6 is queued on TaskExecutor, and the ACK returns
                    // without waiting for it.
                    val deepXAudioEffectService = AudioEffectService()
                    val dialog: Dialog? = deepXAudioEffectService.dialog
                    if (dialog != null && dialog.isShowing) {
                        TwsLogUtils.logDebug(
                            "DeepXAudioEffectService",
                            "showDeepXAudioEffectDialog, deepXDialog is showing!"
                        )
                    } else {
                        val callback = EffectSettingCallback(deepXAudioEffectService, 0, device)
                        if (TextUtils.isEmpty(device)) {
                            TwsLogUtils.logDebug(
                                "DeepXAudioEffectService",
                                "asyncGetSupportAudioEffectByMac\uff0cdevice mac is empty\uff01"
                            )
                            callback.invoke(-1, emptyList<Any>())
                        } else {
                            TaskExecutor.getInstance().execute(
                                TaskRunnable(deepXAudioEffectService, device, 6, callback)
                            )
                        }
                    }
                    return ACK(twsVipcPacket)
                }
                "set_scanner_effect", "set_ear_effect" -> {
                    val param = twsVipcPacket.param
                    // A parse failure returns an error and sends nothing. Empty JSON leaves data
                    // null and the command is still sent.
                    if (param != null) {
                        try {
                            // A RenviLiaBean is encoded as 25 bytes plus the UTF-8 name length.
                            // set_scanner_effect adds one more byte for the scanner index.
                            val renviLiaBean = mGson!!.fromJson(param, RenviLiaBean::class.java)
                            if (renviLiaBean != null) {
                                data = humanBean2Bytes(renviLiaBean, "set_scanner_effect" == twsVipcPacket.command)
                            }
                        } catch (e: Exception) {
                            TwsLogUtils.logErrorWithThrowable(
                                TAG,
                                "param error, put RenviLiaBean json: $param",
                                e
                            )
                            return Response.obtainError("json is not RenviLiaBean json")
                        }
                    } else {
                        // With no param, 25 zero bytes are sent. That is the size of
                        // humanBean2Bytes' fixed part before the name.
                        data = ByteArray(25)
                        Arrays.fill(data, 0.toByte())
                    }
                    // For example, set_scanner_effect with the two-byte name "ab" logs dataLength
                    // 28 (25 + 2 + 1).
                    TwsLogUtils.logDebug(
                        TAG,
                        "set effect: " + param + ", dataLength: " + (if (data == null) "null" else data.size)
                    )
                    (mSettingsManager as EarbudSettingsManager).sendEarCommand(twsVipcPacket.command, data)
                    return ACK(twsVipcPacket)
                }
                "delete_dual_connection_device" -> {
                    // Replies with an ACK and takes no other action.
                    return ACK(twsVipcPacket)
                }
                "start_fit_test" -> {
                    TwsLogUtils.logDebug(TAG, "command:start_fit_test, device:" + ViewUtils.maskAddress(device))
                    val param = twsVipcPacket.param
                    val settingsManager = mSettingsManager as EarbudSettingsManager
                    val started: Boolean
                    // Same started-or-not reply as update_long_press; the raw param is passed to
                    // startFitTest.
                    if (EarbudSettingsManager.isInvalidMac(device)) {
                        started = false
                    } else {
                        settingsManager.commandHelper.startFitTest(param)
                        started = true
                    }
                    return Response.obtainData(
                        TwsVipcPacket(
                            CommandType.TYPE_RESPONSE.value,
                            "start_fit_test",
                            device,
                            started.toString()
                        )
                    )
                }
                "set_theme_tone" -> {
                    val service = mService
                    if (service != null) {
                        val pairHelper = service.pairHelper
                        if (pairHelper != null) {
                            val param = twsVipcPacket.param
                            // Nothing is applied when isGaiaUnsupported(device) is true, or when
                            // the service or pairHelper is missing; the request is simply ACKed.
                            if (!QuabeTraManager.isGaiaUnsupported(device)) {
                                val model = TwsConfigManager.getModelByDevice(device)
                                val applyHelper: EarphoneRepository = pairHelper.applyHelper
                                try {
                                    val resId = param.toInt()
                                    TwsLogUtils.logDebug("ApplyToneHelper", "applyThemeTone, resId: $resId")
                                    // A new apply starts only from IDLE. The helper records the
                                    // device and moves to REQUEST before any data is sent, so a
                                    // second request arriving meanwhile is rejected with "working
                                    // now!". A busy helper, or a param that does not parse, ends
                                    // at the rejection log below, and every path still returns an
                                    // ACK.
                                    if (applyHelper.state == ApplyState.IDLE) {
                                        applyHelper.deviceMac = device
                                        applyHelper.setState(ApplyState.REQUEST)
                                        // -1 clears the tone synchronously and reports the result
                                        // at once. Any other id is handed to ThemeWorkTask on
                                        // TaskExecutor, and the ACK returns before that work
                                        // finishes.
                                        if (resId == -1) {
                                            // -1 clears the theme tone with an empty payload
                                            val emptyData = ByteArray(0)
                                            applyHelper.sendThemeToneData(0L, emptyData, 0, model)
                                            applyHelper.notifyApplyResult(0, emptyData)
                                            return ACK(twsVipcPacket)
                                        }
                                        TaskExecutor.getInstance().execute(ThemeWorkTask(resId, model, applyHelper, 1))
                                        return ACK(twsVipcPacket)
                                    }
                                    applyHelper.onApplyRejected("working now!")
                                } catch (e: Exception) {
                                    TwsLogUtils.logErrorWithThrowable("ApplyToneHelper", "applyThemeTone", e)
                                }
                                TwsLogUtils.logDebug("ThemeToneManager", "setThemeTone, apply theme tone rejected")
                            }
                        }
                    }
                    return ACK(twsVipcPacket)
                }
                "get_dual_connection_devices" -> {
                    val service = mService
                    if (service != null && service.quabeTraManager != null) {
                        val devicesJson: String
                        // The stored data is returned as JSON only when the requesting device
                        // matches either address from getDevicePairAddress. Missing data or an
                        // address that matches neither side gives an empty-string payload.
                        if (QuabeTraManager.quabeTraData == null) {
                            TwsLogUtils.logDebug(
                                "QuabeTraManager",
                                "getQuabeTraData ==> mQuabeTraData is null"
                            )
                            devicesJson = ""
                        } else if (TextUtils.equals(QuabeTraManager.getDevicePairAddress().first as String?, device)
                            || TextUtils.equals(QuabeTraManager.getDevicePairAddress().second as String?, device)
                        ) {
                            devicesJson = Gson().toJson(QuabeTraManager.quabeTraData)
                        } else {
                            TwsLogUtils.logDebug("QuabeTraManager", "getQuabeTraData ==> mac not match")
                            devicesJson = ""
                        }
                        return Response.obtainData(
                            TwsVipcPacket(
                                CommandType.TYPE_RESPONSE.value,
                                "get_dual_connection_devices",
                                device,
                                devicesJson
                            )
                        )
                    }
                    // Reached only when the service or its quabeTraManager is missing, so the
                    // caller gets a plain ACK instead of a data reply.
                    return ACK(twsVipcPacket)
                }
                else -> {
                    // Gson encodes the literal as a JSON string, so the payload is the quoted,
                    // escaped text "{\"fake\":\"1\"}", not an object.
                    return Response.obtainData(
                        TwsVipcPacket(
                            CommandType.TYPE_RESPONSE.value,
                            twsVipcPacket.command,
                            device,
                            mGson!!.toJson("{\"fake\":\"1\"}")
                        )
                    )
                }
            }
        }
        TwsLogUtils.logInfo(TAG, "handleCommand packet or command is null")
        // This fallback uses an empty command name, because the packet or its command was null.
        return Response.obtainData(
            TwsVipcPacket(
                CommandType.TYPE_RESPONSE.value,
                "",
                device,
                mGson!!.toJson("{\"fake\":\"1\"}")
            )
        )
    }

    /**
     * Accepts every command, null included; unknown names are answered by the else branch of
     * handleCommand.
     */
    override fun supportCommand(command: String?): Boolean {
        return true
    }

    override fun setService(vivoAdapterService: VivoAdapterService?) {
        // The base class is set up first. vivoAdapterService!! then throws on a null service,
        // leaving mSettingsManager and mGson null.
        super.setService(vivoAdapterService)
        mSettingsManager = vivoAdapterService!!.earbudSettingsManager
        mGson = Gson()
    }

    // gain offsets, big-endian seq values, name length, name bytes and optionally the scanner index
    private fun humanBean2Bytes(renviLiaBean: RenviLiaBean, z: Boolean): ByteArray {
        val nameBytes = renviLiaBean.name.toByteArray(StandardCharsets.UTF_8)
        // The 25 fixed bytes are one per gain entry, two per seq entry and one length byte, so
        // gain and seq are expected to hold 8 values each. The result is nameBytes.size + 25
        // bytes, plus one when z is true.
        val length: Int = nameBytes.size + 25
        val data = ByteArray(if (z) length + 1 else length)
        var nameIndex = 0
        var gainIndex = 0
        var i = 0

        while (gainIndex < renviLiaBean.gain.size) {
            // Each gain is stored as its offset from QUICK_GAIN_ARRAY at the same index, masked to
            // one byte; gain 3 against a base of 5 gives -2, stored as 0xFE.
            data[i] = ((renviLiaBean.gain[gainIndex] - RenviLiaBean.QUICK_GAIN_ARRAY[gainIndex]) and 0xFF).toByte()
            gainIndex += 1
            i += 1
        }

        for (seq in renviLiaBean.seq) {
            val lowIndex = i + 1
            // lowIndex is taken before i moves on by two. A seq of 1000 (0x03E8) becomes 0x03 then
            // 0xE8.
            data[i] = ((seq shr 8) and 0xFF).toByte()
            i += 2
            data[lowIndex] = (seq and 0xFF).toByte()
        }

        var dataIndex = i + 1
        // The name length takes one byte, so a name of 256 UTF-8 bytes would be recorded as length
        // 0 while all its bytes are still copied.
        data[i] = (nameBytes.size and 0xFF).toByte()
        val nameLength = nameBytes.size
        while (nameIndex < nameLength) {
            data[dataIndex] = nameBytes[nameIndex]
            nameIndex += 1
            dataIndex += 1
        }
        if (z) {
            // The scanner index goes in the one extra byte reserved when z is true, right after
            // the name.
            data[dataIndex] = (renviLiaBean.scannerIndex and 0xFF).toByte()
        }
        return data
    }

    // preview flag, 8 gain offsets, 8 big-endian seq values, end marker and optionally the scanner index
    private fun humanBean2PreviewData(
        renviLiaBean: RenviLiaBean,
        z: Boolean
    ): ByteArray {
        // The buffer is fixed at 26 bytes: 1 flag, 8 gain bytes, 16 seq bytes and 1 end byte, plus
        // 1 for the scanner index when z is true. The name is not encoded here.
        val data = ByteArray(if (z) 27 else 26)
        data[0] = 1
        val gain: IntArray? = renviLiaBean.gain
        var i = 1
        for (gainIndex in 0 until 8) {
            // A null gain array writes eight zero bytes, so the layout stays the same size.
            if (gain != null) {
                data[i] = ((gain[gainIndex] - RenviLiaBean.QUICK_GAIN_ARRAY[gainIndex]) and 0xFF).toByte()
                i += 1
            } else {
                data[i] = 0
                i += 1
            }
        }

        val seq: IntArray? = renviLiaBean.seq
        for (seqIndex in 0 until 8) {
            // The seq values use the same big-endian pairs as humanBean2Bytes; a null array writes
            // sixteen zero bytes.
            if (seq != null) {
                val lowIndex = i + 1
                val value: Int = seq[seqIndex]
                data[i] = ((value shr 8) and 0xFF).toByte()
                i += 2
                data[lowIndex] = (value and 0xFF).toByte()
            } else {
                val lowIndex = i + 1
                data[i] = 0
                i += 2
                data[lowIndex] = 0
            }
        }

        // After the loops i is 1 + 8 + 16 = 25, so the end byte 6 sits at index 25 and the scanner
        // index, if any, at index 26.
        data[i] = 6
        if (z) {
            data[i + 1] = (renviLiaBean.scannerIndex and 0xFF).toByte()
        }
        return data
    }

    companion object {
        private const val TAG = "SettingsServer"
    }
}
