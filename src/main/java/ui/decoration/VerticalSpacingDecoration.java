/*
 * Gives every RecyclerView item bottom spacing; when includeTop is set, the item at adapter
 * position 0 also gets the same spacing above it. Both fields default to 0 and false.
 */
package ui.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class VerticalSpacingDecoration extends RecyclerView.ItemDecoration {

    public int spacing = 0;
    public boolean includeTop = false;

    @Override
    public final void getItemOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State state) {
        if (!this.includeTop) {
            rect.set(0, 0, 0, this.spacing);
        } else if (parent.getChildAdapterPosition(view) == 0) {
            rect.set(0, this.spacing, 0, this.spacing);
        } else {
            rect.set(0, 0, 0, this.spacing);
        }

    }
}
