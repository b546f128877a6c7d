/*
 * Renders a list of OptionItem rows as single-choice radio entries and tracks which one is
 * checked. onBindViewHolder styles each row by its position (first, last or middle) and by tablet
 * mode, then fills the title and summary from the item. While binding, it records the checked item
 * in selectedPosition and selectedHolder and reports it to changeListener. Row clicks go to
 * QuickCommandClickListener. select() moves the check: it updates the checked flags in items,
 * notifies changeListener, then swaps the radio state between the holder remembered during binding
 * and the new one.
 */
package com.vivo.tws.settings.touch

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.color.theme.VivoListViewSelectorDrawable
import app.compat.ResUtils
import app.compat.ViewUtils
import com.bumptech.glide.CommonUtilsAliases
import com.torviria.core.utils.RoundCornerDrawable
import com.vivo.tws.R
import com.vivo.ui.base.mvvm.BaseMVVMActivity
import com.vivo.ui.base.widget.TwsTitleView

class OptionListAdapter(
    val activity: BaseMVVMActivity<*, *>,
    val key: String?,
    val title: String?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var items: List<OptionItem> = emptyList()
    var selectionEnabled: Boolean = false
    /**
     * Index of the checked row, or -1 for none. Both onBindViewHolder and select() write it, and
     * select() checks it against the bounds of items before using it.
     */
    var selectedPosition: Int = -1
    /**
     * Holder of the checked row, kept so select() can clear its radio without a rebind. It stays
     * null until a checked item is bound or selected.
     */
    var selectedHolder: RadioItemViewHolder? = null

    /**
     * Told of each checked item: with false when the item is found during binding, and with true
     * when select() changes the choice.
     */
    var changeListener: TouchModeListener? = null
    var selectionListener: Runnable? = null
    val logTag = "TwsOptionListAdapter"

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(activity)
        var root = inflater.inflate(R.layout.touch_mode_option_item, parent, false)
        return RadioItemViewHolder(root)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val radioHolder = holder as RadioItemViewHolder
        val frame = radioHolder.frame
        val radio = radioHolder.radioButton
        val rowLayout = radioHolder.rowLayout
        val content = radioHolder.content

        // On phones the radio gets a start margin from CommonUtilsAliases.s; tablets keep the
        // margin from the layout.
        if (!ViewUtils.isTabletMode()) {
            val layoutParams = radio.getLayoutParams()
            if (layoutParams is LinearLayout.LayoutParams) {
                layoutParams.setMarginStart(
                    CommonUtilsAliases.s(
                        activity,
                        7f
                    )
                )
            }
            radio.setLayoutParams(layoutParams)
        }
        // Background corner drawable for tablet rounded groups
        val backgroundDrawable = RoundCornerDrawable(
            CommonUtilsAliases.s(activity, 12f).toFloat(),
            ResUtils.getThemeColor(R.color.tws_background),
            0, 0
        )
        // 顶部位置
        if (position == 0) {
            content.setDividerState(
                ViewUtils.isTabletMode(),
                true
            )
            // 顶部圆角
            if (ViewUtils.isTabletMode()) {
                // On tablets the first row is pushed down by the toolbar height plus r(13f), and
                // its rounded background is set up for the top of the group. On phones only the
                // toolbar height is used.
                val topPadding: Int =
                    TwsTitleView.toolbarMeasureHeight
                val padding: Int =
                    topPadding + CommonUtilsAliases.r(13f)
                frame.setPadding(0, padding, 0, 0)

                backgroundDrawable.c(true, true, false, false)
                rowLayout.setBackground(backgroundDrawable)
            } else {
                val bottomPadding: Int =
                    TwsTitleView.toolbarMeasureHeight
                frame.setPadding(0, bottomPadding, 0, 0)
            }
            // 底部位置
        } else if (position == items.size - 1) {
            // Reached only with two or more rows. A single row has position 0 and takes the first
            // branch, so it is styled as the top row and never as the bottom one.
            content.setDividerState(false, true)
            frame.setPadding(0, 0, 0, 0)
            if (ViewUtils.isTabletMode()) {
                backgroundDrawable.c(
                    false,
                    false, false, false
                )
                rowLayout.setBackground(backgroundDrawable)
            }
            // 中间位置
        } else {
            content.setDividerState(
                ViewUtils.isTabletMode(),
                true
            )
            frame.setPadding(0, 0, 0, 0)
            // 恢复中间位置背景
            if (ViewUtils.isTabletMode()) {
                backgroundDrawable.c(false, false, true, true)

                rowLayout.setBackground(backgroundDrawable)
            }
        }
        val item = items[position]
        val checked = item.checked
        // Binding also discovers the selection: the row whose item is checked becomes the
        // selection and is reported to changeListener, so every rebind of that row reports it
        // again.
        if (checked) {
            selectedPosition = position
            selectedHolder = radioHolder
            changeListener?.onTouchModeChanged(items[position], false)
        }
        // Holders are not recycled, so the holder saved in selectedHolder keeps showing its own
        // row when select() later unchecks it.
        radioHolder.setIsRecyclable(false)
        radio.setChecked(checked)
        // The radio ignores taps. Only the row's click listener changes the selection, so the
        // radio can't toggle out of step with items.
        radio.setClickable(false)
        content.setTitle(item.name)
        val pixel = ViewUtils.dpToPixel(activity, 12.0f)
        val pixel2 = ViewUtils.dpToPixel(activity, 14.0f)
        content.setMargins(
            pixel,
            pixel2
        )
        val summary = item.summary
        // Rows with a summary show it and use widget type 2. Rows without one clear any earlier
        // summary and use type 1.
        if (summary.isNotEmpty()) {
            content.setSummary(item.summary)
            content.setWidgetType(2)
        } else {
            content.setSummary("")
            content.setWidgetType(1)
        }
        if (ViewUtils.isTabletMode()) {
            // Picks the tablet selector type by position: 2 for the first row, 3 for the last row,
            // -1 otherwise. A single row gets 2 because the first test wins.
            var drawableType = -1
            if (position == 0) {
                drawableType = 2
            } else if (position == items.size - 1) {
                drawableType = 3
            }
            val drawable =
                VivoListViewSelectorDrawable(drawableType, activity, true)
            drawable.setHighlightColor(
                ColorStateList.valueOf(
                    ViewUtils.getActivityTextColor(
                        activity
                    )
                )
            )

            rowLayout.setBackground(drawable)
        } else {
            rowLayout.setBackground(
                VivoListViewSelectorDrawable(activity)
            )
        }
        // Each bind installs a fresh listener carrying this row's item, holder and position.
        rowLayout.setOnClickListener(QuickCommandClickListener(this, item, radioHolder, position))
    }


    fun select(holder: RadioItemViewHolder, position: Int) {
        // Skips clearing the old item when no row was selected (-1) or when the stored index is
        // past the end of items.
        if (this.selectedPosition >= 0 && this.selectedPosition < this.items.size) {
            this.items.get(this.selectedPosition).checked= (false)
        }
        this.items.get(position).checked= (true)
        this.changeListener?.let {
            it.onTouchModeChanged(this.items.get(position), true)
        }

        this.selectedPosition = position
        // Unchecks the previous radio before checking the new one. If the same row is selected
        // again, it is unchecked and then checked, so it ends up checked.
        this.selectedHolder?.let {
            it.radioButton?.setChecked(false)
        }
        holder.radioButton.setChecked(true)
        this.selectedHolder = holder
    }

}
