/*
 * Receives scroll events from a NestedScrollLayout, updates the activity's top blur and
 * content-translation effect, and then forwards each event to the activity's
 * mNestedScrollListenerWrapper when one is set. Each call uses at most one of the three helpers,
 * chosen by the runtime type of scrollView. The activity's mInOverScroll flag is written here on
 * fling and translation events, so it reflects the latest state the layout reported.
 */
package com.vivo.ui.base.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.sybenix.nestedScroll.NestedScrollLayout;

import app.scroll.ScrollListener;
import blur.NestedScrollBlurHelper;
import blur.RecyclerBlurHelper;
import scrollblur.ScrollBlurUtils;

/**
 * 嵌套滚动回调：更新模糊效果，并转发给 TwsBaseActivity 的 mNestedScrollListenerWrapper
 */
public final class NestedScrollBridge implements ScrollListener {
    /**
     * Supplies the child bottom padding that OnTransContent passes into the translation math.
     */
    public final NestedScrollLayout scrollLayout;
    /**
     * Its type (RecyclerView, NestedScrollView or ScrollView) selects the helper; for any other
     * type the blur step is skipped, but events are still forwarded.
     */
    public final ViewGroup scrollView;
    public final RecyclerBlurHelper recyclerHelper;
    public final NestedScrollBlurHelper nestedHelper;
    public final NestedScrollBlurHelper scrollViewHelper;
    public final TwsBaseActivity host;

    public NestedScrollBridge(TwsBaseActivity host, NestedScrollLayout scrollLayout,
            ViewGroup scrollView, RecyclerBlurHelper recyclerHelper,
            NestedScrollBlurHelper nestedHelper, NestedScrollBlurHelper scrollViewHelper) {
        this.scrollLayout = scrollLayout;
        this.scrollView = scrollView;
        this.recyclerHelper = recyclerHelper;
        this.nestedHelper = nestedHelper;
        this.scrollViewHelper = scrollViewHelper;
        this.host = host;
    }

    @Override
    public final void OnFlingOverScrollEnd() {
        // Cleared before forwarding, so the wrapper already sees the updated flag.
        host.mInOverScroll = false;
        if (host.mNestedScrollListenerWrapper != null) {
            host.mNestedScrollListenerWrapper.OnFlingOverScrollEnd();
        }
    }

    @Override
    public final void OnFlingOverScrollStart() {
        host.mInOverScroll = true;
        if (host.mNestedScrollListenerWrapper != null) {
            host.mNestedScrollListenerWrapper.OnFlingOverScrollStart();
        }
    }

    @Override
    public final void OnScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // Blur is measured against the first non-null of mVBlurTopLayout, mVTabLayout and
        // mVToolbar, in that order; mVToolbar is used without a null check as the last resort.
        if (scrollView instanceof RecyclerView) {
            RecyclerView rv = (RecyclerView) scrollView;
            if (host.mVBlurTopLayout != null) {
                recyclerHelper.updateRecyclerBlur(rv, host.mVBlurTopLayout, host);
            } else if (host.mVTabLayout != null) {
                recyclerHelper.updateRecyclerBlur(rv, host.mVTabLayout, host);
            } else {
                recyclerHelper.updateRecyclerBlur(rv, host.mVToolbar, host);
            }
        } else if (scrollView instanceof NestedScrollView) {
            NestedScrollView nsv = (NestedScrollView) scrollView;
            if (host.mVBlurTopLayout != null) {
                // The null bottom view means this path updates only the top blur, whereas
                // ScrollBlurListener passes mBottomBtnView.
                nestedHelper.updateNestedScrollBlur(nsv, host.mVBlurTopLayout, null, host);
            } else if (host.mVTabLayout != null) {
                nestedHelper.updateNestedScrollBlur(nsv, host.mVTabLayout, null, host);
            } else {
                nestedHelper.updateNestedScrollBlur(nsv, host.mVToolbar, null, host);
            }
        } else if (scrollView instanceof ScrollView) {
            ScrollView sv = (ScrollView) scrollView;
            if (host.mVBlurTopLayout != null) {
                scrollViewHelper.updateScrollViewBlur(sv, host.mVBlurTopLayout, null, host);
            } else if (host.mVTabLayout != null) {
                scrollViewHelper.updateScrollViewBlur(sv, host.mVTabLayout, null, host);
            } else {
                scrollViewHelper.updateScrollViewBlur(sv, host.mVToolbar, null, host);
            }
        }
        if (host.mNestedScrollListenerWrapper != null) {
            host.mNestedScrollListenerWrapper.OnScrollChange(view, scrollX, scrollY, oldScrollX, oldScrollY);
        }
    }

    @Override
    public final void OnTransContent(float offset) {
        // Any nonzero offset counts as overscroll; for example, 12.5f sets the flag true and 0.0f
        // sets it false.
        host.mInOverScroll = offset != 0.0f;
        int childBottomPadding = scrollLayout.getChildBottomPadding();
        if (scrollView instanceof RecyclerView) {
            // Takes topRatio and bottomRatio from the helper that matches the view type, so the
            // ratios and the view always belong to the same helper.
            ScrollBlurUtils.applyTransContent(offset, childBottomPadding, recyclerHelper.topRatio,
                    recyclerHelper.bottomRatio, host);
        } else if (scrollView instanceof NestedScrollView) {
            ScrollBlurUtils.applyTransContent(offset, childBottomPadding, nestedHelper.topRatio,
                    nestedHelper.bottomRatio, host);
        } else if (scrollView instanceof ScrollView) {
            ScrollBlurUtils.applyTransContent(offset, childBottomPadding, scrollViewHelper.topRatio,
                    scrollViewHelper.bottomRatio, host);
        }
        // Forwarded after the local effect is applied, whatever the type of scrollView.
        if (host.mNestedScrollListenerWrapper != null) {
            host.mNestedScrollListenerWrapper.OnTransContent(offset);
        }
    }

    @Override
    public final void OnUserInterruptScroll() {
        // Pure pass-through; an interruption changes no blur or flag state.
        if (host.mNestedScrollListenerWrapper != null) {
            host.mNestedScrollListenerWrapper.OnUserInterruptScroll();
        }
    }
}
