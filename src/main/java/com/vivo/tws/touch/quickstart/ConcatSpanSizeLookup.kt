/*
 * Sizes grid cells for a concatenated adapter: rows from the activity's edit adapter span the full
 * width, and all other rows take one column. A position is mapped to its sub-adapter by adding up
 * item counts in adapter order.
 */
package com.vivo.tws.touch.quickstart

import androidx.recyclerview.widget.GridLayoutManager

class ConcatSpanSizeLookup(
    private val activity: QuickStartActivity,
    private val spanCount: Int
) : GridLayoutManager.SpanSizeLookup() {
    override fun getSpanSize(position: Int): Int {
        val editAdapter = activity.editAdapter
        val adapters = activity.concatAdapter.adapters
        var isEditAdapter = false
        if (adapters.contains(editAdapter)) {
            var currentPosition = 0
            for (subAdapter in adapters) {
                val itemCount: Int = subAdapter.getItemCount()
                // Example: sub-adapters of 2 and 3 items; position 3 falls in the second one's
                // range, 2 to 4, so it is full width if that adapter is the edit adapter.
                if (position >= currentPosition && position < currentPosition + itemCount) {
                    isEditAdapter = subAdapter == editAdapter
                    break
                }
                currentPosition += itemCount
            }
        }
        return if (isEditAdapter) spanCount else 1
    }
}
