/*
 * Backs a list screen for one earbud gesture setting: it holds the options, the earbud settings
 * and the earbud state in LiveData, and turns the checked options into a label or a numeric value.
 * Set deviceAddress before calling initListeners. initListeners publishes the options, subscribes
 * to a settings call and sends two async requests whose callbacks get this model with codes 0 and
 * 1. onResume copies a stored shortcut name into the matching option, and onDestroy drops the
 * subscription. activity must be assigned before buildSelectedLabel or resolveQuickCommandName
 * run, because both read resources through it.
 */
package com.vivo.tws.settings.touch

import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.content.res.Configuration
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.vivo.tws.bean.SimpleEarInfo
import base.BaseViewModel
import app.bridge.ResponseSubscriber
import com.google.gson.Gson
import com.vivo.commonbase.bean.GridItem
import com.vivo.commonbase.bean.TwsConfig
import com.vivo.config.TwsConfigClient
import com.vivo.tws.bean.EarbudSettings
import com.vivo.tws.quickstart.QuickStartManager
import com.vivo.vipc.databus.interfaces.AsyncCall
import com.vivo.vipc.databus.request.Request
import app.compat.CachedBondStateAndName
import app.compat.MMKVUtil
import logutil.TwsLogUtils
import app.settings.AlwaysModeMaps
import app.settings.ItemCategory11
import app.settings.ItemCategory4
import app.settings.ItemCategory4c
import app.audio.ModeMaps
import app.settings.ModeKeyMaps
import app.settings.NoiseModeMaps
import vipc.helper.VipcHelper2
import java.util.Locale

class TwsOptionListViewModel(application: Application) : BaseViewModel(application) {

    /**
     * The options shown on screen. onResume changes an item's summary in place and then sets the
     * same list again so that observers are told.
     */
    val optionsLiveData = MutableLiveData<List<OptionItem>>()
    val settingsLiveData = MutableLiveData<EarbudSettings>()
    val stateLiveData = MutableLiveData<SimpleEarInfo>()
    var call: AsyncCall? = null
    val jsonParser = Gson()
    /**
     * Parsed as an Int in getSelectedValue, where "6" selects the noise button key maps and
     * anything else, including null or non-numeric text, does not.
     */
    var clickMode: String? = ""
    /**
     * Decides which option value counts as the shortcut entry, and is appended to the MMKV key
     * under which the chosen shortcut is stored.
     */
    var gestureKey: String? = null
    var deviceAddress: String? = null
    var autoRefresh = true
    var audioEffectDevice: String? = null
    var typeId: String? = null
    // Whether the transparency and auto noise modes are offered as sub options.
    var supportTrans = false
    var supportAutoMode = false
    var isLoaded = false
    val mainHandler = Handler(Looper.getMainLooper())

    /**
     * lateinit, so reading it before assignment throws UninitializedPropertyAccessException.
     */
    lateinit var activity: TwsOptionListActivity
    val logTag = "TwsOptionListViewModel"

    fun initListeners(options: List<OptionItem>) {
        TwsLogUtils.logInfo(logTag, "initListener")
        optionsLiveData.setValue(options)

        // Kept in a field so that onDestroy can unsubscribe it; the !! below holds because the
        // field was assigned just above.
        call = Request.obtain("com.vivo.tws.third.app", "settings_feature")
            .action(2)
            .body("")
            .asyncCall()
        call!!.onSubscribe(ResponseSubscriber(14, this))

        VipcHelper2.requestAsync(
            VipcHelper2.createRequest(
                "information_feature",
                "get_earbud_information",
                deviceAddress,
                ""
            ),
            SettingsResponseCallback(this, 0)
        )

        VipcHelper2.requestAsync(
            VipcHelper2.createRequest(
                "settings_feature",
                "get_settings",
                deviceAddress,
                ""
            ),
            SettingsResponseCallback(this, 1)
        )
    }

    override fun onResume(owner: LifecycleOwner) {
        // Stops at the first matching option whose stored shortcut parses. If parsing fails, the
        // error is logged and the loop goes on to the next option.
        optionsLiveData.getValue()?.forEach {
            if (isMatchingClickValue(it.value.toString())) {
                val selected = MMKVUtil.getMultiProcessString(
                    "quick_command_selected${gestureKey}",
                    "mmkv_mmapid_quick_start"
                )
                TwsLogUtils.logInfo(logTag, "selectedItemStr: $selected")
                if (!TextUtils.isEmpty(selected)) {
                    try {
                        val item = jsonParser.fromJson(selected, GridItem::class.java)
                        it.summary = item.shortcutName
                        optionsLiveData.setValue(optionsLiveData.getValue())
                        return
                    } catch (e: Exception) {
                        TwsLogUtils.logErrorWithThrowable(logTag, "error:", e)
                    }
                }
            }
        }
    }

    /**
     * Each known gesture key accepts exactly one value; for example, "double_click_left" matches
     * only "7". Any other key matches nothing.
     */
    fun isMatchingClickValue(value: String): Boolean {
        if (gestureKey == "double_click_without_calling_1" || gestureKey == "triple_click_without_calling_2") {
            return value == "5"
        }
        if (gestureKey == "triple_press_left_ear" || gestureKey == "triple_press_right_ear") {
            return value == "13"
        }
        if (gestureKey == "double_click_left") {
            return value == "7"
        }
        if (gestureKey == "double_click_right") {
            return value == "23"
        }
        return false
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        call?.unSubscribe()
    }

    /**
     * Joins the detail of each checked item with "_"; details "a" and "b" give the key "a_b". That
     * key is looked up in ModeMaps, with the default id used when the key is missing. An empty
     * list returns the default string in the current locale. A non-empty list with nothing checked
     * gives the key "".
     */
    fun buildSelectedLabel(selectedItems: List<OptionItem>): String {
        if (selectedItems.isEmpty()) {
            return activity.getString(2131822417)
        }

        val sortedItems = selectedItems.filter { it.checked }

        val sb = StringBuilder()
        for (item in sortedItems) {
            sb.append(item.detail).append("_")
        }

        if (sb.length > 0 && sb.endsWith("_")) {
            sb.deleteCharAt(sb.length - 1)
        }

        // The label is then read from Simplified Chinese resources whatever the device locale is,
        // while a mapped id of zero or less returns "".
        val labelRes = ModeMaps.modeLabelResIds[sb.toString()] as Int? ?: 2131822417
        if (labelRes <= 0) return ""

        // Copies the configuration so that changing the locale does not alter the activity's own
        // resources.
        val config = Configuration(activity.resources.configuration).apply {
            setLocale(Locale.SIMPLIFIED_CHINESE)
        }

        val scResources = activity.createConfigurationContext(config).resources
        return scResources.getString(labelRes)
    }

    /**
     * Builds the same "_" joined key as buildSelectedLabel. When clickMode is "6", gesture
     * "click_noise_button_3" reads noiseIdToKey (fallback ItemCategory4c) and any other gesture
     * reads alwaysIdToKey (fallback ItemCategory4). Otherwise NoiseModeMaps is tried first, then
     * AlwaysModeMaps, then ItemCategory11.
     */
    fun getSelectedValue(selectedItems: List<OptionItem>): Int {
        val sb = StringBuilder()
        selectedItems.filter { it.checked }.forEach { sb.append(it.detail).append("_") }
        if (sb.length > 0 && sb.endsWith("_")) sb.deleteCharAt(sb.length - 1)

        val clickRes = clickMode?.toIntOrNull()
        return if (clickRes != null && clickRes == 6) {
            if (gestureKey == "click_noise_button_3") {
                TwsLogUtils.logInfo(logTag, "getSelectedVal, CLICK_NOISE_BUTTON sb: $sb, val: ${ModeKeyMaps.noiseIdToKey[sb.toString()]}")
                ModeKeyMaps.noiseIdToKey[sb.toString()] as Int?
                    ?: ItemCategory4c.instance.resId
            } else {
                TwsLogUtils.logInfo(logTag, "getSelectedVal, DOUBLE_CLICK_NOISE_BUTTON sb: $sb, val: ${ModeKeyMaps.alwaysIdToKey[sb.toString()]}")
                ModeKeyMaps.alwaysIdToKey[sb.toString()] as Int?
                    ?: ItemCategory4.instance.resId
            }
        } else {
            TwsLogUtils.logInfo(logTag, "getSelectedVal, sb: $sb, val: ${NoiseModeMaps.idToKey[sb.toString()]}")
            NoiseModeMaps.idToKey[sb.toString()] as Int?
                ?: AlwaysModeMaps.idToKey[sb.toString()] as Int?
                ?: ItemCategory11.instance.resId
        }
    }

    /**
     * Maps volumeAdjustConfig (or -1 when settings or the value is null) to the value for one ear.
     * The left ear folds 2 to 0 and 3 to 1, and the right ear folds 0 and 1 to 0 and 2 and 3 to 2.
     * So a value of 3 gives 1 on the left and 2 on the right. Other keys and values pass through
     * unchanged.
     */
    fun getSlideValue(key: String, settings: EarbudSettings?): Int {
        val optionVal = settings?.volumeAdjustConfig ?: -1
        TwsLogUtils.logDebug(logTag, "getSlideValue $key, option.value: $optionVal")

        val adjustedVal = if (key == "slide_left_ear") {
            when (optionVal) {
                2 -> 0
                3 -> 1
                0 -> 0
                1 -> 1
                else -> optionVal
            }
        } else {
            optionVal
        }

        if (key == "slide_right_ear") {
            if (optionVal == 0 || optionVal == 1) return 0
            if (optionVal == 2 || optionVal == 3) return 2
        }
        return adjustedVal
    }

    /**
     * With no address, the default do-not-disturb shortcut is reported to the callback and
     * persisted. With an address and no qualifying config entry, availability is checked through
     * QuickStartManager and the result goes to the callback, and nothing is persisted here.
     */
    fun resolveQuickCommandName(onResolved: ShortcutFilterCallback) {
        var deviceName: String? = ""
        if (!TextUtils.isEmpty(deviceAddress)) {
            val adapter = BluetoothAdapter.getDefaultAdapter()
            // The name stays "" when there is no adapter or the address is invalid, so only config
            // entries with an empty name can then match.
            if (adapter != null && BluetoothAdapter.checkBluetoothAddress(deviceAddress)) {
                deviceName = CachedBondStateAndName.getInstance().getBluetoothName(adapter.getRemoteDevice(deviceAddress))
            }
            val jsonConfig = TwsConfigClient.getConfig()
            val tws = Gson().fromJson(jsonConfig, TwsConfig::class.java)
            var matched = false
            tws.twsConfig?.forEach {
                // An entry qualifies when its name equals the device name and its noiseReduction
                // is zero or less, or exactly 4.
                if (it.name == deviceName && !(it.feature.noiseReduction > 0 && it.feature.noiseReduction != 4)) {
                    matched = true
                }
            }
            // A matching device without noise reduction falls back to the default shortcut below
            if (!matched) {
                QuickStartManager.checkSkillAvail("setting", "on_off_do_not_disturb", QuickStartResultCallback(onResolved, 0, this))
                return
            }
        }
        val noDnd = activity.getString(2131820762)
        onResolved.invoke(noDnd)
        val label = activity.getString(2131820762)
        val desc = activity.getString(2131820763)
        val item = GridItem("3", label, desc, 2131232725, 2131232716, true)
        // Written under the same key and store that onResume reads, so the next resume shows this
        // shortcut's name as the summary.
        MMKVUtil.putMultiProcessString("quick_command_selected" + gestureKey, Gson().toJson(item), "mmkv_mmapid_quick_start")
    }
}
