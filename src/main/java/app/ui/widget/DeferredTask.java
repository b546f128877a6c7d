/*
 * Runs one of four deferred steps on an OverScrollController, picked by the action code given at
 * construction, so it can be posted or handed to a scroll listener as a plain Runnable. Codes 0
 * and 1 call resetOverScroll and refreshState. Code 2 hides the controller's views through its
 * ViewVisibilityAnimator. Any other code widens the controller's bounds by the overscroll offset
 * and animates toward the new rectangle.
 */
package app.ui.widget;

import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;

import app.dalvaria.ui.AnimatorCallbackListener;

public final class DeferredTask implements Runnable {
    public final int action;
    public final OverScrollController controller;

    public DeferredTask(OverScrollController controller, int action) {
        this.action = action;
        this.controller = controller;
    }

    @Override
    public final void run() {
        int action = this.action;
        switch (action) {
            case 0:
                controller.resetOverScroll();
                break;
            case 1:
                controller.refreshState();
                break;
            case 2:
                OverScrollController state = this.controller;
                ViewVisibilityAnimator visibilityAnimator = state.visibilityAnimator;
                View view = state.view;
                // The fade-out runs only when fadeOutPending is set, but the slide-out of
                // slideView is always requested; the animator returns at once if that view is
                // already hidden.
                if (state.fadeOutPending) {
                    visibilityAnimator.fadeOut(view);
                }
                View decoView = state.slideView;
                visibilityAnimator.slideOut(decoView);
                break;
            default:
                OverScrollController controller = this.controller;
                controller.releasing = true;
                controller.lockScroll(true);
                // Layout direction 1 is right-to-left, so the bound that moves is always the one
                // on the start side. For example, with an offset of 24 px and boundLeft 100, an
                // LTR layout gets boundLeft 76.
                boolean isRtl = (controller.rootView.getLayoutDirection() == 1);
                Resources res = controller.context.getResources();
                int offset = res.getDimensionPixelSize(R.dimen.overscroll_offset);
                if (isRtl) {
                    controller.boundRight = (controller.boundRight + offset);
                } else {
                    controller.boundLeft = (controller.boundLeft - offset);
                }
                // The target rectangle is built from the bounds fields after they change, so the
                // animation heads to the widened bounds.
                Rect target = new Rect(controller.boundLeft, controller.boundTop, controller.boundRight, controller.boundBottom);
                AnimatorCallbackListener callback = new AnimatorCallbackListener(1, controller);
                controller.animateBounds(target, callback);
                break;
        }
    }
}
