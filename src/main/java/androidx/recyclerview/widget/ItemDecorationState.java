package androidx.recyclerview.widget;

/** The state of a list pass as an item decoration sees it; a is the list's own state. */
public class ItemDecorationState {
    public final RecyclerView.State a;

    public ItemDecorationState(RecyclerView.State state) {
        this.a = state;
    }
}
