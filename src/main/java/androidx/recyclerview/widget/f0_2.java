package androidx.recyclerview.widget;

/** The state of a list pass as an item decoration sees it; a is the list's own state. */
public class f0_2 {
    public final RecyclerView.State a;

    public f0_2(RecyclerView.State state) {
        this.a = state;
    }
}
