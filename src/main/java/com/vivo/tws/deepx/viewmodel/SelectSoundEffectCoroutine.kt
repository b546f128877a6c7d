/*
 * Marks one sound effect as selected and sends it to the device. The local list is updated first,
 * through pendingRequests and devicesState. The effect is then serialized with gson and passed in
 * a VIPC request whose result goes to a SwitchingListener built on this view model.
 */
package com.vivo.tws.deepx.viewmodel

import androidx.media3.exoplayer.SwitchingListener
import com.vivo.commonbase.deepx.SoundEffect
import com.vivo.vipc.databus.request.Request
import logutil.TwsLogUtils
import vipc.helper.VipcHelper2

/**
 * 选择音效（协程方式）
 *
 * @param soundEffect 音效对象
 */
suspend fun DeepXViewModel.selectSoundEffect(soundEffect: SoundEffect) {
    val selectedSoundEffect = soundEffect.copy()
    selectedSoundEffect.state = 1
    selectedSoundEffect.operationType = 0

    // 更新 pendingRequests
    val updatedList = pendingRequests.map { effect ->
        when {
            effect.id == soundEffect.id -> {
                val newEffect = effect.copy()
                newEffect.state = 1
                newEffect.operationType = 0
                newEffect
            }
            effect.state == 1 -> {
                val newEffect = effect.copy()
                newEffect.state = 0
                newEffect
            }
            else -> effect
        }
    }
    pendingRequests = updatedList.toList()

    // 更新 devicesState
    devicesState.value = updatedList

    // With no gson the request carries an empty string.
    val json = gson?.toJson(selectedSoundEffect) ?: ""

    TwsLogUtils.logDebug(
        logTag,
        "selectSoundEffect: id=${selectedSoundEffect.id}, name=${selectedSoundEffect.name}, cmd=${selectedSoundEffect.cmd}, " +
        "state=${selectedSoundEffect.state}, device=$deviceAddress, requestJson=$json"
    )

    val request: Request = VipcHelper2.createRequest(
        "settings_feature",
        "set_audio_effect_with_customized_sound",
        deviceAddress ?: "",
        json
    )
    
    VipcHelper2.requestAsync(request, SwitchingListener(9, this))
}
