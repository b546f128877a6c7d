/*
 * Decodes earbud replies and keeps the earbud settings model in step with them. Outgoing traffic
 * starts in the fetch and set methods, which send command codes or packets through
 * VivoAdapterService's data handler. Replies come back later into handleEarbudResponse, which
 * picks a receive method by command code. Most receive methods take the value byte at DATA_OFFSET,
 * call ensureSettings, change mSettingsHelper.settings, save it through the manager's store, and
 * then report or notify clients by an event name. A few paths instead show or dismiss
 * notifications, post events, or pass data to the audio framework. A listener registered in
 * mResponseListeners for a code is called only after its reply was handled.
 */
package com.vivo.service.settings

import android.app.PendingIntent
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.Intent
import android.os.Handler
import soundeffect.SortedSoundEffectFunction
import annotations.Keep
import app.compat.MMKVUtil
import app.compat.ZendeDexHelper
import app.compat.ZendeDexUtil
import app.concurrent.TaskExecutor
import app.dongle2.EarUtils
import app.dongle2.TwsConfigUtils
import app.earbud2.AudioFwInterface
import app.menu.MultiTaskRunnable
import app.protocol3.V1V2Packet
import app.tws.event.RawDataEvent
import app.util3.CommonUtils
import annotations.ProxyFactory
import app.analytics.DeviceHelper
import log.LogHelper
import app.core2.DispatchHolder
import com.android.vivo.tws.weldezo.service.VivoAdapterService
import com.vivo.tws.bean.SimpleEarInfo
import com.torviria.core.utils.WidgetUtils
import com.vivo.commonbase.bean.GarraRo
import com.vivo.commonbase.bean.TwsConfig
import com.vivo.commonbase.deepx.SoundEffect
import com.vivo.database.data.DbTwsEarConfig
import com.vivo.service.earbud.notification.TwsNotificationManager
import com.vivo.service.eartemperature.EarTemperatureManager
import com.vivo.tws.bean.EarbudSettings
import com.vivo.tws.bean.RenviLiaBean
import com.vivo.vipc.BaseServer
import com.vivo.vipc.SettingsServer
import hearing.HearingNotificationHelper
import datahandler.DataHandlerImpl
import application.AppContextHolder
import listener.EarbudResponseListener
import logutil.TwsLogUtils
import soundeffect.SoundEffectResult
import util.singleton.SingletonHolder
import java.util.ArrayList
import java.util.Arrays
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap

/**
 * 耳机配置拉取器
 */
@Keep
class EarbudSettingsFetcher(settingsManager: EarbudSettingsManager) : EarbudResponseListener {
    /**
     * Maps a command code to the listener that handleEarbudResponse calls once a reply with that
     * code has been handled. Being a ConcurrentHashMap, it can be read and written from several
     * threads without outside locking, and it rejects null keys and values.
     */
    private val mResponseListeners: ConcurrentHashMap<Int, EarbudResponseListener> = ConcurrentHashMap()
    /**
     * The settings manager whose settings, store, attr and context every receive method uses; it
     * is set once in init from the constructor argument.
     */
    private var mSettingsHelper: EarbudSettingsManager
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the fetcher, so
     * construction needs a thread that has a Looper. Delayed callbacks from
     * pushToResponseListeners run on that thread.
     */
    private val mHandler = Handler()

    init {
        mSettingsHelper = settingsManager
    }

    private fun removeStaleListener(listener: EarbudResponseListener?) {
        @Suppress("UNCHECKED_CAST")
        val listeners = mResponseListeners as MutableMap<Any?, Any?>
        if (listeners.containsValue(listener)) {
            listeners.remove(listener)
        }
    }

    /**
     * Reads the layout that bytesIsRenviLiaBean checks, starting at startPos. With startPos 1, the
     * eight gain bytes are at 1..8 and the eight big-endian 16-bit seq values are at 9..24. The
     * name length is at 25, the name starts at 26, and an optional scanner index follows the name.
     */
    private fun bytes2HumanBean(data: ByteArray, startPos: Int): RenviLiaBean {
        // The parameter is shadowed by a var so it works as a cursor: each read moves it past the
        // bytes consumed, so where the name and scanner index sit depends on the name length read
        // on the way.
        var startPos = startPos
        val gains: IntArray = IntArray(8)
        var index = 0
        while (index < gains.size) {
            // Adding a Byte to an Int keeps the sign, so a raw 0xFE adds -2 to that slot's
            // QUICK_GAIN_ARRAY entry instead of 254.
            gains[index] =
                data[startPos] + RenviLiaBean.QUICK_GAIN_ARRAY[index]
            index++
            startPos++
        }
        val seq: IntArray = IntArray(8)
        for (i in seq.indices) {
            // Each pair is masked before shifting so bytes with the high bit set stay positive,
            // which gives 0..65535. For example, 0x01 then 0x2C gives 0x012C = 300.
            seq[i] =
                ((data[startPos].toInt() and 0xFF) shl 8) or (data[startPos + 1].toInt() and 0xFF)
            startPos += 2
        }
        // The length is unsigned, 0..255. With startPos 1, bytesIsRenviLiaBean has already checked
        // that data holds 26 + nameLen bytes, so the name fits.
        val nameLen = data[startPos++].toInt() and 0xFF
        val name: String = WidgetUtils.m(data, startPos, nameLen)
        val bean = RenviLiaBean()
        bean.gain = gains
        bean.seq = seq
        bean.name = name
        startPos += nameLen
        // The scanner index is read only when a byte remains after the name, and it is read as a
        // signed byte. Otherwise the bean keeps its default value.
        if (data.size > startPos) {
            bean.scannerIndex = data[startPos].toInt()
        }
        return bean
    }

    /**
     * 将耳机上报的头动数据转发给音频框架
     */
    private fun parseAndSendImuData(payload: ByteArray): Boolean {
        // The checks run in a fixed order. A phone without support returns false. A model the
        // system handles returns false. Only after both does the payload length matter, and the
        // false results mean the reply counts as unhandled.
        if (!ZendeDexUtil.isPhoneSupportZendeDex()) {
            EarUtils.logInfo(TAG, "parseAndSendImuData ==> not vivo phone, earphone handle!", "")
            return false
        }
        ZendeDexHelper.getInstance()
        if (ZendeDexHelper.isZendeDexSupported(
                AppContextHolder.application.applicationContext,
                TwsConfigUtils.getModel()
            )
        ) {
            EarUtils.logInfo(TAG, "parseAndSendImuData ==> system handle!", "")
            return false
        }
        // At least 13 bytes are needed. The copy drops byte 0, so a 13-byte payload sends 12 bytes
        // on.
        if (payload.size >= 13) {
            val data = Arrays.copyOfRange(payload, DATA_OFFSET, payload.size)
            val audioFwInterface = AudioFwInterface.getInstance()
            // The method still returns true when the audio framework reports no support, so
            // handleEarbudResponse treats the reply as handled even though nothing was sent.
            if (!audioFwInterface.phoneSupportsZendeDex.get()) {
                TwsLogUtils.logError("AudioFwInterface", "extracted error, not support")
            } else {
                // The head-motion bytes go to the audio framework on TaskExecutor and not on the
                // thread that delivered the reply. The 3 is passed as given.
                val task = MultiTaskRunnable(audioFwInterface, 3, data)
                TaskExecutor.getInstance().execute(task)
            }
            return true
        }
        TwsLogUtils.logDebug(TAG, "parseAndSendImuData ==> Error: length not enough")
        return false
    }

    /**
     * A later call with the same command replaces the earlier listener. The delayed
     * onRequestTimeout runs on mHandler's thread REQUEST_TIME_OUT (10000 ms) later.
     */
    private fun pushToResponseListeners(command: Int, listener: EarbudResponseListener) {
        mResponseListeners.put(command, listener)
        mHandler.postDelayed({ onRequestTimeout(this) }, REQUEST_TIME_OUT)
    }

    /**
     * Handles both the set reply 261 and the query reply 517. The value is masked to 0..255 before
     * it is stored as the AOV config and sent to clients as "aov_changed".
     */
    private fun receiveAOVACK(payload: ByteArray): Boolean {
        EarUtils.logInfo(TAG, "receiveAOVACK, payload.length = " + payload.size, "")
        if (payload.size >= 2) {
            EarUtils.logInfo(
                TAG,
                "receiveAOVACK, payload[PAYLOAD_VALUE_OFFSET] = " + payload[DATA_OFFSET],
                ""
            )
            val settings = mSettingsHelper
            val value = payload[DATA_OFFSET].toInt() and 0xFF
            // ensureSettings is called before store and settings are read, the same order that
            // most receive methods here follow.
            settings.ensureSettings()
            EarUtils.logInfo("EarbudSettingsManager", "onAovResponse, AOVConfig : $value", "")
            val settingsStore = settings.store
            val current = settings.settings
            current.setAovConfig(value)
            settingsStore.saveSettings(current)
            EarbudSettingsManager.notifySettingsToClient("aov_changed", settings.settings)
            return true
        }
        return false
    }

    /**
     * No length check and no parsing: the whole payload, byte 0 included, goes out in a
     * RawDataEvent of type 16. The device stays null when the manager has no attr or no MAC. The
     * method returns true for any payload.
     */
    private fun receiveAmbientLightEffect(payload: ByteArray): Boolean {
        EarUtils.logInfo(TAG, "receiveAmbientLightEffect, payload.length = " + payload.size, "")
        var device: BluetoothDevice? = null
        if (mSettingsHelper.attr != null && mSettingsHelper.attr.mac != null) {
            device = BluetoothAdapter.getDefaultAdapter()
                .getRemoteDevice(mSettingsHelper.attr.mac)
        }
        val respEvent = RawDataEvent(16)
        respEvent.device = device
        respEvent.data = payload
        ProxyFactory.dispatch(respEvent)
        return true
    }

    /**
     * Unlike the AOV value, the ANC byte is not masked, so raw values 0x80..0xFF are stored as
     * negative ints.
     */
    private fun receiveAncStateACK(payload: ByteArray): Boolean {
        EarUtils.logInfo(TAG, "receiveAncStateACK, payload.length = " + payload.size, "")
        if (payload.size >= 2) {
            EarUtils.logInfo(TAG, "receiveAncStateACK, one = " + payload[DATA_OFFSET], "")
            val settings = mSettingsHelper
            val value = payload[DATA_OFFSET]
            settings.ensureSettings()
            val settingsStore = settings.store
            val current = settings.settings
            current.setAncModeConfig(value.toInt())
            settingsStore.saveSettings(current)
            EarbudSettingsManager.notifySettingsToClient("anc_changed", settings.settings)
            return true
        }
        return false
    }

    /**
     * Byte 1 selects between two layouts. The customized-sound layout also stores a name. The
     * plain layout stores only an effect number, after game categories are folded into one value.
     */
    private fun receiveAudioEffectAck(payload: ByteArray): Boolean {
        EarUtils.logInfo(TAG, "receiveAudioEffectAck, payload.length = " + payload.size, "")
        if (payload.size >= 2) {
            EarUtils.logInfo(
                TAG,
                "receiveAudioEffectAck, payload[PAYLOAD_VALUE_OFFSET] = " + payload[DATA_OFFSET],
                ""
            )
            val value = payload[DATA_OFFSET]
            // The customized layout needs value 16 and at least 20 bytes. A value-16 reply shorter
            // than that goes to the plain branch instead.
            if (value == 16.toByte() && payload.size >= 20) {
                val settings = mSettingsHelper
                TwsLogUtils.logDebug(
                    "EarbudSettingsManager",
                    "onAudioEffectResponseWithCustomizedSound:" + Arrays.toString(payload)
                )
                val effect = payload[DATA_OFFSET]
                if (effect != 16.toByte()) {
                    TwsLogUtils.logDebug(
                        "EarbudSettingsManager",
                        "onAudioEffectResponseWithCustomizedSound: value is not AUDIO_CUSTOMIZED_SOUND_EFFECT"
                    )
                    return true
                }
                // The name length sits at fixed index 18 and the name starts at 19. A length of 6,
                // for example, reads bytes 19..24 through WidgetUtils.m.
                val nameLen = payload[18]
                val name = WidgetUtils.m(payload, 19, nameLen.toInt())
                TwsLogUtils.logDebug(
                    "EarbudSettingsManager",
                    "onAudioEffectResponseWithCustomizedSound: sound nameLen is " + nameLen.toInt() + " , name: " + name
                )
                settings.ensureSettings()
                val settingsStore = settings.store
                val current = settings.settings
                current.setAudioEffectConfig(effect.toInt())
                current.setAudioEffectName(name)
                settingsStore.saveSettings(current)
                // Status and settings are reported under "audio_effect" before clients get
                // "audio_effect_changed". The plain branch below keeps the same order.
                settings.reportEarphoneStatus(settings.context, settings.attr, "audio_effect")
                settings.reportEarphoneSettings("audio_effect")
                EarbudSettingsManager.notifySettingsToClient("audio_effect_changed", settings.settings)
            } else {
                val settings = mSettingsHelper
                TwsLogUtils.logDebug("EarbudSettingsManager", "onAudioEffectResponse:" + value.toInt())
                // 游戏类音效统一按音效 4 保存
                val effect = if (value.toInt() == GameCategory.MoBA.payload || value.toInt() == GameCategory.SHOOT.payload
                    || value.toInt() == GameCategory.RACE.payload || value.toInt() == GameCategory.ROLE.payload
                    || value.toInt() == GameCategory.OTHER.payload
                ) 4 else value.toInt()
                settings.ensureSettings()
                val settingsStore = settings.store
                val current = settings.settings
                current.setAudioEffectConfig(effect)
                settingsStore.saveSettings(current)
                settings.reportEarphoneStatus(settings.context, settings.attr, "audio_effect")
                settings.reportEarphoneSettings("audio_effect")
                EarbudSettingsManager.notifySettingsToClient("audio_effect_changed", settings.settings)
            }
            return true
        }
        return false
    }

    /**
     * Serves three codes, 288, 535 and 544. The masked value 0..255 is stored as the play state
     * and clients get "audio_play_state_changed".
     */
    private fun receiveAudioPlayState(payload: ByteArray): Boolean {
        TwsLogUtils.logDebug(TAG, "receiveAudioPlayState: " + WidgetUtils.S(payload))
        if (payload.size >= 2) {
            val value = payload[DATA_OFFSET].toInt() and 0xFF
            val settings = mSettingsHelper
            settings.ensureSettings()
            val settingsStore = settings.store
            val current = settings.settings
            current.setAudioPlayState(value)
            settingsStore.saveSettings(current)
            EarbudSettingsManager.notifySettingsToClient("audio_play_state_changed", settings.settings)
            return true
        }
        return false
    }

    /**
     * The value byte is stored signed. Status is reported as "auto_play" before clients get
     * "auto_play_changed".
     */
    private fun receiveAutoPlayACK(payload: ByteArray): Boolean {
        EarUtils.logInfo(TAG, "receiveAutoPlayACK, payload.length = " + payload.size, "")
        if (payload.size >= 2) {
            EarUtils.logInfo(
                TAG,
                "receiveAutoPlayACK, payload[PAYLOAD_VALUE_OFFSET] = " + payload[DATA_OFFSET],
                ""
            )
            val settings = mSettingsHelper
            val value = payload[DATA_OFFSET]
            settings.ensureSettings()
            val settingsStore = settings.store
            val current = settings.settings
            current.setAutoPlayConfig(value.toInt())
            settingsStore.saveSettings(current)
            settings.reportEarphoneStatus(settings.context, settings.attr, "auto_play")
            EarbudSettingsManager.notifySettingsToClient("auto_play_changed", settings.settings)
            return true
        }
        return false
    }

    /**
     * Status 1..3 may show the foreign-matter notification with id 213, and status 0 dismisses it.
     * Any other status, or a null or short payload, causes no action. Only the null or short
     * payloads return false.
     */
    private fun receiveBoxForeignMatterReminder(payload: ByteArray?): Boolean {
        TwsLogUtils.logDebug(
            TAG,
            "receiveBoxForeignMatterReminder: " + CommonUtils.bytesToString(payload)
        )
        if (payload != null && payload.size >= 2) {
            val status = payload[DATA_OFFSET].toInt() and 0xFF
            if (status in 1..3) {
                SingletonHolder.getInstance()
                val currentSettings: EarbudSettings? = mSettingsHelper.settings
                // Each MMKV key is suffixed with the current earbud's MAC, so every earbud keeps
                // its own enable flag, last time and count in the shared multi-process store.
                val mac = if (currentSettings != null && currentSettings.attr != null) {
                    currentSettings.attr.mac
                } else {
                    ""
                }
                // Read with defaults. Enabled defaults to true when never set, the time to -1
                // meaning never notified, and the count to 0.
                val enableNotify = MMKVUtil.getMultiProcessBoolean(
                    "box_foreign_matter_notification_enable$mac",
                    "box_foreign_matter_notification_mmapid", true
                )
                val now = System.currentTimeMillis()
                val lastNotifyTime = MMKVUtil.getMultiProcessLong(
                    "box_foreign_matter_notification_time$mac", -1L,
                    "box_foreign_matter_notification_mmapid"
                )
                var notifyTimes = MMKVUtil.getMultiProcessInt(
                    0, "box_foreign_matter_notification_count$mac",
                    "box_foreign_matter_notification_mmapid"
                )
                EarUtils.logInfo(
                    "BoxForeignMatterNotificationHelper",
                    "shouldNotify, enableNotify: " + enableNotify + ", lastNotifyTime: " + lastNotifyTime +
                            ", now: " + now + ", notifyTimes: " + notifyTimes,
                    ""
                )
                // 两天内或七天内已提醒过则不再提醒
                if (enableNotify && (lastNotifyTime < 0L || now - lastNotifyTime > 172800000L)) {
                    // This branch runs when notifications are enabled and the last time is -1 or
                    // more than 172800000 ms (48 hours) ago. It records now as the new time and
                    // raises the stored count by one before the notification is built.
                    MMKVUtil.putMultiProcessLong(
                        "box_foreign_matter_notification_time$mac", now,
                        "box_foreign_matter_notification_mmapid"
                    )
                    val countKey = com.vivo.videoeditorsdk.superresolution.StringJoinUtils.r(
                        "box_foreign_matter_notification_count", mac
                    )
                    notifyTimes++
                    MMKVUtil.putMultiProcessInt(notifyTimes, countKey, "box_foreign_matter_notification_mmapid")
                } else {
                    // Returning true here keeps the notification from showing while still counting
                    // the reply as handled.
                    if (enableNotify || lastNotifyTime >= 0L && now - lastNotifyTime <= 604800000L) {
                        TwsLogUtils.logDebug(
                            "BoxForeignMatterNotificationHelper",
                            "showBoxForeignMatterNotification, already notified in 2 or 7 days, should not notify !"
                        )
                        return true
                    }
                    MMKVUtil.putMultiProcessLong(
                        "box_foreign_matter_notification_time$mac", now,
                        "box_foreign_matter_notification_mmapid"
                    )
                    val countKey = com.vivo.videoeditorsdk.superresolution.StringJoinUtils.r(
                        "box_foreign_matter_notification_count", mac
                    )
                    notifyTimes++
                    MMKVUtil.putMultiProcessInt(notifyTimes, countKey, "box_foreign_matter_notification_mmapid")
                }
                // The model is -1 when settings or attr are missing. It is only used to look up
                // the device name for the title.
                val model = if (currentSettings != null && currentSettings.attr != null) {
                    currentSettings.attr.model
                } else {
                    -1
                }
                val context: Context = AppContextHolder.application.applicationContext
                val title = context.getString(2131821371, TwsNotificationManager.getDeviceName(model))
                val message = AppContextHolder.application.applicationContext.getString(2131821370)
                val actionTitle = AppContextHolder.application.applicationContext.getString(2131821363)
                // The broadcast is limited to this app's package. FLAG_UPDATE_CURRENT makes a
                // repeated reminder reuse the same PendingIntent with refreshed extras.
                val intent = Intent("com.vivo.tws.BOX_FOREIGN_MATTER_CLICK_NOT_REMINDER")
                intent.setPackage(AppContextHolder.application.applicationContext.packageName)
                val actionIntent: PendingIntent? = app.earbud3.EarUtils.getBroadcastPendingIntent(
                    AppContextHolder.application.applicationContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT
                )
                // The notification is built only while the adapter service exists. The time and
                // count above have already been saved whether or not it shows.
                val service = VivoAdapterService.getInstance()
                if (service != null) {
                    val map = HashMap<String, Any?>()
                    map["title"] = title
                    map["message"] = message
                    map["auto_cancel"] = true
                    val bleHelper = service.bleHelper
                    // The tap action opens the home screen for the connected device only when
                    // bleHelper knows its MAC device. The "7" is passed as given.
                    if (bleHelper != null && bleHelper.macDevice != null) {
                        map["content_intent"] = TwsNotificationManager.getHomePendingIntent(
                            AppContextHolder.application.applicationContext,
                            service.bleHelper!!.macDevice, "7"
                        )
                    }
                    // The count is read back after the increment, so the not-remind action appears
                    // from the third shown reminder on. Stored counts of 1 and 2 give no button,
                    // and 3 adds one.
                    if (MMKVUtil.getMultiProcessInt(
                            0,
                            "box_foreign_matter_notification_count" +
                                    (if (currentSettings != null && currentSettings.attr != null) currentSettings.attr.mac else ""),
                            "box_foreign_matter_notification_mmapid"
                        ) > 2
                    ) {
                        map["action_title"] = actionTitle
                        map["action_intent"] = actionIntent
                    }
                    // The id 213 is the same one dismissed when status 0 arrives.
                    service.twsNotificationManager?.show("com.vivo.tws.notification.headsup", 213, map)
                }
            } else if (status == 0) {
                SingletonHolder.getInstance()
                TwsNotificationManager.dismissNotification(213)
            }
            return true
        }
        TwsLogUtils.logDebug(
            TAG,
            "receiveBoxForeignMatterReminder payload not match protocol"
        )
        return false
    }

    /**
     * Only logs the payload and returns true, so reply 354 still counts as handled and reaches any
     * registered listener.
     */
    private fun receiveBoxForeignMatterReminderEnable(payload: ByteArray?): Boolean {
        TwsLogUtils.logDebug(
            TAG,
            "receiveBoxForeignMatterReminderEnable: " + CommonUtils.bytesToString(payload)
        )
        return true
    }

    /**
     * Byte 1 holds the record count and records start at byte 2. Payloads under 20 bytes, empty
     * ones included, skip parsing, and an empty list is saved and sent to clients. The method
     * returns true in every case.
     */
    private fun receiveCustomizedSoundEffect(payload: ByteArray): Boolean {
        var sounds: MutableList<SoundEffect?> = ArrayList<SoundEffect?>()
        if (payload.size == 0) {
        } else if (payload.size <= 2) {
            TwsLogUtils.logDebug("DeepXDataHelper", "onReceiveCustomizedSoundEffect, no soundData !")
        } else if (payload.size < 20) {
            TwsLogUtils.logDebug("DeepXDataHelper", "onReceiveCustomizedSoundEffect, invalid payload !")
        } else {
            // The count is unsigned, 0..255, and the loop runs that many times whatever the
            // payload length is.
            val count = payload[DATA_OFFSET].toInt() and 0xFF

            try {
                var data = Arrays.copyOfRange(payload, DATA_OFFSET + TRANSPARENT_DATA_LENGTH, payload.size)

                for (i in 0..<count) {
                    // 第 16 字节为名称长度，每个音效占 17 + 名称长度
                    val nameLen = data[16] + 17
                    val sound = Arrays.copyOfRange(data, 0, nameLen)
                    data = Arrays.copyOfRange(data, nameLen, data.size)
                    val tempSound: SoundEffect = com.vivo.ai.skillkit.client.ClientUtilsShortcuts.F(sound)
                    TwsLogUtils.logDebug("DeepXDataHelper", "onReceiveCustomizedSoundEffect, sound: $tempSound")
                    sounds.add(tempSound)
                }
                // distinct relies on SoundEffect equality. The list is then ordered with
                // SortedSoundEffectFunction, whose result is cast to Int. If parsing throws, the
                // records read so far stay in the list without these two steps.
                sounds = sounds.distinct().toMutableList()
                sounds = sounds.sortedWith(Comparator { a, b -> SortedSoundEffectFunction.invoke(a, b) as Int }).toMutableList()
            } catch (e: Exception) {
                TwsLogUtils.logErrorWithThrowable("DeepXDataHelper", "parseSounds ==> error: ", e)
            }
        }

        val settings = mSettingsHelper
        settings.settings.saveCustomizedSoundEffect(sounds)
        EarbudSettingsManager.notifySettingsToClient("customized_sound_effect_changed", settings.settings)
        return true
    }

    /**
     * Needs 3 bytes: left function at byte 1 and right at byte 2, both stored signed. Clients get
     * "touch_option_changed", and the settings report follows the status report.
     */
    private fun receiveDoubleClickStartACK(payload: ByteArray): Boolean {
        EarUtils.logInfo(TAG, "receiveDoubleClickStartACK, payload.length = " + payload.size, "")
        if (payload.size >= 3) {
            EarUtils.logInfo(
                TAG,
                "receiveDoubleClickStartACK, payload[PAYLOAD_VALUE_1_OFFSET] = " + payload[DATA_OFFSET] + ", " +
                        "payload[PAYLOAD_VALUE_2_OFFSET] = " + payload[DATA_OFFSET + TRANSPARENT_DATA_LENGTH],
                ""
            )
            val settings = mSettingsHelper
            val left = payload[DATA_OFFSET]
            val right = payload[DATA_OFFSET + TRANSPARENT_DATA_LENGTH]
            settings.ensureSettings()
            val settingsStore = settings.store
            val current = settings.settings
            current.setLeftDoubleClickFunc(left.toInt())
            current.setRightDoubleClickFunc(right.toInt())
            settingsStore.saveSettings(current)
            settings.reportEarphoneStatus(settings.context, settings.attr, "double_click")
            EarbudSettingsManager.notifySettingsToClient("touch_option_changed", settings.settings)
            settings.reportEarphoneSettings("gesture_set_double_click")
            return true
        }
        return false
    }

    /**
     * Short payloads log a warning and return false. Otherwise the masked value is stored,
     * reported as "drop_reminder" and sent to clients.
     */
    private fun receiveDropReminder(payload: ByteArray): Boolean {
        if (payload.size < 2) {
            TwsLogUtils.logWarning(
                TAG,
                "receiveDropReminder, payload.length < 2 "
            )
            return false
        }
        val data = payload[DATA_OFFSET].toInt() and 0xFF
        EarUtils.logInfo(TAG, "receiveDropReminder, payload[OFFSET] = $data", "")
        val settings = mSettingsHelper
        settings.ensureSettings()
        val settingsStore = settings.store
        val current = settings.settings
        current.setDropReminder(data)
        settingsStore.saveSettings(current)
        settings.reportEarphoneStatus(settings.context, settings.attr, "drop_reminder")
        EarbudSettingsManager.notifySettingsToClient("drop_reminder_changed", settings.settings)
        return true
    }

    /**
     * The Byte comparison is signed, so only raw values 1..127 show the drop notification. 0 and
     * 0x80..0xFF return false. The device passed in is null when the service or its bleHelper is
     * absent.
     */
    private fun receiveDropReminderNotification(payload: ByteArray): Boolean {
        if (payload.size >= 2 && payload[DATA_OFFSET] > 0) {
            val service = VivoAdapterService.getInstance()
            TwsNotificationManager.showDropNotification(
                (payload[DATA_OFFSET].toInt() and 0xFF),
                (service?.bleHelper?.macDevice)
            )
            return true
        }
        return false
    }

    /**
     * The signed value is stored as the wear monitor switch and reported as "wear_monitor".
     * Clients get the event "monitor_changed".
     */
    private fun receiveEarMonitorACK(payload: ByteArray): Boolean {
        EarUtils.logInfo(TAG, "receiveEarMonitorACK, payload.length = " + payload.size, "")
        if (payload.size >= 2) {
            EarUtils.logInfo(
                TAG,
                "receiveEarMonitorACK, payload[PAYLOAD_VALUE_OFFSET] = " + payload[DATA_OFFSET],
                ""
            )
            val settings = mSettingsHelper
            val value = payload[DATA_OFFSET]
            settings.ensureSettings()
            val settingsStore = settings.store
            val current = settings.settings
            current.setWearMonitorSwitch(value.toInt())
            settingsStore.saveSettings(current)
            settings.reportEarphoneStatus(settings.context, settings.attr, "wear_monitor")
            EarbudSettingsManager.notifySettingsToClient("monitor_changed", settings.settings)
            return true
        }
        return false
    }

    /**
     * Needs 5 bytes. Status comes from byte 1, the left fit from byte 2 and the right from byte 3,
     * all signed. This reply sends no status report, only the "fit_test" client event.
     */
    private fun receiveFitTestACK(payload: ByteArray): Boolean {
        EarUtils.logInfo(TAG, "receiveFitTestACK, payload.length = " + payload.size, "")
        if (payload.size >= 5) {
            EarUtils.logInfo(
                TAG,
                "receiveFitTestACK, one = " + payload[DATA_OFFSET] + ", two = " + payload[DATA_OFFSET + TRANSPARENT_DATA_LENGTH] + ", three = " + payload[DATA_OFFSET + TRANSPARENT_DATA_LENGTH + TRANSPARENT_DATA_LENGTH],
                ""
            )
            val settings = mSettingsHelper
            val status = payload[DATA_OFFSET]
            val left = payload[DATA_OFFSET + TRANSPARENT_DATA_LENGTH]
            val right = payload[DATA_OFFSET + TRANSPARENT_DATA_LENGTH + TRANSPARENT_DATA_LENGTH]
            settings.ensureSettings()
            val settingsStore = settings.store
            val current = settings.settings
            current.setFitTestStatus(status.toInt())
            current.setFitLeft(left.toInt())
            current.setFitRight(right.toInt())
            settingsStore.saveSettings(current)
            EarbudSettingsManager.notifySettingsToClient("fit_test", settings.settings)
            return true
        }
        return false
    }

    /**
     * Accepts null. The masked value is stored, clients get "hearing_sound_progress", and then the
     * settings report runs.
     */
    private fun receiveHearingNoticeSound(payload: ByteArray?): Boolean {
        TwsLogUtils.logDebug(
            TAG,
            "receiveHearingNoticeSound: " + CommonUtils.bytesToString(payload)
        )
        if (payload != null && payload.size >= 2) {
            val settings = mSettingsHelper
            val value = payload[DATA_OFFSET].toInt() and 0xFF
            settings.ensureSettings()
            val settingsStore = settings.store
            val current = settings.settings
            current.setHearingNoticeSound(value)
            settingsStore.saveSettings(current)
            EarbudSettingsManager.notifySettingsToClient("hearing_sound_progress", settings.settings)
            settings.reportEarphoneSettings("hearing_notice_sound")
            return true
        }
        TwsLogUtils.logDebug(
            TAG,
            "receiveHearingNoticeSound payload not match protocol"
        )
        return false
    }

    /**
     * Only types 1 and 2 lead to a notification and an analytics event. Any other type returns
     * true without either.
     */
    private fun receiveHearingNotification(payload: ByteArray?): Boolean {
        TwsLogUtils.logDebug(TAG, "receiveHearingNotification: " + CommonUtils.bytesToString(payload))
        if (payload != null && payload.size >= 2) {
            val helper = HearingNotificationHelper.getInstance()
            val type = payload[DATA_OFFSET].toInt() and 0xFF
            TwsLogUtils.logDebug("HearingNotificationHelp", "onNotification: receive message from earphone: $type")
            helper.updateEarAddress()
            // Type 1 clears the helper's shown flag and type 2 sets it, before showNotification is
            // called with the same type. Any other value leaves the flag as it was.
            if (type == 1) {
                helper.mNotificationShown = false
            } else if (type == 2) {
                helper.mNotificationShown = true
            } else {
                return true
            }
            // Called with false here. The restore path in receiveHearingQueryResult calls it with
            // true.
            helper.showNotification(type, false)
            val typeValue = type.toString()
            // The notification has already been shown by now. Only the analytics event is skipped
            // when the helper has no device.
            if (helper.mDevice == null) {
                TwsLogUtils.logDebug("HearingNotificationHelp", "device is null")
                return true
            }
            // The ear info is looked up by the helper's device address. The chain passes null to
            // buildEarInfoMap when the service, bleHelper or status is missing.
            val params = EarUtils.buildEarInfoMap(
                VivoAdapterService.getInstance()?.bleHelper?.getEarbudStatusByAddress(helper.mDevice.address)?.let { SimpleEarInfo.newInstance(it) }
            )
            params["type"] = typeValue
            DeviceHelper.reportEvent("A102|10192", params as HashMap<String, String>)
            return true
        }
        TwsLogUtils.logDebug(
            TAG,
            "receiveHearingNotification payload not match protocol"
        )
        return false
    }

    /**
     * Kotlin's infix `and` binds tighter than `==`, so this compares the masked byte with 1. Only
     * an exact 1 means open, so 2 stores false.
     */
    private fun receiveHearingProtectionSwitch(payload: ByteArray?): Boolean {
        TwsLogUtils.logDebug(
            TAG,
            "receiveHearingProtectionSwitch: " + CommonUtils.bytesToString(payload)
        )
        if (payload != null && payload.size >= 2) {
            val settings = mSettingsHelper
            val open = payload[DATA_OFFSET].toInt() and 0xFF == 0x01
            settings.ensureSettings()
            val settingsStore = settings.store
            val current = settings.settings
            current.setHearingSwitchOpen(open)
            settingsStore.saveSettings(current)
            settings.reportEarphoneStatus(settings.context, settings.attr, "hearing_protection_switch")
            EarbudSettingsManager.notifySettingsToClient("hearing_protection_switch", settings.settings)
            return true
        }
        TwsLogUtils.logDebug(
            TAG,
            "receiveHearingProtectionSwitch payload not match protocol"
        )
        return false
    }

    /**
     * Result 1 clears the stored hearing notification and dismisses id 210. Other non-zero results
     * do nothing. Result 0 decides whether to bring back a notification stored earlier the same
     * day.
     */
    private fun receiveHearingQueryResult(payload: ByteArray?): Boolean {
        TwsLogUtils.logDebug(
            TAG,
            "receiveHearingQueryResult: " + CommonUtils.bytesToString(payload)
        )
        if (payload != null && payload.size >= 2) {
            val helper = HearingNotificationHelper.getInstance()
            val result = payload[DATA_OFFSET].toInt() and 0xFF
            TwsLogUtils.logDebug(
                "HearingNotificationHelp",
                "Query Result from earphone: " + result + ", isAlreadyShow: " + helper.mNotificationShown
            )
            helper.updateEarAddress()
            if (result == 1) {
                helper.mNotificationShown = false
                MMKVUtil.getMMKV().remove("hearing_notification_type")
                MMKVUtil.getMMKV().remove("hearing_notification_time")
                TwsNotificationManager.dismissNotification(210)
                return true
            } else if (result != 0) {
                return true
            }
            // 同一天内恢复之前的通知
            if (MMKVUtil.getMMKV().getBoolean("hearing_notification_type", false)) {
                // A missing time defaults to now, so a stored type with no time counts as the same
                // day.
                val time = MMKVUtil.getMMKV().getLong("hearing_notification_time", System.currentTimeMillis())
                val lastCalendar = Calendar.getInstance()
                lastCalendar.time = Date(time)
                val nowCalendar = Calendar.getInstance()
                nowCalendar.time = Date(System.currentTimeMillis())
                // Only the day-of-year fields are compared. A notification stored at 22:00 and
                // queried at 01:00 the next day falls on different days and is not restored.
                if (lastCalendar.get(Calendar.DAY_OF_YEAR) != nowCalendar.get(Calendar.DAY_OF_YEAR)) {
                    TwsLogUtils.logDebug("HearingNotificationHelp", "Over one day.")
                    helper.mNotificationShown = false
                } else {
                    TwsLogUtils.logDebug("HearingNotificationHelp", "Within one day, recovery notification.")
                    // Guards against showing the restored notification twice. This early return
                    // leaves both MMKV keys in place.
                    if (helper.mNotificationShown) {
                        TwsLogUtils.logDebug("HearingNotificationHelp", "Notification is Already Recovery.")
                        return true
                    }
                    helper.mNotificationShown = true
                    helper.showNotification(2, true)
                }
            } else {
                helper.mNotificationShown = false
            }
            // Both keys are removed on every path that reaches here, including right after a
            // restore, so a later result 0 finds no stored type.
            MMKVUtil.getMMKV().remove("hearing_notification_type")
            MMKVUtil.getMMKV().remove("hearing_notification_time")
            return true
        }
        TwsLogUtils.logDebug(
            TAG,
            "receiveHearingQueryResult payload not match protocol"
        )
        return false
    }

    /**
     * Only reply 600 comes here. The signed value is saved with no client notification and no
     * report.
     */
    private fun receiveHqCodecConfig(payload: ByteArray): Boolean {
        TwsLogUtils.logDebug(
            TAG,
            "receiveHqCodecConfig: " + WidgetUtils.S(payload)
        )
        if (payload.size >= 2) {
            val value = payload[DATA_OFFSET]
            val settings = mSettingsHelper
            settings.ensureSettings()
            val settingsStore = settings.store
            val current = settings.settings
            current.setHqCodecConfig(value.toInt())
            settingsStore.saveSettings(current)
            return true
        }
        return false
    }

    /**
     * The signed index is saved and clients get "hq_codec_index_changed".
     */
    private fun receiveHqCodecIndex(payload: ByteArray): Boolean {
        TwsLogUtils.logDebug(
            TAG,
            "receiveHqCodecIndex: " + WidgetUtils.S(payload)
        )
        if (payload.size >= 2) {
            val value = payload[DATA_OFFSET]
            val settings = mSettingsHelper
            settings.ensureSettings()
            val settingsStore = settings.store
            val current = settings.settings
            current.setHqCodecIndex(value.toInt())
            settingsStore.saveSettings(current)
            EarbudSettingsManager.notifySettingsToClient("hq_codec_index_changed", settings.settings)
            return true
        }
        return false
    }

    /**
     * The signed current codec is saved and clients get "hq_current_codec_changed".
     */
    private fun receiveHqCurrentCodec(payload: ByteArray): Boolean {
        TwsLogUtils.logDebug(
            TAG,
            "receiveHqCurrentCodec: " + WidgetUtils.S(payload)
        )
        if (payload.size >= 2) {
            val value = payload[DATA_OFFSET]
            val settings = mSettingsHelper
            val settingsStore = settings.store
            val current = settings.settings
            current.setHqCurrentCodec(value.toInt())
            settingsStore.saveSettings(current)
            EarbudSettingsManager.notifySettingsToClient("hq_current_codec_changed", settings.settings)
            return true
        }
        return false
    }

    /**
     * Serves 572 and 583 and always returns true. A payload that fails bytesIsRenviLiaBean still
     * goes through the save and notification path with a null bean.
     */
    private fun receiveHumanEffect(payload: ByteArray): Boolean {
        var renviLiaBean: RenviLiaBean? = null
        TwsLogUtils.logDebug(TAG, "receive effect: " + WidgetUtils.S(payload))
        if (bytesIsRenviLiaBean(payload)) {
            renviLiaBean = bytes2HumanBean(payload, DATA_OFFSET)
        } else {
            TwsLogUtils.logDebug(TAG, "report data is not RenviLiaBean")
        }
        TwsLogUtils.logDebug(TAG, "receive effect: $renviLiaBean")
        val settings = mSettingsHelper
        settings.ensureSettings()
        val settingsStore = settings.store
        val current = settings.settings
        // State is 1 only when a RenviLiaBean was parsed; otherwise it is 0 and the bean is set to
        // null.
        val state = if (renviLiaBean == null) 0 else 1
        current.setHumanCustomSoundState(state)
        settingsStore.saveSettings(current)
        // The bean is set on settings after saveSettings has run. The same bean, possibly null,
        // goes to sendSettingsNotification as "report_ear_effect".
        settings.settings.setRenviLiaBean(renviLiaBean)
        settings.reportEarphoneStatus(settings.context, settings.attr, "human_custom_sound")
        settings.sendSettingsNotification(renviLiaBean, "report_ear_effect")
        return true
    }

    /**
     * Short payloads log and return false. Otherwise the masked value is stored and reported under
     * "left_right_auto_adapt".
     */
    private fun receiveLeftRightEarBudAutoAdapt(payload: ByteArray): Boolean {
        if (payload.size < 2) {
            TwsLogUtils.logWarning(
                TAG,
                "receiveLeftRightEarBudAutoAdapt, payload.length < 2 "
            )
            return false
        }
        val data = payload[DATA_OFFSET].toInt() and 0xFF
        EarUtils.logInfo(TAG, "receiveLeftRightEarBudAutoAdapt, payload[OFFSET] = $data", "")
        val settings = mSettingsHelper
        settings.ensureSettings()
        val settingsStore = settings.store
        val current = settings.settings
        current.setLeftRightAutoAdapt(data)
        settingsStore.saveSettings(current)
        settings.reportEarphoneStatus(settings.context, settings.attr, "left_right_auto_adapt")
        EarbudSettingsManager.notifySettingsToClient("left_right_auto_adapt_changed", settings.settings)
        return true
    }

    /**
     * Every reply, set 383 or query 639, posts an analytics event with the mode and source "8"
     * before the value is stored. The ear info is null when the manager has no attr.
     */
    private fun receiveListeningModeState(payload: ByteArray): Boolean {
        if (payload.size < 2) {
            TwsLogUtils.logWarning(
                TAG,
                "receiveListeningMode, payload.length < 2 "
            )
            return false
        }
        val value = payload[DATA_OFFSET].toInt() and 0xFF
        EarUtils.logInfo(TAG, "receiveListeningMode, payload[OFFSET] = $value", "")
        val settings = mSettingsHelper
        settings.ensureSettings()
        val params = EarUtils.buildEarInfoMap(
            if (settings.attr != null) VivoAdapterService.getInstance()?.bleHelper?.getEarbudStatusByAddress(settings.attr.mac)?.let { SimpleEarInfo.newInstance(it) } else null
        )
        params["mode"] = value.toString()
        params["source"] = "8"
        DeviceHelper.reportEvent("A102|10278", params as HashMap<String, String>)
        val settingsStore = settings.store
        val current = settings.settings
        current.setListeningMode(value)
        settingsStore.saveSettings(current)
        EarbudSettingsManager.notifySettingsToClient("listening_mode_changed", settings.settings)
        return true
    }

    /**
     * Byte 1 picks the gesture group: 5 for long press, 6 for triple press, 7 for headwear
     * buttons. Other group values return true without storing anything.
     */
    private fun receiveLongPressACK(payload: ByteArray): Boolean {
        EarUtils.logInfo(TAG, "receiveLongPressACK, payload.length = " + payload.size, "")
        if (payload.size >= 4) {
            val command = payload[DATA_OFFSET].toInt()
            EarUtils.logInfo(
                TAG,
                "receiveLongPressACK,payload[1] = " + payload[DATA_OFFSET] + " payload[2] = " + payload[DATA_OFFSET + TRANSPARENT_DATA_LENGTH] + ", payload[3] = " + payload[DATA_OFFSET + TRANSPARENT_DATA_LENGTH + TRANSPARENT_DATA_LENGTH],
                ""
            )
            when (command) {
                5 -> {
                    val settings = mSettingsHelper
                    // Both values are masked to 0..255, unlike the signed double-click values.
                    val left = payload[DATA_OFFSET + TRANSPARENT_DATA_LENGTH].toInt() and 0xFF
                    val right = payload[DATA_OFFSET + TRANSPARENT_DATA_LENGTH + TRANSPARENT_DATA_LENGTH].toInt() and 0xFF
                    settings.ensureSettings()
                    val settingsStore = settings.store
                    val current = settings.settings
                    current.setLeftLongPressFunc(left)
                    current.setRightLongPressFunc(right)
                    settingsStore.saveSettings(current)
                    EarbudSettingsManager.notifySettingsToClient("touch_option_changed", settings.settings)
                    settings.reportEarphoneSettings("gesture_set_long_press")
                    return true
                }

                6 -> {
                    val settings = mSettingsHelper
                    val left = payload[DATA_OFFSET + TRANSPARENT_DATA_LENGTH].toInt() and 0xFF
                    val right = payload[DATA_OFFSET + TRANSPARENT_DATA_LENGTH + TRANSPARENT_DATA_LENGTH].toInt() and 0xFF
                    settings.ensureSettings()
                    val settingsStore = settings.store
                    val current = settings.settings
                    current.setTriplePressLeft(left)
                    current.setTriplePressRight(right)
                    settingsStore.saveSettings(current)
                    EarbudSettingsManager.notifySettingsToClient("touch_option_changed", settings.settings)
                    settings.reportEarphoneSettings("gesture_set_triple_click")
                    return true
                }

                7 -> {
                    // The headwear group needs bytes 2..5, so at least 6 bytes. A 4- or 5-byte
                    // reply with group 7 stores nothing and still returns true.
                    if (payload.size >= DATA_OFFSET + TRANSPARENT_DATA_LENGTH + TRANSPARENT_EFFECT_PARAM_LENGTH) {
                        EarUtils.logInfo(
                            TAG,
                            "receiveLongPressACK, TOUCH_HEADWEAR_CLICK, four = " + payload[DATA_OFFSET + TRANSPARENT_DATA_LENGTH + TRANSPARENT_DATA_LENGTH + TRANSPARENT_DATA_LENGTH] + ", five = " + payload[DATA_OFFSET + TRANSPARENT_DATA_LENGTH + TRANSPARENT_DATA_LENGTH + TRANSPARENT_DATA_LENGTH + TRANSPARENT_DATA_LENGTH],
                            ""
                        )
                        // The loop visits positions 2, 3, 4 and 5. index = position - 1 selects
                        // setters 1..4 and the report name for each. The client notification fires
                        // only at position 5, once all four states are saved.
                        var position = DATA_OFFSET + TRANSPARENT_DATA_LENGTH
                        var sendBroadcast = false
                        while (position < DATA_OFFSET + TRANSPARENT_DATA_LENGTH + TRANSPARENT_EFFECT_PARAM_LENGTH) {
                            // 最后一项更新后再通知
                            if (position == DATA_OFFSET + TRANSPARENT_DATA_LENGTH + TRANSPARENT_EFFECT_PARAM_LENGTH - TRANSPARENT_DATA_LENGTH) {
                                sendBroadcast = true
                            }
                            val settings = mSettingsHelper
                            val index = position - TRANSPARENT_DATA_LENGTH
                            val state = payload[position].toInt() and 0xFF
                            settings.ensureSettings()
                            val settingsStore = settings.store
                            val current = settings.settings
                            when (index) {
                                1 -> current.setPWRButtonDoubleState(state)
                                2 -> current.setPWRButtonTripleState(state)
                                3 -> current.setANCButtonState(state)
                                4 -> current.setANCButtonDoubleState(state)
                            }
                            settingsStore.saveSettings(current)
                            if (sendBroadcast) {
                                EarbudSettingsManager.notifySettingsToClient("touch_option_changed", settings.settings)
                            }
                            when (index) {
                                1 -> settings.reportEarphoneSettings("gesture_set_head_wear_pwr_double")
                                2 -> settings.reportEarphoneSettings("gesture_set_head_wear_2")
                                3 -> settings.reportEarphoneSettings("gesture_set_head_wear_noise_single")
                                4 -> settings.reportEarphoneSettings("gesture_set_head_wear_noise_double")
                            }
                            position += TRANSPARENT_DATA_LENGTH
                        }
                    }
                    return true
                }

                else -> return true
            }
        }
        return false
    }

    /**
     * Short payloads return false without a warning. Otherwise the signed value is stored and
     * reported as "low_latency_gaming".
     */
    private fun receiveLowGamingACK(payload: ByteArray): Boolean {
        EarUtils.logInfo(TAG, "receiveLowGamingACK, payload.length = " + payload.size, "")
        if (payload.size < 2) {
            return false
        }
        EarUtils.logInfo(TAG, "receiveLowGamingACK, payload[OFFSET] = " + payload[DATA_OFFSET], "")
        val settings = mSettingsHelper
        val value = payload[DATA_OFFSET]
        settings.ensureSettings()
        val settingsStore = settings.store
        val current = settings.settings
        current.setLowLatencyGamingSwitch(value.toInt())
        settingsStore.saveSettings(current)
        settings.reportEarphoneStatus(settings.context, settings.attr, "low_latency_gaming")
        EarbudSettingsManager.notifySettingsToClient("low_latency_gaming_changed", settings.settings)
        return true
    }

    /**
     * Stores the signed mic config and sends "mic_changed" to clients, with no status report.
     */
    private fun receiveMicACK(payload: ByteArray): Boolean {
        EarUtils.logInfo(TAG, "receiveMicACK, payload.length = " + payload.size, "")
        if (payload.size >= 2) {
            EarUtils.logInfo(
                TAG,
                "receiveMicACK, payload[PAYLOAD_VALUE_OFFSET] = " + payload[DATA_OFFSET],
                ""
            )
            val settings = mSettingsHelper
            val value = payload[DATA_OFFSET]
            settings.ensureSettings()
            val settingsStore = settings.store
            val current = settings.settings
            current.setMicConfig(value.toInt())
            settingsStore.saveSettings(current)
            EarbudSettingsManager.notifySettingsToClient("mic_changed", settings.settings)
            return true
        }
        return false
    }

    /**
     * Passes the signed byte straight to onMonsterSoundResponse and stores nothing here.
     * fetchEarbudSettings calls the same method with 0 before it queries the earbuds.
     */
    private fun receiveMonsterSoundAck(payload: ByteArray): Boolean {
        EarUtils.logInfo(
            TAG,
            "receiveMonsterSoundAck, payload.length = " + payload.size,
            ""
        )
        if (payload.size >= 2) {
            EarUtils.logInfo(
                TAG,
                "receiveMonsterSoundAck, payload[PAYLOAD_VALUE_OFFSET] = " + payload[DATA_OFFSET],
                ""
            )
            mSettingsHelper.onMonsterSoundResponse(
                payload[DATA_OFFSET].toInt()
            )
            return true
        }
        return false
    }

    /**
     * Stores the signed anti-wind switch and notifies clients with "noise_anti_wind_changed".
     */
    private fun receiveNoiseAntiWindState(payload: ByteArray): Boolean {
        EarUtils.logInfo(
            TAG,
            "receiveNoiseAntiWindState, payload.length = " + payload.size, ""
        )
        if (payload.size >= 2) {
            EarUtils.logInfo(
                TAG,
                "receiveNoiseAntiWindState, payload[PAYLOAD_VALUE_OFFSET] = " + payload[DATA_OFFSET], ""
            )
            val settings = mSettingsHelper
            val value = payload[DATA_OFFSET]
            settings.ensureSettings()
            val settingsStore = settings.store
            val current = settings.settings
            current.setNoiseAntiWindSwitch(value.toInt())
            settingsStore.saveSettings(current)
            EarbudSettingsManager.notifySettingsToClient("noise_anti_wind_changed", settings.settings)
            return true
        }
        return false
    }

    private fun receiveNoiseModelState(payload: ByteArray, command: Int): Boolean {
        EarUtils.logInfo(TAG, "receiveNoiseModelState, payload.length = " + payload.size, "")
        // There are three length tiers. 8 or more bytes also store the GarraRo fields from bytes
        // 3..7. 4..7 bytes pass bytes 1..3 on. 3 bytes pass bytes 1..2 with 0 as the third value.
        // Payloads under 3 bytes return false.
        if (payload.size >= 8) {
            // 通透模式参数：模式、增强开关、左右耳音量、背景音量
            val settings = mSettingsHelper
            val modeValue = payload[3].toInt() and 0xFF
            val enhancementSwitch = payload[4].toInt() and 0xFF
            val left = payload[5].toInt() and 0xFF
            val right = payload[6].toInt() and 0xFF
            val background = payload[7].toInt() and 0xFF
            settings.ensureSettings()
            val settingsStore = settings.store
            val current = settings.settings
            // Settings that never received these fields have no garraRo, so one is
            // created before writing.
            if (current.garraRo == null) {
                current.garraRo = GarraRo()
            }
            current.garraRo.setModeValue(modeValue)
            current.garraRo.setEnhancementSwitch(enhancementSwitch)
            current.garraRo.setLeftVolume(left)
            current.garraRo.setRightVolume(right)
            current.garraRo.setBackgroundVolume(background)
            settingsStore.saveSettings(current)
            // Byte 3 goes both to modeValue above and as the third noise-control value, each
            // masked to 0..255. The reply's command code is passed on as well.
            mSettingsHelper.onNoiseControlResponse(
                payload[DATA_OFFSET].toInt() and 0xFF,
                payload[DATA_OFFSET + TRANSPARENT_DATA_LENGTH].toInt() and 0xFF,
                payload[DATA_OFFSET + TRANSPARENT_DATA_LENGTH + TRANSPARENT_DATA_LENGTH].toInt() and 0xFF,
                command
            )
            return true
        } else {
            if (payload.size >= 4) {
                mSettingsHelper.onNoiseControlResponse(
                    payload[DATA_OFFSET].toInt() and 0xFF,
                    payload[DATA_OFFSET + TRANSPARENT_DATA_LENGTH].toInt() and 0xFF,
                    payload[DATA_OFFSET + TRANSPARENT_DATA_LENGTH + TRANSPARENT_DATA_LENGTH].toInt() and 0xFF,
                    command
                )
                return true
            }
            if (payload.size >= 3) {
                EarUtils.logInfo(
                    TAG,
                    "receiveNoiseModelState, payload[1] = " + payload[DATA_OFFSET] + " , payload[2] = " + payload[DATA_OFFSET + TRANSPARENT_DATA_LENGTH],
                    ""
                )
                run {
                    mSettingsHelper.onNoiseControlResponse(
                        payload[DATA_OFFSET].toInt() and 0xFF,
                        payload[DATA_OFFSET + TRANSPARENT_DATA_LENGTH].toInt() and 0xFF,
                        0,
                        command
                    )
                }
                return true
            }
        }
        return false
    }

    private fun receivePreviewEffect(payload: ByteArray): Boolean {
        TwsLogUtils.logDebug(TAG, "receive preview effect: " + WidgetUtils.S(payload))
        // Needs 27 bytes. Success means byte 0 is 0. The effect counts as normal when every
        // scanned byte from index 2 is 0.
        if (payload.size >= 27) {
            val isSuccess = payload[0]
            var isNormal = true
            // The scan stops before the last one or two bytes. At 27 bytes the range is 2..25. At
            // 28 it is also 2..25, and at 30 it is 2..27.
            val addend = if (payload.size > 27) 2 else 1
            for (i in 2..<payload.size - addend) {
                if (payload[i].toInt() != 0) {
                    isNormal = false
                    break
                }
            }
            val result = RenviLiaBean.Result()
            result.setSuccess(isSuccess.toInt() == 0)
            result.setNormal(isNormal)
            mSettingsHelper.sendSettingsNotification(result, "report_preview_effect")
            return true
        }
        return false
    }

    private fun receiveQuickTouchButtonACK(payload: ByteArray): Boolean {
        EarUtils.logInfo(
            TAG,
            "receiveQuickTouchButtonACK, payload.length = " + payload.size, ""
        )
        // Needs 3 bytes. Button comes from byte 1 and its value from byte 2, both signed, and both
        // are stored and reported as "quick_operation".
        if (payload.size >= 3) {
            EarUtils.logInfo(
                TAG,
                "receiveQuickTouchButtonACK, payload[PAYLOAD_VALUE_1_OFFSET] = " + payload[DATA_OFFSET] + ", " +
                        "payload[PAYLOAD_VALUE_2_OFFSET] = " + payload[DATA_OFFSET + TRANSPARENT_DATA_LENGTH],
                ""
            )
            val settings = mSettingsHelper
            val button = payload[DATA_OFFSET]
            val buttonValue = payload[DATA_OFFSET + 1]
            settings.ensureSettings()
            val settingsStore = settings.store
            val current = settings.settings
            current.setQuickOperationButton(button.toInt())
            current.setQuickOperationButtonValue(buttonValue.toInt())
            settingsStore.saveSettings(current)
            settings.reportEarphoneStatus(settings.context, settings.attr, "quick_operation")
            EarbudSettingsManager.notifySettingsToClient("touch_option_changed", settings.settings)
            // Byte 1 is also written to buttonOperation on the DispatchHolder's primary config.
            // That holder is then posted to TaskExecutor in a DispatchRunnableWrapper with 8.
            val repository = DispatchHolder.getInstance()
            (repository.primary as DbTwsEarConfig).buttonOperation = payload[DATA_OFFSET].toInt()
            TaskExecutor.getInstance().post(com.vivo.videoeditorsdk.editor.api.DispatchRunnableWrapper(8, repository))
            return true
        }
        return false
    }

    /**
     * Only reply 581 comes here. The signed switch value is stored and sent to clients as
     * "quick_voice_switch".
     */
    private fun receiveQuickVoiceSwitch(payload: ByteArray): Boolean {
        if (payload.size >= 2) {
            val value = payload[DATA_OFFSET]
            EarUtils.logInfo(
                TAG,
                "receiveQuickVoiceSwitch, payload[PAYLOAD_VALUE_OFFSET] = $value",
                ""
            )
            val settings = mSettingsHelper
            settings.ensureSettings()
            val settingsStore = settings.store
            val current = settings.settings
            current.setQuickVoiceSwitch(value.toInt())
            settingsStore.saveSettings(current)
            EarbudSettingsManager.notifySettingsToClient("quick_voice_switch", settings.settings)
            return true
        }
        return false
    }

    private fun receiveScannerIndex(payload: ByteArray): Boolean {
        TwsLogUtils.logDebug(TAG, "receive Scanner Index: " + WidgetUtils.S(payload))
        // aid stays 0 when the payload has no value byte, and that 0 is still sent as
        // "ear_scanner_report".
        var aid: Byte = 0
        if (payload.size >= 2) {
            aid = payload[DATA_OFFSET]
        }
        EarUtils.logInfo(TAG, "ear scanner result: " + aid, "")
        mSettingsHelper.sendSettingsNotification(aid.toInt(), "ear_scanner_report")
        // Returning false means handleEarbudResponse neither logs this reply nor passes it to a
        // registered listener, even though the notification above was sent.
        return false
    }

    private fun receiveSelfSpeechRecognitionState(payload: ByteArray): Boolean {
        if (payload.size < 2) {
            TwsLogUtils.logWarning(
                TAG,
                "receiveSelfSpeechRecognitionState, payload.length < 2"
            )
            return false
        }
        // Short payloads return false with a warning. The masked state is saved and reported under
        // "self_speech_recognition".
        val state = payload[DATA_OFFSET].toInt() and 0xFF
        EarUtils.logInfo(
            TAG,
            "receiveSelfSpeechRecognitionState, payload[OFFSET] = $state",
            ""
        )
        val settings = mSettingsHelper
        settings.ensureSettings()
        val settingsStore = settings.store
        val current = settings.settings
        current.setTalkbackRecognitionOpen(state)
        settingsStore.saveSettings(current)
        settings.reportEarphoneStatus(settings.context, settings.attr, "self_speech_recognition")
        EarbudSettingsManager.notifySettingsToClient("self_speech_recognition_state_changed", settings.settings)
        return true
    }

    /**
     * Always returns true. Payloads under 20 bytes give no result and nothing is sent.
     */
    private fun receiveSetCustomizedSoundEffectAck(payload: ByteArray): Boolean {
        TwsLogUtils.logDebug(
            TAG,
            "receiveSetCustomizedSoundEffectAck: " + WidgetUtils.S(payload)
        )
        val response: SoundEffectResult?
        if (payload.size < 20) {
            response = null
        } else {
            // The sound record starts at byte 2. Byte 1 is the return code, and 0 marks success in
            // SoundEffectResult.
            val soundData = Arrays.copyOfRange(payload, DATA_OFFSET + TRANSPARENT_DATA_LENGTH, payload.size)

            val ret = payload[DATA_OFFSET].toInt() and 0xFF

            response = SoundEffectResult(com.vivo.ai.skillkit.client.ClientUtilsShortcuts.F(soundData), ret == 0, ret)
        }
        // The result goes out only while the service and its connection manager exist. The address
        // is empty when no device is connected.
        val service = VivoAdapterService.getInstance()
        if (service != null) {
            val connectionManager = service.earbudConnectionManager
            if (connectionManager != null && response != null) {
                val device = connectionManager.device
                val address = if (device != null) device.address else ""
                BaseServer.sendNotification(
                    SettingsServer::class.java,
                    "set_customized_sound_effect_result",
                    address,
                    response
                )
            }
        }
        return true
    }

    /**
     * Stores the signed single-ear ANC switch, reports "single_ear_anc" and notifies
     * "single_ear_anc_switch_changed".
     */
    private fun receiveSingleEarANCEnable(payload: ByteArray): Boolean {
        if (payload.size >= 2) {
            EarUtils.logInfo(
                TAG,
                "receiveSingleEarANCEnable, payload[PAYLOAD_VALUE_OFFSET] = " + payload[DATA_OFFSET],
                ""
            )
            val settings = mSettingsHelper
            val value = payload[DATA_OFFSET]
            settings.ensureSettings()
            val settingsStore = settings.store
            val current = settings.settings
            current.setSingleEarANCSwitch(value.toInt())
            settingsStore.saveSettings(current)
            settings.reportEarphoneStatus(settings.context, settings.attr, "single_ear_anc")
            EarbudSettingsManager.notifySettingsToClient("single_ear_anc_switch_changed", settings.settings)
            return true
        }
        return false
    }

    /**
     * Mode and scene start at -1. They are replaced by the system's spatial values only for models
     * the system handles, and the scene is set only when a device is connected.
     */
    private fun receiveZendeDexACK(payload: ByteArray?): Boolean {
        var mode = -1
        var scene = -1

        ZendeDexHelper.getInstance()
        if (ZendeDexHelper.isZendeDexSupported(
                AppContextHolder.application.applicationContext,
                TwsConfigUtils.getModel()
            )
        ) {
            EarUtils.logInfo(TAG, "receiveZendeDexACK, System handle ! ", "")

            // This line needs both the adapter service and its connection manager; if either is
            // null, the !! throws NullPointerException.
            val device = VivoAdapterService.getInstance()!!.earbudConnectionManager!!.device
            mode = ZendeDexUtil.getSpatialMode(device)
            if (device != null) {
                scene = ZendeDexUtil.getSelectSpatialEffect(device.address)
            }
        }

        EarUtils.logInfo(
            TAG,
            "receiveZendeDexACK, payload.length = " + (payload?.size ?: 0) + ", mode = " + mode + ", scence = " + scene,
            ""
        )
        // If either value is still -1, the payload decides. A null payload returns true without a
        // callback. Three or more bytes pass bytes 1 and 2. Two bytes pass byte 1 with -1. Shorter
        // payloads return false.
        if (mode == -1 || scene == -1) {
            if (payload == null) {
                TwsLogUtils.logInfo(TAG, "google spatial")
                return true
            } else if (payload.size >= 3) {
                mSettingsHelper.onZendeDexResponse(
                    payload[DATA_OFFSET].toInt() and 0xFF,
                    payload[DATA_OFFSET + TRANSPARENT_DATA_LENGTH].toInt() and 0xFF
                )
                return true
            } else if (payload.size >= 2) {
                EarUtils.logInfo(
                    TAG,
                    "receiveZendeDexACK, payload[PAYLOAD_VALUE_OFFSET] = " + payload[DATA_OFFSET],
                    ""
                )
                mSettingsHelper.onZendeDexResponse(payload[DATA_OFFSET].toInt() and 0xFF, -1)
                return true
            }
            return false
        }

        // Both system values are known here, so any payload is ignored.
        mSettingsHelper.onZendeDexResponse(mode, scene)
        return true
    }

    private fun receiveZendeDexAlgorithmACK(payload: ByteArray): Boolean {
        EarUtils.logInfo(
            TAG,
            "receiveZendeDexAlgorithmACK, payload.length = " + payload.size, ""
        )
        // Short payloads return false. Each of the gates below returns true, so the reply counts
        // as handled even when nothing reaches the audio framework.
        if (payload.size >= 2) {
            EarUtils.logInfo(
                TAG,
                "receiveZendeDexAlgorithmACK, payload[PAYLOAD_VALUE_OFFSET] = " + payload[DATA_OFFSET], ""
            )
            val settings = mSettingsHelper
            val mode = payload[DATA_OFFSET]
            if (!ZendeDexUtil.canShowZendeDex(TwsConfigUtils.hasZendeDex())) {
                EarUtils.logInfo(
                    "EarbudSettingsManager",
                    "onZendeDexAlgorithmResponse ==> can not show spatial audio!",
                    ""
                )
                return true
            }
            if (!ZendeDexUtil.isPhoneSupportZendeDex()) {
                EarUtils.logInfo("EarbudSettingsManager", "onZendeDexAlgorithmResponse ==> not support", "")
                return true
            }
            ZendeDexHelper.getInstance()
            if (ZendeDexHelper.isZendeDexSupported(
                    AppContextHolder.application.applicationContext,
                    TwsConfigUtils.getModel()
                )
            ) {
                EarUtils.logInfo("EarbudSettingsManager", "onZendeDexAlgorithmResponse ==> system handle!", "")
                return true
            }
            // Head tracking is forwarded only when zendeDex is 2. Mode 0 sets state 0 and mode
            // 1 sets state 2; other modes are only logged.
            if (settings.settings.zendeDex != 2) {
                EarUtils.logInfo("EarbudSettingsManager", "onZendeDexAlgorithmResponse ==> not tracking mode", "")
                return true
            }
            EarUtils.logInfo("EarbudSettingsManager", "onZendeDexAlgorithmResponse ==> mode: " + mode.toInt(), "")
            when (mode.toInt()) {
                0 -> AudioFwInterface.getInstance().setMode(0, settings.settings.spatialMode)
                1 -> AudioFwInterface.getInstance().setMode(2, settings.settings.spatialMode)
                else -> EarUtils.logInfo(
                    "EarbudSettingsManager",
                    "onZendeDexAlgorithmResponse ==> error state: " + mode.toInt(),
                    ""
                )
            }
            return true
        }
        return false
    }

    private fun receiveTalkbackRecognitionState(payload: ByteArray): Boolean {
        if (payload.size < 2) {
            TwsLogUtils.logWarning(
                TAG,
                "receiveTalkbackRecognitionState, payload.length < 2"
            )
            return false
        }
        // Short payloads return false with a warning. The masked state is saved and reported as
        // "talkback_recognition" before clients are told.
        val state = payload[DATA_OFFSET].toInt() and 0xFF
        EarUtils.logInfo(
            TAG,
            "receiveTalkbackRecognitionState, payload[OFFSET] = $state",
            ""
        )
        val settings = mSettingsHelper
        settings.ensureSettings()
        val settingsStore = settings.store
        val current = settings.settings
        current.setTalkbackRecognitionOpen(state)
        settingsStore.saveSettings(current)
        settings.reportEarphoneStatus(settings.context, settings.attr, "talkback_recognition")
        EarbudSettingsManager.notifySettingsToClient("talkback_recognition_state_changed", settings.settings)
        return true
    }

    /**
     * Stores the signed volume adjust config. Clients get it as "touch_option_changed", the same
     * event the gesture replies use.
     */
    private fun receiveVolumeAdjustACK(payload: ByteArray): Boolean {
        EarUtils.logInfo(
            TAG,
            "receiveVolumeAdjustACK, payload.length = " + payload.size, ""
        )
        if (payload.size >= 2) {
            EarUtils.logInfo(
                TAG,
                "receiveVolumeAdjustACK, payload[PAYLOAD_VALUE_OFFSET] = " + payload[DATA_OFFSET], ""
            )
            val settings = mSettingsHelper
            val value = payload[DATA_OFFSET]
            settings.ensureSettings()
            val settingsStore = settings.store
            val current = settings.settings
            current.setVolumeAdjustConfig(value.toInt())
            settingsStore.saveSettings(current)
            settings.reportEarphoneStatus(settings.context, settings.attr, "volume_adjust")
            EarbudSettingsManager.notifySettingsToClient("touch_option_changed", settings.settings)
            return true
        }
        return false
    }

    private fun receiveVolumeAutoAdaptState(payload: ByteArray): Boolean {
        if (payload.size < 2) {
            TwsLogUtils.logWarning(
                TAG,
                "receiveVolumeAutoAdaptState, payload.length < 2"
            )
            return false
        }
        // Short payloads return false with a warning. The masked state is saved, reported as
        // "volume_auto_adapt" and sent to clients.
        val state = payload[DATA_OFFSET].toInt() and 0xFF
        EarUtils.logInfo(
            TAG,
            "receiveVolumeAutoAdaptState, payload[OFFSET] = $state",
            ""
        )
        val settings = mSettingsHelper
        settings.ensureSettings()
        val settingsStore = settings.store
        val current = settings.settings
        current.setVolumeAutoAdaptOpen(state)
        settingsStore.saveSettings(current)
        settings.reportEarphoneStatus(settings.context, settings.attr, "volume_auto_adapt")
        EarbudSettingsManager.notifySettingsToClient("volume_auto_adapt_state_changed", settings.settings)
        return true
    }

    /**
     * Removes the listener for one command code. A code with no listener is a no-op.
     */
    private fun removeResponseListener(command: Int) {
        mResponseListeners.remove(command)
    }

    /**
     * This and the other fetch methods need VivoAdapterService and its dataHandlerHelper to exist;
     * otherwise the !! throws NullPointerException.
     */
    fun fetchAovConfig() {
        EarUtils.logInfo(TAG, "fetchAovConfig", "")
        VivoAdapterService.getInstance()!!.dataHandlerHelper!!.dispatchCommand(8)
    }

    fun fetchCustomizedSoundEffect() {
        EarUtils.logInfo(TAG, "fetchCustomizedSoundEffect", "")
        val helper = VivoAdapterService.getInstance()!!.dataHandlerHelper!!
        android.support.v4.media.DeviceScreenShortcuts.G("VivoDataHandlerHelper", "getCustomizedSoundEffect", "")
        helper.dispatchCommand(45)
    }

    /**
     * Sends the same command 5 that fetchEarbudSettings includes in its batch.
     */
    fun fetchDoubleClick() {
        VivoAdapterService.getInstance()!!.dataHandlerHelper!!.dispatchCommand(5)
    }

    /**
     * Resets the monster-sound state to 0 before querying. It then sends 28 query commands in a
     * fixed order, then the spatial-audio step, then the optional customized sound request.
     */
    fun fetchEarbudSettings(from: String?) {
        EarUtils.logInfo(TAG, "fetchEarbudSettings ,tag:$from", "")
        mSettingsHelper.onMonsterSoundResponse(0)
        val helper = VivoAdapterService.getInstance()!!.dataHandlerHelper!!
        android.support.v4.media.DeviceScreenShortcuts.G("VivoDataHandlerHelper", "getSettingsInformation", "")
        helper.dispatchCommand(9)
        helper.dispatchCommand(5)
        helper.dispatchCommand(24)
        helper.dispatchCommand(6)
        helper.dispatchCommand(32)
        helper.dispatchCommand(7)
        helper.dispatchCommand(8)
        helper.dispatchCommand(13)
        helper.dispatchCommand(14)
        helper.dispatchCommand(26)
        helper.dispatchCommand(22)
        helper.dispatchCommand(34)
        helper.dispatchCommand(35)
        helper.dispatchCommand(29)
        helper.dispatchCommand(30)
        helper.dispatchCommand(31)
        helper.dispatchCommand(33)
        helper.dispatchCommand(36)
        helper.dispatchCommand(41)
        helper.dispatchCommand(42)
        helper.dispatchCommand(43)
        helper.dispatchCommand(44)
        helper.dispatchCommand(47)
        helper.dispatchCommand(48)
        helper.dispatchCommand(49)
        helper.dispatchCommand(50)
        helper.dispatchCommand(51)
        helper.dispatchCommand(52)
        // When the system handles spatial audio for this model, the ear is not queried, and
        // receiveZendeDexACK(null) applies the system values.
        if (ZendeDexUtil.canShowZendeDex(TwsConfigUtils.hasZendeDex())) {
            ZendeDexHelper.getInstance()
            if (!ZendeDexHelper.isZendeDexSupported(
                    AppContextHolder.application.applicationContext,
                    TwsConfigUtils.getModel()
                )
            ) {
                android.support.v4.media.DeviceScreenShortcuts.G("VivoDataHandlerHelper", "getZendeDex", "")
                helper.dispatchCommand(28)
            } else {
                receiveZendeDexACK(null)
            }
        }

        val config: TwsConfig.TwsConfigBean? = TwsConfigUtils.getConfig()
        if (config != null && config.getFeature() != null) {
            // Bit 0x08 of the audio-effect feature mask triggers the customized sound query. 0x0C
            // has the bit and queries, 0x04 does not.
            if ((config.getFeature().getAudioEffect() and 0x08) == 0x08) {
                fetchCustomizedSoundEffect()
            }
        }
    }

    fun fetchEarbudsSettingsFromCommand(command: String, value: String) {
        EarUtils.logInfo(
            TAG,
            "fetchEarbudsSettingsFromCommand command = $command , param = $value",
            ""
        )
        val helper = VivoAdapterService.getInstance()!!.dataHandlerHelper!!
        val temperatureManager: EarTemperatureManager? = VivoAdapterService.getInstance()!!.earTemperatureManager
        try {
            // Maps each command name to a code. Long press and triple press share 305 and differ
            // by the first payload byte, 5 or 6, the same group byte that receiveLongPressACK
            // reads. Unknown names give -1.
            val realCommand = when (command) {
                "set_double_click" -> 258
                "set_long_press" -> 305
                "set_triple_press" -> 305
                "set_wear_monitor" -> 259
                "set_low_latency_gaming" -> 337
                "set_noise_anti_wind" -> 350
                "set_noise_mode" -> 304
                "set_continuous_temperature_measure_switch" -> 321
                "set_temperature_reminder" -> 322
                "set_volume_adjust" -> 262
                "set_auto_play" -> 267
                "set_anc_mode" -> 268
                "set_aov_mode" -> 261
                "set_mic_mode" -> 260
                "set_spatial_audio" -> 313
                "set_touch_operation_button" -> 336
                "set_quick_voice_switch" -> 325
                "set_listening_mode" -> 383
                "set_left_right_auto_adapt" -> 376
                "set_talkback_recognition_switch" -> 365
                "set_self_speech_recognition_switch" -> 366
                "set_volume_auto_adapt_switch" -> 364
                "set_audio_effect" -> 280
                "set_audio_play" -> 535
                "set_audio_effect_with_customized_sound" -> 280
                "set_single_ear_anc_enable" -> 381
                "get_single_ear_anc_enable" -> 637
                "get_audio_play_state" -> 544
                "set_audio_play_state" -> 288
                "set_drop_reminder" -> 377
                "set_hearing_protection_switch" -> 338
                "get_hearing_protection_switch" -> 594
                "set_hearing_notice_sound" -> 339
                "get_hearing_notice_sound" -> 595
                "set_hq_codec_index" -> 343
                else -> -1
            }
            if ("set_long_press" == command) {
                // The value is a comma list such as "3,1". Trailing empty pieces are dropped. With
                // fewer than two numbers, the index or parse exception is caught by the outer
                // catch and nothing is sent.
                val parts = value.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                val mode = parts[0].toInt()
                val mode1 = parts[1].toInt()
                val data = byteArrayOf(
                    5,
                    mode.toByte(), mode1.toByte()
                )
                // The packet carries group 5 and the left and right functions. The 27 is passed as
                // given.
                DataHandlerImpl.sendPacket(V1V2Packet(data, 27, 305))
            } else if ("set_triple_press" == command) {
                val parts = value.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                val mode = parts[0].toInt()
                val mode1 = parts[1].toInt()
                val data = byteArrayOf(
                    6,
                    mode.toByte(), mode1.toByte()
                )
                DataHandlerImpl.sendPacket(V1V2Packet(data, 27, 305))
            } else if ("set_headwear_list_press" == command) {
                if (mSettingsHelper == null) {
                    TwsLogUtils.logError(TAG, "mSettingsHelper is null")
                    return
                }
                val parts = value.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                val index = parts[0].toInt()
                val action = parts[1].toInt()
                // The four stored headwear states are read so the packet resends every button,
                // with only the chosen one replaced.
                val powerDoubleClick = mSettingsHelper.settings.getPWRButtonDoubleState()
                val powerTripleClick = mSettingsHelper.settings.getPWRButtonTripleState()
                val ancClick = mSettingsHelper.settings.getANCButtonState()
                val ancDoubleClickTime = mSettingsHelper.settings.getANCButtonDoubleState()
                val data = ByteArray(5)
                var headwearCnt = 0
                data[headwearCnt++] = 7
                data[headwearCnt++] = powerDoubleClick.toByte()
                data[headwearCnt++] = powerTripleClick.toByte()
                data[headwearCnt++] = ancClick.toByte()
                data[headwearCnt++] = ancDoubleClickTime.toByte()
                // Only indexes 1..4 replace a state. For example, "3,2" sends [7, pwrDouble,
                // pwrTriple, 2, ancDouble]. Index 0 or 5 and above sends the stored states
                // unchanged.
                if (index in 1..<headwearCnt) {
                    data[index] = action.toByte()
                }
                DataHandlerImpl.sendPacket(V1V2Packet(data, 27, 305))
            } else if ("set_noise_mode" == command || "set_spatial_audio" == command) {
                val params = value.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                // Noise mode and spatial audio take the comma pieces as a string array and let the
                // helper build the payload.
                val data = helper.encodePayload(realCommand, params)
                EarUtils.logInfo(
                    TAG,
                    "SET_NOISE_MODE or SET_SPATIAL_AUDIO params == " + params.contentToString(),
                    ""
                )
                helper.sendData(realCommand, data)
            } else if (322 == realCommand || 321 == realCommand) {
                if (temperatureManager != null) {
                    val data = temperatureManager.getPayloadByCommand(realCommand, value)
                    helper.sendData(realCommand, data)
                }
            } else {
                if ("set_touch_operation_button" == command) {
                    val parts = value.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    // This inner catch logs a bad touch-button value on its own, so the outer
                    // catch does not see it.
                    try {
                        val mode = parts[0].toInt()
                        val mode1 = parts[1].toInt()
                        val data = byteArrayOf(mode.toByte(), mode1.toByte())
                        DataHandlerImpl.sendPacket(V1V2Packet(data, 27, 336))
                    } catch (e: Exception) {
                        TwsLogUtils.logErrorWithThrowable(
                            TAG,
                            "SET_TOUCH_OPERATION_BUTTON",
                            e
                        )
                    }
                } else {
                    // Every other name, including the get commands and names that mapped to -1,
                    // parses the value as one Int. A non-numeric value throws and is logged by the
                    // outer catch.
                    val data = helper.encodePayload(realCommand, value.toInt())
                    helper.sendData(realCommand, data)
                }
            }
        } catch (e: Exception) {
            EarUtils.logError(TAG, "fetchEarbudsSettingsFromCommand", "Exception", e)
        }
    }

    fun fetchFitTest() {
        EarUtils.logInfo(TAG, "fetchFitTest", "")
        VivoAdapterService.getInstance()!!.dataHandlerHelper!!.dispatchCommand(25)
    }

    fun fetchHqCodecConfig() {
        EarUtils.logInfo(TAG, "fetchHqCodecConfig", "")
        VivoAdapterService.getInstance()!!.dataHandlerHelper!!.dispatchCommand(38)
    }

    fun fetchHqCodecIndex() {
        EarUtils.logInfo(TAG, "fetchHqCodecIndex", "")
        VivoAdapterService.getInstance()!!.dataHandlerHelper!!.dispatchCommand(37)
    }

    fun fetchHqCurrentCodec() {
        EarUtils.logInfo(TAG, "fetchHqCurrentCodec", "")
        VivoAdapterService.getInstance()!!.dataHandlerHelper!!.dispatchCommand(39)
    }

    fun fetchLongPress() {
        VivoAdapterService.getInstance()!!.dataHandlerHelper!!.dispatchCommand(24)
    }

    fun fetchSlideEar() {
        VivoAdapterService.getInstance()!!.dataHandlerHelper!!.dispatchCommand(9)
    }

    /**
     * Checks only whether spatial audio can be shown. Unlike fetchEarbudSettings, it sends 28 even
     * for models the system handles.
     */
    fun fetchZendeDex() {
        EarUtils.logInfo(TAG, "fetchZendeDex", "")
        if (!ZendeDexUtil.canShowZendeDex(TwsConfigUtils.hasZendeDex())) {
            EarUtils.logInfo(TAG, "fetchZendeDex ==> not support", "")
            return
        }
        VivoAdapterService.getInstance()!!.dataHandlerHelper!!.dispatchCommand(28)
    }

    fun getAmbientLightEffect() {
        EarUtils.logInfo(TAG, "setAmbientLightEffect", "")
        // Sends code 635 with 27 through LogHelper. 635 is also one of the codes that
        // handleEarbudResponse routes to receiveAmbientLightEffect.
        LogHelper.sendCommand(27, 635, VivoAdapterService.getInstance()!!.dataHandlerHelper!!.impl)
    }

    override fun handleEarbudResponse(response: V1V2Packet): Boolean {
        val command = response.command
        val payload = response.payload
        // A reply without a payload returns false before any routing, so no listener is called for
        // it.
        if (payload == null) {
            return false
        }

        var handled = false
        // 设置命令与查询命令的回复走同一处理
        when (command) {
            // The paired codes in each branch differ by 256, for example 258 and 514, and both
            // share one receive method.
            258, 514 -> {
                handled = receiveDoubleClickStartACK(payload)
            }

            259, 515 -> {
                handled = receiveEarMonitorACK(payload)
            }

            260, 516 -> {
                handled = receiveMicACK(payload)
            }

            // After storing a set reply, the AOV config is queried again. The query reply 517 only
            // stores.
            261 -> {
                handled = receiveAOVACK(payload)
                fetchAovConfig()
            }

            517 -> {
                handled = receiveAOVACK(payload)
            }

            262, 518 -> {
                handled = receiveVolumeAdjustACK(payload)
            }

            267, 523 -> {
                handled = receiveAutoPlayACK(payload)
            }

            268, 524 -> {
                handled = receiveAncStateACK(payload)
            }

            280, 536 -> {
                handled = receiveAudioEffectAck(payload)
            }

            // Three codes share the play-state handler, and the play-state set and get commands
            // send 288 and 544.
            288, 535, 544 -> {
                handled = receiveAudioPlayState(payload)
            }

            304, 560 -> {
                handled = receiveNoiseModelState(payload, command)
            }

            305, 561 -> {
                handled = receiveLongPressACK(payload)
            }

            313, 569 -> {
                handled = receiveZendeDexACK(payload)
            }

            318, 574 -> {
                handled = receivePreviewEffect(payload)
            }

            336, 592 -> {
                handled = receiveQuickTouchButtonACK(payload)
            }

            337, 593 -> {
                handled = receiveLowGamingACK(payload)
            }

            338, 594 -> {
                handled = receiveHearingProtectionSwitch(payload)
            }

            339, 595 -> {
                handled = receiveHearingNoticeSound(payload)
            }

            343, 599 -> {
                handled = receiveHqCodecIndex(payload)
            }

            350, 606 -> {
                handled = receiveNoiseAntiWindState(payload)
            }

            354 -> {
                handled = receiveBoxForeignMatterReminderEnable(payload)
            }

            362 -> {
                handled = receiveSetCustomizedSoundEffectAck(payload)
            }

            364, 620 -> {
                handled = receiveVolumeAutoAdaptState(payload)
            }

            365, 621 -> {
                handled = receiveTalkbackRecognitionState(payload)
            }

            366, 622 -> {
                handled = receiveSelfSpeechRecognitionState(payload)
            }

            376, 632 -> {
                handled = receiveLeftRightEarBudAutoAdapt(payload)
            }

            377, 633 -> {
                handled = receiveDropReminder(payload)
            }

            379, 635 -> {
                handled = receiveAmbientLightEffect(payload)
            }

            381, 637 -> {
                handled = receiveSingleEarANCEnable(payload)
            }

            383, 639 -> {
                handled = receiveListeningModeState(payload)
            }

            572, 583 -> {
                handled = receiveHumanEffect(payload)
            }

            581 -> {
                handled = receiveQuickVoiceSwitch(payload)
            }

            582 -> {
                handled = receiveScannerIndex(payload)
            }

            584 -> {
                handled = receiveZendeDexAlgorithmACK(payload)
            }

            596 -> {
                handled = receiveHearingNotification(payload)
            }

            598 -> {
                handled = receiveHearingQueryResult(payload)
            }

            600 -> {
                handled = receiveHqCodecConfig(payload)
            }

            604 -> {
                handled = receiveHqCurrentCodec(payload)
            }

            609 -> {
                handled = receiveBoxForeignMatterReminder(payload)
            }

            610 -> {
                handled = receiveMonsterSoundAck(payload)
            }

            617 -> {
                handled = receiveCustomizedSoundEffect(payload)
            }

            634 -> {
                handled = receiveDropReminderNotification(payload)
            }

            570 -> {
                handled = parseAndSendImuData(payload)
            }

            562 -> {
                handled = receiveFitTestACK(payload)
            }

            else -> {}
        }

        // Only handled replies are logged. A false result, such as every scanner-index reply,
        // stays silent here.
        if (handled) {
            EarUtils.logInfo(
                "EarbudSettingsFetcher",
                "handleEarbudResponse command == " + WidgetUtils.R(command),
                ""
            )
        }

        // The listener is called only for handled replies and stays in the map afterwards;
        // removeResponseListener takes it out.
        if (handled && mResponseListeners[command] != null) {
            val listener = mResponseListeners[command] as EarbudResponseListener
            listener.handleEarbudResponse(response)
        }
        return handled
    }

    /**
     * Sends caller-built bytes under any command code, after logging the code and data.
     */
    fun requestToEar(command: Int, data: ByteArray?) {
        TwsLogUtils.logDebug(
            TAG, "DalvaRia command: " + WidgetUtils.R(command) +
                    ", data: " + WidgetUtils.S(data)
        )
        val helper = VivoAdapterService.getInstance()!!.dataHandlerHelper!!
        helper?.sendData(command, data)
    }

    fun setAmbientLightEffect(payload: ByteArray) {
        EarUtils.logInfo(TAG, "setAmbientLightEffect", "")
        // The payload is sent as given under 379. The 379 reply is routed to
        // receiveAmbientLightEffect.
        DataHandlerImpl.sendPacket(V1V2Packet(payload, 27, 379))
    }

    /**
     * A duration that does not parse falls back to 0. toByte keeps only the low 8 bits, so "300"
     * sends 44. The second byte is always 0.
     */
    fun startFitTest(duration: String) {
        EarUtils.logInfo(TAG, "startFitTest", "")
        var intValue: Int
        try {
            intValue = duration.toInt()
        } catch (e: Exception) {
            TwsLogUtils.logError("VivoDataHandlerHelper", "parse int value error")
            intValue = 0
        }
        android.support.v4.media.DeviceScreenShortcuts.G(
            "VivoDataHandlerHelper",
            "setFitTest, intValue = $intValue, reason = 0, value = $duration", ""
        )
        val data = byteArrayOf(intValue.toByte(), 0)
        DataHandlerImpl.sendPacket(V1V2Packet(data, 27, 306))
    }

    companion object {
        private const val TAG = "EarbudSettingsFetcher"

        /**
         * The index of the first value byte in a reply payload. A single-value reply therefore
         * needs at least 2 bytes, which is the size check most receive methods make.
         */
        private const val DATA_OFFSET = 1
        /**
         * The step between consecutive one-byte values. Byte 1 is the first value, byte 2 the
         * second, and so on.
         */
        private const val TRANSPARENT_DATA_LENGTH: Int = 1
        /**
         * The number of headwear button states in a long-press reply with group 7, which sets the
         * loop bound and the minimum size of 6 there.
         */
        private const val TRANSPARENT_EFFECT_PARAM_LENGTH: Int = 4

        private const val ACK_DATA_OFFSET: Int = 0
        private const val ACK_DATA_LENGTH: Int = 1

        // ms
        private const val REQUEST_TIME_OUT: Long = 10000

        /**
         * Byte 25 holds the name length, so a payload needs 26 + nameLen bytes: a length of 4
         * needs 30. Byte 0 is not checked, and a payload that is all zero from byte 1 on is
         * rejected.
         */
        @JvmStatic
        fun bytesIsRenviLiaBean(data: ByteArray?): Boolean {
            if (data == null) {
                return false
            }
            EarUtils.logInfo(
                TAG,
                "data length: " + data.size,
                ""
            )
            if (data.size < 26) {
                return false
            }
            val nameLen = data[25].toInt() and 0xFF
            EarUtils.logInfo(TAG, "name length: $nameLen", "")
            if (data.size < 26 + nameLen) {
                return false
            }
            // 数据全为 0 时视为无效
            for (i in 1..<data.size) {
                if (data[i].toInt() != 0) {
                    return true
                }
            }
            return false
        }

        @JvmStatic
        fun onRequestTimeout(fetcher: EarbudSettingsFetcher) {
            fetcher.removeStaleListener(null)
        }

        private const val LOG_METHODS = true
    }
}
