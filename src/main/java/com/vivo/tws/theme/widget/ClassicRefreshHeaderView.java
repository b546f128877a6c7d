/*
 * Shows a pull-to-refresh header that switches among an arrow, a progress bar, a success icon and
 * status text as the pull container calls its callbacks. onMove flips the arrow up when the pull
 * crosses the threshold and back down when it falls below. arrowFlipped makes each rotation start
 * only once per crossing. refreshing, set by onRefresh, stops threshold moves from replacing the
 * loading views. onPrepare, onReset and onReboundAnimationEnd restore the idle arrow. All views
 * are bound in onFinishInflate, which must run before the other callbacks.
 */
package com.vivo.tws.theme.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import logutil.TwsLogUtils;

import refresh.EarbudStatusManager;
import refresh.OptionItem;

public class ClassicRefreshHeaderView extends FrameLayout implements EarbudStatusManager, OptionItem {
    public ImageView arrowView;
    /**
     * True from the start of rotateUpAnimation until rotateDownAnimation starts or a reset; keeps
     * the same rotation from restarting on every move event.
     */
    public boolean arrowFlipped = false;
    public ProgressBar loadingBar;
    /**
     * Set by onRefresh and cleared by onPrepare, onReset and onReboundAnimationEnd.
     */
    public boolean refreshing = false;
    public final Animation rotateDownAnimation;
    public final Animation rotateUpAnimation;
    public TextView statusText;
    public ImageView successView;

    public ClassicRefreshHeaderView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
        // Both animations are loaded once here and reused by onMove on the arrow view.
        this.rotateUpAnimation = AnimationUtils.loadAnimation(context, 2130772130);
        this.rotateDownAnimation = AnimationUtils.loadAnimation(context, 2130772129);
    }

    @Override
    public final void onPrepare() {
        TwsLogUtils.logDebug("ClassicRefreshHeaderView", "---onPrepare");

        // Returns to the idle pull state: arrow visible with no running animation, progress and
        // success hidden; statusText visibility is not touched here.
        this.arrowFlipped = false;
        this.successView.setVisibility(GONE);
        this.loadingBar.setVisibility(GONE);
        this.arrowView.clearAnimation();
        this.arrowView.setVisibility(VISIBLE);
        this.refreshing = false;
    }

    @Override
    public final void onMove(int offset, boolean beyondThreshold, boolean isDragging, boolean isPullingDown) {
        TwsLogUtils.logDebug("ClassicRefreshHeaderView", new StringBuilder("onMove: ").append(offset).append(", ").append(beyondThreshold).append(", ").append(isDragging).append(", ").append(isPullingDown).toString());
        // Only downward pulls change views; other moves are just logged.
        if (isPullingDown) {
            if (beyondThreshold) {
                // During a refresh, moves beyond the threshold change nothing, so the progress bar
                // and text stay.
                if (!this.refreshing) {
                    this.arrowView.setVisibility(VISIBLE);
                    this.loadingBar.setVisibility(GONE);
                    this.successView.setVisibility(GONE);
                    this.statusText.setVisibility(GONE);
                    // The flip plays once per crossing: moves at offsets 120, 130 and 140 past the
                    // threshold start rotateUp only on the first, then arrowFlipped blocks the
                    // rest.
                    if (!this.arrowFlipped) {
                        this.arrowView.clearAnimation();
                        this.arrowView.startAnimation(this.rotateUpAnimation);
                        this.arrowFlipped = true;
                    }
                }
            } else {
                // Falling below the threshold brings the arrow back and hides the loading views
                // even while refreshing is true.
                this.arrowView.setVisibility(VISIBLE);
                this.loadingBar.setVisibility(GONE);
                this.successView.setVisibility(GONE);
                // Reverses only a flipped arrow, so the down rotation never starts from the
                // unflipped position.
                if (this.arrowFlipped) {
                    this.arrowView.clearAnimation();
                    this.arrowView.startAnimation(this.rotateDownAnimation);
                    this.arrowFlipped = false;
                }

                this.statusText.setVisibility(GONE);
            }
        }
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        // Binds children by resource id; every callback but onRelease uses these fields.
        this.statusText = (TextView)this.findViewById(2131363450);
        this.arrowView = (ImageView)this.findViewById(2131362482);
        this.successView = (ImageView)this.findViewById(2131362486);
        this.loadingBar = (ProgressBar)this.findViewById(2131363011);
    }

    @Override
    public final void onReboundAnimationEnd() {
        TwsLogUtils.logDebug("ClassicRefreshHeaderView", "---onReboundAnimationEnd");
        // Restores the same idle state as onReset once the rebound animation finishes.
        this.arrowFlipped = false;
        this.refreshing = false;
        this.successView.setVisibility(GONE);
        this.loadingBar.setVisibility(GONE);
        this.arrowView.clearAnimation();
        this.arrowView.setVisibility(VISIBLE);
        this.statusText.setVisibility(GONE);
    }

    @Override
    public final void onReset() {
        TwsLogUtils.logDebug("ClassicRefreshHeaderView", "---onReset");
        // Clearing both flags makes the next pull start unflipped and no longer blocked by a
        // refresh.
        this.arrowFlipped = false;
        this.refreshing = false;
        this.successView.setVisibility(GONE);
        this.loadingBar.setVisibility(GONE);
        this.arrowView.clearAnimation();
        this.arrowView.setVisibility(VISIBLE);
        this.statusText.setVisibility(GONE);
    }

    @Override
    public final void onRelease() {
        TwsLogUtils.logDebug("ClassicRefreshHeaderView", "---onRelease");
    }

    @Override
    public final void onRefresh() {
        TwsLogUtils.logDebug("ClassicRefreshHeaderView", "---onRefresh");
        // Swaps the arrow for the progress bar and status text; clearAnimation first drops any
        // rotation left from onMove.
        this.successView.setVisibility(GONE);
        this.arrowView.clearAnimation();
        this.arrowView.setVisibility(GONE);
        this.loadingBar.setVisibility(VISIBLE);
        this.statusText.setVisibility(VISIBLE);
        this.statusText.setText(this.getContext().getString(2131822352));
        // Set last; from here, moves beyond the threshold change nothing until a reset or rebound
        // end clears it.
        this.refreshing = true;
    }
}
