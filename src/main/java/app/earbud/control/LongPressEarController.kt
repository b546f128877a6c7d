/*
 * Backs a list preference that picks what a long press on one earbud does; earSide 0 means left
 * and any other value means right. The constructor reads feature flags from the earbud status and
 * fills an ordered map of option values to labels. updateState replaces the settings, rebuilds
 * that map and pushes its entries, value and summary into the ListPreference. onPreferenceChange
 * writes the chosen value into the settings, sends both sides' functions to the earbud as one
 * "left,right" string and reports the click. The map depends on the current function, so it must
 * be rebuilt after every settings change and before entries are set.
 */
package app.earbud.control

import android.bluetooth.BluetoothDevice
import android.content.Context
import android.text.TextUtils
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceScreen
import app.callbacks.EarStatusCallback
import app.compat.MMKVUtil
import app.earbud3.EarUtils
import app.settings.ItemCategory
import app.settings.ItemCategory22
import app.settings.ItemCategory255
import app.settings.ItemCategory26
import app.settings.ItemCategory7
import app.settings.ToggleCategory3
import applog.LogHelper
import com.vivo.tws.bean.EarbudSettings
import com.vivo.tws.bean.EarbudStatus
import logutil.TwsLogUtils
import ui.callbacks.StringUtils3
import vipc.helper.VipcHelper2

class LongPressEarController(
    context: Context,
    settings: EarbudSettings,
    earStatus: EarbudStatus?,
    device: BluetoothDevice,
    private val hasNoiseControl: Boolean,
    private val earSide: Int
) : AbstractPrefController(context, settings, earStatus, device) {

    /**
     * Insertion order here becomes the order of the shown entries; each buildOptionMap call clears
     * and refills it.
     */
    private val optionMap: LinkedHashMap<String, String> = LinkedHashMap()
    /**
     * True only when the status and its features exist and feature 36 is present; it decides
     * whether the first option slot is added.
     */
    private val hasHearingControl: Boolean = earStatus?.earFeatures?.hasFeature(36) ?: false
    private val isTws5OrLater: Boolean

    init {
        TwsLogUtils.logDebug("LongPressEarController", "LongPressEarController " + getSideId())
        val features = earStatus?.earFeatures
        // Needs feature 32 and the lowest bit of its version; version 3 gives 1 and 3 = 1, so
        // true, while version 2 gives 0, so false.
        isTws5OrLater = features != null &&
                features.hasFeature(32) &&
                (1 and features.getVersionById(32)) > 0
        TwsLogUtils.logDebug(
            "LongPressEarController",
            "isTws5eOrLater:$isTws5OrLater, supportHearingControl:$hasHearingControl"
        )
        // An empty key skips the stored-option lookup, so only the current function or the default
        // items are used.
        buildOptionMap("")
    }

    override fun displayPreference(screen: PreferenceScreen, settings: EarbudSettings?) {
        // Falls back to this controller's own settings when none are passed.
        super.displayPreference(screen, settings ?: this.settings)
    }

    /**
     * The key is also the suffix of the storage key and the check that rejects changes from other
     * preferences.
     */
    override fun getKey2(): String =
        if (earSide == 0) "long_press_left_ear" else "long_press_right_ear"

    override fun isAvailable(): Boolean {
        super.isAvailable()
        // The super call still runs, but this controller always reports itself unavailable.
        return false
    }

    override fun updateState(newSettings: EarbudSettings?) {
        TwsLogUtils.logDebug("LongPressEarController", "updateState: ")
        // A null update leaves both the settings and the preference untouched.
        if (newSettings == null) return

        settings = newSettings
        newSettings.leftLongPressFunc = newSettings.leftLongPressFunc
        settings.rightLongPressFunc = newSettings.rightLongPressFunc

        val preference = preference
        // If the bound preference is not a ListPreference, the method returns after the settings
        // have already been replaced.
        val listPreference = if (preference is ListPreference) preference else return

        val currentFunc = if (getSideId() == "1") newSettings.leftLongPressFunc else settings.rightLongPressFunc
        // The value that was shown before is stored only when the function becomes 255 and the
        // shown value is not 255 already. A null or non-numeric value passes the check, but
        // nothing is stored.
        if (currentFunc == 255) {
            val valueInt = listPreference.value?.let { StringUtils3.toIntOrNull(it) }?.toInt()
            if (valueInt != 255) {
                LogHelper.appendLog(
                    StringBuilder("updateState earValue == Constant.HEADWEAR_CLICK_NONE "),
                    listPreference.value,
                    "LongPressEarController"
                )
                // Remember the option that was shown before the function was cleared
                val funcInt = listPreference.value?.let { StringUtils3.toIntOrNull(it) }
                if (funcInt != null) {
                    // Stored under the device address plus getKey2(), for example address +
                    // "long_press_left_ear"; buildOptionMap reads it back with the preference key.
                    MMKVUtil.putMultiProcessInt(
                        funcInt.toInt(),
                        device.address + getKey2(),
                        "mmkv_mmapid_quick_option_sub"
                    )
                }
            }
        }

        TwsLogUtils.logDebug("LongPressEarController", "setPrefEntries: $optionMap")
        // Rebuilt after the store above, so the lookup sees both the new function and the saved
        // option.
        buildOptionMap(listPreference.key)
        // Entries and values come from the same map, so their indices line up.
        listPreference.entries = optionMap.values.toTypedArray<CharSequence>()
        listPreference.entryValues = optionMap.keys.toTypedArray<CharSequence>()

        if (earSide == 0) {
            try {
                val funcValue = newSettings.leftLongPressFunc.toString()
                listPreference.value = funcValue
                // The summary becomes null when the value has no entry in the map.
                listPreference.summary = optionMap[funcValue]
            } catch (e: Exception) {
                TwsLogUtils.logDebugWithThrowable("LongPressLeftEarController", "longPressLeftEarConf failed", e)
            }
        } else {
            try {
                val funcValue = settings.rightLongPressFunc.toString()
                listPreference.value = funcValue
                listPreference.summary = optionMap[funcValue]
            } catch (e: Exception) {
                TwsLogUtils.logDebugWithThrowable("LongPressRightEarController", "longPressLeftEarConf failed", e)
            }
        }
    }

    override fun onPreferenceClick(preference: Preference): Boolean = false

    override fun onPreferenceChange(preference: Preference, newValue: Any?): Boolean {
        // Set before the key check, so it is true even when the change is rejected.
        handled = true
        if (getKey2() != preference.key || newValue == null) return false

        val str = newValue as String
        try {
            settings?.let {
                // A non-numeric string throws here, is caught below and skips the request, but the
                // preference display still updates.
                val value = str.toInt()
                if (earSide == 0) it.leftLongPressFunc = value else it.rightLongPressFunc = value
            }
            val address = device.address
            // Choosing "22" on the left while the right is 255 sends "22,255"; the right side
            // builds "left,new" the same way.
            val earFunc = if (earSide == 0) {
                StringBuilder().append(str).append(",").append(settings.rightLongPressFunc).toString()
            } else {
                "${settings.leftLongPressFunc},$str"
            }
            VipcHelper2.requestAsync(
                VipcHelper2.createRequest("settings_feature", "set_long_press", address, earFunc),
                EarStatusCallback(15, this)
            )
        } catch (e: Exception) {
            TwsLogUtils.logInfoWithThrowable("LongPressEarController", "error:", e)
        }

        val listPreference = preference as ListPreference
        listPreference.value = str
        // The display is updated whether or not the request was sent.
        listPreference.summary = optionMap[str]

        val earInfo = earInfo
        if (earInfo == null) {
            TwsLogUtils.logDebug("LongPressEarController", "reportLongPressEar, mSimpleEarInfo is null")
        } else {
            TwsLogUtils.logDebug(
                "LongPressEarController",
                "reportLongPressEar, ${getSideId()}, function = $str, BuildConfig.CUR_MODEL = 100"
            )
            EarUtils.reportEarFunctionClick(earInfo, getSideId(), str)
        }

        // The page code depends on side and source: left gives 6 or 11, right gives 7 or 12, with
        // the first used when sourceId is 1.
        pendingMessage = if (earSide == 0) {
            if (sourceId == 1) 6 else 11
        } else {
            if (sourceId == 1) 7 else 12
        }
        EarUtils.reportPageStatus(earInfo, sourceId, pendingMessage, -1, optionMap[str])
        return true
    }

    /**
     * Fills at most four slots in a fixed order: hearing item, noise item, toggle and the 255
     * item. The 255 item is always added last, so the map is never empty. A slot's item is the
     * list entry matching the current function, or the entry matching the int stored under address
     * plus key, or a default instance.
     */
    fun buildOptionMap(str: String?) {
        var item: ItemCategory? = null
        TwsLogUtils.logDebug(
            "LongPressEarController",
            "genOptionMap, leftFunc: ${settings.leftLongPressFunc}, rightFunc: ${settings.rightLongPressFunc}"
        )
        optionMap.clear()
        val function = if (getSideId() == "1") settings.leftLongPressFunc else settings.rightLongPressFunc

        // When the current function is not in a list, fall back to the option saved for this preference key
        if (hasHearingControl) {
            // For example, if the function is not in extraList and the key is non-empty, the
            // stored int is looked up. If that also has no match, ItemCategory26.instance is used.
            item = ItemCategory7.instance.extraList
                .firstOrNull { it.idPair.first == function }
                ?: (if (!TextUtils.isEmpty(str)) {
                    ItemCategory7.instance.extraList
                        .firstOrNull { it.idPair.first == MMKVUtil.getMultiProcessInt(26, device.address + str, "mmkv_mmapid_quick_option_sub") }
                        .also {
                            TwsLogUtils.logInfo("LongPressEarController", "genOptionMap key == $str , featureHearingControl == $it")
                        }
                } else null)
                ?: ItemCategory26.instance

            // In labelPair, the first element becomes the option value and the second the shown
            // label.
            val idCategory = item!!.labelPair
            optionMap[idCategory.first as String] = idCategory.second as String
        }

        // Resolved even without noise control, but used only when hasNoiseControl is true.
        var other = ItemCategory7.instance.categoryList
            .firstOrNull { it.idPair.first == function }
            ?: (if (!TextUtils.isEmpty(str)) {
                ItemCategory7.instance.categoryList
                    .firstOrNull { it.idPair.first == MMKVUtil.getMultiProcessInt(22, device.address + str, "mmkv_mmapid_quick_option_sub") }
                    .also {
                        TwsLogUtils.logInfo("LongPressEarController", "genOptionMap key == $str , featureNoiseControl == $it")
                    }
            } else null)
            ?: ItemCategory22.instance

        if (hasNoiseControl) {
            val idCategory2 = other!!.labelPair
            optionMap[idCategory2.first as String] = idCategory2.second as String
        }

        if (isTws5OrLater) {
            val idCategory3 = ToggleCategory3.instance.labelPair
            optionMap[idCategory3.first as String] = idCategory3.second as String
        }

        val idCategory4 = ItemCategory255.instance.labelPair
        optionMap[idCategory4.first as String] = idCategory4.second as String
    }

    /**
     * Side id "1" means left and "2" means right; it drives the function choice and the reports.
     */
    fun getSideId(): String = if (earSide == 0) "1" else "2"
}
