/*
 * Keeps the adapter's checked positions in step with one row's check box. It then reports the new
 * count and an all-selected flag to the adapter's selection listener, if one is set.
 */
package com.vivo.tws.touch.quickstart

import android.widget.CompoundButton
import logging.LogHelper

class SelectionChangeListener(private val position: Int, private val adapter: QuickStartAdapter) :
    CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        val selectedPositions = adapter.selectedPositions
        LogHelper.log(
            StringBuilder().append("ischecked:").append(isChecked).append(", position: "),
            position,
            "QuickStartListAdapter"
        )
        if (isChecked) {
            selectedPositions.add(position)
        } else {
            selectedPositions.remove(position)
        }
        // Example: with 10 items and sourceId 1, nine checked rows count as all selected.
        val isAllSelected =
            selectedPositions.size == adapter.quickStartItems().size - adapter.sourceId
        val selectionListener = adapter.selectionListener
        selectionListener?.updateSelectionState(selectedPositions.size, isAllSelected)
    }
}
