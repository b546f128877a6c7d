/*
 * Connects the home screen's preference items to device state: it decides which items and
 * categories appear and fills them with live values. updatePreference (feature config only) and
 * updatePreferenceV2 (config plus the earbud's reported features) add or remove items from their
 * categories and from the screen. Both then end with the same four calls: updatePreShowStatus,
 * updateCategoriesVisibility, updateDongleState and hideZendeDexForDongle. Other methods push
 * single values into one preference each, such as temperature, batteries and image, noise and
 * listening mode, audio effect, spatial summaries and upgrade progress. All views and
 * deviceController are set from outside, and most methods reach them through !!, so they must be
 * bound first.
 */
package app.home.preference

import android.os.Message
import android.text.TextUtils
import androidx.annotation.ArrayRes
import androidx.preference.LogJoiner
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceScreen
import com.vivo.commonbase.bean.EarbudFeatures
import com.vivo.commonbase.bean.TwsConfig
import com.vivo.tws.bean.EarbudModels
import com.vivo.tws.quabetra.view.QuabeTraPreference
import com.vivo.tws.settings.home.bean.TemperatureStatus
import com.vivo.tws.settings.home.widget.CommonListPreference
import com.vivo.tws.settings.home.widget.DeviceActionViewPreference
import com.vivo.tws.settings.home.widget.HeadTipPreference
import com.vivo.tws.settings.home.widget.SoundControlPreference
import com.vivo.tws.settings.home.widget.SpanSummaryPreference
import com.vivo.tws.settings.home.widget.TemperatureCountDownTimer
import com.vivo.tws.settings.home.widget.TemperaturePreference
import com.vivo.tws.settings.home.widget.VivoDeviceInfoPreference
import com.vivo.tws.settings.home.widget.VivoNoiseReductionPreferenceV2
import com.vivo.tws.settings.wifiaudio.WifiAudioControllerProvider
import com.vivo.ui.base.wrapper.WrapperSwitchPreference
import app.analytics.DeviceHelper
import app.melrilia.SettingsBitmapBean
import app.callbacks.EarStatusCallback
import app.compat.DeviceTypeUtils
import app.compat.MMKVUtil
import app.compat.ZendeDexHelper
import app.compat.ZendeDexUtil
import app.compat.SystemPropertiesUtils
import app.compat.TwsCompatUtils
import app.compat.ViewUtils
import app.concurrent.TaskExecutor
import appcontext.AppContextHolder
import app.delegate.EarbudDataHandler
import app.earbud3.EarUtils
import app.holder.DispatchHelper
import app.home.presenter.HomePresenter
import app.jovi.RomVersionUtils
import logging.LogHelper
import app.menu.ActionDispatcher
import device2.TwsUtils
import home.HomeFragment
import logutil.TwsLogUtils

/**
 * Apart from hasRequestedTemperature, which it sets itself, every field is a reference handed in
 * by its owner. The methods mostly add, remove, enable or fill those references and keep no other
 * model of the screen.
 */
class HomePreferenceHelper {

    private val TAG = "HomePreferenceHelper"

    companion object {
        @JvmField
        val unknownVersion: String = EarUtils.formatEarVersion(0xFFFF)

        @JvmStatic
        fun addPreference(parent: PreferenceCategory?, child: androidx.preference.Preference?) {
            if (parent == null || child == null) return

            // addPreference also notifies the hierarchy change.
            parent.addPreference(child)
        }

        @JvmStatic
        fun removePreference(parent: PreferenceCategory?, child: androidx.preference.Preference?) {
            if (parent == null || child == null) return

            parent.removePreference(child)
        }
    }

    @JvmField var findEarphonePre: PreferenceScreen? = null
    @JvmField var wearDetectPre: PreferenceScreen? = null
    var gesturePre: PreferenceScreen? = null
    @JvmField var temperatureCategory: PreferenceCategory? = null
    @JvmField var temperaturePre: TemperaturePreference? = null
    @JvmField var deviceActionPre: DeviceActionViewPreference? = null
    @JvmField var quabeTraCategory: PreferenceCategory? = null
    @JvmField var quabeTraPre: QuabeTraPreference? = null
    @JvmField var joviVoicePre: PreferenceScreen? = null
    @JvmField var zendeDexPre: PreferenceScreen? = null
    @JvmField var zendeDex3dPre: PreferenceScreen? = null
    @JvmField var quickVoicePre: SpanSummaryPreference? = null
    var volumeAutoAdaptPre: PreferenceScreen? = null
    @JvmField var talkbackPre: WrapperSwitchPreference? = null
    @JvmField var selfSpeechPre: WrapperSwitchPreference? = null
    @JvmField var findCategory: PreferenceCategory? = null
    @JvmField var fragment: HomeFragment? = null
    @JvmField var audioCategory: PreferenceCategory? = null
    @JvmField var settingCategory: PreferenceCategory? = null
    @JvmField var introduceCategory: PreferenceCategory? = null
    @JvmField var screen: PreferenceScreen? = null
    var advancedScreen: PreferenceScreen? = null
    @JvmField var headTipPre: HeadTipPreference? = null
    @JvmField var deviceInfoPre: VivoDeviceInfoPreference? = null
    @JvmField var wlanAudioPre: androidx.preference.Preference? = null
    @JvmField var noisePre: VivoNoiseReductionPreferenceV2? = null
    var listeningModePre: SoundControlPreference? = null
    @JvmField var dividerFirstCategory: PreferenceCategory? = null
    @JvmField var noiseCategory: PreferenceCategory? = null
    @JvmField var dividerSecondCategory: PreferenceCategory? = null
    @JvmField var touchOperationPre: PreferenceScreen? = null
    @JvmField var audioEffectPre: CommonListPreference? = null
    @JvmField var personalizedThemePre: PreferenceScreen? = null
    @JvmField var lowLatencyGamingPre: WrapperSwitchPreference? = null
    @JvmField var dividerThirdCategory: PreferenceCategory? = null
    @JvmField var versionUpgradePre: PreferenceScreen? = null
    /**
     * Holds the flags and texts that updateVersionUpgradeState compares against. That method
     * dereferences it with !!, so it must be set before any upgrade update arrives.
     */
    @JvmField var versionUpgradeHelper: VersionUpgradeStateHelper? = null
    var extraPre: PreferenceScreen? = null
    @JvmField var findNetworkPre: WrapperSwitchPreference? = null
    @JvmField var universalConfigurationPre: androidx.preference.Preference? = null
    @JvmField var featuresIntroducePre: PreferenceScreen? = null
    @JvmField var privacyPre: PreferenceScreen? = null
    @JvmField var appVersionUpgradePre: PreferenceScreen? = null
    @JvmField var moreSettingPre: PreferenceScreen? = null
    @JvmField var newExperiencePre: PreferenceScreen? = null
    lateinit var devicePreference: DeviceImagePreference

    /**
     * Source of the home device bean and the Bluetooth device. updateTemperature's countdown
     * branch, updateDongleState and both update methods dereference it with !!.
     */
    @JvmField var deviceController: HomePresenter? = null

    /**
     * Set from outside. Both update methods show joviVoicePre only when this is true and the
     * config's joviVoice is above zero.
     */
    var supportsJovi = false

    /**
     * One-shot guard, so the EarbudDataHandler(0x15) request runs at most once per helper
     * instance. fetchLastTemperature still runs on every update that shows the temperature
     * category.
     */
    var hasRequestedTemperature = false

    /**
     * Maps each status to a numeric pref.mode, then redraws. Most branches first copy the current
     * mode into defaultMode so the previous state is remembered. The error-like statuses also
     * schedule message 0x101 on the preference's handler after 2000 ms. Nothing happens when
     * temperaturePre is unbound.
     */
    fun updateTemperature(status: TemperatureStatus, countdown: Long, timestamp: Long, tempText: String?) {
        val pref = temperaturePre ?: return

        LogHelper.logValue(
            StringBuilder("doUpdateTemperature, mode: ").append(status).append(", countdown: ").append(countdown)
                .append(", timestamp: ").append(timestamp).append(", temperature: "),
            tempText,
            TAG
        )
        when (status) {
            TemperatureStatus.NO_DATA -> {
                // NO_DATA switches to mode 0 with no delayed message, so that mode stays until
                // another status arrives.
                pref.defaultMode = pref.mode
                pref.mode = 0
                pref.refreshDisplay()
            }

            TemperatureStatus.DETECT_NOT_OPEN -> {
                // Message.obtain runs before pref.mode is reassigned, so arg1 and arg2 both carry
                // the mode that was showing before this status. For example, mode 1 switching to 4
                // sends 0x101 with (1, 1). Moving this call below the assignment would send the
                // new mode instead.
                pref.handler.sendMessageDelayed(
                    Message.obtain(pref.handler, 0x101, pref.mode, pref.mode),
                    2000L
                )
                pref.defaultMode = pref.mode
                pref.mode = 4
                pref.refreshDisplay()
            }

            TemperatureStatus.NOT_WEAR -> {
                pref.handler.sendMessageDelayed(
                    Message.obtain(pref.handler, 0x101, pref.mode, pref.mode),
                    2000L
                )
                pref.defaultMode = pref.mode
                pref.mode = 2
                pref.refreshDisplay()
            }

            TemperatureStatus.NOT_CONNECT -> {
                pref.handler.sendMessageDelayed(
                    Message.obtain(pref.handler, 0x101, pref.mode, pref.mode),
                    2000L
                )
                pref.defaultMode = pref.mode
                pref.mode = 8
                pref.refreshDisplay()
            }

            TemperatureStatus.DETECTING -> {
                // The detecting flag stops a second animation from being posted while one is
                // already pending. Repeated DETECTING statuses are therefore ignored until the
                // flag is cleared.
                if (!pref.detecting) {
                    // The delay is uniform in [500, 1001) ms, truncated to a Long. For example, a
                    // random value of 0.4 gives 500 + 200.4, which becomes 700 ms.
                    val delay = (500.0 + 501.0 * Math.random()).toLong()
                    pref.detecting = true
                    pref.handler.postDelayed(pref.animHelper, delay)
                    pref.refreshDisplay()
                }
            }

            TemperatureStatus.FAIL_RETRY -> {
                pref.handler.sendMessageDelayed(
                    Message.obtain(pref.handler, 0x101, pref.mode, pref.mode),
                    2000L
                )
                pref.defaultMode = pref.mode
                pref.mode = 5
                pref.refreshDisplay()
            }

            TemperatureStatus.FAIL_REWEAR -> {
                pref.handler.sendMessageDelayed(
                    Message.obtain(pref.handler, 0x101, pref.mode, pref.mode),
                    2000L
                )
                pref.defaultMode = pref.mode
                pref.mode = 6
                pref.refreshDisplay()
            }

            TemperatureStatus.FAIL_ENVIRONMENT -> {
                pref.handler.sendMessageDelayed(
                    Message.obtain(pref.handler, 0x101, pref.mode, pref.mode),
                    2000L
                )
                pref.defaultMode = pref.mode
                pref.mode = 7
                pref.refreshDisplay()
            }

            TemperatureStatus.TEMPERATURE -> {
                // The reading and its time are stored whatever mode is showing. The display
                // switches to mode 1 only from a mode outside 2–7. From mode 0, defaultMode
                // becomes 0 and mode becomes 1. During countdown mode 3, mode stays 3 and
                // defaultMode stays 1, so the value is ready once that state ends.
                pref.measureTime = timestamp
                pref.temperatureText = tempText

                pref.defaultMode = 1
                if (pref.mode != 3 &&
                    pref.mode != 2 &&
                    pref.mode != 4 &&
                    pref.mode != 5 &&
                    pref.mode != 6 &&
                    pref.mode != 7
                ) {
                    pref.defaultMode = pref.mode
                    pref.mode = 1
                    pref.refreshDisplay()
                }
            }

            TemperatureStatus.COUNT_DOWN -> {
                // Requires deviceController to be set. A countdown starts only for a positive
                // length, a known device, and when mode 3 is not already showing, so a repeated
                // COUNT_DOWN does not restart a running timer.
                val device = deviceController!!.getBluetoothDevice()
                if (countdown > 0L && device != null && pref.mode != 3) {
                    pref.device = device
                    TwsLogUtils.logDebug("TemperatureCountDownHelper", "startCountdown: $countdown")
                    // Persists a record flag and the countdown length under keys built from the
                    // device address. apply() writes asynchronously.
                    MMKVUtil.getMMKV().apply {
                        putBoolean(DeviceHelper.buildCountdownKey(device.address, "key_should_record"), true)
                        putLong(DeviceHelper.buildCountdownKey(device.address, "key_countdown"), countdown)
                        apply()
                    }

                    pref.defaultMode = pref.mode
                    pref.mode = 3
                    pref.millisUntilFinished = countdown
                    // Any earlier timer is cancelled before the new one is created, so two timers
                    // never tick into the same preference.
                    pref.countDownTimer?.cancel()

                    pref.countDownTimer = TemperatureCountDownTimer(countdown, pref)
                    pref.countDownTimer?.start()
                    pref.refreshDisplay()
                } else {
                    // Rejected countdowns, whether zero or negative, with no device, or while
                    // already in mode 3, are only logged and leave the display unchanged.
                    LogHelper.appendAndLog(
                        StringBuilder("setModeCountDown, count == ").append(countdown).append(" , this.mode == "),
                        pref.mode,
                        "TemperaturePreference"
                    )
                }
            }

            TemperatureStatus.LOSS_WEAR -> {
                pref.cancelDetection()
            }

            TemperatureStatus.REFRESH -> {
                pref.refreshDisplay()
            }

            else -> {}
        }
    }

    /**
     * Does nothing unless deviceInfoPre, fragment and screen are all bound. It picks the exhibit
     * image, sets per-part icons, shows or hides batteries, and then reschedules the head tip card
     * for the new connection state.
     */
    fun refreshDeviceInfo(bitmapBean: SettingsBitmapBean?, isConnected: Boolean, leftPower: Int, rightPower: Int, boxPower: Int, powerFlag: Int, deviceName: String?, deviceType: Int, isInCall: Boolean) {
        val infoPre = deviceInfoPre
        if (infoPre == null || fragment == null || screen == null) {
            TwsLogUtils.logInfo(TAG, "refreshDeviceInfoPreference mDeviceInfoPre == $deviceInfoPre , mFragment == $fragment")
            return
        }

        val EXHIBIT_DEFAULT_ID = 2131232219
        val EXHIBIT_TRUE_NEO_SPECIAL_ID = 2131232038

        infoPre.earbudType = deviceType
        if (bitmapBean == null) {
            // A null bean falls back to the default icon resource. A missing exhibitBitmap inside
            // a bean does the same further down.
            infoPre.setIconRes(EXHIBIT_DEFAULT_ID)
        } else if (TextUtils.equals("vivo TWS Neo", deviceName) && ViewUtils.isSouthAfricaRegion()) {
            infoPre.setIconRes(EXHIBIT_TRUE_NEO_SPECIAL_ID)
        } else {
            val bitmap = bitmapBean.exhibitBitmap
            if (bitmap == null) {
                infoPre.setIconRes(EXHIBIT_DEFAULT_ID)
            } else {
                val needDownload = bitmapBean.needOnlineBitmap
                // This is a reference comparison. An equal-looking but new Bitmap object still
                // triggers notifyChanged, while the same object skips the redraw.
                if (bitmap !== infoPre.exhibitBitmap) {
                    infoPre.exhibitBitmap = bitmap
                    infoPre.needOnlineBitmap = needDownload
                    infoPre.notifyChanged()
                }
                val resName = bitmapBean.melriLiaName
                val progress = bitmapBean.resDownloadProgress
                // The resource name and download progress get their own check, so a progress tick
                // can redraw even when the bitmap is unchanged.
                if (!TextUtils.equals(infoPre.melriLiaName, resName) || progress != infoPre.resDownloadProgress) {
                    infoPre.melriLiaName = resName
                    infoPre.resDownloadProgress = progress
                    infoPre.notifyChanged()
                }
            }
        }

        // Part icons are updated only when a device name is given. The left view always receives
        // its icon. The right and case views are touched only when their icon id is non-zero, so 0
        // leaves them as they were.
        if (!TextUtils.isEmpty(deviceName)) {
            val quad = TwsUtils.getDeviceIconByName(deviceType, deviceName)
            val leftIcon = quad.left
            val rightIcon = quad.right
            val boxIcon = quad.box
            val isOneType = DeviceTypeUtils.isSingleBatteryType(deviceType)
            val isDarkModel = TwsCompatUtils.isNightModeUsed(infoPre.context)
            infoPre.leftEarbudView?.let { earbud ->
                earbud.setEarbudsImageResWithUiMode(leftIcon)
                if (isOneType) {
                    infoPre.leftEarbudView?.setShowSingleBattery(true)
                    infoPre.leftEarbudView?.setUiDarkMode(isDarkModel)
                }
            }
            if (rightIcon != 0) {
                infoPre.rightEarbudView?.let { earbud ->
                    earbud.setEarbudsImageResWithUiMode(rightIcon)
                    if (isOneType) {
                        infoPre.rightEarbudView?.setShowSingleBattery(true)
                        infoPre.rightEarbudView?.setUiDarkMode(isDarkModel)
                    }
                }
            }
            if (boxIcon != 0) {
                infoPre.caseEarbudView?.let { earbud ->
                    earbud.setEarbudsImageResWithUiMode(boxIcon)
                    if (isOneType) {
                        infoPre.caseEarbudView?.setShowSingleBattery(true)
                        infoPre.caseEarbudView?.setUiDarkMode(isDarkModel)
                    }
                }
            }
        }

        // Negative levels count as unknown. Connected with (-1, -1, 40) shows batteries and passes
        // all three values, negatives included. A disconnected device hides them even at full
        // charge.
        if (isConnected && (leftPower >= 0 || rightPower >= 0 || boxPower >= 0)) {
            infoPre.setBatteryVisible(true)
            infoPre.updateBatteries(intArrayOf(leftPower, rightPower, boxPower), powerFlag)
        } else {
            infoPre.setBatteryVisible(false)
        }

        // The return inside this inline lambda leaves refreshDeviceInfo itself. That is harmless
        // only because this block is the last step.
        headTipPre?.let { tipPre ->
            val tipHelper = tipPre.tipHelper
            if (tipHelper == null) return

            val showTipExec = tipHelper.showTipCardRunnable
            val dismissTipExec = tipHelper.dismissTipCardRunnable
            val bean = tipHelper.deviceBean
            LogHelper.logFlag("onConnectedChanged : ", "PridaViaHelper", isConnected)
            // During a call quick action stays enabled regardless of config. Otherwise, when a
            // feature bean exists, it follows touchOperation > 0; with no feature bean it stays
            // false.
            tipHelper.supportsQuickAction = isInCall

            if (!isInCall && bean != null && bean.configBean != null) {
                val feature = bean.configBean.feature
                if (feature != null) {
                    tipHelper.supportsQuickAction = feature.touchOperation > 0
                    LogJoiner.q(StringBuilder("isSupportQuickOperation from config: "), tipHelper.supportsQuickAction, "PridaViaHelper")
                }
            }

            // Both runnables are removed before one is posted, so only the latest state's runnable
            // fires after 1 s. Fast connect and disconnect toggles cannot leave the opposite card
            // action queued.
            tipHelper.handler.removeCallbacks(dismissTipExec)
            tipHelper.handler.removeCallbacks(showTipExec)
            if (isConnected) {
                tipHelper.isConnected = true
                tipHelper.handler.postDelayed(dismissTipExec, 1000L)
            } else {
                tipHelper.isConnected = false
                tipHelper.handler.postDelayed(showTipExec, 1000L)
            }
        }
    }

    /**
     * Re-reads the spatial mode from the device, but only for a model that ZendeDexHelper reports
     * as supported. It stores the mode in the bean and refreshes both spatial summaries. A missing
     * presenter, bean, settings or attr ends the call quietly.
     */
    fun refreshZendeDexState() {
        deviceController?.let { presenter ->
            presenter.getHomeDeviceBean2()?.let { bean ->
                if (bean.earbudSettings == null || bean.earbudSettings.attr == null) return

                val model = bean.earbudSettings.attr.model
                ZendeDexHelper.getInstance()
                val context = AppContextHolder.application.applicationContext
                if (ZendeDexHelper.isZendeDexSupported(context, model)) {
                    val state = ZendeDexUtil.getSpatialMode(presenter.getBluetoothDevice())
                    bean.earbudSettings.zendeDex = state

                    updateZendeDex3dPreference(state)
                    updateZendeDexPreference(state)
                }
            }
        }
    }

    /**
     * Strips back to a base layout: five screen-level categories come off the screen, and every
     * optional item leaves its category. The update methods then add back what the device
     * supports. Because screen and those five categories use !!, all must be bound.
     */
    fun arrangePreferences() {
        screen!!.removePreference(noiseCategory!!)
        removePreference(noiseCategory, noisePre)
        removePreference(noiseCategory, listeningModePre)

        screen!!.removePreference(dividerSecondCategory!!)
        removePreference(settingCategory, touchOperationPre)
        removePreference(audioCategory, audioEffectPre)
        removePreference(settingCategory, personalizedThemePre)
        removePreference(settingCategory, lowLatencyGamingPre)

        removePreference(introduceCategory, versionUpgradePre)
        removePreference(findCategory, findNetworkPre)
        removePreference(findCategory, findEarphonePre)

        screen!!.removePreference(dividerThirdCategory!!)
        removePreference(introduceCategory, gesturePre)
        removePreference(introduceCategory, wearDetectPre)
        removePreference(introduceCategory, extraPre)
        removePreference(audioCategory, zendeDexPre)
        removePreference(audioCategory, zendeDex3dPre)

        removePreference(settingCategory, volumeAutoAdaptPre)
        removePreference(audioCategory, selfSpeechPre)
        removePreference(audioCategory, talkbackPre)

        screen!!.removePreference(temperatureCategory!!)

        removePreference(settingCategory, quickVoicePre)

        screen!!.removePreference(quabeTraCategory!!)

        removePreference(settingCategory, joviVoicePre)
        removePreference(settingCategory, advancedScreen)
    }

    /**
     * Config 16 shows the given name directly and leaves the selected index alone. Any other
     * config is matched as a string against entryValues. For example, config 3 finds "3" at index
     * 2, so the summary becomes entries[2] and index 2 is selected. An unmatched value changes
     * nothing.
     */
    fun updateAudioEffectPreference(config: Int, name: String?) {
        TwsLogUtils.logInfo(TAG, "updateAudioEffectPreference , audioEffectConfig == $config , audioEffectName = $name")
        audioEffectPre?.let { pre ->
            if (pre.entries == null || pre.entryValues == null) return

            if (config == 16) {
                pre.setSummary(name)
                return
            }

            val idx = pre.findIndexOfValue(config.toString())
            if (idx > -1 && idx < pre.entries!!.size) {
                TwsLogUtils.logInfo(TAG, "updateAudioEffectPreference , mAudioEffectPre.setSummary == ${pre.entries[idx]}")
                audioEffectPre!!.setSummary(pre.entries[idx])
                audioEffectPre!!.setValueIndex(idx)
            }
        }
    }

    /**
     * Re-derives the summary from the selected value, skipping the case where the bean's
     * audioEffectConfig is 16, whose summary is a free name. The comparison is against
     * pre.entries, although the local is called entryValues. audioEffectPre must be bound.
     */
    fun syncAudioEffectSummary() {
        val device = deviceController
        val bean = device?.getHomeDeviceBean2()
        if (device == null || bean == null || bean.earbudSettings == null ||
            bean.earbudSettings.audioEffectConfig != 16) {
            val pre = audioEffectPre!!

            val summaryValue = "${pre.summary}"
            val valueId = pre.value
            val valueIndex = pre.findIndexOfValue(valueId)
            val entryValues = pre.entries

            if (entryValues != null && entryValues.size > 0 && valueIndex > -1 && valueIndex < entryValues.size) {
                val valueShouldBe = entryValues[valueIndex]
                TwsLogUtils.logDebug(TAG, "summary: $summaryValue, target: $valueShouldBe")

                // On a mismatch, updateAudioEffectPreference is called with the parsed value.
                // Since that value is not 16 there, the passed summary is ignored and the entry
                // text wins. For example, value "2" at index 1 with a stale summary is reset to
                // entries[1]. A non-numeric value is only logged.
                if (!TextUtils.equals(summaryValue, valueShouldBe)) {
                    try {
                        updateAudioEffectPreference(Integer.parseInt(valueId), summaryValue)
                    } catch (e: Exception) {
                        TwsLogUtils.logErrorWithThrowable(TAG, "parseInt error: $valueId", e)
                    }
                }
            }
        }
    }

    /**
     * Run after items have been added or removed, so empty categories can be detected. A
     * PreferenceGroup accepts adding a child it already holds without duplicating it, so the
     * repeated addPreference calls here and in the update methods are idempotent.
     */
    fun updateCategoriesVisibility() {
        val audioCat = audioCategory
        val featureCat = settingCategory
        val upgradeCat = introduceCategory

        // In tablet mode each of the three content categories is on the screen exactly when it has
        // children, and all three divider categories are taken off.
        if (ViewUtils.isTabletMode()) {
            if (audioCat != null) {
                if (audioCat.preferenceCount <= 0) {
                    screen!!.removePreference(audioCat)
                } else {
                    screen!!.addPreference(audioCat)
                }
            }

            if (featureCat != null) {
                if (featureCat.preferenceCount <= 0) {
                    screen!!.removePreference(featureCat)
                } else {
                    screen!!.addPreference(featureCat)
                }
            }

            if (upgradeCat != null) {
                if (upgradeCat.preferenceCount <= 0) {
                    screen!!.removePreference(upgradeCat)
                } else {
                    screen!!.addPreference(upgradeCat)
                }
            }

            findCategory?.let {
                // The find divider is removed before counting. A find category holding only that
                // divider therefore counts as empty and leaves the screen.
                val divider = it.findPreference<androidx.preference.Preference>("category_divider_find")
                if (divider != null) {
                    findCategory!!.removePreference(divider)
                }
                if (findCategory!!.preferenceCount <= 0) {
                    screen!!.removePreference(findCategory!!)
                } else {
                    screen!!.addPreference(findCategory!!)
                }
            }

            val extra = dividerFirstCategory
            if (extra != null) {
                screen!!.removePreference(extra)
            }
            val audioEffect = dividerSecondCategory
            if (audioEffect != null) {
                screen!!.removePreference(audioEffect)
            }
            val footer = dividerThirdCategory
            if (footer != null) {
                screen!!.removePreference(footer)
            }
        } else {
            // Outside tablet mode, the find divider is visible only while settingCategory has at
            // least one child.
            findCategory?.let { cate ->
                val divider = cate.findPreference<androidx.preference.Preference>("category_divider_find")
                if (divider != null) {
                    val featureGroup = settingCategory
                    divider.setVisible(featureGroup != null && featureGroup.preferenceCount > 0)
                }
            }
        }

        // When the noise category is empty but the audio category has children, the noise category
        // is dropped and the audio category takes a title. In every other case the audio
        // category's title is cleared.
        noiseCategory?.let { noiseCat ->
            if (audioCategory != null) {
                if (noiseCat.preferenceCount <= 0 && audioCategory!!.preferenceCount > 0) {
                    screen!!.removePreference(noiseCat)
                    audioCategory!!.setTitle(2131822040)
                } else {
                    audioCategory!!.setTitle("")
                }
            }
        }
    }

    /**
     * On a dongle, the spatial items stay only when a system audio package reports versionCode
     * 621000 or higher. For example, 620999 removes them. If the package lookup throws, the error
     * is logged and the items are removed too. Non-dongle devices and unsupported models keep
     * them.
     */
    fun hideZendeDexForDongle() {
        deviceController?.let { device ->
            val bean = device.getHomeDeviceBean2()
            val settings = bean?.earbudSettings ?: return
            if (settings.attr == null) return

            ZendeDexHelper.getInstance()
            val ctx = AppContextHolder.application.applicationContext
            val earbudModel = settings.attr.model
            val isDongle = bean.isDongleDevice

            if (ZendeDexHelper.isZendeDexSupported(ctx, earbudModel) && isDongle) {
                try {
                    val version = ctx.packageManager.getPackageInfo("com.vivo.audiofx", 0).versionCode
                    TwsLogUtils.logDebug("SystemZendeDexHelper", "currentVersion : $version")
                    if (version >= 621000) return
                } catch (e: Exception) {
                    TwsLogUtils.logErrorWithThrowable("SystemZendeDexHelper", "shouldShowAudioItemWhenDongleConnect error", e)
                }

                removePreference(audioCategory, zendeDexPre)
                removePreference(audioCategory, zendeDex3dPre)
            }
        }
    }

    /**
     * Ignores a mode that is already current. Otherwise it stops running tab animations, deselects
     * the tab of the previous mode and selects the new one. Only modes 1–3 map to tabs, so going
     * from 2 to 5 deselects the second tab and selects none.
     */
    fun updateListeningModePreference(mode: Int) {
        LogJoiner.h(mode, "updateListeningModePreference : listeningMode = ", TAG)
        val pre = listeningModePre
        if (pre == null || pre.controlMode == mode) return

        LogJoiner.h(mode, "updateListeningMode mode=", pre.logTag)
        val prev = pre.controlMode
        pre.controlMode = mode
        pre.firstTab?.cancelAnimators()
        pre.secondTab?.cancelAnimators()
        pre.thirdTab?.cancelAnimators()
        when (prev) {
            1 -> pre.firstTab?.setTabSelected(false)
            2 -> pre.secondTab?.setTabSelected(false)
            3 -> pre.thirdTab?.setTabSelected(false)
            else -> {}
        }
        when (pre.controlMode) {
            1 -> pre.firstTab?.setTabSelected(true)
            2 -> pre.secondTab?.setTabSelected(true)
            3 -> pre.thirdTab?.setTabSelected(true)
        }
    }

    /**
     * Applies a mode report from the device. pendingMode, when not -1, holds a user click still
     * awaiting confirmation: a report for another mode is ignored, and a matching one clears it.
     * The second block then syncs the sub-configs and any open alerts.
     */
    fun updateNoisePreference(noiseMode: Int, noiseReductionMode: Int, transparentMode: Int) {
        LogJoiner.q(
            StringBuilder("updateNoisePreference :the noiseModeConfig is : ").append(noiseMode)
                .append(" , reduceNoiseModelConfig : ").append(noiseReductionMode)
                .append(" , garraRoConfig : ").append(transparentMode)
                .append(",mNoiseReductionPre is null:"),
            noisePre == null,
            TAG
        )
        val pre = noisePre ?: return

        val noiseModeChanged = pre.controlMode != noiseMode

        LogJoiner.n(StringBuilder("setReductionMode = ").append(noiseMode).append(", current = "), pre.controlMode, pre.tag)
        if (noiseModeChanged) {
            // Example: the user taps mode 3, so pendingMode is 3. A late report of mode 1 is
            // logged and skipped. A report of 3 clears pendingMode to -1 and applies.
            if (pre.pendingMode != -1 && noiseMode != pre.pendingMode) {
                LogJoiner.n(
                    StringBuilder("setReductionMode, ignore server callback: reductionMode=").append(noiseMode)
                        .append(", pendingClickMode="),
                    pre.pendingMode,
                    pre.tag
                )
            } else {
                if (pre.pendingMode != -1 && noiseMode == pre.pendingMode) {
                    TwsLogUtils.logDebug(pre.tag, "setReductionMode, server callback matches pending click, clear pending")
                    pre.pendingMode = -1
                }

                pre.controlMode = noiseMode
                pre.noiseReductionTag = noiseReductionMode
                pre.garraRoTag = transparentMode
                // With a scene noise level set, a reported mode 2 is shown as mode 1. For example,
                // sceneNoiseLevel 3 and a report of 2 leaves controlMode at 1.
                if (pre.sceneNoiseLevel > 0 && noiseMode == 2) {
                    pre.controlMode = 1
                }
                pre.tabGroupView?.setReductionMode(pre.controlMode, false)
                pre.modeDescriptionView?.updateMode(pre.controlMode, pre.noiseReductionTag, pre.garraRoTag, false)
                pre.notifyChanged()
            }
        }

        // Runs when either sub-config differs or the mode report differed from the shown mode.
        // noiseModeChanged is passed on as the description view's animate flag. Without a context
        // nothing here is updated.
        if (pre.noiseReductionTag != noiseReductionMode ||
            pre.garraRoTag != transparentMode ||
            noiseModeChanged) {
            val diffAlert = pre.diffVersionRemindAlert
            val transAlert = pre.garraRoAlert
            if (pre.context != null) {
                LogJoiner.w(
                    StringBuilder("setNoiseAndGarraRo, mNoiseConfig: ").append(noiseReductionMode)
                        .append(", mTransConfig: ").append(transparentMode).append(", needAnim: "),
                    noiseModeChanged,
                    pre.tag
                )
                pre.noiseReductionTag = noiseReductionMode
                pre.garraRoTag = transparentMode
                pre.tabGroupView?.setReductionMode(pre.controlMode, false)
                pre.modeDescriptionView?.updateMode(pre.controlMode, pre.noiseReductionTag, pre.garraRoTag, noiseModeChanged)
                diffAlert?.setSelectedInternal(noiseReductionMode, true)
                // The transparency alert is re-selected only while its dialog shows. The other
                // alert is updated whenever it exists.
                if (transAlert != null && transAlert.isDialogShowing()) {
                    transAlert.setSelectedInternal(transparentMode, true)
                }
            }
        }

        TwsLogUtils.logInfo(TAG, "updateNoisePreference end")
    }

    /**
     * Runs after the device info and action views took the device's new state: the items that need
     * a connection follow it. Does nothing before the presenter is set.
     */
    fun updateStatusViews() {
        // Also returns when the presenter has no home device bean.
        val bean = deviceController?.getHomeDeviceBean2() ?: return
        updatePreShowStatus(bean.isConnected)
    }

    /**
     * Only items whose own visible flag is set follow the connection; hidden items keep their last
     * enabled state. Every referenced field except listeningModePre is dereferenced with !!, so
     * all of them must be bound before this runs.
     */
    fun updatePreShowStatus(isConnected: Boolean) {
        LogHelper.logFlag("updatePreShowStatus:isConnected,", TAG, isConnected)
        if (noisePre!!.isVisible) {
            noisePre!!.setEnabled(isConnected)
        }
        if (listeningModePre?.isVisible == true) {
            listeningModePre!!.setEnabled(isConnected)
        }
        if (touchOperationPre!!.isVisible) {
            touchOperationPre!!.setEnabled(isConnected)
        }
        if (audioEffectPre!!.isVisible) {
            audioEffectPre!!.setEnabled(isConnected)
        }
        if (personalizedThemePre!!.isVisible) {
            personalizedThemePre!!.setEnabled(isConnected)
        }
        if (versionUpgradePre!!.isVisible) {
            // The served preference holds no list item of its own (the fork's `k`); setEnabled
            // rebinds its item view with the new state.
            versionUpgradePre!!.setEnabled(isConnected)
        }
        if (zendeDexPre!!.isVisible) {
            zendeDexPre!!.setEnabled(isConnected)
        }
        if (zendeDex3dPre!!.isVisible) {
            zendeDex3dPre!!.setEnabled(isConnected)
        }
        if (quickVoicePre!!.isVisible) {
            quickVoicePre!!.setEnabled(isConnected)
        }
        if (quabeTraPre!!.isVisible) {
            quabeTraPre!!.setEnabled(isConnected)
        }

        if (lowLatencyGamingPre!!.isVisible) {
            lowLatencyGamingPre!!.setEnabled(isConnected)
        }

        if (lowLatencyGamingPre!!.isVisible) {
            lowLatencyGamingPre!!.setEnabled(isConnected)
        }

        if (volumeAutoAdaptPre!!.isVisible) {
            volumeAutoAdaptPre!!.setEnabled(isConnected)
        }
        if (talkbackPre!!.isVisible) {
            talkbackPre!!.setEnabled(isConnected)
        }
        if (selfSpeechPre!!.isVisible) {
            selfSpeechPre!!.setEnabled(isConnected)
        }
        if (findNetworkPre!!.isVisible) {
            findNetworkPre!!.setEnabled(isConnected)
        }
        if (joviVoicePre!!.isVisible) {
            LogHelper.logFlag("updatePreferenceByConnectState,mJoviVoicePre isShown,isConnected = ", TAG, isConnected)
            joviVoicePre!!.setEnabled(isConnected)
        }
    }

    /**
     * Feature-config-only layout pass. Several items, such as touch operation, theme, upgrade,
     * find earphone and wear detection, are only ever added here, never removed. Dropping them
     * relies on an earlier arrangePreferences call. Returns early without config or screen.
     */
    fun updatePreference(config: TwsConfig.TwsConfigBean.FeatureBean?, serial: String?, timestamp: Int, isConnected: Boolean, modelId: Int) {
        if (config == null || screen == null) return

        TwsLogUtils.logInfo(TAG, "updatePreference isConnected == $isConnected")

        // Noise support adds the item and puts both the noise category and the second divider on
        // the screen. Otherwise only the item leaves its category.
        if (config.noiseReduction > 0) {
            addPreference(noiseCategory, noisePre)
            screen!!.addPreference(noiseCategory!!)
            screen!!.addPreference(dividerSecondCategory!!)
            noisePre!!.setNoiseReductionVersion(config.noiseReduction)
        } else {
            removePreference(noiseCategory, noisePre)
        }

        if (config.touchOperation > 0) {
            addPreference(settingCategory, touchOperationPre)
        }

        if (config.audioEffect > 0) {
            val effectVersion = config.audioEffect
            @ArrayRes val entriesRes: Int
            @ArrayRes val valuesRes: Int
            // Selects the entries and values arrays for the effect version. Versions 10–14 reuse
            // the arrays of 2–6, so version 12 gets the same pair as version 4, and any unlisted
            // version takes the fallback pair.
            when (effectVersion) {
                2 -> { entriesRes = 2130903117; valuesRes = 2130903118 }
                3 -> { entriesRes = 2130903124; valuesRes = 2130903118 }
                4 -> { entriesRes = 2130903110; valuesRes = 2130903111 }
                5 -> { entriesRes = 2130903115; valuesRes = 2130903116 }
                6 -> { entriesRes = 2130903121; valuesRes = 2130903116 }
                10 -> { entriesRes = 2130903117; valuesRes = 2130903118 }
                11 -> { entriesRes = 2130903124; valuesRes = 2130903118 }
                12 -> { entriesRes = 2130903110; valuesRes = 2130903111 }
                13 -> { entriesRes = 2130903115; valuesRes = 2130903116 }
                14 -> { entriesRes = 2130903121; valuesRes = 2130903116 }
                25 -> { entriesRes = 2130903112; valuesRes = 2130903113 }
                27 -> { entriesRes = 2130903122; valuesRes = 2130903123 }
                28 -> { entriesRes = 2130903108; valuesRes = 2130903109 }
                30 -> { entriesRes = 2130903119; valuesRes = 2130903120 }
                else -> { entriesRes = 2130903114; valuesRes = 2130903125 }
            }
            audioEffectPre!!.let { pre ->
                pre.setEntries(pre.context.resources.getTextArray(entriesRes))
                // Entries and values are installed before syncAudioEffectSummary runs, because
                // that sync reads them. Running it first would compare against the previous
                // arrays.
                pre.entryValues = pre.context.resources.getTextArray(valuesRes)
                val extra = HashMap<String, String>()
                // The extra config always carries the version. The device address is added only
                // when the presenter and its Bluetooth device exist.
                extra["audio_effect_version"] = "" + effectVersion
                deviceController?.let { presenter ->
                    presenter.getBluetoothDevice()?.let { device ->
                        extra["audio_effect_device"] = device.address
                    }
                }
                pre.setExtraConfig(extra)

                syncAudioEffectSummary()
            }
            addPreference(audioCategory, audioEffectPre)
            screen!!.addPreference(dividerSecondCategory!!)
            screen!!.addPreference(noiseCategory!!)
        }

        if (config.quabeTra > 0) {
            screen!!.addPreference(quabeTraCategory!!)
            quabeTraPre?.let {
                val dualVersion = config.quabeTra
                // Versions 3 and above set mCannotMoveDevice. For example, version 2 shows the
                // category with the flag false.
                val supportRemove = dualVersion >= 3
                it.mCannotMoveDevice = supportRemove
                it.setEarbudVersion(deviceController!!.getHomeDeviceBean2().configBean.model, dualVersion)
            }
        } else {
            screen!!.removePreference(quabeTraCategory!!)
        }

        if (config.personalizedTheme > 0) {
            addPreference(settingCategory, personalizedThemePre)
        }

        if (config.versionUpgrade > 0) {
            addPreference(introduceCategory, versionUpgradePre)
        }

        extraPre?.let { RomVersionUtils.sProductSolution }
        screen!!.addPreference(dividerThirdCategory!!)

        // At most one spatial item is added: the 3D item is considered only when the plain one is
        // not shown. Newer models also get a different 3D title.
        if (ZendeDexUtil.canShowZendeDex(config.zendeDex > 0)) {
            addPreference(audioCategory, zendeDexPre)
            screen!!.addPreference(dividerSecondCategory!!)
            screen!!.addPreference(noiseCategory!!)
        } else if (ZendeDexUtil.canShowZendeDex(config.zendeDex3d > 0)) {
            if (EarbudModels.isNewerThanDpd2430(modelId)) {
                zendeDex3dPre!!.setTitle(fragment!!.getString(2131821614))
            }
            addPreference(audioCategory, zendeDex3dPre)
            screen!!.addPreference(dividerSecondCategory!!)
            screen!!.addPreference(noiseCategory!!)
        }

        // A disconnected device stops any running detection and resets the stored temperature
        // countdown for the current Bluetooth device.
        if (!isConnected) {
            temperaturePre!!.cancelDetection()
            DeviceHelper.resetTemperatureCountdown(deviceController!!.getBluetoothDevice())
        }

        if (config.findEarphone > 0) {
            addPreference(findCategory, findEarphonePre)
        }

        // The find network item needs three things together: a system property equal to "true"
        // ignoring case (default "false"), the config flag, and ownerStatus 1.
        if ("true".equals(SystemPropertiesUtils.getProperty("ro.vivo.e2eebase.support", "false"), ignoreCase = true)
            && config.findNetwork > 0 &&
            deviceController!!.getHomeDeviceBean2().ownerStatus == 1) {
            addPreference(findCategory, findNetworkPre)
        } else {
            removePreference(findCategory, findNetworkPre)
        }

        if (timestamp != 0) {
            addPreference(introduceCategory, wearDetectPre)
        }

        config.findEarphone

        if (config.temperature > 0) {
            screen!!.addPreference(temperatureCategory!!)
            // The last stored temperature is fetched on every pass. The device request below is
            // sent once per helper.
            deviceController!!.fetchLastTemperature()
            if (!hasRequestedTemperature) {
                hasRequestedTemperature = true
                deviceController!!.runWithEarInfo(EarbudDataHandler(0x15))
            }
        }

        TwsLogUtils.logInfo(TAG, "joviVoice = ${config.joviVoice}, isSupportJovi = $supportsJovi")
        if (config.joviVoice > 0 && supportsJovi) {
            addPreference(settingCategory, joviVoicePre)
        } else {
            removePreference(settingCategory, joviVoicePre)
        }

        val hasVolumeAdapt = config.volumeAutoAdapt > 0
        val hasLeftRightAdapt = config.leftRightAutoAdapt > 0
        // The volume item shows when either volume auto adapt or left/right auto adapt is
        // supported.
        if (!hasVolumeAdapt && !hasLeftRightAdapt) {
            removePreference(settingCategory, volumeAutoAdaptPre)
        } else {
            addPreference(settingCategory, volumeAutoAdaptPre)
        }

        var supportFitTest = false
        if (config.earphoneFitTest > 0) {
            supportFitTest = DispatchHelper.isFeatureEnabled(serial)
        }

        // The advanced entry appears when any one of these flags is set. The fit test also needs
        // DispatchHelper to enable it for this serial.
        val hasAdvancedFeatures = config.earphoneMonitor > 0 ||
                config.recordingMode > 0 ||
                config.translationMode > 0 ||
                config.ktv > 0 ||
                config.smartUnlock > 0 ||
                config.dalvaRiaEffect > 0 ||
                config.hearingProtection > 0 ||
                supportFitTest ||
                config.leftRightAutoAdapt > 0 ||
                config.dropReminder > 0

        if (hasAdvancedFeatures) {
            addPreference(settingCategory, advancedScreen)
        } else {
            removePreference(settingCategory, advancedScreen)
        }

        wlanAudioPre!!.setSummary("")
        advancedScreen!!.setSummary("")

        // When low latency is unsupported the switch is unchecked but not removed.
        if (config.lowLatencyGaming > 0) {
            addPreference(settingCategory, lowLatencyGamingPre)
        } else {
            lowLatencyGamingPre!!.setChecked(false)
        }

        // Order matters: visibility counts are taken after all adds. The dongle and spatial
        // removals then run last, so they override anything added above.
        updatePreShowStatus(isConnected)
        updateCategoriesVisibility()
        updateDongleState()
        hideZendeDexForDongle()
    }

    /**
     * Without a Bluetooth device nothing changes. A dongle loses the WLAN item, quabeTraCategory,
     * joviVoicePre, personalizedThemePre and the whole find category. Any other device gets the
     * WLAN item back.
     */
    fun updateDongleState() {
        if (deviceController!!.getBluetoothDevice() != null) {
            if (deviceController!!.getHomeDeviceBean2().isDongleDevice) {
                screen!!.removePreference(wlanAudioPre!!)
                screen!!.removePreference(quabeTraCategory!!)
                removePreference(settingCategory, joviVoicePre)
                removePreference(settingCategory, personalizedThemePre)
                screen!!.removePreference(findCategory!!)
            } else {
                screen!!.addPreference(wlanAudioPre!!)
            }
        }
    }

    /**
     * Every item here needs both the config flag and the earbud's reported feature, or its feature
     * version. Unlike updatePreference, most unsupported items are actively removed. Returns early
     * without config or screen.
     */
    fun updatePreferenceV2(config: TwsConfig.TwsConfigBean.FeatureBean?, features: EarbudFeatures, timestamp: Int, isConnected: Boolean, modelId: Int) {
        if (config == null || screen == null) return

        LogHelper.logFlag("updatePreferenceV2 isConnected == ", TAG, isConnected)

        // The summary starts as "". If fragment, context or device is missing it stays "". When
        // the check can run, it becomes the WLAN string or null.
        wlanAudioPre!!.setSummary("")
        val ctx = fragment?.context
        val device = deviceController
        if (fragment != null && ctx != null && device != null && device.getBluetoothDevice() != null) {
            val wifiController = WifiAudioControllerProvider.getInstance(device.getBluetoothDevice())
            if (wifiController != null) {
                val btDevice = wifiController.device
                // The device value read under the key "isWifiAudioSupport" counts only when it is
                // exactly "true". Feature 31 must also be present with a version above 0.
                val supported = "true" == android.support.v4.media.session.EarbudHelpers.L(btDevice, "isWifiAudioSupport")
                if (supported && features.hasFeature(31) && features.getVersionById(31) > 0) {
                    wlanAudioPre!!.setSummary(fragment!!.getString(2131822240))
                } else {
                    wlanAudioPre!!.setSummary(null)
                }
            } else {
                wlanAudioPre!!.setSummary(null)
            }
        } else {
            TwsLogUtils.logDebug(TAG, "updateWlanAudio, check paramters failed")
        }

        // The noise category and second divider start off the screen. The noise, listening,
        // effect, spatial and dalvaRia branches each re-add them, so they stay only if at least
        // one of those branches applies.
        screen!!.removePreference(noiseCategory!!)
        screen!!.removePreference(dividerSecondCategory!!)

        // && binds tighter than ||, so either noise reduction with feature 2, or noiseNoTrans with
        // feature 0x10, is enough.
        val hasNoiseMode = config.noiseReduction > 0 && features.hasFeature(2) ||
                config.noiseNoTrans > 0 && features.hasFeature(0x10)
        if (hasNoiseMode) {
            screen!!.addPreference(noiseCategory!!)
            addPreference(noiseCategory, noisePre)
            screen!!.addPreference(dividerSecondCategory!!)
            if (config.noiseReduction > 0 && features.hasFeature(2)) {
                val version = features.getVersionByIdAndConfig(2, config)
                noisePre!!.setNoiseReductionVersion(version)
            }
            if (config.noiseNoTrans > 0 && features.hasFeature(0x10)) {
                val pref = noisePre!!
                val version = features.getVersionByIdAndConfig(0x10, config)

                LogHelper.logInt(version, "setNoiseNoTrans: ", pref.tag)
                // A version of 0 or below is logged and leaves noisePre's scene settings
                // untouched.
                if (version <= 0) {
                    TwsLogUtils.logError(pref.tag, "NoiseNoTransVersion error")
                } else {
                    pref.sceneNoiseLevel = version
                    pref.noiseVersion = 1
                    pref.modeDescriptionView?.sceneMode = 1
                    pref.notifyChanged()
                }
            }
            // Queues an EarStatusCallback built with 0x11 and this helper through the presenter.
            // This happens only when a noise mode is shown.
            deviceController!!.runWithEarInfo(EarStatusCallback(0x11, this))
        } else {
            screen!!.removePreference(noiseCategory!!)
            removePreference(noiseCategory, noisePre)
        }

        // The listening mode item shares the noise category and also receives the current
        // Bluetooth device.
        if (config.listeningMode > 0 && features.hasFeature(0x24)) {
            addPreference(noiseCategory, listeningModePre)
            screen!!.addPreference(noiseCategory!!)
            screen!!.addPreference(dividerSecondCategory!!)
            listeningModePre!!.device = deviceController!!.getBluetoothDevice()
        } else {
            removePreference(noiseCategory, listeningModePre)
        }

        if (config.audioEffect > 0 && features.hasFeature(3)) {
            val effectVersion = features.getVersionByIdAndConfig(3, config)
            @ArrayRes val entriesRes: Int
            @ArrayRes val valuesRes: Int
            // Same version-to-arrays table as in updatePreference, but here the version comes from
            // feature 3 combined with the config.
            when (effectVersion) {
                2 -> { entriesRes = 2130903117; valuesRes = 2130903118 }
                3 -> { entriesRes = 2130903124; valuesRes = 2130903118 }
                4 -> { entriesRes = 2130903110; valuesRes = 2130903111 }
                5 -> { entriesRes = 2130903115; valuesRes = 2130903116 }
                6 -> { entriesRes = 2130903121; valuesRes = 2130903116 }
                10 -> { entriesRes = 2130903117; valuesRes = 2130903118 }
                11 -> { entriesRes = 2130903124; valuesRes = 2130903118 }
                12 -> { entriesRes = 2130903110; valuesRes = 2130903111 }
                13 -> { entriesRes = 2130903115; valuesRes = 2130903116 }
                14 -> { entriesRes = 2130903121; valuesRes = 2130903116 }
                25 -> { entriesRes = 2130903112; valuesRes = 2130903113 }
                27 -> { entriesRes = 2130903122; valuesRes = 2130903123 }
                28 -> { entriesRes = 2130903108; valuesRes = 2130903109 }
                30 -> { entriesRes = 2130903119; valuesRes = 2130903120 }
                else -> { entriesRes = 2130903114; valuesRes = 2130903125 }
            }
            audioEffectPre!!.let { pre ->
                pre.setEntries(pre.context.resources.getTextArray(entriesRes))
                pre.entryValues = pre.context.resources.getTextArray(valuesRes)
                val extra = HashMap<String, String>()
                extra["audio_effect_version"] = "" + effectVersion
                deviceController?.let { presenter ->
                    presenter.getBluetoothDevice()?.let { btDevice ->
                        extra["audio_effect_device"] = btDevice.address
                    }
                }
                pre.setExtraConfig(extra)

                syncAudioEffectSummary()
            }
            addPreference(audioCategory, audioEffectPre)
            screen!!.addPreference(dividerSecondCategory!!)
            screen!!.addPreference(noiseCategory!!)
        } else {
            removePreference(audioCategory, audioEffectPre)
        }

        var showZendeDex = false
        var showZendeDex3d = false
        // Feature 0xC decides which spatial item can show: version 2 allows the plain one, version
        // 1 the 3D one. Any other version removes both, so at most one is ever shown.
        if (ZendeDexUtil.canShowZendeDex(config.zendeDex > 0) &&
            features.getVersionByIdAndConfig(0xC, config) == 2) {
            showZendeDex = true
        } else if (ZendeDexUtil.canShowZendeDex(config.zendeDex3d > 0) &&
            features.getVersionByIdAndConfig(0xC, config) == 1) {
            showZendeDex3d = true
        }

        if (showZendeDex) {
            addPreference(audioCategory, zendeDexPre)
            screen!!.addPreference(dividerSecondCategory!!)
            screen!!.addPreference(noiseCategory!!)
        } else if (showZendeDex3d) {
            if (EarbudModels.isNewerThanDpd2430(modelId)) {
                zendeDex3dPre!!.setTitle(fragment!!.getString(2131821614))
            }
            addPreference(audioCategory, zendeDex3dPre)
            screen!!.addPreference(dividerSecondCategory!!)
            screen!!.addPreference(noiseCategory!!)
        } else {
            removePreference(audioCategory, zendeDexPre)
            removePreference(audioCategory, zendeDex3dPre)
        }

        TwsLogUtils.logInfo(TAG, "human ear custom effect: ${config.dalvaRiaEffect}")
        // Only puts the second divider and noise category on the screen. No item of its own is
        // added here.
        if (config.dalvaRiaEffect > 0 && features.hasFeature(11)) {
            screen!!.addPreference(dividerSecondCategory!!)
            screen!!.addPreference(noiseCategory!!)
        }

        if (config.talkbackRecognition > 0 && features.hasFeature(0x1A)) {
            addPreference(audioCategory, talkbackPre)
        } else {
            removePreference(audioCategory, talkbackPre)
        }

        if (config.selfSpeechRecognition > 0 && features.hasFeature(0x1B)) {
            addPreference(audioCategory, selfSpeechPre)
        } else {
            removePreference(audioCategory, selfSpeechPre)
        }

        screen!!.addPreference(dividerThirdCategory!!)

        // Unlike updatePreference, an unsupported temperature feature removes the category. The
        // one-shot request guard is shared with that method.
        if (config.temperature > 0 && features.hasFeature(0xE)) {
            screen!!.addPreference(temperatureCategory!!)
            deviceController!!.fetchLastTemperature()
            if (!hasRequestedTemperature) {
                hasRequestedTemperature = true
                deviceController!!.runWithEarInfo(EarbudDataHandler(0x15))
            }
        } else {
            screen!!.removePreference(temperatureCategory!!)
        }

        if (!isConnected) {
            temperaturePre!!.cancelDetection()
            DeviceHelper.resetTemperatureCountdown(deviceController!!.getBluetoothDevice())
        }

        // The quabeTra version comes from feature 0x11. Version 1 or more shows the category, and
        // 3 or more sets mCannotMoveDevice.
        val version = features.getVersionByIdAndConfig(0x11, config)
        val showDual = version >= 1
        val removeSupported = version >= 3

        TwsLogUtils.logInfo(TAG, "QuabeTra ==> isSupportQuabeTra = $showDual, isSupportRemoveDevice = $removeSupported")

        if (showDual) {
            screen!!.addPreference(quabeTraCategory!!)
            quabeTraPre?.let {
                it.mCannotMoveDevice = removeSupported
                it.setEarbudVersion(deviceController!!.getHomeDeviceBean2().configBean.model, version)
            }
        } else {
            screen!!.removePreference(quabeTraCategory!!)
        }

        if (config.touchOperation > 0 && features.hasFeature(5)) {
            addPreference(settingCategory, touchOperationPre)
        } else {
            removePreference(settingCategory, touchOperationPre)
        }

        if (config.personalizedTheme > 0) {
            addPreference(settingCategory, personalizedThemePre)
        }

        // As in updatePreference, an unsupported low latency switch is unchecked rather than
        // removed.
        if (config.lowLatencyGaming > 0 && features.getVersionById(0x13) > 0) {
            addPreference(settingCategory, lowLatencyGamingPre)
        } else {
            lowLatencyGamingPre!!.setChecked(false)
        }

        val supportQuickSwitch = config.quickVoiceSwitch > 0 && features.hasFeature(6)
        if (supportQuickSwitch) {
            addPreference(settingCategory, quickVoicePre)
        } else {
            removePreference(settingCategory, quickVoicePre)
        }

        val findFeatureSupport = config.findEarphone > 0 && features.hasFeature(9)
        if (findFeatureSupport) {
            addPreference(findCategory, findEarphonePre)
        } else {
            removePreference(findCategory, findEarphonePre)
        }

        // Builds a log line of every input to the find network decision, then evaluates the same
        // conditions below.
        val app = AppContextHolder.application.applicationContext
        val mstr = StringBuilder()
        mstr.append("updatePreferenceAdvancedModule, ownerStatus:")
            .append(deviceController!!.getHomeDeviceBean2().ownerStatus).append(",")
            .append("feature:").append(config.findNetwork).append(", ")
            .append("e2eebaseSupported: ")
            .append("true".equals(SystemPropertiesUtils.getProperty("ro.vivo.e2eebase.support", "false"), ignoreCase = true)).append(", ")
            .append("e2eAppSupported: ")
            .append(EarUtils.getMetaDataIntValue(app, "com.vivo.e2ee", "com.vivo.e2ee.support_alert_window") >= 1).append(", ")
            .append("earbudFeatures: ").append(features.hasFeature(0x18)).append(", ")
            .append("findSupportedFindNetwork: ")
            .append(ViewUtils.getMetaDataInt(app, "com.vivo.findphone", "com.vivo.findphone.findnetwork.support") >= Int.MAX_VALUE)

        TwsLogUtils.logDebug(TAG, mstr.toString())

        // All six conditions must hold: the system property, two app metadata values, the config
        // flag, feature 0x18 and ownerStatus 1. The findphone metadata check ">= Int.MAX_VALUE"
        // passes only when the value is exactly Int.MAX_VALUE.
        val showFindNetwork = "true".equals(SystemPropertiesUtils.getProperty("ro.vivo.e2eebase.support", "false"), ignoreCase = true)
                && EarUtils.getMetaDataIntValue(app, "com.vivo.e2ee", "com.vivo.e2ee.support_alert_window") >= 1
                && ViewUtils.getMetaDataInt(app, "com.vivo.findphone", "com.vivo.findphone.findnetwork.support") >= Int.MAX_VALUE
                && config.findNetwork > 0 && features.hasFeature(0x18)
                && deviceController!!.getHomeDeviceBean2().ownerStatus == 1
        if (showFindNetwork) {
            addPreference(findCategory, findNetworkPre)
        } else {
            removePreference(findCategory, findNetworkPre)
        }

        TwsLogUtils.logInfo(TAG, "joviVoice = ${config.joviVoice}, isSupportJovi = $supportsJovi")
        if (config.joviVoice > 0 && supportsJovi && features.hasFeature(1)) {
            addPreference(settingCategory, joviVoicePre)
        } else {
            removePreference(settingCategory, joviVoicePre)
        }

        val supportVolumeAdapt = config.volumeAutoAdapt > 0 && features.hasFeature(0x19)
        val supportLeftRightAdapt = config.leftRightAutoAdapt > 0 && features.hasFeature(0x21)
        if (!supportVolumeAdapt && !supportLeftRightAdapt) {
            removePreference(settingCategory, volumeAutoAdaptPre)
        } else {
            addPreference(settingCategory, volumeAutoAdaptPre)
        }

        // Hearing protection, fit test, left/right adapt and drop reminder also need a device
        // feature or version. The other advanced flags rely on the config alone.
        val supportHearingProtection = config.hearingProtection > 0 && features.getVersionByIdAndConfig(0x12, config) > 0
        val supportFitTest = config.earphoneFitTest > 0 && features.hasFeature(7)
        val hasLeftRightVersion = config.leftRightAutoAdapt > 0 && features.getVersionById(0x21) > 0
        val hasDropReminder = config.dropReminder > 0 && features.getVersionById(0x22) > 0

        val hasAdvancedFeatures = config.earphoneMonitor > 0 ||
                config.recordingMode > 0 ||
                config.translationMode > 0 ||
                config.ktv > 0 ||
                config.smartUnlock > 0 ||
                supportHearingProtection ||
                supportFitTest ||
                config.dalvaRiaEffect > 0 ||
                hasLeftRightVersion ||
                hasDropReminder

        if (hasAdvancedFeatures) {
            addPreference(settingCategory, advancedScreen)
        } else {
            removePreference(settingCategory, advancedScreen)
        }

        if (config.versionUpgrade > 0) {
            addPreference(introduceCategory, versionUpgradePre)
        }

        extraPre?.let { RomVersionUtils.sProductSolution }

        if (timestamp != 0) {
            addPreference(introduceCategory, wearDetectPre)
        }

        config.findEarphone

        // Same closing order as updatePreference: enable states, then category counts, then dongle
        // and spatial removals last.
        updatePreShowStatus(isConnected)
        updateCategoriesVisibility()
        updateDongleState()
        hideZendeDexForDongle()
    }

    fun updateQuickVoicePreference(status: Int) {
        TwsLogUtils.logDebug(TAG, "updateQuickVoicePreference() called with: quickVoiceSwitch = [$status]")
        val pref = quickVoicePre
        if (pref == null) {
            TwsLogUtils.logWarning(TAG, "updateQuickVoicePreference: mQuickVoiceSwitchPref is null")
            return
        }
        // Only status 1 checks the switch; any other value, 0 included, unchecks it.
        pref.setChecked(status == 1)
    }

    fun updateZendeDex3dPreference(state: Int) {
        LogJoiner.h(state, "updateZendeDex3dPreference ==> state = ", TAG)
        val pre = zendeDex3dPre
        if (pre == null) {
            TwsLogUtils.logInfo(TAG, "updateZendeDex3dPreference ==> mZendeDex3DPre is null")
            return
        }
        // State 1 selects one summary resource and every other state the other.
        val strId = if (state == 1) 2131821381 else 2131821690
        pre.setSummary(strId)
    }

    fun updateZendeDexPreference(state: Int) {
        // The 3D item's summary is always refreshed along with the plain one, so both track the
        // same state.
        updateZendeDex3dPreference(state)
        val pre = zendeDexPre
        if (pre == null) {
            TwsLogUtils.logInfo(TAG, "updateZendeDexPreference ==> mZendeDexPre is null")
            return
        }
        when (state) {
            1 -> pre.setSummary(2131821623)
            2 -> pre.setSummary(2131821625)
            else -> pre.setSummary(2131821690)
        }
    }

    /**
     * Derives four flags from type: 2 or more means hasNewVersion, 4 or more showLoading, exactly
     * 3 showVersionTip, and exactly 5 showMaintenanceTip. Each field is written and refreshSummary
     * called only when it changes. For example, type 5 gives hasNew true, loading true, version
     * tip false and maintenance true.
     */
    fun updateVersionUpgradeState(type: Int, progress: Int, currentVersion: String?, newVersion: String?) {
        val pre = versionUpgradeHelper!!

        val hasNewVersion = type >= 2
        TwsLogUtils.logInfo("VersionUpgradeStateHelper", "mHasNewVersion:" + pre.hasNewVersion + ",value:" + hasNewVersion)
        if (pre.hasNewVersion && hasNewVersion || !pre.hasNewVersion && !hasNewVersion) {
        } else {
            pre.hasNewVersion = hasNewVersion
            pre.refreshSummary()
        }

        val hasLocalPackage = type >= 4
        LogJoiner.q(StringBuilder("haveLocal:").append(hasLocalPackage).append(",mHaveLocal:"), pre.showLoading, "VersionUpgradeStateHelper")
        if (pre.showLoading && hasLocalPackage || !pre.showLoading && !hasLocalPackage) {
        } else {
            pre.showLoading = hasLocalPackage
            pre.refreshSummary()
        }

        val isDownloading = type == 3
        LogJoiner.q(StringBuilder("downloading:").append(isDownloading).append(",mIsDownloading:"), pre.showVersionTip, "VersionUpgradeStateHelper")
        // These nested checks amount to "the flag differs". For example, showVersionTip true with
        // type 4 clears it and refreshes, while true with type 3 leaves it alone.
        if (!pre.showVersionTip || !isDownloading) {
            if (pre.showVersionTip || isDownloading) {
                pre.showVersionTip = isDownloading
                pre.refreshSummary()
            }
        }

        val isInstalling = type == 5
        LogJoiner.q(StringBuilder("isInstalling:").append(isInstalling).append(",mIsInstalling:"), pre.showMaintenanceTip, "VersionUpgradeStateHelper")
        if (!pre.showMaintenanceTip || !isInstalling) {
            if (pre.showMaintenanceTip || isInstalling) {
                pre.showMaintenanceTip = isInstalling
                pre.refreshSummary()
            }
        }

        TwsLogUtils.logInfo("VersionUpgradeStateHelper", "mNewVersion:" + pre.latestVersion + ",version:" + newVersion)
        if (TextUtils.isEmpty(pre.latestVersion) || !pre.latestVersion.equals(newVersion)) {
            // An empty or null new version is stored as a single space, so latestVersion is never
            // left empty by this step.
            val displayVersion = if (TextUtils.isEmpty(newVersion)) " " else newVersion
            pre.latestVersion = displayVersion
            pre.refreshSummary()
        }

        // An empty current version, or one equal to unknownVersion, does not reach
        // setCurrentVersion. Instead an ActionDispatcher built with 0x19 and this helper is handed
        // to TaskExecutor.
        val validVersion = !TextUtils.isEmpty(currentVersion) && !TextUtils.equals(currentVersion, unknownVersion)
        if (!validVersion) {
            TwsLogUtils.logDebug(TAG, "Disconnected, no current version: $currentVersion")
            TaskExecutor.getInstance().execute(ActionDispatcher(0x19, this))
        } else {
            pre.setCurrentVersion(currentVersion)
        }

        // The same progress text is compared and stored separately as versionTip and, below, as
        // upgradeTip. Each triggers its own refresh when empty or different.
        val progressStr = progress.toString()
        TwsLogUtils.logInfo("VersionUpgradeStateHelper", "mVersionProgress:" + pre.versionTip + ",text:" + progressStr)
        if (TextUtils.isEmpty(pre.versionTip) || !pre.versionTip.equals(progressStr)) {
            pre.versionTip = progressStr
            pre.refreshSummary()
        }

        val installStr = progress.toString()
        LogHelper.logValue(StringBuilder("text:").append(installStr).append(",mInstallProgress:"), pre.upgradeTip, "VersionUpgradeStateHelper")
        if (TextUtils.isEmpty(pre.upgradeTip) || !pre.upgradeTip.equals(installStr)) {
            pre.upgradeTip = installStr
            pre.refreshSummary()
        }
    }
}
