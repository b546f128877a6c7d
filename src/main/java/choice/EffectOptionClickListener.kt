/*
 * Handles a tap in the audio effect dialog. It turns the tapped position into an option name and
 * value, records the previous option key for the device, and sends the new effect to the earbuds.
 * A value of 16 is sent as a customized sound effect, found by name in the current settings. Any
 * other value goes through fetchSettingsFromCommand with set_audio_effect. A command is sent only
 * when the settings manager, store, settings and attr exist and the device id matches the mac or
 * the peer. Past the early returns, an action carrying the dialog is always posted 150 ms later on
 * the service's main handler.
 */
package choice

import android.content.DialogInterface
import android.text.TextUtils
import app.earbud3.VivoBluetoothUtils
import com.android.vivo.tws.weldezo.service.VivoAdapterService
import com.vivo.ai.skillkit.client.ClientUtils
import com.vivo.commonbase.deepx.SoundEffect
import com.vivo.service.settings.EarbudSettingsManager
import logutil.TwsLogUtils
import app.menu.ActionDispatcher

/**
 * optionMap must iterate in the same order as the dialog's items, since a tapped position is
 * mapped by index into its values and keys.
 */
class EffectOptionClickListener(
    val standardMode: Boolean,
    val optionMap: Map<String, Int>,
    val currentOptionValue: Int,
    val currentOptionName: String?,
    val audioEffectService: AudioEffectService,
    val featureType: Int,
    val deviceId: String
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        // In non-standard mode a tap changes nothing, and the delayed dialog action is not posted
        // either.
        if (!standardMode) {
            TwsLogUtils.logDebug("DeepXAudioEffectService",
                "showDeepXAudioEffectDialog, non-standard mode, ignore selection")
            return
        }
        val audioEffectService = this.audioEffectService
        // A position beyond the map's size throws here.
        val optionValue = optionMap.values.elementAt(which)
        val optionName = optionMap.keys.elementAt(which)
        // Value and name must both match to count as re-selecting the current option. Custom
        // effects share value 16, so picking a different custom name is still a change. A
        // re-selection sends no command and posts no dialog action.
        if (optionValue == currentOptionValue && optionName == currentOptionName) {
            return
        }
        // Both options are converted to keys; for value 16 the key is the option's own name.
        val currentOptionNameOld = AudioEffectService.getSupportOptionKey(featureType,
            currentOptionValue, deviceId, currentOptionName)
        val selectOptionName = AudioEffectService.getSupportOptionKey(featureType,
            optionValue, deviceId, optionName)
        TwsLogUtils.logDebug("DeepXAudioEffectService",
            "showDeepXAudioEffectDialog onClick, option = " + currentOptionNameOld +
            " : " + currentOptionName + ", new option = " + selectOptionName +
            " : " + optionName)
        val lastOptions = audioEffectService.lastOptions
        // The previous key is recorded only for devices already present in lastOptions; others are
        // logged and skipped.
        if (lastOptions[deviceId] != null) {
            lastOptions[deviceId] = currentOptionNameOld
        } else {
            TwsLogUtils.logInfo("AbstractApiService",
                "setLastOptionIfDeviceIdInList has not opiton , deviceId: " +
                VivoBluetoothUtils.maskDeviceName(deviceId) + " : " + currentOptionNameOld)
        }
        val earbudSettingsManager = VivoAdapterService.getInstance()?.earbudSettingsManager
        if (earbudSettingsManager?.store != null) {
            val earbudSettings = earbudSettingsManager.settings
            if (earbudSettings != null && earbudSettings.attr != null) {
                val isMacMatch = TextUtils.equals(earbudSettings.attr.mac, deviceId)
                if (isMacMatch || TextUtils.equals(earbudSettings.attr.peer, deviceId)) {
                    TwsLogUtils.logDebug("DeepXAudioEffectService",
                        "processSettingEvent, option:" + optionValue + ", optionName: " + optionName + " ")
                    // For a custom effect, the matching SoundEffect is looked up by name. If none
                    // matches, nothing is sent.
                    if (optionValue == 16) {
                        TwsLogUtils.logDebug("DeepXAudioEffectService",
                            "processSettingEvent, customizedSoundEffect: " + earbudSettings.customizedSoundEffect)
                        val customizedSoundEffect = earbudSettings.customizedSoundEffect
                        if (customizedSoundEffect != null && customizedSoundEffect.isNotEmpty()) {
                            val effects = earbudSettings.customizedSoundEffect
                            var soundEffect: SoundEffect? = null
                            if (effects != null) {
                                soundEffect = effects.firstOrNull { it.name == optionName }
                            }
                            if (soundEffect != null) {
                                val effectBytes = ClientUtils.getBytesBySoundEffect(soundEffect)
                                // The raw effect bytes go out through requestToEar only when the
                                // device id is not an invalid mac. The framed command below is
                                // sent either way.
                                if (!EarbudSettingsManager.isInvalidMac(deviceId)) {
                                    earbudSettingsManager.commandHelper.requestToEar(362, effectBytes)
                                }
                                // The frame is the cmd byte followed by the effect bytes, so 4
                                // effect bytes give a 5-byte payload with cmd at index 0. toByte
                                // keeps only the low 8 bits of cmd.
                                val size = effectBytes.size + 1
                                val cmdByte = soundEffect.cmd.toByte()
                                val payload = ByteArray(size)
                                payload[0] = cmdByte
                                effectBytes.copyInto(payload, 1)
                                earbudSettingsManager.sendEarCommand("set_audio_effect_with_customized_sound", payload)
                            }
                        }
                    } else {
                        // Other values are sent as their decimal string.
                        earbudSettingsManager.fetchSettingsFromCommand(deviceId, "set_audio_effect", optionValue.toString())
                    }
                } else {
                    TwsLogUtils.logDebug("DeepXAudioEffectService",
                        "requsetSettingsData earbudSettings " + earbudSettings)
                }
            } else {
                TwsLogUtils.logDebug("DeepXAudioEffectService",
                    "requsetSettingsData earbudSettings " + earbudSettings)
            }
        } else {
            TwsLogUtils.logDebug("DeepXAudioEffectService",
                "requsetSettingsData service or manager or helper is null")
        }
        // Posted with a 150 ms delay on the main looper, so it runs only after this click handler
        // has returned.
        audioEffectService.mainHandler.postDelayed(ActionDispatcher(15, dialog), 150L)
    }
}
