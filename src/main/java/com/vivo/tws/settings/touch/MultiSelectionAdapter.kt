/*
 * Binds option items into check-box rows of a multi-selection list inflated from one layout
 * resource. Each bind styles the row by its position and by tablet mode: the first row gets top
 * padding or rounded top corners, the last row gets rounded bottom corners on tablets, and middle
 * rows get square corners. The bind then copies the item's name, summary and checked state into
 * the views. It attaches a TouchItemClickListener in mode 0, which reads items and callback back
 * from this adapter to toggle the item.
 */
package com.vivo.tws.settings.touch

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.color.theme.VivoListViewSelectorDrawable
import app.compat.ViewUtils
import com.torviria.core.utils.RoundCornerUtils
import com.vivo.ui.base.widget.TwsTitleView
import editlayout.MultiDelegate

class MultiSelectionAdapter(val activity: TwsOptionListActivity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var callback: MultiDelegate? = null
    val logTag: String = "TwsMultiSelectionAdapter"
    var items: List<OptionItem> = emptyList()

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val holder = viewHolder as CheckItemViewHolder
        val rowLayout = holder.rowLayout
        val checkBox = holder.checkBox
        val content = holder.content
        val frame = holder.frame
        // Padding is reset on every bind so that only the first-row branch below can add a top
        // offset.
        frame.setPadding(0, 0, 0, 0)
        val isTablet = ViewUtils.isTabletMode()
        // On phones only, the check box start margin is set from CommonUtilsAliases.s with 7.0f.
        // The params are assigned back so that the view picks up the change.
        if (!isTablet) {
            val layoutParams = checkBox.layoutParams
            if (layoutParams is LinearLayout.LayoutParams) {
                layoutParams.marginStart = com.bumptech.glide.CommonUtilsAliases.s(activity, 7.0f)
            }
            checkBox.layoutParams = layoutParams
        }
        // The first-row test comes before the last-row test, so a one-item list gets only
        // first-row styling and never the rounded bottom corners.
        if (position == 0) {
            content.setDividerState(ViewUtils.isTabletMode(), false)
            if (ViewUtils.isTabletMode()) {
                RoundCornerUtils.j(
                    holder.rowLayout,
                    com.bumptech.glide.CommonUtilsAliases.r(12.0f).toFloat(),
                    true, true, false, false
                )
            } else {
                // hasTopInset is a constant true, so the padding here is 0. The toolbar height
                // would apply only if it were false.
                frame.setPadding(0, if (hasTopInset) 0 else TwsTitleView.toolbarMeasureHeight, 0, 0)
            }
        } else if (position == items.size - 1) {
            content.setDividerState(false, false)
            if (ViewUtils.isTabletMode()) {
                RoundCornerUtils.j(
                    holder.rowLayout,
                    com.bumptech.glide.CommonUtilsAliases.r(12.0f).toFloat(),
                    false, false, true, true
                )
            }
        } else {
            content.setDividerState(ViewUtils.isTabletMode(), false)
            if (ViewUtils.isTabletMode()) {
                RoundCornerUtils.j(holder.rowLayout, 0F, false, false, false, false)
            }
        }
        val item = items[position]
        // The holder is marked non-recyclable, so its per-position styling is not carried into
        // another position through the recycled pool.
        holder.setIsRecyclable(false)
        checkBox.isChecked = item.checked
        // The box ignores direct taps. The row's listener decides whether the toggle is allowed
        // and sets isChecked.
        checkBox.isClickable = false
        content.setTitle(item.name)
        content.setMargins(ViewUtils.dpToPixel(activity, 12f), ViewUtils.dpToPixel(activity, 14f))
        // Rows with a summary use widgetType 2 and title-only rows use 1. The summary is set to
        // empty so that no text is left over from an earlier bind.
        if (item.summary.isNotEmpty()) {
            content.setSummary(item.summary)
            content.widgetType = 2
        } else {
            content.setSummary("")
            content.widgetType = 1
        }
        if (ViewUtils.isTabletMode()) {
            // Selector corner type is 2 for the first row, 3 for the last and -1 otherwise. A
            // single-item list takes 2 because position 0 is tested first.
            val cornerType = if (position == 0) {
                2
            } else if (position == items.size - 1) {
                3
            } else -1
            val drawable = VivoListViewSelectorDrawable(cornerType, activity, true)
            drawable.setHighlightColor(
                ColorStateList.valueOf(
                    ViewUtils.getActivityTextColor(
                        activity
                    )
                )
            )
            rowLayout.background = drawable
        } else {
            rowLayout.background = VivoListViewSelectorDrawable(activity)
        }
        // Mode 0 makes the listener cast this adapter and this holder back, then toggle
        // items[position].
        rowLayout.setOnClickListener(TouchItemClickListener(this, holder, position, 0))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(activity).inflate(2131558567, parent, false)
        return CheckItemViewHolder(view)
    }

    val hasTopInset: Boolean = true
}
