/*
 * Routes row taps from three different lists through one listener, casting primary and secondary
 * to the types that the mode expects. Mode 0 toggles a multi-selection option, then sends the new
 * combined value to the earbuds over VipcHelper2 and reports the click, all through the option
 * list view model. Mode 1 dispatches a quick start grid item by shortcutId to a skill check, a
 * recorder version check or a direct selection. Other modes send a quick start bean to its
 * activity, with a privacy or network check first for level 2 beans.
 */
package com.vivo.tws.settings.touch

import android.view.View
import android.widget.Toast
import app.database.schema.TypedDelegate
import app.earbud3.EarUtils
import app.ui.devicelist.DeviceListAdapter
import app.util3.DialogUtils
import appcontext.AppContextHolder
import com.vivo.commonbase.bean.GridItem
import com.vivo.tws.bean.EarbudSettings
import com.vivo.tws.bean.SimpleEarInfo
import com.vivo.tws.feature.TwsQuickStartActivity
import com.vivo.tws.quickstart.QuickStartManager
import com.vivo.tws.touch.quickstart.QuickStartActionHandler
import com.vivo.tws.touch.quickstart.QuickStartAdapter
import com.vivo.tws.touch.quickstart.QuickStartViewHolder2
import com.vivo.ui.base.mvvm.BaseMVVMActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import logutil.TwsLogUtils
import quickstart.QuickStartBean
import tws.features.PrivacyDialogListener
import vipc.helper.VipcHelper2

/**
 * Shared click listener; [mode] 0 handles a multi-selection row, 1 a quick start grid item,
 * any other value a quick start bean.
 */
class TouchItemClickListener(
    val primary: Any?,
    val secondary: Any?,
    val position: Int,
    val mode: Int,
) : View.OnClickListener {

    /**
     * The binder argument is not kept. This constructor always builds a mode 1 listener with the
     * item as primary and the adapter as secondary.
     */
    constructor(
        item: GridItem,
        adapter: QuickStartAdapter,
        position: Int,
        binder: QuickStartViewHolder2?,
    ) : this(item, adapter, position, 1)

    override fun onClick(view: View) {
        when (mode) {
            0 -> {
                val adapter = primary as MultiSelectionAdapter
                val holder = secondary as CheckItemViewHolder
                TwsLogUtils.logDebug(adapter.logTag, "onBindViewHolder onclick")
                val checkBox = holder.checkBox
                // Unchecking is refused while two or fewer items are checked, so at least two stay
                // checked. With three checked, one may be unchecked and two remain; with two
                // checked, a toast is shown and nothing changes.
                if (checkBox.isChecked) {
                    val items = adapter.items
                    val list0 = ArrayList<OptionItem>()
                    for (option in items) {
                        if (option.checked) {
                            list0.add(option)
                        }
                    }
                    if (list0.size <= 2) {
                        val activity = adapter.activity
                        Toast.makeText(activity, activity.getString(2131821197), Toast.LENGTH_SHORT).show()
                        return
                    }
                }
                // The box and the model item are toggled together, and the checked list is rebuilt
                // after the toggle so that it reflects the new state.
                checkBox.isChecked = !checkBox.isChecked
                adapter.items[position].checked = checkBox.isChecked
                val items = adapter.items
                val list = ArrayList<OptionItem>()
                for (option in items) {
                    if (option.checked) {
                        list.add(option)
                    }
                }
                val callback = adapter.callback
                // With no callback on the adapter, only the local toggle happens and nothing is
                // sent.
                if (callback != null) {
                    // The callback's delegate must be a TwsOptionListActivity whose viewModel is a
                    // TwsOptionListViewModel; any other type throws ClassCastException here.
                    val activity: BaseMVVMActivity<*, *> = callback.delegate as TwsOptionListActivity
                    val viewModel = activity.viewModel as TwsOptionListViewModel
                    val earInfoLiveData = viewModel.stateLiveData
                    val settingsLiveData = viewModel.settingsLiveData
                    val tag = viewModel.logTag
                    val selectedValue = viewModel.getSelectedValue(list)
                    if (viewModel.gestureKey == "long_press_left_ear" || viewModel.gestureKey == "long_press_right_ear") {
                        // The first checked entry in the view model's options takes the new
                        // combined value as its text.
                        val checkedOption = (viewModel.optionsLiveData.value as List<OptionItem>?)?.find { it.checked }
                        checkedOption?.value = selectedValue.toString()
                        try {
                            // The edited side takes the new value and the other side keeps its
                            // current long-press function. For example, editing the left side to 5
                            // while the right side holds 3 sends "5,3", and missing settings send
                            // "null" for that side.
                            val left: Int? = if (viewModel.gestureKey == "long_press_left_ear") {
                                selectedValue
                            } else {
                                (settingsLiveData.value as EarbudSettings?)?.leftLongPressFunc
                            }
                            val right: Int? = if (viewModel.gestureKey == "long_press_right_ear") {
                                selectedValue
                            } else {
                                (settingsLiveData.value as EarbudSettings?)?.rightLongPressFunc
                            }
                            TwsLogUtils.logDebug(
                                tag,
                                "onMultiOptionCheckedChange, try set ${viewModel.gestureKey}, left: $left,right: $right"
                            )
                            val request = VipcHelper2.createRequest(
                                "settings_feature",
                                "set_long_press",
                                viewModel.deviceAddress,
                                "$left,$right"
                            )
                            // The request is asynchronous, and its reply is handled by
                            // SettingsResponseCallback in mode 2. Exceptions thrown while the
                            // request is built or sent are logged and do not stop the reporting
                            // below.
                            VipcHelper2.requestAsync(request, SettingsResponseCallback(viewModel, 2))
                        } catch (e1: Exception) {
                            TwsLogUtils.logInfoWithThrowable(tag, "onMultiOptionCheckedChange error:", e1)
                        }
                        // The left ear is reported as "1" and the right ear as "2".
                        val earSide = if (viewModel.gestureKey == "long_press_left_ear") "1" else "2"
                        val valueText = selectedValue.toString()
                        EarUtils.reportEarFunctionClick(earInfoLiveData.value as SimpleEarInfo?, earSide, valueText)
                        val clickMode = viewModel.clickMode
                        val clickModeValue = if (clickMode != null) clickMode.toIntOrNull() else null
                        // pageType is 6 for left or 7 for right when clickMode parses to 1, and 11
                        // or 12 when clickMode is null, not numeric or any other number.
                        val pageType = if (clickModeValue != null && clickModeValue == 1) {
                            if (viewModel.gestureKey == "long_press_left_ear") 6 else 7
                        } else {
                            if (viewModel.gestureKey == "long_press_left_ear") 11 else 12
                        }
                        val clickModeText = viewModel.clickMode
                        // The page status is reported only when clickMode parses as an integer.
                        if (clickModeText != null) {
                            val number = clickModeText.toIntOrNull()
                            if (number != null) {
                                val intValue = number
                                val simpleEarInfo = earInfoLiveData.value as SimpleEarInfo?
                                val label = viewModel.buildSelectedLabel(list)
                                EarUtils.reportPageStatus(simpleEarInfo, intValue, pageType, -1, label)
                            }
                        }
                    }
                    if (viewModel.gestureKey == "click_noise_button_3" || viewModel.gestureKey == "double_click_noise_button_4") {
                        TwsLogUtils.logDebug(tag, "try set key: ${viewModel.gestureKey} : $selectedValue")
                        try {
                            val key = viewModel.gestureKey
                            // The button number is the key's last character, so
                            // "click_noise_button_3" with value 9 sends "3,9". A null key gives
                            // "null,9".
                            val params = "${key?.last()},$selectedValue"
                            val request = VipcHelper2.createRequest(
                                "settings_feature",
                                "set_headwear_list_press",
                                viewModel.deviceAddress,
                                params
                            )
                            // The reply is handled by SettingsResponseCallback in mode 3.
                            VipcHelper2.requestAsync(request, SettingsResponseCallback(viewModel, 3))
                        } catch (e1: Exception) {
                            TwsLogUtils.logErrorWithThrowable(tag, "set failed ButtonPreferencesController", e1)
                        }
                    }
                }
            }
            1 -> {
                val item = primary as GridItem
                val adapter = secondary as QuickStartAdapter
                TwsLogUtils.logDebug("GuideInstallUtil", "checkGuideInstall shortcutId:${item.shortcutId} true demestic")
                // Shortcuts 1, 2 and 6 check the music playlist skill with handler mode 0.
                // Shortcut 3 checks conversation translation with mode 1, and shortcut 4 checks
                // real-time translation with mode 2.
                when (item.shortcutId) {
                    "1" -> {
                        QuickStartManager.checkSkillAvail(
                            "com.android.bbkmusic",
                            "serviceStartPlayList",
                            QuickStartActionHandler(adapter, position, 0)
                        )
                    }
                    "2" -> {
                        QuickStartManager.checkSkillAvail(
                            "com.android.bbkmusic",
                            "serviceStartPlayList",
                            QuickStartActionHandler(adapter, position, 0)
                        )
                    }
                    "3" -> {
                        QuickStartManager.checkSkillAvail(
                            "com.vivo.translator",
                            "dlOpenConversationTranslate",
                            QuickStartActionHandler(adapter, position, 1)
                        )
                    }
                    "4" -> {
                        QuickStartManager.checkSkillAvail(
                            "com.vivo.translator",
                            "dlOpenRealTime",
                            QuickStartActionHandler(adapter, position, 2)
                        )
                    }
                    "5" -> {
                        val context = adapter.activity
                        if (context != null) {
                            var versionCode: Long? = null
                            try {
                                // getPackageInfo throws when the recorder is not installed. The
                                // exception is swallowed, versionCode stays null, and the upgrade
                                // dialog follows.
                                versionCode = context.packageManager
                                    .getPackageInfo("com.android.bbksoundrecorder", 0).longVersionCode
                            } catch (e2: Exception) {
                            }
                            TwsLogUtils.logInfo("QuickStartListAdapter", "appVersionCode: $versionCode")
                            // Recent recorder versions support the shortcut directly
                            if (versionCode != null && versionCode >= 1060500L) {
                                // The selection runs in a coroutine on the main dispatcher, so it
                                // happens after this click handler returns.
                                GlobalScope.launch(Dispatchers.Main) {
                                    adapter.selectItem(position)
                                }
                                return
                            }
                        }
                        // Reached when the adapter has no activity, the package lookup failed, or
                        // the version is below the threshold.
                        adapter.showUpgradeDialog("com.android.bbksoundrecorder")
                    }
                    "6" -> {
                        QuickStartManager.checkSkillAvail(
                            "com.android.bbkmusic",
                            "serviceStartPlayList",
                            QuickStartActionHandler(adapter, position, 0)
                        )
                    }
                    else -> {
                        // Shortcut ids without a matching branch are selected directly, with no
                        // skill check.
                        adapter.selectItem(position)
                    }
                }
            }
            else -> {
                val bean = primary as QuickStartBean
                val listAdapter = secondary as DeviceListAdapter
                TwsLogUtils.logDebug("TwsQuickStartAdapter", "bindData onItemClick: $bean")
                // A null footer makes the click do nothing. The footer's target must be a
                // TwsQuickStartActivity.
                val delegate = listAdapter.footer as TypedDelegate?
                if (delegate != null) {
                    val activity = delegate.target as TwsQuickStartActivity
                    // Level 2 beans go through a privacy check first. If the user declined
                    // recommendations, a dialog is shown whose listener holds the bean and
                    // position; otherwise the activity checks the network and sends the request.
                    if (2 == bean.level) {
                        if (AppContextHolder.isDisAgreeRecommendation()) {
                            TwsLogUtils.logDebug(
                                "TwsQuickStartActivity",
                                "checkPrivacyAgree isDisAgreeRecommendation: true"
                            )
                            DialogUtils.showDialog(
                                activity,
                                null,
                                PrivacyDialogListener(activity, bean, position)
                            )
                        } else {
                            activity.checkNetworkAndRequest(bean)
                        }
                    } else {
                        // Beans of any other level go straight to the activity's view model.
                        activity.mViewModel.onItemClick(activity, bean)
                    }
                }
            }
        }
    }
}
