package androidx.core.view;

import android.view.View;

/**
 * A nested-scrolling parent that takes the scroll type with each call, under short names: f starts,
 * b accepts, c pre-scrolls, e scrolls and a stops. The framework calls reach them through the
 * NestedScrollingParent2 methods.
 */
public interface TypedNestedScrollParent extends NestedScrollingParent2 {

    void a(int type, View target);

    void b(View child, View target, int axes, int type);

    void c(View target, int dx, int dy, int[] consumed, int type);

    void e(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type);

    boolean f(View child, View target, int axes, int type);

    @Override
    default boolean onStartNestedScroll(View child, View target, int axes, int type) {
        return f(child, target, axes, type);
    }

    @Override
    default void onNestedScrollAccepted(View child, View target, int axes, int type) {
        b(child, target, axes, type);
    }

    @Override
    default void onStopNestedScroll(View target, int type) {
        a(type, target);
    }

    @Override
    default void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        e(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
    }

    @Override
    default void onNestedPreScroll(View target, int dx, int dy, int[] consumed, int type) {
        c(target, dx, dy, consumed, type);
    }
}
