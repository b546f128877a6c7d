/*
 * Applies one spring value to a target chosen by kind. Kinds 0 and 1 queue the owner's X or Y
 * translation through the scheduler, and the default moves the helper's window vertically.
 */
package app.animation5;

import android.view.WindowManager;

import anim.AnimationUpdateListener;
import anim.AnimationValue;
import app.dialog.DragDismissHelper;

public final class ValueListener implements AnimationUpdateListener {
    public final int kind;
    public final Object target;

    public ValueListener(final int kind, final Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onAnimationUpdate(final AnimationValue animationValue, final float currentValue, final float currentVelocity) {
        final int kind = this.kind;
        final Object target = this.target;
        switch (kind) {
            case 2: {
                ((LiquidSpringAnimationHelper) target).getClass();
                break;
            }
            case 1: {
                final LiquidSpringAnimationHelper owner = (LiquidSpringAnimationHelper) target;
                // Queued, not applied: the value reaches the target at the scheduler's next frame
                // flush.
                owner.scheduler.animateTranslationY(owner.animationTarget, currentValue);
                break;
            }
            case 0: {
                final LiquidSpringAnimationHelper owner2 = (LiquidSpringAnimationHelper) target;
                owner2.scheduler.animateTranslationX(owner2.animationTarget, currentValue);
                break;
            }
            default: {
                final DragDismissHelper dragDismissHelper = (DragDismissHelper) target;
                final WindowManager.LayoutParams windowParams = dragDismissHelper.windowParams;
                // The window moves only while params exist and dragging is allowed. The int cast
                // truncates toward zero, so 12.7 becomes 12 and -3.4 becomes -3, and setAttributes
                // pushes the change to the window.
                if (windowParams != null && dragDismissHelper.draggable) {
                    windowParams.y = (int) currentValue;
                    dragDismissHelper.window.setAttributes(windowParams);
                    break;
                }
                break;
            }
        }
    }
}
