/*
 * Dispatches animator lifecycle events to a target object, with an integer type picking both the
 * target's class and the reaction. Each handler casts the target inside its branch, so type and
 * target must match or a ClassCastException follows. The reactions flip animating or showing
 * flags, finish or restart drawable animations, settle seekbars on a rounded progress, snap a
 * swipe menu to its target scroll and reset a nested scroll layout's translation. RenameDialog
 * uses type 0 on its warning hide animation.
 */
package app.rename;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;


import ambientlight.drawable.TabIndicatorDrawable;

import com.torviria.widget.tabs.VTabItemStartOverImpl;
import com.vivo.sybenix.nestedScroll.nestedrefresh.NestedScrollRefreshLoadMoreLayout;
import com.vivo.widget.hover.core.MultiShadowHelper;
import com.vivo.widget.hover.view.TargetView;
import com.galsanex.swipemenu.SwipeMenuLayout;

import app.drawable.DualAnimatedDrawable;
import app.color.theme.SelectorOpacityDrawable;
import com.vivo.widget.hover.core.ShadowHelper;


import seekbar.AbstractSeekBar;
import seekbar.BaseMinelinSeekbar;


public final class AnimatorCallbackAdapter extends AnimatorListenerAdapter {
    /**
     * Fixed at construction and read by all three handlers; a type without its own branch falls to
     * default, which in onAnimationEnd casts the target to DualAnimatedDrawable.
     */
    public final int type;
    /**
     * Held as Object and cast per type in each handler, with no null check.
     */
    public final Object target;

    public AnimatorCallbackAdapter(int type, Object obj) {
        this.type = type;
        this.target = obj;
    }

    private final void onAnimationPlaceholder(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // Types 2, 3, 4, 11 and 12 reset on cancel much as they do on end, so state is restored
        // however the animation stops. Other types only call super.
        switch (this.type) {
            case 0:
                // Clears the flag only; the warning view itself is hidden by the end branch, which
                // an Animator also reports after a cancel.
                super.onAnimationCancel(animation);
                ((RenameDialog) this.target).warningShowing = false;
                return;
            case 2:
                super.onAnimationCancel(animation);
                VTabItemStartOverImpl startOverImpl = (VTabItemStartOverImpl) this.target;
                TabIndicatorDrawable drawable0 = startOverImpl.mAmbientDrawable;
                if (drawable0 != null) {
                    // Ends the ambient tab animation for the same id the start handler passed,
                    // then the background animation; either drawable may be absent.
                    drawable0.drawable.endTabAnimation(startOverImpl.mTextLayoutBackgroundAmbientId);
                }
                TabIndicatorDrawable drawable = startOverImpl.mBackgroundDrawable;
                if (drawable != null) {
                    drawable.drawable.endAnimation();
                    return;
                }
                return;
            case 3:
                ((MultiShadowHelper) this.target).animating = false;
                return;
            case 4:
                ((ShadowHelper) this.target).animating = false;
                return;
            case 11:
                super.onAnimationCancel(animation);
                BaseMinelinSeekbar baseMinelinSeekbar = (BaseMinelinSeekbar) this.target;
                // Rounds the float target to the nearest step, e.g. 42.6 becomes 43, and commits
                // it; unlike the end branch, no haptic feedback fires here.
                int roundedValue = Math.round(baseMinelinSeekbar.pendingSnappedValue);
                baseMinelinSeekbar.setProgressAndNotify(roundedValue, false, true);
                baseMinelinSeekbar.stopDragging();
                return;
            case 12:
                AbstractSeekBar abstractSeekBar = (AbstractSeekBar) this.target;
                // Same rounding as on end, e.g. a target of 7.5 gives progress 8, but without the
                // vibration.
                abstractSeekBar.setProgress(Math.round(abstractSeekBar.targetProgress));
                abstractSeekBar.notifyTickChanged(true, true);
                abstractSeekBar.updateTrackLayout();
                return;
            default:
                super.onAnimationCancel(animation);
                return;
        }
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        switch (this.type) {
            case 0:
                super.onAnimationEnd(animator);
                // Hides the warning text at visibility 4 once its fade finishes and clears the
                // flag set in onAnimationStart, so RenameDialog.hideWarning may run again.
                RenameDialog renameDialog = (RenameDialog) this.target;
                renameDialog.warningView.setVisibility(4);
                renameDialog.warningShowing = false;
                return;
            case 2:
                super.onAnimationEnd(animator);
                VTabItemStartOverImpl startOverImpl = (VTabItemStartOverImpl) this.target;
                TabIndicatorDrawable drawable0 = startOverImpl.mAmbientDrawable;
                if (drawable0 != null) {
                    drawable0.drawable.endTabAnimation(startOverImpl.mTextLayoutBackgroundAmbientId);
                }
                TabIndicatorDrawable drawable = startOverImpl.mBackgroundDrawable;
                if (drawable != null) {
                    drawable.drawable.endAnimation();
                    return;
                }
                return;
            case 3:
                ((MultiShadowHelper) this.target).animating = false;
                return;
            case 4:
                ((ShadowHelper) this.target).animating = false;
                return;
            case 5:
                // Type 5 reacts only to end; its start and cancel fall to the default branches.
                SelectorOpacityDrawable colourSchemeRenderer = (SelectorOpacityDrawable) this.target;
                colourSchemeRenderer.finished = true;
                colourSchemeRenderer.removeFinishedAnimators();
                return;
            case 6:
                Object obj = this.target;
                ((TargetView) obj).setDownAnimatorSet(null);
                return;
            case 7:
                SwipeMenuLayout swipeMenuLayout = (SwipeMenuLayout) this.target;
                // Clears the scrolling flag, then jumps to the menu's target position; the int
                // cast truncates toward zero, so a target of -120.7 scrolls to -120.
                swipeMenuLayout.isScrolling = false;
                swipeMenuLayout.scrollTo((int) swipeMenuLayout.menuState.targetScrollX, 0);
                return;
            case 11:
                super.onAnimationEnd(animator);
                BaseMinelinSeekbar baseMinelinSeekbar = (BaseMinelinSeekbar) this.target;
                int roundedValue = Math.round(baseMinelinSeekbar.pendingSnappedValue);
                baseMinelinSeekbar.setProgressAndNotify(roundedValue, false, true);
                // Haptic feedback needs both a snap to have happened and haptics to be enabled.
                if (baseMinelinSeekbar.snapped && baseMinelinSeekbar.hapticEnabled) {
                    baseMinelinSeekbar.vibrateOnStretch();
                }
                baseMinelinSeekbar.stopDragging();
                return;
            case 12:
                AbstractSeekBar abstractSeekBar = (AbstractSeekBar) this.target;
                abstractSeekBar.setProgress(Math.round(abstractSeekBar.targetProgress));
                abstractSeekBar.notifyTickChanged(true, true);
                // Unlike the cancel branch, this one vibrates between notifying the tick change
                // and laying out the track again.
                abstractSeekBar.vibrateOnStretch();
                abstractSeekBar.updateTrackLayout();
                return;
            case 14:
                super.onAnimationEnd(animator);
                NestedScrollRefreshLoadMoreLayout nestedScrollRefreshLoadMoreLayout = (NestedScrollRefreshLoadMoreLayout) this.target;
                // Does nothing when the layout has no offset; otherwise zeroes the content
                // translation on the axis it scrolls along, vertical or horizontal.
                if (!nestedScrollRefreshLoadMoreLayout.hasOffset()) {
                    return;
                }
                if (nestedScrollRefreshLoadMoreLayout.isVertical()) {
                    nestedScrollRefreshLoadMoreLayout.contentView.setTranslationY(0.0f);
                    return;
                } else {
                    nestedScrollRefreshLoadMoreLayout.contentView.setTranslationX(0.0f);
                    return;
                }
            default:
                super.onAnimationEnd(animator);
                // Restarts the drawable's animation at each end until the drawable is stopped, so
                // the animation repeats; any type without its own branch lands here and needs a
                // DualAnimatedDrawable target.
                DualAnimatedDrawable dualAnimatedDrawable = (DualAnimatedDrawable) this.target;
                if (!dualAnimatedDrawable.stopped) {
                    dualAnimatedDrawable.startAnimation();
                    return;
                }
                return;
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {
        switch (this.type) {
            case 0:
                super.onAnimationStart(animation);
                ((RenameDialog) this.target).warningShowing = true;
                return;
            case 2:
                super.onAnimationStart(animation);
                VTabItemStartOverImpl startOverImpl = (VTabItemStartOverImpl) this.target;
                TabIndicatorDrawable drawable0 = startOverImpl.mAmbientDrawable;
                if (drawable0 != null) {
                    drawable0.drawable.startTabAnimation(startOverImpl.mTextLayoutBackgroundAmbientId);
                }
                TabIndicatorDrawable drawable = startOverImpl.mBackgroundDrawable;
                if (drawable != null) {
                    drawable.drawable.startAnimation();
                    return;
                }
                return;
            case 3:
                MultiShadowHelper multiShadowHelper = (MultiShadowHelper) this.target;
                // Shows the shadow view, if any, before the animation runs, and sets the flag that
                // the end and cancel branches clear.
                View view = multiShadowHelper.shadowView;
                if (view != null) {
                    view.setVisibility(0);
                }
                multiShadowHelper.animating = true;
                return;
            case 4:
                ShadowHelper hoverTarget = (ShadowHelper) this.target;
                View view2 = hoverTarget.shadowView;
                if (view2 != null) {
                    view2.setVisibility(0);
                }
                hoverTarget.animating = true;
                return;
            case 6:
                return;
            case 15:
                super.onAnimationStart(animation);
                DualAnimatedDrawable dualAnimatedDrawable = (DualAnimatedDrawable) this.target;
                if (!dualAnimatedDrawable.stopped) {
                    // Pins both animation ends to the current left bound before starting, so each
                    // run begins where the drawable now sits; a stopped drawable is left alone.
                    dualAnimatedDrawable.animStart = dualAnimatedDrawable.getBounds().left;
                    dualAnimatedDrawable.animEnd = dualAnimatedDrawable.getBounds().left;
                    dualAnimatedDrawable.startAnimation();
                    return;
                }
                return;
            default:
                super.onAnimationStart(animation);
                return;
        }
    }
}
