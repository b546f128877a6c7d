/*
 * Callbacks for scroll position changes, fling over-scroll start and end, user interruption, and
 * content translation.
 */
package app.scroll;

import android.view.View;

/**
 * ScrollListener
 */
public interface ScrollListener {

    void OnScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY);

    void OnFlingOverScrollStart();

    void OnFlingOverScrollEnd();

    void OnUserInterruptScroll();

    void OnTransContent(float deltaY);
}
