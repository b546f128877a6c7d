package androidx.recyclerview.widget;

import android.view.animation.Interpolator;

/**
 * The step the app's smooth scrollers hand back: b(...) sets the next scroll leg, and d names an
 * adapter position to jump to instead (-1 for none). Both go to the RecyclerView's own action.
 */
public final class SmoothScrollAction {
    public final RecyclerView.SmoothScroller.Action action;
    public int d = -1;

    public SmoothScrollAction(RecyclerView.SmoothScroller.Action action) {
        this.action = action;
    }

    public void b(int dx, int dy, int duration, Interpolator interpolator) {
        action.update(dx, dy, duration, interpolator);
    }

    /** Passes a jump position set in d on to the RecyclerView's action. */
    void apply() {
        if (d >= 0) {
            action.jumpTo(d);
        }
    }
}
