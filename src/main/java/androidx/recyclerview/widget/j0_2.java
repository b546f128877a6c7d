package androidx.recyclerview.widget;

import android.view.View;

/**
 * A {@link RecyclerView.ViewHolder} whose item view is also named a.
 */
public abstract class j0_2 extends RecyclerView.ViewHolder {

    /** The item view. */
    public final View a;

    public j0_2(View itemView) {
        super(itemView);
        this.a = itemView;
    }
}
