/*
 * Carries out a skill request that switches the connected earbuds between noise reduction, off and
 * transparency. perform runs a fixed chain of checks in order: operation set, Bluetooth
 * permission, settings objects present, device connected, operation recognised, model supports
 * noise control, and earbuds worn. At the first check that fails it returns an error ApiResult
 * with a code and a localized message. Only after every check passes does processSettingEvent
 * build a comma-separated parameter string from the stored settings and send it as a
 * set_noise_mode command, after which perform returns a text entity naming the new mode.
 */
package com.android.vivo.tws.vivotws.skills

import app.analytics.DeviceHelper
import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.text.TextUtils
import androidx.preference.LogJoiner
import appcontext.AppContextHolder
import com.android.vivo.tws.vivotws.R
import com.android.vivo.tws.weldezo.service.VivoAdapterService
import com.google.gson.Gson
import com.vivo.ai.gptlinksdk.atom.entity.TwsOperationEntity
import com.vivo.ai.gptlinksdk.atom.entity.UserInputTextEntity
import com.vivo.commonbase.bean.TwsConfig
import com.vivo.config.TwsConfigClient
import com.vivo.config.data.EarbudConfig
import com.vivo.service.settings.EarbudSettingsManager
import com.vivo.service.settings.EarbudSettingsStore
import com.vivo.tws.bean.EarbudSettings
import app.compat.CachedBondStateAndName
import app.compat.DeviceTypeUtils
import app.bluetooth5.ConnectionState
import app.earbud3.EarUtils
import log.LogHelper
import logutil.TwsLogUtils
import app.biz.result.ApiResult
import app.dongle2.TwsConfigUtils

class NoiseSkillImpl {
    /**
     * Must be assigned before perform is called; while it is null, perform fails with
     * EARBUD_EXECUTE_FAIL.
     */
    var option: TwsOperationEntity? = null

    /**
     * Never throws, because any exception from the checks or the command send is caught and
     * reported as EARBUD_EXECUTE_FAIL.
     */
    fun perform(): ApiResult {
        try {
            TwsLogUtils.logInfo(TAG, "NoiseSkillImpl switchNoise")
            if (option == null) {
                return ApiResult.error(EARBUD_EXECUTE_FAIL,
                    AppContextHolder.appContext.applicationContext.getString(R.string.skill_failed_to_execute))
            } else if (!DeviceHelper.hasBluetoothPermission(AppContextHolder.appContext.applicationContext)) {
                TwsLogUtils.logInfo(TAG, "tws no permission.")
                return ApiResult.error(EARBUD_NOT_CONNECT,
                    AppContextHolder.appContext.applicationContext.getString(R.string.skill_tws_permission_error))
            }
            // All three objects come from the adapter service singleton. If the service or its
            // settings manager is absent, the safe calls leave everything null and the check below
            // returns EARBUD_NO_SETTINGS.
            val manager = VivoAdapterService.getInstance()?.earbudSettingsManager
            val store = manager?.store
            val settings = manager?.settings
            if (manager == null || settings == null || store == null) {
                TwsLogUtils.logInfo(TAG, "earbudSettings:$settings, settingsHelper:$store")
                return ApiResult.error(EARBUD_NO_SETTINGS,
                    AppContextHolder.appContext.applicationContext.getString(R.string.skill_tws_not_connect))
            }
            val earbudConnectionManager = VivoAdapterService.getInstance()?.earbudConnectionManager
            // Yields null when the connection manager is missing, and a null state never equals
            // CONNECTED, so that case also ends with EARBUD_NOT_CONNECT.
            val currentConnectState = earbudConnectionManager?.run { getConnectionState(mConnectedDevice?.address) }
            if (ConnectionState.CONNECTED != currentConnectState) {
                TwsLogUtils.logDebug(TAG, "There are no devices connected.")
                return ApiResult.error(EARBUD_NOT_CONNECT,
                    AppContextHolder.appContext.applicationContext.getString(R.string.skill_tws_not_connect))
            }
            val device = earbudConnectionManager?.mConnectedDevice
            val opType = option?.operationInt
            TwsLogUtils.logInfo(TAG, "type: $opType")
            // Maps the requested operation to the mode number sent to the earbuds: REDUCTION is 1,
            // CLOSE is 0 and TRANSPARENCY is 2. A null or any other operation exits early with
            // EARBUD_EXECUTE_FAIL.
            val noiseReductionOpInt = when(opType) {
                TwsOperationEntity.TwsOperationType.REDUCTION -> 1
                TwsOperationEntity.TwsOperationType.CLOSE -> 0
                TwsOperationEntity.TwsOperationType.TRANSPARENCY -> 2
                else -> return ApiResult.error(EARBUD_EXECUTE_FAIL,
                    AppContextHolder.appContext.applicationContext.getString(R.string.skill_failed_to_execute))
            }
            // Stays null when no device is connected, which makes the support check below fail
            // with EARBUD_UNSUPPORTED_NOISE_REDUCTION.
            var address: String? = null
            device?.let { address = it.address }
            if (!isEarbudsSupportNoiseReduction(address)) {
                return ApiResult.error(EARBUD_UNSUPPORTED_NOISE_REDUCTION,
                    AppContextHolder.appContext.applicationContext.getString(R.string.tws_not_support_feature_hint))
            }
            // Mode 1 may be applied even when the earbuds are not worn
            if (!isEarbudsWear(address) && noiseReductionOpInt != 1) {
                return ApiResult.error(EARBUD_NO_WEAR,
                    AppContextHolder.appContext.applicationContext.getString(R.string.main_page_not_wear_hint))
            }
            // Only sends the command; perform reports success from the requested mode, not from
            // any reply to the command.
            processSettingEvent(manager, store, settings, address, noiseReductionOpInt)
            if (noiseReductionOpInt == 1) {
                return ApiResult.ofEntity(UserInputTextEntity(AppContextHolder.appContext.applicationContext.getString(R.string.skill_noise_cancel_is_on)))
            }
            if (noiseReductionOpInt == 0) {
                return ApiResult.ofEntity(UserInputTextEntity(AppContextHolder.appContext.applicationContext.getString(R.string.skill_noise_control_is_off)))
            }
            return ApiResult.ofEntity(UserInputTextEntity(AppContextHolder.appContext.applicationContext.getString(R.string.skill_transparency_is_on)))
        } catch (e: Exception) {
            TwsLogUtils.logErrorWithThrowable(TAG, "error:", e)
            return ApiResult.error(EARBUD_EXECUTE_FAIL,
                AppContextHolder.appContext.applicationContext.getString(R.string.skill_failed_to_execute))
        }
    }

    /**
     * Decides support from the per-device config JSON, looked up by address and bonded name, where
     * a noiseReduction feature value above 0 means supported. A null address, adapter, service or
     * config manager, a JSON parse error, or a missing feature all yield false.
     */
    @SuppressLint("MissingPermission")
    private fun isEarbudsSupportNoiseReduction(address: String?): Boolean {
        var isSupport = false
        TwsLogUtils.logInfo(TAG, "isEarbudsSupportNoiseReduction ==> ")
        if (address == null) {
            TwsLogUtils.logInfo(TAG, "device is null")
            return isSupport
        }
        val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
            ?: run {
                TwsLogUtils.logInfo(TAG, "defaultAdapter is null")
                return isSupport
            }
        val bluetoothDevice = bluetoothAdapter.getRemoteDevice(address)
        val adapterService = VivoAdapterService.getInstance()
        if (adapterService == null) {
            TwsLogUtils.logInfo(TAG, "adapterService is null")
            return isSupport
        }
        val twsConfigManager = adapterService.twsConfigManager
        if (twsConfigManager == null) {
            TwsLogUtils.logInfo(TAG, "twsConfigManager is null")
            return isSupport
        }
        val config = twsConfigManager.getTwsConfigByName(address, CachedBondStateAndName.getInstance().getBluetoothName(bluetoothDevice))
        try {
            val twsConfigBean = Gson().fromJson(config, TwsConfig.TwsConfigBean::class.java)
            // Elvis binds tighter than >, so this reads (value ?: 0) > 0. For example,
            // noiseReduction 2 gives true, while a missing feature becomes 0 and gives false.
            if (twsConfigBean?.feature?.noiseReduction ?: 0 > 0) {
                isSupport = true
            }
        } catch (e: Exception) {
            TwsLogUtils.logErrorWithThrowable(TAG, "isEarbudsSupportNoiseReduction:", e)
        }
        LogHelper.logBoolean("isEarbudsSupportNoiseReduction: ", TAG, isSupport)
        return isSupport
    }

    /**
     * Finds this device's status by matching the address against either the status mac or peer,
     * then reads two bits of earState. For models not listed as special, bit 2 and bit 3 must both
     * be set; for special models either one is enough. A missing service, status or attributes, or
     * an address that matches neither field, returns false.
     */
    fun isEarbudsWear(address: String?) : Boolean {
        val adapterService = VivoAdapterService.getInstance()
        if (adapterService != null) {
            val earbudStatus = adapterService.bleHelper?.status
            if (earbudStatus !=null) {
                if (earbudStatus.getAttr() != null && (TextUtils.equals(earbudStatus.attr.mac, address) || TextUtils.equals(earbudStatus.attr.peer, address))) {
                    if (earbudStatus.attr != null && !DeviceTypeUtils.isSpecialModel(earbudStatus.attr.model)) {
                        if (EarUtils.isBit2Set(earbudStatus.earState) && EarUtils.isBit3Set(earbudStatus.earState)) {
                            return true;
                        }
                        TwsLogUtils.logInfo(TAG, "isEarbudsWear isInEarTypeByModel in")
                        return false
                    }
                    if (EarUtils.isBit2Set(earbudStatus.earState) || EarUtils.isBit3Set(earbudStatus.earState)) {
                        return true
                    }
                    TwsLogUtils.logInfo(TAG, "isEarbudsWear all in")
                    return false
                }
                TwsLogUtils.logInfo(TAG, "isEarbudsWear earbudStatus.getAttr(): " + earbudStatus.getAttr())
                return false
            }
        }
        TwsLogUtils.logInfo(TAG, "isEarbudsWear service: $adapterService")
        return false
    }

    /**
     * Builds the set_noise_mode parameter from the stored settings and sends it through the
     * settings manager. The noise type comes from the earbud config found by address, falling back
     * to a lookup by the model id in settings.attr when that config or its feature block is
     * missing. With no config at all, the type is 0.
     */
    fun processSettingEvent(manager: EarbudSettingsManager, helper: EarbudSettingsStore, settings: EarbudSettings, address: String?, option: Int) {
        val stringBuffer = StringBuffer()
        val noiseModelConfig = settings.reduceNoiseModelConfig
        val transparentConfig = settings.garraRoConfig
        var config: EarbudConfig? = TwsConfigUtils.getEarbudConfigByAddress(address)
        if ((config == null || config.feature == null) && settings.attr != null) {
            val model = settings.attr.model
            config = TwsConfigClient.EARBUD.getConfigByModelId(model)
            if (config == null) {
                LogHelper.logInt(model, "getEarbudConfigByModel configByDeviceName == null , ", "TwsConfigUtils")
            }
        }
        val noiseType = if (config?.feature != null) { config.feature.noiseReduction} else {0}

        LogJoiner.h(noiseType, "noiseType:", "SettingsHelper")
        // Worked example: option 2 with model config 3 gives 2,3, and then, for a type that passes
        // isActiveState with transparent config 1, becomes 2,3,1. A type that passes
        // isTypeEightOrNine with garraRo present appends its four values after another comma,
        // while a noise type of 0 appends nothing.
        if (noiseType > 0) {
            stringBuffer.append(option).append(",")
            stringBuffer.append(noiseModelConfig).append(",")
            if (DeviceHelper.isActiveState(noiseType)) {
                stringBuffer.append(transparentConfig)
            }
            if (DeviceHelper.isTypeEightOrNine(noiseType)) {
                val garraRo = settings.garraRo
                if (garraRo != null) {
                    stringBuffer.append(",")
                    stringBuffer.append(garraRo.enhancementSwitch).append(",")
                    stringBuffer.append(garraRo.leftVolume).append(",")
                    stringBuffer.append(garraRo.rightVolume).append(",")
                    stringBuffer.append(garraRo.backgroundVolume)
                }
            }
        }

        // The trim removes only leading and trailing characters at or below a space, so a trailing
        // comma is kept, as in 1,3, when isActiveState fails.
        val param = stringBuffer.toString().trim { it <= ' ' }
        TwsLogUtils.logInfo(TAG, "option: $option  noiseParam:$param  deviceId:${android.support.v4.media.session.EarbudHelpers.I(address)} settings:$settings")
        manager.fetchSettingsFromCommand(address, "set_noise_mode", param)
    }

    /**
     * Error codes returned with ApiResult.error; each failure in perform picks one of them
     * alongside a localized message.
     */
    companion object {
        private const val TAG = "NoiseSkillImpl"

        private const val EARBUD_NOT_CONNECT = 10100
        private const val EARBUD_NO_SETTINGS = 10101
        private const val EARBUD_NO_STATUS = 10102
        private const val EARBUD_EXECUTE_FAIL = 10103
        private const val EARBUD_NO_WEAR = 10104
        private const val EARBUD_UNSUPPORTED_NOISE_REDUCTION = 10105
    }
}
