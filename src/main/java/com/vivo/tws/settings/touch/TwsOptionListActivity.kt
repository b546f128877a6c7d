/*
 * Shows the options for one earbud gesture as a list, with a second list of sub options under the
 * checked option, and sends a tapped choice to the earbud. onCreate reads entries, values and the
 * selected value from the launch intent, builds OptionItem rows, adds noise, hearing or light sub
 * options for the long press and noise button gestures, and hands the list to the view model
 * through initListeners. The view model's live data is then observed, and onTouchModeChanged
 * updates the sub list and, for taps, sends the matching settings_feature command through
 * sendSetting. The checked value survives recreation by being saved in onSaveInstanceState and
 * copied back into the intent before onCreate reads it.
 */
package com.vivo.tws.settings.touch

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.preference.LogJoiner
import androidx.recyclerview.widget.LinearLayoutManager
import app.compat.MMKVUtil
import app.compat.ViewUtils
import app.delegate.ClickDispatcher
import app.delegate.DelegateWrapper
import app.earbud3.EarUtils
import app.find.listener.CallbackObserver
import app.settings.ButtonModeMaps
import app.settings.HearingModeMaps
import app.settings.NoiseModeMaps
import app.theme2.ViewDisplayUtils
import com.bumptech.glide.CommonUtilsAliases
import com.torviria.core.utils.RoundCornerUtils
import com.torviria.widget.toolbar.VToolbar
import com.vivo.commonbase.bean.GridItem
import com.vivo.tws.quickstart.QuickStartListener
import com.vivo.tws.quickstart.QuickStartManager
import com.vivo.tws.ui.databinding.ActivityOptionListBinding
import com.vivo.ui.base.mvvm.BaseMVVMActivity
import editlayout.MultiDelegate
import logutil.TwsLogUtils
import org.json.JSONArray
import vipc.helper.VipcHelper2
import kotlin.jvm.internal.Ref

class TwsOptionListActivity : BaseMVVMActivity<ActivityOptionListBinding, TwsOptionListViewModel>(), TouchModeListener {
    val logTag = "TwsOptionListActivity_"
    var listAdapter: OptionListAdapter? = null
    var subListAdapter: MultiSelectionAdapter? = null

    /**
     * Read from the same extra as the view model's deviceAddress and passed to OptionListAdapter
     * when the list is set up.
     */
    var audioEffectDevice: String? = ""
    /**
     * Holds the same extra as the view model's gestureKey and is also passed to OptionListAdapter.
     */
    var fromSource: String?= ""

    /**
     * Only the exact string "true" in the extra turns this on; it becomes the list adapter's
     * selectionEnabled.
     */
    var supportCallRecording: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        TwsLogUtils.logDebug(logTag, "onCreate")
        // Copying the saved value back into the intent must happen before the extras are read
        // below, so a recreated screen checks the same row the user had picked instead of the one
        // it was first opened with.
        savedInstanceState?.let {
            val checkedItem = it.getString("key_selected_value")
            if (!checkedItem.isNullOrEmpty()) {
                intent?.putExtra("key_selected_value", checkedItem)
            }
        }

        audioEffectDevice = intent?.getStringExtra("audio_effect_device")
        fromSource = intent?.getStringExtra("key_from")
        supportCallRecording = intent?.getStringExtra("key_support_call_recording") == "true"

        val optionViewModel = viewModel
        val launchIntent = intent
        val modelTag = optionViewModel.logTag
        optionViewModel.activity = this
        optionViewModel.gestureKey = launchIntent?.getStringExtra("key_from")
        val selectedValue = launchIntent?.getStringExtra("key_selected_value")
        val entryValues = launchIntent?.getCharSequenceArrayExtra("key_entry_values")
        val entries = launchIntent?.getCharSequenceArrayExtra("key_entries")
        optionViewModel.deviceAddress = launchIntent?.getStringExtra("audio_effect_device")
        optionViewModel.clickMode = launchIntent?.getStringExtra("type_id")
        // TextUtils.equals treats a missing extra as unequal, so both flags default to false.
        optionViewModel.supportTrans = TextUtils.equals("true", launchIntent?.getStringExtra("key_support_trans"))
        optionViewModel.supportAutoMode = TextUtils.equals("true", launchIntent?.getStringExtra("key_support_auto_mode"))
        // Rebuilt with each added item; the quick command callbacks read this variable when they
        // run, so they publish whatever list it holds at that moment.
        var options: List<OptionItem> = emptyList()
        // Carries the finished list to ShortcutFilterCallback, which publishes it after the
        // default quick command name has been loaded.
        val optionsRef = Ref.ObjectRef<Any?>()
        // When the last entry is a quick command, the list is published once its name has been loaded
        var hasQuickCommand = false
        // Entries and values are paired by index, so entries must be at least as long as
        // entryValues or the lookup throws.
        if (entryValues != null && entries != null) {
            for (i in entryValues.indices) {
                options = options + OptionItem(entries[i].toString(), entryValues[i].toString()).apply {
                    // A null selected value checks no row; otherwise at most the rows whose value
                    // equals it are checked.
                    checked = entryValues[i].toString() == selectedValue
                    // Reassigned for every entry, so after the loop it reflects only the last
                    // entry and any reset made for it below.
                    hasQuickCommand = optionViewModel.isMatchingClickValue(entryValues[i].toString())
                    isQuickCmd = hasQuickCommand
                    if (hasQuickCommand) {
                        // Inside apply, summary is the current OptionItem's field, so the loaded
                        // name lands on the quick command row before the list is published.
                        val onNameLoaded: (String) -> Unit = { name ->
                            summary = name
                            optionViewModel.initListeners(options)
                        }
                        // The saved quick command selection is stored per gesture, the key being
                        // the fixed prefix followed by gestureKey, and is read through MMKVUtil
                        // from the quick start storage.
                        val selectedItemStr = MMKVUtil.getMultiProcessString("quick_command_selected" + optionViewModel.gestureKey, "mmkv_mmapid_quick_start")
                        TwsLogUtils.logInfo(modelTag, "selectedItemStr: $selectedItemStr")
                        var selectedItem: GridItem? = null
                        if (!TextUtils.isEmpty(selectedItemStr)) {
                            try {
                                // A string that fails to parse is logged and leaves selectedItem
                                // null, which falls through to resolving the name from the view
                                // model.
                                selectedItem = optionViewModel.jsonParser.fromJson(selectedItemStr, GridItem::class.java)
                            } catch (e: Exception) {
                                TwsLogUtils.logError(modelTag, "error:", e)
                            }
                        }
                        if (selectedItem != null) {
                            // For a one-character shortcut id the stored name is shown at once and
                            // hasQuickCommand is cleared, so the list is published at the end of
                            // onCreate rather than from a callback.
                            if (selectedItem.shortcutId.length == 1) {
                                summary = selectedItem.shortcutName
                                hasQuickCommand = false
                            } else {
                                val array = JSONArray()
                                array.put(selectedItem.shortcutId)
                                // Asks whether the stored shortcut is still available; if so its
                                // stored name is shown, otherwise the view model resolves a name
                                // and ShortcutFilterCallback publishes the list.
                                QuickStartManager.queryShortcuts(array) { installed: Boolean ->
                                    if (installed) {
                                        onNameLoaded(selectedItem?.shortcutName.orEmpty())
                                    } else {
                                        // Here this is the quick command OptionItem itself, handed
                                        // to the callback together with the list holder.
                                        optionViewModel.resolveQuickCommandName(ShortcutFilterCallback(optionViewModel, this, optionsRef))
                                    }
                                }
                            }
                        } else {
                            optionViewModel.resolveQuickCommandName(ShortcutFilterCallback(optionViewModel, this, optionsRef))
                        }
                    } else {
                        summary = ""
                    }
                }
            }
        }
        // Filled in only after the loop, so the holder carries the complete list rather than the
        // partial one built when the callback was created.
        optionsRef.element = options

        // Both long press sides get the same sub options; only the first row whose numeric value
        // is a key of the mode map receives them.
        if (optionViewModel.gestureKey == "long_press_left_ear" || optionViewModel.gestureKey == "long_press_right_ear") {
            val optionList = options
            // Noise control modes offered under the long press option
            val noiseItem = optionList.find { NoiseModeMaps.modeMap.containsKey(it.value.toIntOrNull()) }
            // Without transparency support the noise row keeps no sub options and the sub list
            // stays hidden for it.
            if (noiseItem != null && optionViewModel.supportTrans) {
                noiseItem.subTitle = optionViewModel.activity.getString(2131821685)
                val modeMap = NoiseModeMaps.modeMap
                val transList = noiseItem.subItems + OptionItem(optionViewModel.activity.getString(2131822022), "").apply {
                    detail = "close"
                    // Each sub row is checked when the mode set stored for the parent's numeric
                    // value contains its detail; for example, if that set holds "trans", only the
                    // trans row is checked.
                    val modes = modeMap[noiseItem.value.toIntOrNull()]
                    checked = modes != null && modes.contains(detail)
                } + OptionItem(optionViewModel.activity.getString(2131822039), "").apply {
                    detail = "trans"
                    val modes = modeMap[noiseItem.value.toIntOrNull()]
                    checked = modes != null && modes.contains(detail)
                }
                noiseItem.subItems = transList
                // The auto row is inserted between trans and noise, so the order is close, trans,
                // auto, noise when auto mode is supported.
                if (optionViewModel.supportAutoMode) {
                    noiseItem.subItems = transList + OptionItem(optionViewModel.activity.getString(2131822021), "").apply {
                        detail = "auto"
                        val modes = modeMap[noiseItem.value.toIntOrNull()]
                        checked = modes != null && modes.contains(detail)
                    }
                }
                noiseItem.subItems = noiseItem.subItems + OptionItem(optionViewModel.activity.getString(2131822026), "").apply {
                    detail = "noise"
                    val modes = modeMap[noiseItem.value.toIntOrNull()]
                    checked = modes != null && modes.contains(detail)
                }
            }

            // Hearing control modes offered under the long press option
            val hearingItem = optionList.find { HearingModeMaps.modeMap.containsKey(it.value.toIntOrNull()) }
            // Hearing sub options need no feature flag; standard, voice and leak are appended in
            // that order, each checked from HearingModeMaps for the parent's value.
            if (hearingItem != null) {
                hearingItem.subTitle = optionViewModel.activity.getString(2131821685)
                val key = hearingItem.value.toIntOrNull()
                val modeMap = HearingModeMaps.modeMap
                TwsLogUtils.logInfo(modelTag, "hearingControlItem => $hearingItem , ${modeMap[key]}")
                val standardItem = OptionItem(optionViewModel.activity.getString(2131822466), "").apply {
                    detail = "standard"
                    val modes = modeMap[key]
                    checked = modes != null && modes.contains(detail)
                }
                val voiceItem = OptionItem(optionViewModel.activity.getString(2131822469), "").apply {
                    detail = "voice"
                    val modes = modeMap[key]
                    checked = modes != null && modes.contains(detail)
                }
                val leakItem = OptionItem(optionViewModel.activity.getString(2131822465), "").apply {
                    detail = "leak"
                    val modes = modeMap[key]
                    checked = modes != null && modes.contains(detail)
                }
                hearingItem.subItems = hearingItem.subItems + standardItem + voiceItem + leakItem
                TwsLogUtils.logInfo(modelTag, "subItems => ${hearingItem.subItems}")
            }
        }

        // The single-press noise button reuses the close/trans/auto/noise set from clickModeMap,
        // while the double-press button gets close, breathing and always from doubleClickModeMap.
        if (optionViewModel.gestureKey == "click_noise_button_3" || optionViewModel.gestureKey == "double_click_noise_button_4") {
            val optionList = options
            if (optionViewModel.gestureKey == "click_noise_button_3") {
                val noiseItem = optionList.find { ButtonModeMaps.clickModeMap.containsKey(it.value.toIntOrNull()) }
                if (noiseItem != null && optionViewModel.supportTrans) {
                    noiseItem.subTitle = optionViewModel.activity.getString(2131821685)
                    val modeMap = ButtonModeMaps.clickModeMap
                    val transList = noiseItem.subItems + OptionItem(optionViewModel.activity.getString(2131822022), "").apply {
                        detail = "close"
                        val modes = modeMap[noiseItem.value.toIntOrNull()]
                        checked = modes != null && modes.contains(detail)
                    } + OptionItem(optionViewModel.activity.getString(2131822039), "").apply {
                        detail = "trans"
                        val modes = modeMap[noiseItem.value.toIntOrNull()]
                        checked = modes != null && modes.contains(detail)
                    }
                    noiseItem.subItems = transList
                    if (optionViewModel.supportAutoMode) {
                        noiseItem.subItems = transList + OptionItem(optionViewModel.activity.getString(2131822021), "").apply {
                            detail = "auto"
                            val modes = modeMap[noiseItem.value.toIntOrNull()]
                            checked = modes != null && modes.contains(detail)
                        }
                    }
                    noiseItem.subItems = noiseItem.subItems + OptionItem(optionViewModel.activity.getString(2131822026), "").apply {
                        detail = "noise"
                        val modes = modeMap[noiseItem.value.toIntOrNull()]
                        checked = modes != null && modes.contains(detail)
                    }
                }
            } else {
                val lightItem = optionList.find { ButtonModeMaps.doubleClickModeMap.containsKey(it.value.toIntOrNull()) }
                if (lightItem != null) {
                    lightItem.subTitle = optionViewModel.activity.getString(2131821685)
                    val modeMap = ButtonModeMaps.doubleClickModeMap
                    lightItem.subItems = lightItem.subItems + OptionItem(optionViewModel.activity.getString(2131822022), "").apply {
                        detail = "close"
                        val modes = modeMap[lightItem.value.toIntOrNull()]
                        checked = modes != null && modes.contains(detail)
                    } + OptionItem(optionViewModel.activity.getString(2131822399), "").apply {
                        detail = "breathing"
                        val modes = modeMap[lightItem.value.toIntOrNull()]
                        checked = modes != null && modes.contains(detail)
                    } + OptionItem(optionViewModel.activity.getString(2131822398), "").apply {
                        detail = "always"
                        val modes = modeMap[lightItem.value.toIntOrNull()]
                        checked = modes != null && modes.contains(detail)
                    }
                }
            }
        }
        // When the last entry is a quick command whose name was not known yet, publishing here is
        // skipped because onNameLoaded publishes the list.
        if (!hasQuickCommand) {
            // Publishes the list now unless a quick command callback will publish it after the
            // name arrives.
            optionViewModel.initListeners(options)
        }

        QuickStartManager.checkSkillAvail("com.android.bbkmusic", "servicePlayControl", QuickStartListener(0, null))
        // initView must run first: it creates both adapters, and initListener's null-safe
        // assignments would silently do nothing without them.
        initView()
        initObserver()
        initListener()
    }

    /**
     * When the install guide was showing, the pending selection action runs once here, then it and
     * the flag are cleared so later resumes do not repeat it.
     */
    override fun onResume() {
        super.onResume()
        listAdapter?.let {
            val installing = EarUtils.installGuideShowing
            TwsLogUtils.logDebug(it.logTag, "onResume installing:$installing ${it.selectionListener}")
            if (installing){
                it.selectionListener?.run()
                it.selectionListener = null
                EarUtils.installGuideShowing = false
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Only the value of the first checked row is saved; an empty or missing value saves
        // nothing, so onCreate keeps the intent's original selection.
        val checkedItem = viewModel?.optionsLiveData?.value?.find { it.checked }?.value
        LogJoiner.l("checkedValue => ", checkedItem, logTag)
        if (!checkedItem.isNullOrEmpty()) {
            outState.putString("key_selected_value", checkedItem)
        }
    }

    /**
     * The checked option's sub options show under the list. A tap (isAnim; binding the checked row
     * passes false) also sets the option on the earbud for the gesture this list was opened for.
     */
    override fun onTouchModeChanged(optionItem: OptionItem, isAnim: Boolean) {
        // The subtitle and sub list are shown only when the option has sub options; the sub
        // adapter's items are replaced as a whole and fully redrawn.
        val hasSubItems = optionItem.subItems.isNotEmpty()
        binding.tvSubTitle.text = optionItem.subTitle
        binding.tvSubTitle.visibility = if (hasSubItems) View.VISIBLE else View.GONE
        binding.rvSubList.visibility = if (hasSubItems) View.VISIBLE else View.GONE
        subListAdapter?.also {
            it.items = optionItem.subItems
            it.notifyDataSetChanged()
        }
        // Rebinding without a tap stops here, so only taps send anything to the earbud.
        if (!isAnim) {
            return
        }
        val optionViewModel = viewModel
        val key = optionViewModel.gestureKey
        // The other side's current setting comes from the last settings value; the command always
        // carries both sides.
        val settings = optionViewModel.settingsLiveData.value
        val value = optionItem.value
        TwsLogUtils.logDebug(logTag, "onOptionCheckedChange, try set $key : $value")
        try {
            when (key) {
                "double_click_left", "double_click_right" -> {
                    sendSetting("set_double_click", value, SettingsResponseCallback(optionViewModel, 6))
                }
                // Both triple-press and long-press sides are sent together, "left,right".
                "triple_press_left_ear" -> {
                    sendSetting("set_triple_press", "$value,${settings?.triplePressRight}", SettingsResponseCallback(optionViewModel, 4))
                }
                "triple_press_right_ear" -> {
                    sendSetting("set_triple_press", "${settings?.triplePressLeft},$value", SettingsResponseCallback(optionViewModel, 4))
                }
                "long_press_left_ear" -> {
                    sendSetting("set_long_press", "$value,${settings?.rightLongPressFunc}", SettingsResponseCallback(optionViewModel, 7))
                }
                "long_press_right_ear" -> {
                    sendSetting("set_long_press", "${settings?.leftLongPressFunc},$value", SettingsResponseCallback(optionViewModel, 7))
                }
                // One volume-adjust value holds both slide sides: the other side's part is kept.
                "slide_left_ear" -> {
                    // value.toInt() throws on a non-numeric value; the catch below logs it and
                    // nothing is sent. The slide command has no response callback.
                    sendSetting("set_volume_adjust", (value.toInt() + optionViewModel.getSlideValue("slide_right_ear", settings)).toString(), null)
                }
                "slide_right_ear" -> {
                    sendSetting("set_volume_adjust", (value.toInt() + optionViewModel.getSlideValue("slide_left_ear", settings)).toString(), null)
                }
                "double_click_without_calling_1", "triple_click_without_calling_2", "click_noise_button_3", "double_click_noise_button_4" -> {
                    // key.last() is the key's trailing digit, so "click_noise_button_3" with value
                    // "2" sends "3,2".
                    sendSetting("set_headwear_list_press", "${key.last()},$value", SettingsResponseCallback(optionViewModel, 5))
                }
            }
        } catch (e: Exception) {
            TwsLogUtils.logErrorWithThrowable(logTag, "onOptionCheckedChange error:", e)
        }
    }

    /**
     * Wraps the command, the device address from the view model and the value into a
     * settings_feature request and sends it asynchronously; a null callback sends without handling
     * a reply.
     */
    private fun sendSetting(command: String, value: String, callback: SettingsResponseCallback?) {
        VipcHelper2.requestAsync(
            VipcHelper2.createRequest("settings_feature", command, viewModel.deviceAddress, value),
            callback
        )
    }

    private fun initView() {
        findViewById<VToolbar>(R.id.toolbar)?.apply {
            title = intent.getStringExtra("key_page_title")
            ViewUtils.applyToolbarStyle(this)
            setNavigationIcon(3859)
            setNavigationOnClickListener(ClickDispatcher(27, this@TwsOptionListActivity))
        }
        setScrollViewByChild(binding.nsLayout, binding.nsView)

        // The bottom padding equals the button inset so the last rows are not covered.
        binding.linContainer.setPadding(0, 0, 0, ViewDisplayUtils.getButtonInset(this))

        binding.rvList.layoutManager = LinearLayoutManager(this)
        // Item animators are turned off on both lists, so checked-state changes redraw without
        // change animations.
        binding.rvList.itemAnimator = null
        listAdapter = OptionListAdapter(this, audioEffectDevice, fromSource)
        binding.rvList.adapter = listAdapter
        binding.rvSubList.layoutManager = LinearLayoutManager(this)
        binding.rvSubList.itemAnimator = null
        subListAdapter = MultiSelectionAdapter(this)
        binding.rvSubList.adapter = subListAdapter

        // Rounded corners on the main list are applied only on large screens.
        if (ViewUtils.isLargeScreen()) {
            RoundCornerUtils.i(binding.rvList, CommonUtilsAliases.r(12f).toFloat())
        }

        listAdapter?.apply {
           this.selectionEnabled = supportCallRecording
        }
    }

    private fun initListener() {
        // Both adapters report changes back to this activity through the wrapper objects created
        // here.
        listAdapter?.changeListener = DelegateWrapper(21, this)
        subListAdapter?.callback = MultiDelegate(21, this)
    }

    private fun initObserver() {
        // Each live data feeds an ActivityDataCallback for this activity, told apart by its index
        // 0, 1 or 2.
        viewModel.optionsLiveData.observe(this, CallbackObserver(ActivityDataCallback(this, 0), 2))
        viewModel.settingsLiveData.observe(this, CallbackObserver(ActivityDataCallback(this, 1), 2))
        viewModel.stateLiveData.observe(this, CallbackObserver(ActivityDataCallback(this, 2), 2))
    }


    companion object {
        const val DEFAULT_INDEX3 = 0
    }
}
