/*
 * Defers one bottom-ratio calculation of a ListViewScrollBlur until the next global layout pass.
 * The constructor stores the arguments onScroll had. onGlobalLayout then reads only the bottom
 * view's top again, calls calculateBottomRatio, and unregisters itself.
 */
package app.util3;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ListView;

import scroll.ScrollCalculatedListener;

public final class ScrollBlurLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final ListView listView;
    public final int scrollY;
    public final ScrollCalculatedListener scrollCallback;
    public final int lastVisiblePosition;
    public final int lastItemIndex;
    public final View bottomView;
    public final View lastVisibleItemView;
    public final ListViewScrollBlur scrollBlur;

    public ScrollBlurLayoutListener(ListViewScrollBlur scrollBlur, ListView listView,
                             int scrollY, ScrollCalculatedListener scrollCalculatedListener,
                             int lastVisiblePosition, int lastItemIndex, View bottomView, View lastVisibleItemView) {
        this.listView = listView;
        this.scrollY = scrollY;
        this.scrollCallback = scrollCalculatedListener;
        this.lastVisiblePosition = lastVisiblePosition;
        this.lastItemIndex = lastItemIndex;
        this.bottomView = bottomView;
        this.lastVisibleItemView = lastVisibleItemView;
        this.scrollBlur = scrollBlur;
    }

    @Override // android.view.ViewTreeObserver.OnGlobalLayoutListener
    public final void onGlobalLayout() {
        // If the top still reads 0 or less, calculateBottomRatio reports 1. The list positions and
        // item view date from registration and are not refreshed.
        this.scrollBlur.calculateBottomRatio(this.listView, this.scrollY, this.scrollCallback, this.lastVisiblePosition, this.lastItemIndex, this.bottomView.getTop(), this.lastVisibleItemView);
        // Removed after the first call, so each registration yields a single calculation even
        // though later layouts keep happening.
        this.bottomView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
