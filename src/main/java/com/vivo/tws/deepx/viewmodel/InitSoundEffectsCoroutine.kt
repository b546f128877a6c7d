/*
 * Builds the sound effect list for the device and publishes it. Built-in effects from values and
 * entries come first, then the stored customized effects, then the ClientUtils defaults, and the
 * selection is then matched to the stored audio effect config. The list goes into pendingRequests,
 * which selectSoundEffect later rewrites, and into devicesState, while settingsChangedState stays
 * true until the end.
 */
package com.vivo.tws.deepx.viewmodel

import com.vivo.commonbase.deepx.SoundEffect
import com.vivo.ai.skillkit.client.ClientUtils
import appcontext.AppContextHolder
import logutil.TwsLogUtils

/**
 * 初始化音效数据（协程方式）
 *
 * @param audioEffectVersion 音效版本
 * @param values 音效值数组
 * @param entries 音效名称数组
 */
suspend fun DeepXViewModel.initSoundEffects(
    audioEffectVersion: String?,
    values: Array<CharSequence>?,
    entries: Array<CharSequence>?
) {
    settingsChangedState.value = true

    val settings = getSettingsSuspend()
    val customizedSoundEffect: List<SoundEffect?>? = settings?.customizedSoundEffect
    TwsLogUtils.logDebug(logTag, "GET_SETTINGS => customizedSound:$customizedSoundEffect")

    val audioEffectConfigInt: Int? = settings?.audioEffectConfig
    // When settings or its config is null this becomes the text "null", so no value string matches
    // and every state-1 effect is cleared below.
    val selectedValue = audioEffectConfigInt.toString()

    val version = audioEffectVersion?.toIntOrNull()
    var descriptionArrayResId: Int? = null
    // Versions with no case here leave the id null, so every description is blank.
    when (version) {
        1, 9 -> descriptionArrayResId = 2130903137
        2, 10 -> descriptionArrayResId = 2130903129
        3, 11 -> descriptionArrayResId = 2130903135
        4, 12 -> descriptionArrayResId = 2130903126
        5, 13 -> descriptionArrayResId = 2130903128
        6, 14 -> descriptionArrayResId = 2130903132
        25 -> descriptionArrayResId = 2130903127
        27 -> descriptionArrayResId = 2130903133
        28 -> descriptionArrayResId = 2130903106
        30 -> descriptionArrayResId = 2130903130
    }

    val descriptionArray = if (descriptionArrayResId != null) {
        AppContextHolder.application.getApplicationContext().resources.getStringArray(descriptionArrayResId)
    } else {
        arrayOf()
    }

    TwsLogUtils.logDebug("DeepXRepository", "initData, selectedValue: $selectedValue")

    var supportEffectsList: List<SoundEffect?>? = mutableListOf<SoundEffect?>()

    if (values != null) {
        for (i in values.indices) {
            // An effect is selected only when its value text equals selectedValue; with values
            // "3","5" and selectedValue "5" the second gets state 1 and cmd 5. Non-numeric values
            // give id and cmd 0.
            val soundEffect = SoundEffect(
                values[i].toString().toLongOrNull() ?: 0L,
                entries!![i].toString(),
                values[i].toString().toIntOrNull() ?: 0,
                if ((values[i].toString() == selectedValue)) 1 else 0
            )
            // Descriptions pair with values by index, so a shorter array leaves the trailing
            // effects blank.
            soundEffect.description = if (descriptionArray.isEmpty() || descriptionArray.size <= i) {
                ""
            } else {
                descriptionArray[i]
            }
            supportEffectsList = supportEffectsList?.plus(soundEffect)
        }
    }

    var customizedSoundEffectStartPosition = 0
    if (customizedSoundEffect != null && !customizedSoundEffect.isEmpty()) {
        customizedSoundEffectStartPosition = customizedSoundEffect.size
        supportEffectsList = supportEffectsList?.plus(customizedSoundEffect)
    }

    val defaultSoundEffects = ClientUtils.createDefaultSoundEffect(customizedSoundEffectStartPosition)
    supportEffectsList = supportEffectsList?.plus(defaultSoundEffects)

    val stateList = mutableListOf<SoundEffect>()
    for (effect in supportEffectsList.orEmpty()) {
        if (effect!!.state == 1) {
            stateList.add(effect)
        }
    }

    // Keeps state 1 only where cmd equals the numeric selectedValue, which also clears any
    // customized or default effect that arrived already selected with another cmd.
    for (effect in stateList) {
        val cmd = effect.cmd
        val selectedCmd = selectedValue.toIntOrNull()
        if (selectedCmd == null || cmd != selectedCmd) {
            effect.state = 0
        }
    }

    pendingRequests = supportEffectsList.orEmpty().filterNotNull()
    TwsLogUtils.logDebug(logTag, "GET_SETTINGS => initData:$pendingRequests")
    devicesState.value = pendingRequests.toMutableList()
    levelState.value = settings?.listeningMode ?: 0
    settingsChangedState.value = false
}
