/*
 * Handles the Boolean result of a skill availability check. It picks a summary string and passes
 * it to onSummary so the option row can show it. It then stores a GridItem, built from strings
 * chosen by the same flag, as JSON under "quick_command_selected" plus the view model's gestureKey
 * in the multi-process store. Mode 0 uses one set of strings and item id "1"; any other mode uses
 * another set and id "2".
 */
package com.vivo.tws.settings.touch

import app.compat.MMKVUtil
import com.google.gson.Gson
import com.vivo.commonbase.bean.GridItem
import com.vivo.tws.R

/**
 * 音乐播放技能可用性检查的回调：更新选项摘要并保存对应的快捷指令。
 */
class QuickCommandCallback(
    owner: QuickStartResultCallback,
    val onSummary: ShortcutFilterCallback,
    val state: TwsOptionListViewModel,
    val mode: Int,
) : (Any?) -> Any? {
    override fun invoke(it: Any?): Any {
        when (mode) {
            0 -> {
                // The argument must be a Boolean; any other value makes this cast throw.
                val supported = it as Boolean
                val string =
                    if (supported) R.string.resume_play else R.string.tws_quick_command_name
                var summary =
                    state.activity.getString(string)
                // The summary is shown first. The same flag then picks the name and subtitle of
                // the item to store.
                onSummary.invoke(summary)

                var name =
                    state.activity.getString(if (supported) R.string.resume_play else R.string.tws_quick_command_name)
                val shortcutId =
                    if (supported) R.string.quick_command_summary_title else R.string.quick_command_summary_title_play
                summary = state.activity.getString(shortcutId)
                val item =
                    GridItem("1", name, summary, R.drawable.tws_quick_start_icon, 2131232716, true)
                // The key includes gestureKey, so each gesture keeps its own selected command.
                MMKVUtil.putMultiProcessString(
                    "quick_command_selected" + state.gestureKey,
                    Gson().toJson(item),
                    "mmkv_mmapid_quick_start"
                )
            }

            else -> {
                val supported = it as Boolean
                val shortcutId =
                    if (supported) 2131821148 else 2131821145
                val text = state.activity.getString(shortcutId)
                onSummary.invoke(text)
                var name = state.activity.getString(
                    if ((supported)) 2131821148
                    else (2131821145)
                )
                val subTitle =
                    if ((supported)) 2131821147
                    else (2131821146)
                val summary =
                    state.activity.getString(subTitle)
                val item =
                    GridItem("2", name, summary, R.drawable.tws_quick_start_icon, 2131232716, true)
                MMKVUtil.putMultiProcessString(
                    "quick_command_selected" + state.gestureKey,
                    Gson().toJson(item),
                    "mmkv_mmapid_quick_start"
                )
            }
        }
        // Returns Unit in every mode; the result carries no data.
        return Unit
    }
}
