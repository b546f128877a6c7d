package blur;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.core.widget.NestedScrollView;

import scroll.ScrollCalculatedListener;

/**
 * Turns the scroll position of a ScrollView or NestedScrollView into top and bottom blur ratios.
 * Kind 0 watches a NestedScrollView, kind 1 a ScrollView. A ratio grows from 0 to 1 over the
 * first 12dp the content slides under the header or the bottom view, rounded to two decimals.
 */
public final class NestedScrollBlurHelper {
    private static final float CRITICAL_DP = 12.0f;

    public final int kind;
    public float topRatio = 0.0f;
    public float bottomRatio = 1.0f;

    public NestedScrollBlurHelper(int kind) {
        this.kind = kind;
    }

    public final void updateNestedScrollBlur(NestedScrollView scrollView, View topView, View bottomView, ScrollCalculatedListener listener) {
        calculate(scrollView, topView, bottomView, listener);
    }

    public final void updateScrollViewBlur(ScrollView scrollView, View topView, View bottomView, ScrollCalculatedListener listener) {
        calculate(scrollView, topView, bottomView, listener);
    }

    public final void calculateAlpha(ScrollView scrollView, View topView, View bottomView, ScrollCalculatedListener listener) {
        calculate(scrollView, topView, bottomView, listener);
    }

    private void calculate(ViewGroup scrollView, View topView, View bottomView, ScrollCalculatedListener listener) {
        if (scrollView == null || listener == null) {
            return;
        }
        float criticalValue = CRITICAL_DP * scrollView.getResources().getDisplayMetrics().density;
        if (topView != null) {
            this.topRatio = ratio(scrollView.getScrollY(), criticalValue);
            listener.onScrollTopCalculated(this.topRatio);
        }
        if (bottomView != null) {
            // What is left to scroll is the part of the content still hidden below the view.
            View child = scrollView.getChildCount() > 0 ? scrollView.getChildAt(0) : null;
            int remaining = 0;
            if (child != null) {
                remaining = child.getBottom() + scrollView.getPaddingBottom() - (scrollView.getScrollY() + scrollView.getHeight());
            }
            this.bottomRatio = ratio(remaining, criticalValue);
            listener.onScrollBottomCalculated(this.bottomRatio);
        }
    }

    public static float ratio(float distance, float criticalValue) {
        if (distance <= 0.0f) {
            return 0.0f;
        }
        if (criticalValue <= 0.0f || distance > criticalValue) {
            return 1.0f;
        }
        return (float) (Math.round((distance / criticalValue) * 100.0d) / 100.0d);
    }
}
