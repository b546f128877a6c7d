/*
 * Shows a load-more footer whose child views change as a pull container calls onPrepare, onMove,
 * onLoadMore, onReset and onReboundAnimationEnd. onFinishInflate must run first, because every
 * callback except onRelease uses the child fields it binds. The loadingMore flag links onLoadMore
 * to onMove.
 */
package com.vivo.tws.theme.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import logutil.TwsLogUtils;

import refresh.CollapsibleView;
import refresh.OptionItem;

public class ClassicLoadMoreFooterView extends FrameLayout implements CollapsibleView, OptionItem {
    public ImageView arrowView;
    /**
     * Set by onLoadMore and cleared by onPrepare, onReset and onReboundAnimationEnd; while true,
     * onMove past the threshold leaves the progress views as they are.
     */
    public boolean loadingMore = false;
    public ProgressBar loadingBar;
    public TextView tipText;

    public ClassicLoadMoreFooterView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
    }

    @Override
    public final void onMove(int offset, boolean beyondThreshold, boolean isDragging, boolean isPullingDown) {
        TwsLogUtils.logDebug("ClassicLoadMoreFooterView", new StringBuilder("onMove: ").append(offset).append(", ").append(beyondThreshold).append(", ").append(isDragging).append(", ").append(isPullingDown).toString());
        // Only moves with isPullingDown true change views; every other move is just logged.
        if (isPullingDown) {
            if (beyondThreshold) {
                // Past the threshold, an active load keeps its progress bar and tip; with no load
                // running, all three views are hidden.
                if (!this.loadingMore) {
                    this.loadingBar.setVisibility(GONE);
                    this.arrowView.setVisibility(GONE);
                    this.tipText.setVisibility(GONE);
                }
            } else {
                // Below the threshold the views are hidden whatever loadingMore is.
                this.loadingBar.setVisibility(GONE);
                this.arrowView.setVisibility(GONE);
                this.tipText.setVisibility(GONE);
            }

        }
    }

    @Override
    public final void onRelease() {
        TwsLogUtils.logDebug("ClassicLoadMoreFooterView", "---onRelease");
    }

    @Override
    public final void onPrepare() {
        TwsLogUtils.logDebug("ClassicLoadMoreFooterView", "---onPrepare");
        // tipText visibility is left unchanged here; only the arrow and progress bar are hidden
        // before a new pull.
        this.arrowView.setVisibility(GONE);
        this.loadingBar.setVisibility(GONE);
        this.loadingMore = false;
    }

    @Override
    public final void onReset() {
        // Resets only the flag and arrow; the progress bar and tip keep whatever the last callback
        // set.
        this.arrowView.setVisibility(GONE);
        this.loadingMore = false;
    }

    @Override
    public final void onReboundAnimationEnd() {
        this.loadingMore = false;
        // Clears loadingMore and hides the progress bar.
        this.loadingBar.setVisibility(GONE);
        // Arrow and tip are hidden too, so after the rebound the footer shows none of its three
        // views.
        this.arrowView.setVisibility(GONE);
        this.tipText.setVisibility(GONE);
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        // Binds children by resource id; until this runs these fields are null and the callbacks
        // that use them would throw.
        this.tipText = (TextView)this.findViewById(2131363447);
        this.arrowView = (ImageView)this.findViewById(2131362486);
        this.loadingBar = (ProgressBar)this.findViewById(2131363011);
    }

    @Override
    public final void onLoadMore() {
        TwsLogUtils.logDebug("ClassicLoadMoreFooterView", "---onLoadMore");
        this.tipText.setText(this.getContext().getString(2131822355));
        // Shows the progress bar and tip with the loading string, and sets loadingMore, which then
        // keeps onMove from hiding them until a reset.
        this.loadingBar.setVisibility(VISIBLE);
        this.arrowView.setVisibility(GONE);
        this.tipText.setVisibility(VISIBLE);
        this.tipText.setText(this.getContext().getString(2131822355));
        this.loadingMore = true;
    }
}
