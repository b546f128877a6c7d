/*
 * Rebuilds the effect list in pendingRequests from an earbud settings-changed notification and
 * publishes a snapshot to devicesState. When the custom effects differ from the earbud's, every
 * cmd 16 entry is replaced by the earbud's list plus a default entry. Then all active marks are
 * cleared and set again on the effect the earbud reports as applied. A listening-mode change also
 * updates levelState.
 */
package com.vivo.tws.deepx.viewmodel

import android.text.TextUtils
import com.vivo.ai.skillkit.client.ClientUtils
import com.vivo.commonbase.deepx.SoundEffect
import com.vivo.tws.bean.EarbudSettings
import com.vivo.tws.bean.EarbudSettingsChangedNotification

/**
 * 应用耳机设置变更通知。
 */
internal fun DeepXViewModel.applySettingsChanged(
    earbudSettings: EarbudSettings?,
    notification: EarbudSettingsChangedNotification
) {
    val requests = pendingRequests.toMutableList()
    val settings = earbudSettings!!

    val changed: String = notification.changed
    if (requests.isNotEmpty()) {
        if (TextUtils.equals("customized_sound_effect_changed", changed)) {
            val earbudEffects = ArrayList<SoundEffect>()
            for (item in requests) {
                // Only non-empty custom entries are compared, in order, with the earbud's list, so
                // equal lists leave the entries untouched.
                if (item.cmd == 16 && !item.isEmptySound) {
                    earbudEffects.add(item)
                }
            }
            if (earbudEffects != settings.customizedSoundEffect) {
                requests.removeIf { it.cmd == 16 }
                val customizedSoundEffect: List<SoundEffect> = settings.customizedSoundEffect
                requests.addAll(customizedSoundEffect)
                // Example: with 2 custom effects on the earbud, the list ends with those 2
                // followed by createDefaultSoundEffect(2).
                requests.add(
                    ClientUtils.createDefaultSoundEffect(
                        settings.customizedSoundEffect?.size ?: 0
                    )
                )
            }
        }

        val effectCmd = settings.audioEffectConfig
        val effectName = settings.audioEffectName

        // Entries are replaced by changed copies instead of being edited, so objects shared with
        // the previously published list keep their state.
        requests.forEachIndexed { i, item ->
            if (item.state == 1) {
                val newItem = item.copy()
                newItem.state = 0
                requests[i] = newItem
            }
        }

        // Custom effects (cmd 16) are matched by cmd and name, others by the first entry with that
        // cmd; with no match, nothing stays marked.
        if (effectCmd == 16) {
            val index = requests.indexOfFirst { item ->
                item.cmd == effectCmd && item.name == effectName
            }
            if (index >= 0) {
                val newItem = requests[index].copy()
                newItem.state = 1
                requests[index] = newItem
            }
        } else {
            val index = requests.indexOfFirst { it.cmd == effectCmd }
            if (index >= 0) {
                val newItem = requests[index].copy()
                newItem.state = 1
                requests[index] = newItem
            }
        }
    }

    pendingRequests = requests
    devicesState.value = pendingRequests.toList()

    if (TextUtils.equals("listening_mode_changed", notification.changed)) {
        levelState.value = settings.listeningMode
    }
}
