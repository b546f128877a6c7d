/*
 * Gathers many small callbacks into one class whose behaviour is chosen by an integer kind fixed
 * at construction. invoke casts its argument to the type that kind expects, so a wrong argument
 * type throws ClassCastException. Kinds range from predicates and small value transforms to event
 * reports, wireless-audio notification handling and sticker UI updates.
 */
package app.wlan.callback

import app.earbud3.EarUtils
import app.earbud3.GsonUtils
import com.android.vivo.tws.weldezo.service.VivoAdapterService
import com.vivo.commonbase.bean.GridItem
import com.vivo.commonbase.deepx.SoundEffect
import com.vivo.service.earbud.notification.TwsNotificationManager
import com.vivo.service.wlan_audio.WlanAudioBtEventData
import com.vivo.service.wlan_audio.WlanAudioHelper
import com.vivo.tws.bean.SimpleEarInfo
import com.vivo.tws.theme.StickerThemeCreateActivity
import com.vivo.tws.touch.quickstart.QuickStartActivity
import logutil.TwsLogUtils
import callback.MapCallback
import app.analytics.DeviceHelper
import android.media.MediaCodecInfo

class EventHandler(val kind: Int) : MapCallback<Any?, Any?> {

    // The second argument is accepted but not used.
    constructor(kind: Int, extra: Any?) : this(kind)

    /**
     * The predicate kinds return Boolean and the side-effect kinds return Unit; any kind outside 0
     * to 13 treats the argument as a MediaCodecInfo.
     */
    override fun invoke(p0: Any?): Any? {
        when (kind) {
            0 -> return (p0 as SoundEffect).cmd == 16
            1 -> return (p0 as Iterable<*>).iterator()
            2 -> return p0
            // True only for null; any non-null argument gives false.
            3 -> return p0 == null
            4 -> {
                val list = p0 as List<*>
                // Returns the first element's id, or the list's hashCode when the list is empty or
                // its first element is null; an empty list gives 1 under the List hashCode
                // contract.
                return list.firstOrNull()?.let { it as SoundEffect }?.id ?: list.hashCode()
            }
            5 -> {
                val simpleEarInfo = p0 as SimpleEarInfo
                DeviceHelper.reportEventImmediate("A102|10223", EarUtils.buildCommonParams(simpleEarInfo))
                return Unit
            }
            6 -> {
                val gridItem = p0 as GridItem
                return gridItem.shortcutId == "1"
            }
            7 -> {
                val gridItem = p0 as GridItem
                // Kind 6 accepts only shortcut "1", while kind 7 also accepts "2".
                return gridItem.shortcutId == "1" || gridItem.shortcutId == "2"
            }
            8 -> {
                val jsonData = p0 as String
                // Any failure, including a null parse result or missing device, is logged instead
                // of thrown, and the call still returns Unit.
                runCatching {
                    val wifiAudioBtEventData =
                        GsonUtils.fromJson2(jsonData, WlanAudioBtEventData::class.java)
                            ?: throw IllegalStateException("wifiAudioBtEventData is null")
                    // A non-zero scene reports an error against the current device; scene 0
                    // instead dismisses notification 218.
                    if (wifiAudioBtEventData.scene != 0L) {
                        val adapterService = VivoAdapterService.getInstance()
                        val bleHelper = adapterService?.bleHelper
                        val macDevice = bleHelper?.macDevice
                        // All three links in the chain must be present before reporting, otherwise
                        // the exception above is logged.
                        if (adapterService == null || bleHelper == null || macDevice == null) {
                            throw IllegalStateException("device is null")
                        }
                        TwsLogUtils.logDebug(
                            "WlanAudioHelper",
                            "WiFiAudioEventChange, wifiAudioBtEventData: $wifiAudioBtEventData"
                        )
                        val title = wifiAudioBtEventData.title ?: ""
                        val content = wifiAudioBtEventData.content ?: ""
                        WlanAudioHelper.reportWlanAudioError(
                            title,
                            content,
                            wifiAudioBtEventData.scene,
                            macDevice
                        )
                    } else {
                        TwsNotificationManager.dismissNotification(218)
                    }
                }.onFailure { e ->
                    TwsLogUtils.logErrorWithThrowable("WlanAudioHelper", "WiFiAudioEventChange, e: ", e)
                }
                return Unit
            }
            9 -> {
                val jsonData = p0 as String
                TwsLogUtils.logDebug("WlanAudioHelper", "wlanAudioSwitchChangedCallback, param: $jsonData")
                runCatching {
                    // toBoolean is true only for "true" in any letter case, so "false", "1" or ""
                    // all dismiss the notification.
                    if (!jsonData.toBoolean()) {
                        TwsNotificationManager.dismissNotification(218)
                    }
                }.onFailure { e ->
                    TwsLogUtils.logErrorWithThrowable("WlanAudioHelper", "wlanAudioSwitchChangedCallback, e: ", e)
                }
                return Unit
            }
            10 -> {
                val mutableMap = p0 as HashMap<String, String>
                DeviceHelper.reportEventImmediate("A102|10226", mutableMap)
                return Unit
            }
            11 -> {
                // Passes the possibly-null Int straight through, while kind 12 passes the list
                // size instead.
                StickerThemeCreateActivity.updateUIVisibility(p0 as Int?)
                return Unit
            }
            12 -> {
                val list = p0 as List<*>
                TwsLogUtils.logDebug("StickerThemeCreateActivity", "onStickerListChanged: size=${list.size}")
                StickerThemeCreateActivity.updateUIVisibility(list.size)
                return Unit
            }
            13 -> {
                // Only logs the supported flag and has no other effect.
                val boolean = p0 as Boolean?
                TwsLogUtils.logDebug("StickerThemeCreateActivity", "onDynamicSupportChanged: supported=$boolean")
                return Unit
            }
            else -> return "'${(p0 as MediaCodecInfo).name}'"
        }
    }
}
