/*
 * Gives each grid cell left and right offsets so the gaps between adjacent columns and at both
 * outer edges all equal spacing, and adds a top gap on every row after the first.
 */
package app.media.ui

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class GridSpacingItemDecoration : RecyclerView.ItemDecoration() {
    /**
     * Must be set above zero before layout, because it is the divisor for both column and row.
     */
    var spanCount = 0
    var spacing = 0

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return

        val column = position % spanCount
        val totalItems = parent.adapter?.itemCount ?: 0
        val totalRows = (totalItems + spanCount - 1) / spanCount
        val row = position / spanCount

        // Spacing per-column
        outRect.left = spacing * (spanCount - column) / spanCount
        // With spanCount 3 and spacing 30, columns get left/right offsets of 30/10, 20/20 and
        // 10/30, so each inner gap sums to 30.
        outRect.right = spacing * (column + 1) / spanCount

        // The first row gets no top spacing
        if (row == 0) {
            outRect.top = 0
        } else {
            outRect.top = spacing
        }

        outRect.bottom = 0
    }
}
