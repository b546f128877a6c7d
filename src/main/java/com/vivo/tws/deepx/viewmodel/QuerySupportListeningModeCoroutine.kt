/*
 * Sets flagState to whether listening mode is supported for deviceAddress. The model and its
 * config features come from ConfigRoomApi on the IO dispatcher. A missing address, a model of -1,
 * absent features or any exception all give false, and only a version above 0 gives true.
 */
package com.vivo.tws.deepx.viewmodel

import app.database.schema.ConfigRoomApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logutil.TwsLogUtils
import kotlin.math.min

/**
 * 查询是否支持监听模式（协程方式）
 */
suspend fun DeepXViewModel.querySupportListeningMode() {
    val deviceMac = deviceAddress
    if (deviceMac.isNullOrEmpty()) {
        TwsLogUtils.logWarning(logTag, "querySupportListeningMode: device mac is empty")
        flagState.value = false
        return
    }

    // Catches failures from all three database reads, not only the first.
    try {
        // The database is read off the main thread (Room refuses it there).
        val configModel = withContext(Dispatchers.IO) { ConfigRoomApi.getModelFromAddress(deviceMac) }
        val configFeature = withContext(Dispatchers.IO) { ConfigRoomApi.getConfigFeatures(configModel) }

        if (configModel == -1 || configFeature == null) {
            TwsLogUtils.logWarning(logTag, "querySupportListeningMode: invalid model or config, model=$configModel")
            flagState.value = false
            return
        }

        val earphoneFeature = withContext(Dispatchers.IO) { ConfigRoomApi.getEarphoneFeatures(deviceMac) }
        // Per-earphone features can only lower the version: config 3 with earphone 0 gives 0, so
        // the flag is false.
        val listeningModeVersion = if (earphoneFeature == null) {
            configFeature.listeningMode
        } else {
            min(configFeature.listeningMode, earphoneFeature.listeningMode)
        }

        TwsLogUtils.logDebug(logTag, "querySupportListeningMode: version=$listeningModeVersion")
        flagState.value = listeningModeVersion > 0
    } catch (e: Exception) {
        TwsLogUtils.logErrorWithThrowable(logTag, "querySupportListeningMode: database query failed, device=$deviceMac", e)
        flagState.value = false
    }
}
