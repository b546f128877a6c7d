/*
 * Keeps four list preferences for head-wear button actions (power-button double and triple click,
 * and single and double click on the noise button) in step with the earbud settings.
 * displayPreference looks up the four preferences once and calls updateState. updateState reports
 * any state that changed since the last user edit, then refreshes each preference's entries and
 * selected value. The noise-button lists are rebuilt on each refresh from a category chosen by the
 * current state. A value saved in a multi-process store, keyed by device address plus preference
 * key, can stand in when the state matches no category.
 */
package app.earbud.control

import android.app.Activity
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.text.TextUtils
import androidx.preference.Preference
import androidx.preference.PreferenceScreen
import app.compat.MMKVUtil
import app.earbud3.EarUtils
import app.media.ui.TaskRunnable
import app.settings.ItemCategory
import app.settings.ItemCategory1
import app.settings.ItemCategory1b
import app.settings.ItemCategory255
import app.settings.ItemCategory7
import app.settings.ToggleCategory3
import com.vivo.tws.bean.EarbudSettings
import com.vivo.tws.bean.EarbudStatus
import com.vivo.tws.settings.home.widget.CommonListPreference
import kotlin.jvm.internal.Ref
import logutil.TwsLogUtils

class HeadWearClickListController(
    context: Context?,
    earbudSettings: EarbudSettings?,
    earbudStatus: EarbudStatus?,
    device: BluetoothDevice?
) : AbstractPrefController(context, earbudSettings, earbudStatus, device) {
    /**
     * Each of these four stays null until displayPreference finds it; a preference missing from
     * the screen is then skipped by updateState.
     */
    var doubleClickPref: CommonListPreference? = null
    var tripleClickPref: CommonListPreference? = null
    var clickNoisePref: CommonListPreference? = null
    var doubleNoisePref: CommonListPreference? = null
    /**
     * Label maps keyed by state numbers as strings, so reportClick can look up
     * newValue.toString(); noiseOptions and doubleNoiseOptions are rebuilt by the gen methods on
     * each refresh.
     */
    var doubleNoiseOptions: LinkedHashMap<String, String>? = null
    var noiseOptions: LinkedHashMap<String, String>? = null
    /**
     * Shared by both power-button preferences and used by reportClick for their labels; it is not
     * assigned anywhere in this class.
     */
    var subOptions: LinkedHashMap<String, String>? = null
    var initialized = false // 标志位，避免重复初始化
    override fun getKey2(): String {
        return ""
    }


    override fun displayPreference(preferenceScreen: PreferenceScreen?, earbudSettings: EarbudSettings?) {
        super.displayPreference(preferenceScreen, earbudSettings)

        // The lookups and first updateState run only once, so later calls only forward to the
        // superclass.
        if (preferenceScreen != null && !initialized) {
            doubleClickPref = preferenceScreen.findPreference<CommonListPreference>("double_click_without_calling_1")
            tripleClickPref = preferenceScreen.findPreference<CommonListPreference>("triple_click_without_calling_2")
            clickNoisePref = preferenceScreen.findPreference<CommonListPreference>("click_noise_button_3")
            doubleNoisePref = preferenceScreen.findPreference<CommonListPreference>("double_click_noise_button_4")
            updateState(earbudSettings)
            initialized = true
        }
    }

    /**
     * Only raises the flag, so the next updateState call knows the settings change came after a
     * user edit and reports it.
     */
    override fun onPreferenceChange(preference: Preference, newValue: Any?): Boolean {
        handled = true
        return false
    }

    override fun onPreferenceClick(preference: Preference): Boolean {
        return false
    }

    override fun updateState(earbudSettings: EarbudSettings?) {
        // Captured before settings is replaced so that the comparisons below see the previous
        // values.
        val oldDoubleState = settings.getPWRButtonDoubleState()
        val oldTripleState = settings.getPWRButtonTripleState()
        val oldNoiseState = settings.getANCButtonState()
        val oldDoubleNoiseState = settings.getANCButtonDoubleState()
        if (earbudSettings != null) {
            settings = earbudSettings
        }
        // The four setters copy each state from earbudSettings onto settings, which after the
        // assignment above is that same object.
        if (earbudSettings != null) {
            settings.setPWRButtonDoubleState(earbudSettings.getPWRButtonDoubleState())
            settings.setPWRButtonTripleState(earbudSettings.getPWRButtonTripleState())
            settings.setANCButtonState(earbudSettings.getANCButtonState())
            settings.setANCButtonDoubleState(earbudSettings.getANCButtonDoubleState())
            // Reports only the buttons whose state moved, then clears the flag so a later
            // device-driven update is not reported. Example: old double state 1, new 3 gives
            // reportClick(3, "double_click_without_calling_1"), while unchanged triple and noise
            // states report nothing.
            if (handled) {
                if (oldDoubleState != earbudSettings.getPWRButtonDoubleState()) {
                    reportClick(earbudSettings.getPWRButtonDoubleState(), "double_click_without_calling_1")
                }
                if (oldTripleState != earbudSettings.getPWRButtonTripleState()) {
                    reportClick(earbudSettings.getPWRButtonTripleState(), "triple_click_without_calling_2")
                }
                if (oldNoiseState != earbudSettings.getANCButtonState()) {
                    reportClick(earbudSettings.getANCButtonState(), "click_noise_button_3")
                }

                if (oldDoubleNoiseState != earbudSettings.getANCButtonDoubleState()) {
                    reportClick(earbudSettings.getANCButtonDoubleState(), "double_click_noise_button_4")
                }
                handled = false
            }
        }

        // Runs on every call, even with null input, so the preferences always reflect the current
        // settings object.
        doubleClickPref?.let { updatePref(it, settings.getPWRButtonDoubleState(), subOptions) }
        tripleClickPref?.let { updatePref(it, settings.getPWRButtonTripleState(), subOptions) }
        clickNoisePref?.let { updatePrefWithSub(it, settings.getANCButtonState(), false) }
        doubleNoisePref?.let { updatePrefWithSub(it, settings.getANCButtonDoubleState(), true) }
    }

    /**
     * Picks the category for the double-click noise list. It first looks for a typeList entry
     * whose id equals the current state. If none matches and key is non-empty, it looks for the
     * entry matching the value stored under device address + key. If that also fails,
     * ItemCategory1b is used.
     */
    fun genDoubleNoiseOptions(key: String?) {
        TwsLogUtils.logDebug("HeadWearClickListController", "genANCButtonDoubleOptionMap, state: " + settings.getANCButtonDoubleState())
        var featureNoiseControl: ItemCategory? = ItemCategory7.instance.typeList.firstOrNull {
            it.idPair.second == settings.getANCButtonDoubleState()
        }

        if (featureNoiseControl == null) {
            if(!TextUtils.isEmpty(key)){
                featureNoiseControl = ItemCategory7.instance.typeList.firstOrNull {
                    it.idPair.second == MMKVUtil.getMultiProcessInt(
                        1,
                        device.address + key,
                        "mmkv_mmapid_quick_option_sub"
                    )
                }
                TwsLogUtils.logInfo("HeadWearClickListController", "genANCButtonDoubleOptionMap key == $key , featureLightControl == $featureNoiseControl")
            }
            if (featureNoiseControl == null) {
                featureNoiseControl = ItemCategory1b.instance
            }
        }

        // The list holds the chosen category's label pair and the 255 category's pair; associate
        // keeps the last value on a duplicate key.
        val optionsList = listOf(
            featureNoiseControl!!.labelPair,
            ItemCategory255.instance.labelPair
        )

        val optionsMap = optionsList.associate { it.first as String to it.second as String }
        val toggle = ToggleCategory3.instance.labelPair
        // Drops the entry only when both key and label equal the toggle pair; LinkedHashMap then
        // keeps the chosen category ahead of the 255 entry.
        val filteredPlusMap = optionsMap.filterNot { (key, value) ->
            key == toggle.first && value == toggle.second
        }
        doubleNoiseOptions = LinkedHashMap(filteredPlusMap)
    }

    /**
     * Same selection as genDoubleNoiseOptions, but it searches modeList against the single-click
     * noise state and falls back to ItemCategory1.
     */
    fun genNoiseOptions(key: String?) {
        TwsLogUtils.logDebug("HeadWearClickListController", "genANCButtonOptionMap, state: " + settings.getANCButtonState())
        var featureNoiseControl: ItemCategory? = ItemCategory7.instance.modeList.firstOrNull {
            it.idPair.second == settings.getANCButtonState()
        }

        if (featureNoiseControl == null) {
            if(!TextUtils.isEmpty(key)){
                featureNoiseControl = ItemCategory7.instance.modeList.firstOrNull {
                    it.idPair.second == MMKVUtil.getMultiProcessInt(
                        1,
                        device.address + key,
                        "mmkv_mmapid_quick_option_sub"
                    )
                }

                TwsLogUtils.logInfo("HeadWearClickListController", "genANCButtonDoubleOptionMap key == $key , featureNoiseControl == $featureNoiseControl")
            }
            if (featureNoiseControl == null) {
                featureNoiseControl = ItemCategory1.instance
            }
        }

        val optionsList = listOf(
            featureNoiseControl!!.labelPair,
            ItemCategory255.instance.labelPair
        )
        val optionsMap = optionsList.associate { it.first as String to it.second as String }

        val toggle = ToggleCategory3.instance.labelPair
        val filteredPlusMap = optionsMap.filterNot { (key, value) ->
            key == toggle.first && value == toggle.second
        }
        noiseOptions = LinkedHashMap(filteredPlusMap)
    }

    /**
     * Reports nothing when there is no earInfo.
     */
    fun reportClick(newValue: Int, key: String) {
        val simpleEarInfo = earInfo
        if (simpleEarInfo == null) {
            TwsLogUtils.logDebug("HeadWearClickListController", "reportHeadWearClick, earInfo is null")
            return
        }
        // Maps each preference key to its event code. An unknown key gives code 0 and no label
        // map, so data becomes "".
        val keyValue = when (key) {
            "double_click_without_calling_1" -> 22
            "triple_click_without_calling_2" -> 23
            "click_noise_button_3" -> 26
            "double_click_noise_button_4" -> 27
            else -> 0
        }
        val optionsMap = when (key) {
            "double_click_without_calling_1" -> subOptions
            "triple_click_without_calling_2" -> subOptions
            "click_noise_button_3" -> noiseOptions
            "double_click_noise_button_4" -> doubleNoiseOptions
            else -> null
        }
        // The label for the new state, or "" when the map is null or lacks that state. Example:
        // key "click_noise_button_3" with newValue 255 reads noiseOptions["255"].
        val data = optionsMap?.get(newValue.toString()) ?: ""
        TwsLogUtils.logDebug("HeadWearClickListController", "reportHeadWearClick, key=" + keyValue + ", btnName=" + key + ", newValue=" + newValue + ", data=" + data)
        EarUtils.reportPageStatus(simpleEarInfo, sourceId, keyValue, -1, data)
    }

    fun updatePref(
        preference: CommonListPreference,
        selectedKey: Int,
        options: LinkedHashMap<String, String>?
    ) {
        // Failures are logged and swallowed, so a bad preference does not stop the other three
        // from refreshing.
        try {
            TwsLogUtils.logDebug("HeadWearClickListController", "updatePref : $selectedKey , last = ${preference.summary}")
            preference.entryValues = (subOptions?.keys?.toList() ?: emptyList()).toTypedArray<CharSequence>()
            preference.entries = (subOptions?.values?.toList() ?: emptyList()).toTypedArray<CharSequence>()
            // A state absent from options is shown as "255". Example: selectedKey 7 with keys
            // {"1","255"} selects "255". Nothing is posted unless context is an Activity.
            val stringKey = selectedKey.toString()
            val mapKey: String = if(options?.containsKey(stringKey) == true){
                stringKey
            } else{
                "255"
            }
            (context as? Activity)?.runOnUiThread(
                TaskRunnable(preference, Ref.ObjectRef<String>().apply { element = mapKey }, 10, options)
            )

        }catch (e:Exception){
            TwsLogUtils.logDebugWithThrowable("HeadWearClickListController", "updatePref failed  " + preference.summary, e)
        }
    }


    /**
     * Refreshes a noise-button preference. isDouble picks the double-click options and updater
     * mode 0; otherwise it uses the single-click options and mode 1.
     */
    fun updatePrefWithSub(
        preference: CommonListPreference,
        selectedKey: Int,
        isDouble: Boolean
    ) {
        try {
            // When the state switches to 255 and the shown value is a number other than 255, that
            // number is saved under device address + preference key. The gen method can later use
            // it to pick a category. Example: value "3" with new state 255 stores 3 for this
            // preference; a non-numeric value passes the check but nothing is stored.
            if (selectedKey == 255) {
                preference.value?.let { last ->
                    val lastValue = last.toIntOrNull()
                    if (lastValue == null || lastValue.toInt() != 255) {
                        TwsLogUtils.logInfo("HeadWearClickListController", "updatePrefWithSub settingValue == Constant.HEADWEAR_CLICK_NONE ${preference.value}")
                        preference.value.toIntOrNull()?.let {
                            val tmpKey = device.address + preference.key
                            MMKVUtil.putMultiProcessInt(it.toInt(), tmpKey, "mmkv_mmapid_quick_option_sub")
                        }
                    }
                }
            }

            val mContext = context
            // The gen call must come first because the entries below read the map it just built;
            // labels become entries and state keys become entryValues.
            if (isDouble) {
                val key = preference.key
                genDoubleNoiseOptions(key)
                TwsLogUtils.logDebug("HeadWearClickListController", "updatePrefWithSub anc double lastsum = ${preference.summary} , lastv = ${preference.value}")
                preference.entries = doubleNoiseOptions!!.values.toTypedArray<CharSequence>()
                preference.entryValues = doubleNoiseOptions!!.keys.toTypedArray<CharSequence>()
                (mContext as? Activity)?.runOnUiThread(PreferenceValueUpdater(selectedKey, preference, this, 0))
            } else {
                val key = preference.key
                genNoiseOptions(key)
                TwsLogUtils.logDebug("HeadWearClickListController", "updatePrefWithSub anc  lastsum = ${preference.summary} , lastv = ${preference.value}")
                preference.entries = noiseOptions!!.values.toTypedArray<CharSequence>()
                preference.entryValues = noiseOptions!!.keys.toTypedArray<CharSequence>()
                (mContext as? Activity)?.runOnUiThread(PreferenceValueUpdater(selectedKey, preference, this, 1))
            }
        }catch (e:Exception){
            TwsLogUtils.logDebugWithThrowable("HeadWearClickListController", "updatePrefWithSub failed  " + preference.summary, e)
        }

    }
}
