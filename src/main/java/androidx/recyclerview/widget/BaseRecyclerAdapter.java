package androidx.recyclerview.widget;

import android.view.ViewGroup;

/**
 * A {@link RecyclerView.Adapter} whose subclasses implement the short names: c counts the items,
 * e gives an item's view type, o creates a holder and m binds one.
 */
public abstract class BaseRecyclerAdapter<VH extends BaseViewHolder> extends RecyclerView.Adapter<VH> {

    public abstract int c();

    public int e(int position) {
        return 0;
    }

    public abstract VH o(ViewGroup parent, int viewType);

    public abstract void m(VH holder, int position);

    @Override
    public int getItemCount() {
        return c();
    }

    @Override
    public int getItemViewType(int position) {
        return e(position);
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return o(parent, viewType);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        m(holder, position);
    }
}
