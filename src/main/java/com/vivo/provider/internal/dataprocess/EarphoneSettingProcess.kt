/*
 * Reports earphone settings for one Bluetooth address as a one-row cursor of integers, one per
 * requested column. process checks for a projection and a non-empty address in selectionArgs[0],
 * then fillSettingToCursor reads the earbud status and settings from VivoAdapterService and maps
 * each known column name to a setting value. Failures fill every column with one code: -1 when the
 * service is missing or the settings describe another address, -3 when the earbud is not
 * connected, -2 when there are no settings. update takes no writes and returns -1.
 */
package com.vivo.provider.internal.dataprocess

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.MatrixCursor
import android.media.AudioManager
import android.support.v4.media.session.EarbudHelpers
import android.text.TextUtils
import annotation2.Keep
import app.compat.DeviceTypeUtils
import app.data.DataProcessor
import com.android.vivo.tws.weldezo.service.VivoAdapterService
import logutil.TwsLogUtils
import java.util.Arrays

@Keep
class EarphoneSettingProcess : DataProcessor {
    companion object {
        const val TAG = "EarphoneSettingProcess"
        const val MATCHERS = "/setting"
    }

    override fun process(
        context: Context,
        projection: Array<String>?,
        selectionArgs: Array<String>?
    ): Cursor? {
        // A missing projection returns null, not an empty cursor.
        if (projection.isNullOrEmpty()) {
            TwsLogUtils.logDebug(TAG, "process query is empty")
            return null
        }
        // The address is required: a null or empty args array, or an empty first argument, returns
        // null.
        if (selectionArgs.isNullOrEmpty() || selectionArgs[0].isEmpty()) {
            TwsLogUtils.logDebug(TAG, "process args is empty")
            return null
        }
        val address = selectionArgs[0]
        if (TextUtils.isEmpty(address)) {
            TwsLogUtils.logDebug(TAG, "no bluetooth address.")
            return null
        }

        val cursor = MatrixCursor(projection)
        // The IntArray becomes a list of boxed Ints, so each column holds an integer in projection
        // order.
        cursor.addRow(fillSettingToCursor(context, address, projection).toList())

        return cursor
    }

    override fun update(
        context: Context?,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<String>?
    ): Int {
        // Changing settings is not supported; every update returns -1.
        return -1
    }

    private fun fillSettingToCursor(context: Context, address: String, projection: Array<String>): IntArray {
        val settingDatas = IntArray(projection.size)
        val service = VivoAdapterService.getInstance()
        // -1 is the default for every column, so it remains for column names the when below does
        // not handle and for the address-mismatch return.
        Arrays.fill(settingDatas, 0, settingDatas.size, -1)
        if (service == null) {
            Arrays.fill(settingDatas, 0, settingDatas.size, -1)
            TwsLogUtils.logDebug(TAG, "fillSettingToCursor service is null")
            return settingDatas
        }
        val earbudStatus = service.bleHelper?.getEarbudStatusByAddress(address)
        // Status is looked up by address; no status, or infoFromEarBud false, counts as not
        // connected and sets every column to -3, before settings are checked, so a disconnected
        // earphone reports -3 rather than -2.
        if (earbudStatus == null || !earbudStatus.infoFromEarBud) {
            Arrays.fill(settingDatas, 0, settingDatas.size, -3)
            TwsLogUtils.logDebug(TAG, "device must connected.")
            return settingDatas
        }
        val settings = service.earbudSettingsManager?.settings
        if(settings == null) {
            Arrays.fill(settingDatas, 0, settingDatas.size, -2)
            TwsLogUtils.logDebug(TAG, "fillSettingToCursor setting is null")
            return settingDatas
        }
        // The settings describe one earphone; a null attr or an attr mac other than the requested
        // address returns the row still all -1.
        if (settings.getAttr() == null || !TextUtils.equals(settings.getAttr().mac, address)) {
            TwsLogUtils.logDebug(TAG, "fillSettingToCursor setting.attr is null or " +
                    "not this earphone,${EarbudHelpers.I(settings.getAttr()?.mac)} - ${EarbudHelpers.I(address)}")
            return settingDatas
        }

        // Each column name picks one setting field, so duplicates get the same value and unknown
        // names keep -1; for example ["listening_mode", "foo"] gives [listeningMode, -1].
        // dual_connection and hearing_protection turn booleans into 1 or 0, dual_connection giving
        // 0 when quabeTraData is null, and recording_mode comes from the audio system rather than
        // the settings.
        for (index in projection.indices) {
            when (projection[index]) {
                "left_right_auto_adapt" ->
                    settingDatas[index] = settings.leftRightAutoAdapt
                "noise_reduction_model" ->
                    settingDatas[index] = settings.reduceNoiseModelConfig
                "ear_custom_effect" -> {
                    val model = settings.getAttr().model
                    val uuid = DeviceTypeUtils.DEVICE_UUID
                    // ear_custom_effect reports humanCustomSoundState.
                    settingDatas[index] = settings.humanCustomSoundState
                }
                "find_network_earphone" ->
                    settingDatas[index] = settings.findNetworkState
                "listening_mode" ->
                    settingDatas[index] = settings.listeningMode
                "dual_connection" ->
                    settingDatas[index] = if (settings.quabeTraData != null
                        && settings.quabeTraData.isEnable) {1} else {0}
                "noise_reduction" ->
                    settingDatas[index] = settings.noiseModeConfig
                "recording_mode" ->
                    settingDatas[index] = getRecordMode(context)
                "right_double_click" ->
                    settingDatas[index] = settings.rightDoubleClickFunc
                "left_double_click" ->
                    settingDatas[index] = settings.leftDoubleClickFunc
                "right_long_press" ->
                    settingDatas[index] = settings.rightLongPressFunc
                "left_long_press" ->
                    settingDatas[index] = settings.leftLongPressFunc
                "low_latency_gaming" ->
                    settingDatas[index] = settings.lowLatencyGamingSwitch
                "spatial_audio_mode" ->
                    settingDatas[index] = settings.spatialMode
                "spatial_audio" ->
                    settingDatas[index] = settings.zendeDex
                "drop_reminder" ->
                    settingDatas[index] = settings.dropReminder
                "volume_auto_adapt" ->
                    settingDatas[index] = settings.volumeAutoAdaptOpen
                "volume_adjust_config" ->
                    settingDatas[index] = settings.volumeAdjustConfig
                "hearing_protection" ->
                    settingDatas[index] = if (settings.isHearingSwitchOpen) {1} else {0}
                "hearing_protection_volume" ->
                    settingDatas[index] = settings.hearingNoticeSound
                "self_speech_recognition" ->
                    settingDatas[index] = settings.selfSpeechRecognitionOpen
                "talkback_recognition" ->
                    settingDatas[index] = settings.talkbackRecognitionOpen
                "quick_voice_switch" ->
                    settingDatas[index] = settings.quickVoiceSwitch
                "earphone_monitor" ->
                    settingDatas[index] = settings.wearMonitorSwitch
                "noise_anti_wind" ->
                    settingDatas[index] = settings.noiseAntiWindSwitch
                "audio_effect" ->
                    settingDatas[index] = settings.audioEffectConfig
                "button_operation" ->
                    settingDatas[index] = settings.quickOperationButtonValue
                "left_triple_click" ->
                    settingDatas[index] = settings.triplePressLeft
                "right_triple_click" ->
                    settingDatas[index] = settings.triplePressRight
                else -> {}
            }
        }
        return settingDatas
    }

    /**
     * Reads the TWS_RECORDING_MODE audio parameter, a key=value text, and returns the part after
     * "=" as an Int. For example "TWS_RECORDING_MODE=2" gives 2, while an empty reply, a reply
     * without "=" or an empty value gives 1.
     */
    @SuppressLint("SecDev_Quality_DR_6")
    private fun getRecordMode(context: Context): Int {
        return try {
            val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            val recordModeParameters = audioManager.getParameters("TWS_RECORDING_MODE")
            var recordModeValue: String? = null
            if (!TextUtils.isEmpty(recordModeParameters)) {
                TwsLogUtils.logDebug(TAG, "getRecordMode recording mode pair: $recordModeParameters")
                // Only index 1 of the split is used, so "a=b=c" yields "b".
                val recordModePair = recordModeParameters.split("=")
                if (recordModePair.size > 1) {
                    recordModeValue = recordModePair[1]
                }
            }
            if(recordModeValue.isNullOrEmpty()){
                1
            } else{
                // A non-numeric value such as "x" throws NumberFormatException, which the catch
                // below turns into 1.
                Integer.parseInt(recordModeValue)
            }
        } catch (e: NumberFormatException) {
            TwsLogUtils.logDebugFormatted(TAG, "getRecordMode NumberFormatException", e.message)
            1
        } catch (e: Exception) {
            TwsLogUtils.logDebugFormatted(TAG, "getRecordMode Exception", e.message)
            1
        }
    }
}
