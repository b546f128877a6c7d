package androidx.core.view;

import android.view.View;

/**
 * A nested-scrolling parent that is also told how much of a scroll it consumed: d is the
 * NestedScrollingParent3 scroll call.
 */
public interface ConsumingNestedScrollParent extends NestedScrollingParent3 {

    void d(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type, int[] consumed);

    @Override
    default void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type, int[] consumed) {
        d(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type, consumed);
    }
}
