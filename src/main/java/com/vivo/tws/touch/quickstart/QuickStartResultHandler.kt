/*
 * Handles the edit toolbar button and the result returned by the quick start chooser. Pressing
 * edit puts the activity into edit mode and fires an effect action, fetching earbud information
 * first when an earbud id is known. A confirmed result merges the chosen shortcuts with the list
 * stored in MMKV and queues a PathActionRunnable for each dropped or newly added shortcut. It then
 * saves the merged list and rebuilds the grid from the activity's fixed items followed by that
 * list.
 */
package com.vivo.tws.touch.quickstart

import androidx.activity.result.ActivityResult
import androidx.appcompat.widget.MenuItemClickListener
import com.google.gson.Gson
import com.vivo.commonbase.bean.GridItem
import com.vivo.service.upgrade.earbud.install.PathActionRunnable
import app.concurrent.TaskExecutor
import androidx.activity.result.ActivityResultCallback
import choice.EffectActionDispatcher
import logutil.TwsLogUtils
import app.compat.MMKVUtil
import toolbar.ToolbarMenuItem
import vipc.VipcHelper

class QuickStartResultHandler(
    private val activity: QuickStartActivity
) : MenuItemClickListener, ActivityResultCallback<ActivityResult> {
    override fun s(item: ToolbarMenuItem): Boolean {
        if (item.itemId == activity.editButtonId) {
            activity.enterEditMode()
            val earbudId = activity.gridAdapter.earbudId
            val action = EffectActionDispatcher(7, "3")
            // With no earbud id, the action runs at once with an empty map. Otherwise
            // EarInfoResponseHandler receives the async reply and passes it to the action.
            if (earbudId == null) {
                action.invoke(HashMap<String, String>())
            } else {
                val request = VipcHelper.createRequest(
                    "information_feature",
                    "get_earbud_information",
                    earbudId,
                    ""
                )
                VipcHelper.requestAsync(
                    request,
                    EarInfoResponseHandler(action, 0)
                )
            }
        }
        // Returns true for every menu item, including ones that are not the edit button.
        return true
    }

    override fun onActivityResult(result: ActivityResult) {
        val resultStr: String
        val resultCode = result.resultCode
        val data = result.data
        // Only RESULT_OK (-1) changes anything. RESULT_CANCELED (0) only logs, and other codes are
        // ignored.
        if (resultCode == -1) {
            TwsLogUtils.logDebug("QuickStartActivity", "ok")
            // A missing intent or extra yields an empty string, which is then parsed as the new
            // selection.
            resultStr = data?.getStringExtra(activity.chooseDataKey) ?: ""
            TwsLogUtils.logInfo("QuickStartActivity", "newQuickStartItems:" + resultStr)
            val oldQuickStartItems = MMKVUtil.getMultiProcessString(
                "quick_start",
                "mmkv_mmapid_quick_start"
            )
            TwsLogUtils.logInfo("QuickStartActivity", "oldQuickStartItems: " + oldQuickStartItems)
            val newItems = QuickStartActivity.parseShortcutIds(resultStr)
            val itemsToProcess: List<GridItem>
            // An empty stored value, "[]" or "{}" leaves nothing to merge with, so the chosen list
            // is taken whole in the else branch.
            if (oldQuickStartItems!!.isNotEmpty() && oldQuickStartItems != "[]" && !"{}"
                    .equals(oldQuickStartItems)
            ) {
                val oldItems =
                    QuickStartActivity.parseShortcutIds(oldQuickStartItems)
                // Example: stored [A, B, C] and chosen [B, C, D] give intersectList [B, C]. A goes
                // into addedList, D goes into removedList, and [B, C, D] is saved. Membership uses
                // GridItem equality.
                val intersectList: MutableList<GridItem> =
                    ArrayList<GridItem>()
                for (oldItem in oldItems) {
                    if (newItems.contains(oldItem)) {
                        intersectList.add(oldItem)
                    }
                }
                val addedList: MutableList<GridItem> =
                    ArrayList<GridItem>()
                // addedList holds the stored items that are no longer chosen, and each one is
                // queued on TaskExecutor with PathActionRunnable(id, 2).
                for (oldItem in oldItems) {
                    if (!intersectList.contains(oldItem)) {
                        addedList.add(oldItem)
                    }
                }
                val currentCommand = activity.loadSelectedCommand()
                for (selectedItem in addedList) {
                    val itemId = selectedItem.shortcutId
                    TaskExecutor.instance().execute(PathActionRunnable(itemId, 2))
                    // If a dropped item is the currently selected quick command, the first entry
                    // of activity.items is written as the selected command for this fromSource.
                    if (currentCommand.second != null && currentCommand.second!!.isSelected
                        && currentCommand.second!!.shortcutId == selectedItem.shortcutId
                    ) {
                        MMKVUtil.putMultiProcessString(
                            "quick_command_selected" + activity.fromSource,
                            Gson().toJson(activity.items[0]),
                            "mmkv_mmapid_quick_start"
                        )
                    }
                }
                val removedList: MutableList<GridItem> =
                    ArrayList<GridItem>()
                // removedList holds chosen items that were not stored before. Each is reset to the
                // unselected background and line icon, then queued with PathActionRunnable(id, 1).
                for (newItem in newItems) {
                    if (!intersectList.contains(newItem)) {
                        removedList.add(newItem)
                    }
                }
                for (removedItem in removedList) {
                    removedItem.iconBackground = R.drawable.bg_quick_start_item2
                    removedItem.iconResId = R.drawable.bg_quick_start_v_line
                    removedItem.isSelected = false
                    val itemId = removedItem.shortcutId
                    TaskExecutor.instance().execute(PathActionRunnable(itemId, 1))
                }
                // Appending keeps the stored order for surviving items and places newly chosen
                // ones after them.
                intersectList.addAll(removedList)
                itemsToProcess = intersectList
                TwsLogUtils.logInfo(
                    "QuickStartActivity",
                    "mergeAndDuplicate: " + Gson().toJson(itemsToProcess)
                )
                MMKVUtil.putMultiProcessString(
                    "quick_start",
                    Gson().toJson(itemsToProcess),
                    "mmkv_mmapid_quick_start"
                )
            } else {
                // With nothing stored, every chosen item is treated as new: it is reset, queued
                // with 1 and saved as is.
                for (newItem in newItems) {
                    newItem.iconBackground = R.drawable.bg_quick_start_item2
                    newItem.iconResId = R.drawable.bg_quick_start_v_line
                    newItem.isSelected = false
                    val itemId = newItem.shortcutId
                    TaskExecutor.instance().execute(PathActionRunnable(itemId, 1))
                }
                MMKVUtil.putMultiProcessString(
                    "quick_start",
                    Gson().toJson(newItems),
                    "mmkv_mmapid_quick_start"
                )
                itemsToProcess = newItems
            }
            // The displayed list is rebuilt as activity.items followed by the processed shortcuts.
            activity.selectedItems.clear()
            activity.selectedItems.addAll(activity.items)
            activity.selectedItems.addAll(itemsToProcess)
            // Reloaded here because the loop above may have rewritten the stored selected command.
            val currentCommand = activity.loadSelectedCommand()
            // Ids of one character or fewer are never marked. Otherwise every displayed item with
            // a matching id is flagged as selected, duplicates included.
            if (currentCommand.second != null && currentCommand.second!!.shortcutId.length > 1) {
                for (displayItem in activity.selectedItems) {
                    if (currentCommand.second!!.shortcutId == displayItem.shortcutId) {
                        displayItem.isSelected = true
                    }
                }
            }
            val adapter = activity.gridAdapter
            // The copy gives the adapter a snapshot, so later edits to selectedItems stay hidden
            // from it until the list is reassigned.
            adapter.mQuickStartItems = ArrayList(activity.selectedItems)
            adapter.notifyDataSetChanged()
            activity.updateEditButton()
        } else if (resultCode == 0) {
            TwsLogUtils.logDebug("QuickStartActivity", "canceled")
        }
    }
}
