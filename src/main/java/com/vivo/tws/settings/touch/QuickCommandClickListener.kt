/*
 * Handles a tap on a radio row of an option list adapter. For a quick-command option it reads the
 * stored selection for the adapter's title, selects the row if it is unchecked, and asks
 * QuickStartManager to check skill availability with a QuickStartListener that reports to the
 * adapter. Other options are selected only when not already checked. When the key and numeric
 * value map to a copilot-served function, Jovi is supported and the copilot app is absent, it
 * shows an install guide and stores a DispatchRunnable on the adapter instead of selecting.
 */
package com.vivo.tws.settings.touch

import android.view.View
import app.compat.MMKVUtil
import app.earbud3.EarUtils
import app.jovi.BaseJoviHelper
import app.settings.ToggleCategory3
import com.google.gson.Gson
import com.vivo.commonbase.bean.GridItem
import com.vivo.tws.quickstart.QuickStartListener
import com.vivo.tws.quickstart.QuickStartManager
import logutil.TwsLogUtils
import thirdapp.DispatchRunnable

class QuickCommandClickListener(
    val adapter: OptionListAdapter,
    val option: OptionItem,
    val holder: RadioItemViewHolder,
    val position: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        val radioButton = holder.radioButton
        val activity = adapter.activity
        val key = adapter.title
        TwsLogUtils.logDebug(
            adapter.logTag,
            "onBindViewHolder onclick supportCallRecording ${adapter.selectionEnabled}, isQuickCmd:${option.isQuickCmd} from:$key"
        )
        // Quick-command options always end in the skill check and return, whether or not the row
        // was checked.
        if (option.isQuickCmd) {
            if (!radioButton.isChecked) {
                // The stored value is JSON for a GridItem, kept under "quick_command_selected"
                // plus the adapter title in the quick-start MMKV space.
                val s = MMKVUtil.getMultiProcessString(
                    "quick_command_selected$key",
                    "mmkv_mmapid_quick_start"
                )
                TwsLogUtils.logDebug(
                    adapter.logTag, "onBindViewHolder onclick supportCallRecording $s"
                )

                val item = Gson().fromJson(s, GridItem::class.java)
                // If nothing is stored or the JSON has no shortcutId, the id falls back to "1".
                val shortcutId = item?.shortcutId ?: "1"
                TwsLogUtils.logDebug(
                    "GuideInstallUtil",
                    "checkGuideInstall shortcutId:${shortcutId} true demestic"
                )
                // The outer check already holds here, so an unchecked row is always selected
                // before the skill check.
                if (!radioButton.isChecked) {
                    adapter.select(holder, position)
                }
                QuickStartManager.checkSkillAvail(
                    "setting",
                    "on_off_do_not_disturb",
                    QuickStartListener(1, adapter)
                )
                return
            }
            // This is reached only when the row is already checked, so select is skipped and only
            // the skill check runs.
            if (!radioButton.isChecked) {
                adapter.select(holder, position)
            }
            QuickStartManager.checkSkillAvail(
                "setting",
                "on_off_do_not_disturb",
                QuickStartListener(1, adapter)
            )
            return
        }
        if (!radioButton.isChecked) {
            // toInt throws NumberFormatException if the item's value is not numeric.
            val parseInt = adapter.items[position].value.toInt()
            // Functions that are served by the AI copilot app
            val needsCopilot = when (key) {
                "double_click_left" -> {
                    parseInt == 0
                }
                "double_click_right" -> {
                    parseInt == 16
                }
                "triple_press_right_ear", "triple_press_left_ear" -> {
                    parseInt == 3
                }
                "long_press_left_ear", "long_press_right_ear" -> {
                    parseInt == ToggleCategory3.instance.resId
                }
                "double_click_without_calling_1", "triple_click_without_calling_2" -> {
                    parseInt == 4
                }
                else -> false
            }
            if (needsCopilot && BaseJoviHelper.isJoviSupported(activity) && !EarUtils.hasAppWithLabel(
                    activity,
                    "com.vivo.ai.copilot"
                )
            ) {
                EarUtils.showCopilotInstallGuide(activity)
                // The selection is deferred as a DispatchRunnable in mode 8 holding this holder
                // and position, so the row stays unselected for now.
                adapter.selectionListener =
                    DispatchRunnable(adapter, holder, position, 8)
                return
            }
            // Reached when the option needs no copilot, Jovi is unsupported, or the copilot app is
            // present.
            adapter.select(holder, position)
        }
    }
}
