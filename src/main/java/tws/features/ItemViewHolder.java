/*
 * A view holder that finds and keeps the row's list content, its divider and its root view; the
 * divider starts hidden, and the adapter shows it again only in tablet mode.
 */
package tws.features;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.CommonUtilsAliases;
import com.torviria.widget.listitem.VListContent;

public final class ItemViewHolder extends RecyclerView.ViewHolder {
    public final VListContent listContent;
    public final View divider;
    public final View rootView;

    public ItemViewHolder(View itemView) {
        super(itemView);
        this.rootView = itemView;
        this.listContent = (VListContent) itemView.findViewById(R.id.item);
        // 15.0f is passed through CommonUtilsAliases.r before use as the start and end margin.
        this.listContent.setMarginStartAndEnd(CommonUtilsAliases.r(15.0f));
        this.divider = itemView.findViewById(R.id.divider_view);
        if (this.divider != null) {
            // 8 is GONE, so rows have no divider unless the adapter's tablet branch makes it
            // visible.
            this.divider.setVisibility(8);
        }
    }
}
