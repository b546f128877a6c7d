package androidx.recyclerview.widget;

import android.view.View;

/**
 * The layout manager as the app's smooth scrollers see it: n and o are its width and height when
 * wrapped, o()/p() whether it scrolls horizontally/vertically, G() its item count, and K/L/M/J a
 * child's decorated left/right/top/bottom edges.
 */
public class LayoutManagerWrapper {
    public final RecyclerView.LayoutManager manager;
    public int n;
    public int o;

    public LayoutManagerWrapper(RecyclerView.LayoutManager manager) {
        this.manager = manager;
        this.n = manager.getWidth();
        this.o = manager.getHeight();
    }

    public int G() {
        return manager.getItemCount();
    }

    public boolean o() {
        return manager.canScrollHorizontally();
    }

    public boolean p() {
        return manager.canScrollVertically();
    }

    public int getPaddingLeft() {
        return manager.getPaddingLeft();
    }

    public int getPaddingRight() {
        return manager.getPaddingRight();
    }

    public int getPaddingTop() {
        return manager.getPaddingTop();
    }

    public int getPaddingBottom() {
        return manager.getPaddingBottom();
    }

    private static RecyclerView.LayoutManager managerOf(View view) {
        return ((RecyclerView) view.getParent()).getLayoutManager();
    }

    public static int K(View view) {
        return managerOf(view).getDecoratedLeft(view);
    }

    public static int L(View view) {
        return managerOf(view).getDecoratedRight(view);
    }

    public static int M(View view) {
        return managerOf(view).getDecoratedTop(view);
    }

    public static int J(View view) {
        return managerOf(view).getDecoratedBottom(view);
    }
}
