/*
 * Computes per-item gaps for a RecyclerView grid from one spacing value and a column count. It
 * first works out where the last row starts, then branches on the layout manager. A
 * GridLayoutManager splits the cross-axis gap across spans so every column loses the same width,
 * while a StaggeredGridLayoutManager gets half a gap on each side. Along the scroll axis each item
 * gets a full trailing gap unless it is in the last row, and the first row's leading edge is set
 * to zero. Other layout managers leave the rect as passed in, and right-to-left layouts mirror
 * left and right.
 */
package app.caltavo;

import android.graphics.Rect;
import android.view.View;

import androidx.core.view.ViewCompatHelper;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.WeakHashMap;

public final class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    public final int horizontalSpacing;
    public final int spanCount;
    public final int verticalSpacing;

    /**
     * Both axes share the one spacing value. spanCount must not be zero, because the last-row size
     * and every span offset divide by it.
     */
    public GridSpacingDecoration(int spanCount, int spacing) {
        this.spanCount = spanCount;
        this.horizontalSpacing = spacing;
        this.verticalSpacing = spacing;
    }

    @Override
    public final void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        int position = recyclerView.getChildAdapterPosition(view);
        int itemCount = state.getItemCount();
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        WeakHashMap weakHashMap = ViewCompatHelper.a;
        boolean isRtl = true;
        // Layout direction 1 is View.LAYOUT_DIRECTION_RTL; any other value is treated as left to
        // right.
        if (recyclerView.getLayoutDirection() != 1) {
            isRtl = false;
        }
        int columns = this.spanCount;
        // With 7 items in 3 columns the last row holds 1 item and starts at 6. With 9 items the
        // remainder 0 becomes a full row of 3, so it also starts at 6. This counts one span per
        // item and uses this decoration's spanCount, not the layout manager's.
        int lastRowSize = itemCount % columns;
        if (lastRowSize == 0) {
            lastRowSize = columns;
        }
        // Items at or after this position are in the last row.
        int lastRowStart = itemCount - lastRowSize;
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            // When the orientation isn't vertical (1), the gap trails each item unless it is in the last row. The top
            // grows with where the span starts, and the bottom shrinks with where it ends.
            if (gridLayoutManager.getOrientation() != 1) {
                int spanIndex = gridLayoutManager.getSpanSizeLookup().getSpanIndex(position, gridLayoutManager.getSpanCount());
                int spanSize = gridLayoutManager.getSpanSizeLookup().getSpanSize(position);
                if (isRtl) {
                    rect.left = position >= lastRowStart ? 0 : this.horizontalSpacing;
                    if (position < columns) {
                        rect.right = 0;
                    }
                } else {
                    rect.right = position >= lastRowStart ? 0 : this.horizontalSpacing;
                    if (position < columns) {
                        rect.left = 0;
                    }
                }
                // With spacing 30, 3 columns and span index 1 of size 1, the top and bottom are both 10.
                rect.top = (spanIndex * this.verticalSpacing) / columns;
                rect.bottom = this.verticalSpacing - ((spanIndex + spanSize) * this.verticalSpacing) / columns;
                return;
            }
            int spanIndex = gridLayoutManager.getSpanSizeLookup().getSpanIndex(position, gridLayoutManager.getSpanCount());
            // With spacing 30 and 3 columns, span indices 0, 1 and 2 get leading/trailing pairs of
            // 0/20, 10/10 and 20/0, so each item gives up 20 px and all columns stay equally wide.
            int endOffset = this.horizontalSpacing - ((gridLayoutManager.getSpanSizeLookup().getSpanSize(position) + spanIndex) * this.horizontalSpacing) / columns;
            if (isRtl) {
                rect.right = (spanIndex * this.horizontalSpacing) / columns;
                rect.left = endOffset;
            } else {
                rect.left = (spanIndex * this.horizontalSpacing) / columns;
                rect.right = endOffset;
            }
            rect.bottom = position >= lastRowStart ? 0 : this.verticalSpacing;
            if (position < columns) {
                rect.top = 0;
                return;
            }
            return;
        }
        if (!(layoutManager instanceof StaggeredGridLayoutManager)) {
            return;
        }
        // No span index is used here, so a vertical staggered layout gives every item half the gap
        // on each side, which also leaves half gaps at the outer edges.
        if (((StaggeredGridLayoutManager) layoutManager).getOrientation() == 1) {
            rect.right = this.horizontalSpacing / 2;
            rect.left = this.horizontalSpacing / 2;
            rect.bottom = position >= lastRowStart ? 0 : this.verticalSpacing;
            if (position < columns) {
                rect.top = 0;
                return;
            }
            return;
        }
        if (isRtl) {
            rect.left = position >= lastRowStart ? 0 : this.horizontalSpacing;
            if (position < columns) {
                rect.right = 0;
            }
        } else {
            rect.right = position >= lastRowStart ? 0 : this.horizontalSpacing;
            if (position < columns) {
                rect.left = 0;
            }
        }
        rect.bottom = this.verticalSpacing / 2;
        rect.top = this.verticalSpacing / 2;
    }
}
