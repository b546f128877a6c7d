/*
 * Function object with two uses, fixed by which constructor is called. The view-model constructor
 * (mode 0) takes a summary string, writes it into an OptionItem on the main dispatcher, then posts
 * a DispatchRunnable 100 ms later. The activity constructor (mode 1) is a removeIf predicate: it
 * refreshes a GridItem from the parsed shortcut triples and returns true for items that are no
 * longer reported. Both modes share selectedRef, which holds the selected command.
 */
package com.vivo.tws.settings.touch

import android.text.TextUtils
import androidx.lifecycle.viewModelScope
import app.compat.MMKVUtil
import com.google.gson.Gson
import com.vivo.commonbase.bean.GridItem
import com.vivo.conn.device.usb.DispatchRunnable
import com.vivo.tws.touch.quickstart.QuickStartActivity
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ShortcutFilterCallback private constructor(
    val mode: Int,
    val context: Any?,
    val selectedRef: Ref.ObjectRef<Any?>,
    val option: Any?,
) : (Any?) -> Any? {

    /** mode 0：查询快速口令短文案后更新 OptionItem */
    constructor(
        viewModel: TwsOptionListViewModel,
        option: OptionItem,
        selectedRef: Ref.ObjectRef<Any?>
    ) : this(0, viewModel, selectedRef, option)

    /** mode 1：快捷指令列表过滤（只保留当前支持的指令） */
    constructor(
        list: ArrayList<Triple<String, String, String>>,
        selectedRef: Ref.ObjectRef<Any?>,
        activity: QuickStartActivity
    ) : this(1, list, selectedRef, activity)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(it: Any?): Any {
        when (mode) {
            0 -> {
                val summary = it as String
                val vm = context as TwsOptionListViewModel
                val option = option as OptionItem
                // The summary is written on the main dispatcher, and the DispatchRunnable is
                // posted on mainHandler 100 ms after that write.
                vm.viewModelScope.launch(Dispatchers.Main) {
                    option.summary = summary
                    vm.mainHandler.postDelayed(
                        DispatchRunnable(
                            vm,
                            2,
                            selectedRef
                        ), 100L
                    )
                }
                return Unit
            }
            else -> {
                val list = context as ArrayList<Triple<String, String, String>>
                val activity = option as QuickStartActivity
                var exists: Boolean= false
                val it = it as GridItem
                // Triples are (name, id, summary) and are matched by id. Empty names or summaries
                // don't overwrite the item's existing values.
                for (info in list) {
                    if (it.shortcutId == info.second) {
                        if (!TextUtils.isEmpty(info.first)) {
                            it.shortcutName = info.first
                        }
                        if (!TextUtils.isEmpty(info.third)) {
                            it.subTitle = info.third
                        }
                        exists = true
                    }
                }
                // Removing the selected command resets the stored selection to the first entry of
                // selectedItems. Example: a selection with id "10" that is not in the triples
                // returns true here and triggers the reset.
                if (!exists
                    && selectedRef.element != null
                    && it.shortcutId
                    == (selectedRef.element as GridItem).shortcutId
                ) {
                    MMKVUtil.putMultiProcessString(
                        "quick_command_selected"
                                + activity.fromSource, Gson().toJson(activity.selectedItems.get(0)),
                        "mmkv_mmapid_quick_start"
                    )
                }
                // True means remove: an item is kept only if its id matched at least one triple.
                return java.lang.Boolean.valueOf(!exists)
            }
        }
    }
}
