/*
 * Turns a ListView's scroll state into two ratios between 0 and 1 and reports them to a
 * ScrollCalculatedListener: a top ratio measured against a header view and a bottom ratio measured
 * against a footer view. Each onScroll call computes the top ratio first, then the bottom ratio.
 * Between calls it keeps the last first-child top and scrollY, which decide how the top ratio is
 * derived. Both ratios rise linearly over mCriticalValue pixels and are rounded to two decimals.
 * When the bottom view's top reads 0, the bottom calculation waits for a ScrollBlurLayoutListener,
 * which calls calculateBottomRatio after the next layout pass.
 */
package app.util3;

import android.view.View;
import android.widget.ListView;

import com.vivo.ai.skillkit.client.ClientUtils;

import app.theme2.ViewDisplayUtils;
import logutil.TwsLogUtils;
import scroll.ScrollCalculatedListener;

public final class ListViewScrollBlur {
    public float lastTopRatio = 0.0f;
    /**
     * Top of the list's first child seen by the previous top calculation; it is compared with the
     * current top to tell whether the content moved.
     */
    public int lastTop;
    public float mBottomRatio = 1.0f;
    public final float mBottomRatioOffsetPx = com.bumptech.glide.CommonUtilsAliases.r(12.0f);
    /**
     * Distance in pixels over which each ratio rises from 0 to 1; a distance at or past it gives
     * 1.
     */
    public float mCriticalValue = ViewDisplayUtils.getButtonDimensionOffset();
    public float mDefaultRatio = 1.0f;
    /**
     * scrollY passed to the previous top calculation, or -1 before any.
     */
    public int mScrollY = -1;
    public float mTopRatio = 0.0f;
    public final boolean mSupportsBlur = ClientUtils.isVersionBelow15(com.bumptech.glide.FontCallbackAndHelpers.w());
    /**
     * Added to the top view's bottom edge before that edge is compared with the first child's top;
     * it is 0 unless set from outside.
     */
    public int mTopOffset = 0;

    public ListViewScrollBlur() {
        // The converted value is not kept
        com.bumptech.glide.CommonUtilsAliases.r(6.0f);
    }

    /**
     * Computes the top ratio when topView is given, then the bottom ratio when bottomView is
     * given, and reports each through the listener; scrollY is compared with the value from the
     * previous call.
     */
    public final void onScroll(ListView listView, View topView, View bottomView, int scrollY, ScrollCalculatedListener scrollCalculatedListener) {
        if (topView != null && listView != null) {
            int firstVisiblePosition = listView.getFirstVisiblePosition();
            View firstItemView = listView.getChildAt(0);
            int bottom = topView.getBottom() + this.mTopOffset;
            TwsLogUtils.logInfo("VTwsListViewScrollBlur", "topView firstVisiblePosition = " + firstVisiblePosition + "  bottom = " + bottom + "  firstItemView = " + firstItemView);
            // If the list is scrolled past its second item, the top view ends at or above 0, or
            // the list has no children, the top ratio is fixed at 1.
            if (firstVisiblePosition > 1 || bottom <= 0 || firstItemView == null) {
                this.mTopRatio = 1.0f;
            } else {
                int top = firstItemView.getTop();
                TwsLogUtils.logInfo("VTwsListViewScrollBlur", "topView top = " + top + "  mLastTop = " + this.lastTop + "  scrollY = " + scrollY + "  mScrollY = " + this.mScrollY + "  mCriticalValue = " + this.mCriticalValue);
                // The derived path runs when the first child moved, when scrollY did not change,
                // or when the child's top is still less than mCriticalValue below the top view;
                // otherwise scrollY alone sets the ratio.
                if (this.lastTop != top || this.mScrollY == scrollY || top < this.mCriticalValue + bottom) {
                    this.mScrollY = scrollY;
                    this.lastTop = top;
                    int currentTop = firstItemView.getTop();
                    float distance = scrollY;
                    // A small scrollY is replaced by how far the first child sits above bottom +
                    // mCriticalValue. With mCriticalValue 100, bottom 200 and child top 250,
                    // distance is 100 + (200 - 250) = 50, giving 0.5; a top of 320 gives -20, so
                    // 0.
                    if (distance < this.mCriticalValue) {
                        distance = this.mCriticalValue + (bottom - currentTop);
                    }
                    if (distance <= 0) {
                        this.mTopRatio = 0.0f;
                    } else if (distance <= this.mCriticalValue) {
                        // Rounds to hundredths: 37 / 120 = 0.3083 becomes round(30.83) = 31, then
                        // 0.31.
                        this.mTopRatio = (float) (Math.round((Math.abs(distance) / this.mCriticalValue) * 100.0d) / 100.0d);
                    } else {
                        this.mTopRatio = 1.0f;
                    }
                } else {
                    // In this branch the ratio comes straight from scrollY, using the same three
                    // ranges: 0, linear, and 1.
                    if (scrollY <= 0) {
                        this.mTopRatio = 0.0f;
                    } else if (scrollY <= this.mCriticalValue) {
                        this.mTopRatio = (float) (Math.round((Math.abs(scrollY) / this.mCriticalValue) * 100.0d) / 100.0d);
                    } else {
                        this.mTopRatio = 1.0f;
                    }
                    scrollCalculatedListener.onScrollTopCalculated(this.mTopRatio);
                    this.mScrollY = scrollY;
                    this.lastTop = top;
                }
            }
            // Reached in every case once both views are non-null, so the listener gets a top ratio
            // on each such call.
            scrollCalculatedListener.onScrollTopCalculated(this.mTopRatio);
        }
        if (bottomView != null && listView != null) {
            int lastVisiblePosition = listView.getLastVisiblePosition();
            // Child indices start at the first visible position, so this index picks the last
            // visible child.
            int index = lastVisiblePosition - listView.getFirstVisiblePosition();
            View lastVisibleItem = listView.getChildAt(index);
            int bottomViewTop = bottomView.getTop();
            // Adapter position of the last item; calculateBottomRatio measures only once that item
            // is visible.
            int count = listView.getAdapter().getCount() - 1;
            TwsLogUtils.logInfo("VTwsListViewScrollBlur", "bottomView lastVisiblePosition = " + lastVisiblePosition + "  index = " + index + "  bottomViewTop = " + bottomViewTop + "  count = " + count + "  lastVisibleItem = " + lastVisibleItem);
            // A bottom view whose top reads 0 is measured after the next global layout instead.
            // The listener keeps the values captured here, except the view's top, which it reads
            // again.
            if (bottomViewTop == 0) {
                TwsLogUtils.logInfo("VTwsListViewScrollBlur", "bottomViewTop == 0 no data calculation");
                bottomView.getViewTreeObserver().addOnGlobalLayoutListener(new ScrollBlurLayoutListener(this, listView, scrollY, scrollCalculatedListener, lastVisiblePosition, count, bottomView, lastVisibleItem));
                return;
            }
            calculateBottomRatio(listView, scrollY, scrollCalculatedListener, lastVisiblePosition, count, bottomViewTop, lastVisibleItem);
        }
    }

    /**
     * Sets mBottomRatio from how far the list's last child reaches below bottomViewTop and passes
     * it to onScrollBottomCalculated. It is called directly from onScroll or later from
     * ScrollBlurLayoutListener.
     */
    public final void calculateBottomRatio(ListView listView, int scrollY, ScrollCalculatedListener scrollCalculatedListener, int lastVisiblePosition, int lastItemIndex, int bottomViewTop, View lastVisibleItem) {
        // Until the last adapter item is visible, and also when the bottom top or item is
        // unusable, the ratio is 1.
        if (lastVisiblePosition < lastItemIndex || bottomViewTop <= 0 || lastVisibleItem == null) {
            this.mBottomRatio = 1.0f;
        } else {
            int bottom = listView.getChildAt(listView.getChildCount() - 1).getBottom();
            float f = bottom - bottomViewTop;
            // A negative scrollY is subtracted, which adds its size to the distance: last child
            // bottom 1000, bottomViewTop 950 and scrollY -10 give 50 + 10 = 60.
            if (scrollY < 0) {
                f -= scrollY;
            }
            TwsLogUtils.logInfo("VTwsListViewScrollBlur", "bottom = " + bottom + "  bottomViewTop = " + bottomViewTop + "  distance = " + f + "  mCriticalValue = " + this.mCriticalValue);
            if (f <= 0.0f) {
                this.mBottomRatio = 0.0f;
            } else if (f <= this.mCriticalValue) {
                this.mBottomRatio = (float) (Math.round((Math.abs(f) / this.mCriticalValue) * 100.0d) / 100.0d);
            } else {
                this.mBottomRatio = 1.0f;
            }
        }
        // The clamped value is stored back into mBottomRatio before it is reported.
        scrollCalculatedListener.onScrollBottomCalculated(this.mBottomRatio = Math.min(this.mBottomRatio, 1.0f));
    }
}
