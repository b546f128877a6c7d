/*
 * A scrollable view as seen by the overscroll code. It reads scroll offset, extent and range on
 * both axes, scrolls vertically, counts items, posts actions, reaches an overlay, and attaches
 * scroll and touch listeners.
 */
package app.ui.widget;

import android.view.ViewGroupOverlay;

import app.delegate2.DelegatingHandler;

public interface ScrollHost {
    ViewGroupOverlay getOverlay2();

    int getHorizontalScrollExtent();

    void prepareAdapter();

    int getVerticalScrollExtent2();

    void addScrollListener(DeferredTask action);

    int getVerticalScrollOffset2();

    int getLayoutCount();

    void scrollVerticalBy(int delta);

    int getVerticalScrollRange2();

    void postAction(int direction);

    int getHorizontalScrollRange2();

    void addTouchListener(DelegatingHandler listener);

    int getHorizontalScrollOffset2();
}
