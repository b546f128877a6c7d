package blur;

import android.content.res.Resources;
import android.view.View;

import app.scroll.ScrollListener;
import scroll.ScrollCalculatedListener;

/**
 * The content-shift listener of a refresh layout: while an overscroll moves the list, the last
 * ratios of the helper are raised by the shift and passed on to the page, the way the helper
 * passes them after a scroll.
 */
public final class TransContentBlurListener implements ScrollListener {
    private static final float CRITICAL_DP = 12.0f;

    public final RecyclerBlurHelper helper;
    public final ScrollCalculatedListener listener;

    public TransContentBlurListener(RecyclerBlurHelper helper, ScrollCalculatedListener listener) {
        this.helper = helper;
        this.listener = listener;
    }

    @Override
    public void OnScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
    }

    @Override
    public void OnFlingOverScrollStart() {
    }

    @Override
    public void OnFlingOverScrollEnd() {
    }

    @Override
    public void OnUserInterruptScroll() {
    }

    /**
     * Below 0 the content is pushed up under the header, above 0 it is pulled down toward the
     * bottom edge; at 0 the helper's own ratios are passed again.
     */
    @Override
    public void OnTransContent(float deltaY) {
        float criticalValue = CRITICAL_DP * Resources.getSystem().getDisplayMetrics().density;
        float top = helper.topRatio;
        float bottom = helper.bottomRatio;
        if (deltaY < 0.0f) {
            top = Math.max(top, NestedScrollBlurHelper.ratio(-deltaY, criticalValue));
        } else if (deltaY > 0.0f) {
            bottom = Math.max(bottom, NestedScrollBlurHelper.ratio(deltaY, criticalValue));
        }
        listener.onScrollTopCalculated(top);
        listener.onScrollBottomCalculated(bottom);
    }
}
