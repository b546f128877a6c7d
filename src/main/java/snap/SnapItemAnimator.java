package snap;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The item animator of the device and quick-start lists. Its change animation can be switched off
 * (animationEnabled false): a changed item then keeps its view holder and is redrawn in place.
 */
public final class SnapItemAnimator extends DefaultItemAnimator {
    public final int kind;
    public boolean animationEnabled = true;

    public SnapItemAnimator(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean canReuseUpdatedViewHolder(RecyclerView.ViewHolder viewHolder) {
        if (!this.animationEnabled) {
            return true;
        }
        return super.canReuseUpdatedViewHolder(viewHolder);
    }
}
