/*
 * Shows quick start commands in a RecyclerView grid that has two modes. In normal mode, tapping a
 * row goes to TouchItemClickListener. In selection mode, items whose shortcutId is longer than one
 * character get a checkbox, and the other items are dimmed and disabled. The lateinit
 * mQuickStartItems must be set through updateItems before the RecyclerView asks for the count or
 * binds a row. Checked positions are kept in selectedPositions, and updateSelection reports their
 * count to selectionListener. selectItem leaves only one item marked as the current command,
 * stores it as JSON in multi-process MMKV, and reports the choice through an
 * EffectActionDispatcher.
 */
package com.vivo.tws.touch.quickstart

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import kotlinx.coroutines.CoroutineScope
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.vivo.commonbase.bean.GridItem
import com.vivo.tws.R
import com.vivo.tws.settings.touch.TouchItemClickListener
import app.delegate.ClickDispatcher
import app.dalvaria.ui.DialogClickListener
import logutil.TwsLogUtils
import choice.EffectActionDispatcher
import callback.MapCallback
import app.compat.MMKVUtil
import app.dialog.AlertDialogBuilder
import vipc.helper.VipcHelper2

class QuickStartAdapter(
    val activity: QuickStartActivity?,
    val sourceId: Int,
    val from: String,
    val earbudId: String?,
    val lifecycleScope: CoroutineScope
) : RecyclerView.Adapter<QuickStartViewHolder2>() {

    /**
     * Read only while binding, so callers need to call refreshItems after changing it for visible
     * rows to switch mode.
     */
    var selectionMode = false
    lateinit var mQuickStartItems: ArrayList<GridItem>
    var selectionListener: ToolbarStateUpdater? = null
    /**
     * Stores adapter positions, not items, so its entries refer to whatever list updateItems last
     * supplied. Re-adding a position has no effect.
     */
    val selectedPositions = LinkedHashSet<Int>()

    // Positions checked in selection mode
    fun getDeviceSelectedItems(): LinkedHashSet<Int> = selectedPositions

    // Replaces the shown items and redraws the grid
    fun updateItems(items: ArrayList<GridItem>) {
        mQuickStartItems = items
        notifyDataSetChanged()
    }

    // Redraws every item, e.g. after the selection mode or the checked positions changed
    fun refreshItems() {
        notifyDataSetChanged()
    }

    // Selects (or clears) every item that has a multi-character shortcut id
    fun updateSelection(isSelected: Boolean) {
        // The set is cleared first, so passing false leaves nothing checked. Example: shortcut ids
        // "1", "ab", "cd" with true give {1, 2}, and the listener receives 2 and true.
        selectedPositions.clear()
        quickStartItems().forEachIndexed { position, item ->
            if (item.shortcutId.length > 1 && isSelected) {
                selectedPositions.add(position)
            }
        }
        selectionListener?.updateSelectionState(selectedPositions.size, isSelected)
        notifyDataSetChanged()
    }

    fun showUpgradeDialog(packageName: String) {
        val activity = this.activity
        if (activity != null) {
            // An activity that is finishing or destroyed is skipped before any dialog is built.
            if (activity.isFinishing || activity.isDestroyed) {
                TwsLogUtils.logError(TAG, "showUpgradeDialog activity is destroying")
                return
            }
            val appName = try {
                val packageManager = activity.packageManager
                val applicationInfo = packageManager.getApplicationInfo(packageName, 0)
                packageManager.getApplicationLabel(applicationInfo).toString()
            } catch (e: Exception) {
                TwsLogUtils.logError(TAG, "error:getAppNameByPackageName:$packageName")
                ""
            }
            val title = activity.getString(R.string.update_app_remind_title, appName)
            val builder = AlertDialogBuilder(activity, -3)
            builder.setTitle2(title)
            builder.setSubTitleText(activity.getString(R.string.update_app_remind_content, appName))
            val messageBuilder = builder.setMessage(activity.getString(R.string.update_app_remind_desc))
            messageBuilder.setNegativeButton2(activity.getString(R.string.already_known), null)
            messageBuilder.setPositiveButton2(activity.getString(R.string.update_now), DialogClickListener(packageName, 9, this))
            val dialog = messageBuilder.create()
            if (!dialog.isShowing) {
                try {
                    // A failure while showing the dialog is logged rather than passed on to the
                    // caller.
                    dialog.show()
                    com.bumptech.glide.FontCallbackAndHelpers.W(dialog)
                } catch (e: Exception) {
                    TwsLogUtils.logErrorWithThrowable(TAG, "showUpgradeDialog,error:", e)
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return quickStartItems().size
    }

    override fun getItemId(position: Int): Long {
        // The id equals the position, so an item's id changes when its place in the list changes.
        return position.toLong()
    }

    override fun onBindViewHolder(holder: QuickStartViewHolder2, position: Int) {
    }

    /**
     * All binding happens in this overload. The payload list is not read, so a payload
     * notification such as "isSelected" still rebinds the whole row.
     */
    override fun onBindViewHolder(holder: QuickStartViewHolder2, position: Int, payloads: MutableList<Any>) {
        val checkBox = holder.checkBox
        val checkBoxContainer = holder.checkBoxContainer
        val container = holder.container
        val item = quickStartItems()[position]
        holder.title.text = item.shortcutName
        holder.subtitle.text = item.subTitle
        val image = holder.image
        Glide.with(holder.itemView.context).load(item.iconBackground).into(image)
        holder.badge.setImageResource(item.iconResId)
        if (selectionMode) {
            if (item.isSelected) {
                image.setSelectedWithOutAnim(true)
            } else {
                image.setSelectedWithOutAnim(false)
            }
            // Only rows with a checkbox stay enabled in selection mode, which matches the rows
            // that updateSelection can add.
            if (item.shortcutId.length > 1) {
                checkBoxContainer.visibility = View.VISIBLE
                container.isEnabled = true
                container.alpha = 1.0f
                container.setOnClickListener(null)
                // The old listener is removed before isChecked is set, so restoring a recycled
                // checkbox does not fire a listener left from another position.
                checkBox.setOnCheckedChangeListener(null)
                checkBox.isChecked = selectedPositions.contains(position)
                checkBoxContainer.setOnClickListener(ClickDispatcher(29, holder))
                checkBox.setOnCheckedChangeListener(SelectionChangeListener(position, this))
                return
            }
            // Single-character shortcut ids cannot be checked: the checkbox is hidden and the row
            // is disabled at 0.6 alpha.
            checkBoxContainer.visibility = View.GONE
            container.isEnabled = false
            container.alpha = 0.6f
            container.setOnClickListener(null)
            return
        }
        // Resets the enabled, opaque state that a recycled view may still carry from selection
        // mode.
        checkBoxContainer.visibility = View.GONE
        container.isEnabled = true
        container.alpha = 1.0f
        if (item.isSelected) {
            image.isSelected = true
        } else {
            image.isSelected = false
        }
        container.setOnClickListener(TouchItemClickListener(item, this, position, holder))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QuickStartViewHolder2 {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.quick_item_radius_linear, parent, false)
        return QuickStartViewHolder2(view)
    }

    fun quickStartItems(): List<GridItem> {
        // Throws UninitializedPropertyAccessException if updateItems has not been called yet.
        return mQuickStartItems
    }

    fun launchApp(packageName: String) {
        val context: Context? = activity
        if (context != null) {
            try {
                val launchIntent = context.packageManager.getLaunchIntentForPackage(packageName)
                // No activity is started when the package has no launch intent. A failure from
                // startActivity is logged.
                if (launchIntent != null) {
                    context.startActivity(launchIntent)
                }
            } catch (e: Exception) {
                TwsLogUtils.logErrorWithThrowable(TAG, packageName, e)
            }
        }
    }

    // Marks the item at position as the selected quick command and persists it
    fun selectItem(position: Int) {
        val item = quickStartItems()[position]
        // The choice is reported only when the item is not already the current one; selecting it
        // again still persists it and rebinds the row.
        if (!item.isSelected) {
            // Example: shortcut id "ab" gives type "2", and "5" gives type "1".
            val type = if (item.shortcutId.length > 1) "2" else "1"
            val reportAction = EffectActionDispatcher(7, type)
            val earbudId = this.earbudId
            if (earbudId == null) {
                reportAction.invoke(HashMap<String, String>())
            } else {
                // With an earbud id, earbud information is requested asynchronously, and the
                // response handler passes it to reportAction.
                VipcHelper2.requestAsync(
                    VipcHelper2.createRequest("information_feature", "get_earbud_information", earbudId, ""),
                    EarInfoResponseHandler(object : MapCallback<Any?, Any?> { override fun invoke(p1: Any?) = reportAction.invoke(p1) }, 0)
                )
            }
        }
        quickStartItems().forEachIndexed { index, gridItem ->
            if (index == position) {
                gridItem.isSelected = true
                TwsLogUtils.logInfo(TAG, "index:" + index + ", json: " + Gson().toJson(gridItem))
                // The key ends with from, so each from value keeps its own stored selection in the
                // "mmkv_mmapid_quick_start" store. For example, from "x" uses the key
                // "quick_command_selected" followed by "x".
                MMKVUtil.putMultiProcessString("quick_command_selected" + from, Gson().toJson(gridItem), "mmkv_mmapid_quick_start")
                notifyItemChanged(position)
            } else if (gridItem.isSelected) {
                gridItem.isSelected = false
                notifyItemChanged(index, "isSelected")
            }
        }
    }

    companion object {
        const val TAG = "QuickStartListAdapter"
        const val PACKAGE_NAME_MUSIC = "com.android.bbkmusic"
    }
}
