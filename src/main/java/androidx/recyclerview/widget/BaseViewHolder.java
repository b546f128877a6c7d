package androidx.recyclerview.widget;

import android.view.View;

/**
 * A {@link RecyclerView.ViewHolder} whose item view is also named a.
 */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    /** The item view. */
    public final View a;

    public BaseViewHolder(View itemView) {
        super(itemView);
        this.a = itemView;
    }
}
