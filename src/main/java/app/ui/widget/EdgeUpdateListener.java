/*
 * Moves one horizontal edge of the controller's view on each animator frame: edge 0 sets the left
 * coordinate and any other value sets the right. The animator must produce Integer values, because
 * getAnimatedValue is cast to int, and controller.view is read again on every frame.
 */
package app.ui.widget;

import android.animation.ValueAnimator;
import android.view.View;

public final class EdgeUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final int edge;
    public final OverScrollController controller;

    public EdgeUpdateListener(OverScrollController controller, int edge) {
        this.edge = edge;
        this.controller = controller;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        int edge = this.edge;
        switch (edge) {
            case 0:
                OverScrollController controller0 = this.controller;
                int i0 = (int) animation.getAnimatedValue();
                View view0 = controller0.view;
                view0.setLeft(i0);
                break;
            default:
                OverScrollController controller1 = this.controller;
                int i1 = (int) animation.getAnimatedValue();
                View view1 = controller1.view;
                view1.setRight(i1);
                break;
        }
    }
}
