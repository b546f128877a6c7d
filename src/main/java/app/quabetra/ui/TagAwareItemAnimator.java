/*
 * A RecyclerView.RecycledViewPool whose putRecycledView discards tagged holders instead of storing
 * them for reuse; every other holder goes to the default pool.
 */
package app.quabetra.ui;

import androidx.recyclerview.widget.RecyclerView;

public final class TagAwareItemAnimator extends RecyclerView.RecycledViewPool {
    // Views carrying tag 2131363041 are left out.
    @Override
    public final void putRecycledView(RecyclerView.ViewHolder viewHolder) {
        if (viewHolder.itemView.getTag(2131363041) != null) {
            return;
        }
        super.putRecycledView(viewHolder);
    }
}
