/*
 * Spaces RecyclerView items: in a linear list every item gets startSpacing on the left and
 * endSpacing on the right, while in a grid the first column gets startSpacing on the left and the
 * other columns endSpacing on the right. The first row's top and the last row's bottom offsets are
 * set to 0. The layout manager's kind and span count are read once, on the first call, and reused
 * afterwards.
 */
package ui.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    public int spanCount = 0;
    public Boolean isGridLayout = null;
    public final int startSpacing;
    public final int endSpacing;

    public GridSpacingDecoration(int startSpacing, int endSpacing) {
        super();
        this.startSpacing = startSpacing;
        this.endSpacing = endSpacing;
    }

    @Override
    public final void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State rvState) {
        if (this.isGridLayout == null) {
            if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                this.isGridLayout = Boolean.TRUE;
                this.spanCount = ((GridLayoutManager) recyclerView.getLayoutManager()).getSpanCount();
            } else {
                this.isGridLayout = Boolean.FALSE;
            }
        }

        int position = recyclerView.getChildAdapterPosition(view);

        if (this.spanCount == 0) {
            rect.left = this.startSpacing;
            rect.right = this.endSpacing;

            if (position == 0) {
                rect.top = 0;
            }

            if (position == rvState.getItemCount() - 1) {
                rect.bottom = 0;
            }
        } else {
            if (position < this.spanCount) {
                rect.top = 0;
            }

            // The repeated modulo equals position % spanCount; with 3 spans, position 3 is in
            // column 0 and gets the left spacing, while position 4 gets the right.
            if (position % this.spanCount % this.spanCount == 0) {
                rect.left = this.startSpacing;
            } else {
                rect.right = this.endSpacing;
            }

            int itemCount = recyclerView.getAdapter().getItemCount();

            // With 3 spans, 7 items leave one in the last row, so only position 6 gets a zero
            // bottom; with 6 items, positions 3 to 5 form the last row.
            if (itemCount % this.spanCount == 0) {
                if (position >= itemCount - this.spanCount) {
                    rect.bottom = 0;
                }
            } else if (position >= itemCount - itemCount % this.spanCount) {
                rect.bottom = 0;
            }
        }

    }
}
