/*
 * Handles the earbud's answer to a create, apply or delete of the edited effect and decides
 * whether the screen closes. Success and failure code 3 finish the activity. Code 4 retries with a
 * fresh id, and any other code only shows a toast.
 */
package com.vivo.tws.deepx.viewmodel

import android.widget.Toast
import com.vivo.ai.skillkit.client.ClientUtils
import com.vivo.vipc.databus.request.Request
import soundeffect.SoundEffectResult
import vipc.helper.VipcHelper2

/**
 * 处理增强音效应用结果
 */
internal fun CustomizedSoundEffectViewModel.applyResult(result: SoundEffectResult) {
    if (result.success) {
        retryCount = 0
        // After a successful operation 3, if the applied effect was active (state 1), the earbud
        // is sent set_audio_effect with "0".
        if (result.data.operationType == 3) {
            currentSoundEffect?.let {
                if (it.state == 1) {
                    val request: Request = VipcHelper2.createRequest(
                        "settings_feature",
                        "set_audio_effect",
                        deviceId ?: "",
                        "0"
                    )
                    VipcHelper2.requestAsync(
                        request,
                        SoundEffectResponseCallback(this, 1)
                    )
                }
            }
        }
        // The edited effect becomes the applied one.
        currentSoundEffect = soundEffect?.copy()
    } else {
        // 失败码为 4 时更新 id 后重试，最多 3 次
        if (result.code == 4) {
            if (retryCount < 3) {
                soundEffect?.let { it.id = System.currentTimeMillis() / 1000 }
                applySoundEffect(result.data.operationType)
                retryCount++
            } else {
                Toast.makeText(
                    activity,
                    ClientUtils.getStringForCode(5),
                    Toast.LENGTH_LONG
                ).show()
            }
            // The screen stays open while fewer than 3 retries have been made; once the count
            // reaches 3, the code falls through and the screen finishes.
            if (retryCount < 3) {
                return
            }
        } else {
            retryCount = 0
            Toast.makeText(
                activity,
                ClientUtils.getStringForCode(result.code),
                Toast.LENGTH_LONG
            ).show()
            if (result.code != 3) {
                return
            }
        }
    }
    activity?.finish()
}
