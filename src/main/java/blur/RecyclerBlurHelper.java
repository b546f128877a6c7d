package blur;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import scroll.ScrollCalculatedListener;

/**
 * Turns the scroll position of a RecyclerView into top and bottom blur ratios, each growing from
 * 0 to 1 over the first 12dp the content slides under the header or off the bottom edge.
 */
public final class RecyclerBlurHelper {
    private static final float CRITICAL_DP = 12.0f;

    public float topRatio = 0.0f;
    public float bottomRatio = 1.0f;
    /** The header view of the last calculation. */
    public View view;
    /** The listener of the last calculation. */
    public ScrollCalculatedListener activity;

    public final void onScroll(RecyclerView recyclerView, View topView, ScrollCalculatedListener listener) {
        updateRecyclerBlur(recyclerView, topView, listener);
    }

    public final void updateRecyclerBlur(RecyclerView recyclerView, View topView, ScrollCalculatedListener listener) {
        this.view = topView;
        this.activity = listener;
        if (recyclerView == null || listener == null) {
            return;
        }
        float criticalValue = CRITICAL_DP * recyclerView.getResources().getDisplayMetrics().density;
        int offset = recyclerView.computeVerticalScrollOffset();
        if (topView != null) {
            this.topRatio = NestedScrollBlurHelper.ratio(offset, criticalValue);
            listener.onScrollTopCalculated(this.topRatio);
        }
        int remaining = recyclerView.computeVerticalScrollRange() - recyclerView.computeVerticalScrollExtent() - offset;
        this.bottomRatio = NestedScrollBlurHelper.ratio(remaining, criticalValue);
        listener.onScrollBottomCalculated(this.bottomRatio);
    }
}
