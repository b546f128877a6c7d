/*
 * Animator callback that, depending on the mode given at construction, passes values to
 * WidgetViewUtils.c0 and d0 for the toolbar's B and n0 fields. Mode 0 works only on B, and any
 * mode other than 0 to 2 works only on n0. In both, each frame's "alpha" value goes to c0, and the
 * end passes 0 to c0 and 8 to d0. Mode 1 carries n0 from 0 at start to 1 at end and finishes B at
 * 0. Mode 2 does the same with B and n0 swapped.
 */
package editlayout;

import android.animation.Animator;
import android.animation.ValueAnimator;

import com.torviria.core.utils.WidgetViewUtils;
import com.torviria.widget.toolbar.VToolbar;

public final class ToolbarAnimatorListener implements SimpleAnimatorListener {
    /**
     * 0 and the default act on a single field; 1 and 2 act on both fields in opposite directions.
     */
    public final int mode;
    public final VToolbar toolbar;

    public ToolbarAnimatorListener(VToolbar vToolbar, int mode) {
        this.mode = mode;
        this.toolbar = vToolbar;
    }

    private final void onEndAnimation(Animator animator) {
    }

    private final void onStartAnimation(Animator animator) {
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        switch (this.mode) {
            // The end callbacks pass fixed values, so the final state does not depend on which
            // frame value was last delivered.
            case 0:
                VToolbar vToolbar = this.toolbar;
                WidgetViewUtils.c0(vToolbar.B, 0.0f);
                WidgetViewUtils.d0(8, vToolbar.B);
                return;
            case 1:
                VToolbar vToolbar2 = this.toolbar;
                WidgetViewUtils.c0(vToolbar2.n0, 1.0f);
                WidgetViewUtils.d0(0, vToolbar2.n0);
                WidgetViewUtils.c0(vToolbar2.B, 0.0f);
                WidgetViewUtils.d0(8, vToolbar2.B);
                return;
            case 2:
                VToolbar vToolbar3 = this.toolbar;
                WidgetViewUtils.c0(vToolbar3.B, 1.0f);
                WidgetViewUtils.d0(0, vToolbar3.B);
                WidgetViewUtils.c0(vToolbar3.n0, 0.0f);
                WidgetViewUtils.d0(8, vToolbar3.n0);
                return;
            default:
                VToolbar vToolbar4 = this.toolbar;
                WidgetViewUtils.c0(vToolbar4.n0, 0.0f);
                WidgetViewUtils.d0(8, vToolbar4.n0);
                return;
        }
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        switch (this.mode) {
            case 0:
                return;
            // Modes 1 and 2 give the field they raise a c0 value of 0 and a d0 value of 0 before
            // the first frame.
            case 1:
                VToolbar vToolbar = this.toolbar;
                WidgetViewUtils.c0(vToolbar.n0, 0.0f);
                WidgetViewUtils.d0(0, vToolbar.n0);
                return;
            case 2:
                VToolbar vToolbar2 = this.toolbar;
                WidgetViewUtils.c0(vToolbar2.B, 0.0f);
                WidgetViewUtils.d0(0, vToolbar2.B);
                return;
            default:
                return;
        }
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        switch (this.mode) {
            case 0:
                // Each update needs a float animator property named "alpha"; a missing property
                // yields null and the unboxing throws.
                float floatValue = ((Float) valueAnimator.getAnimatedValue("alpha")).floatValue();
                WidgetViewUtils.c0(this.toolbar.B, floatValue);
                return;
            case 1:
                float floatValue2 = ((Float) valueAnimator.getAnimatedValue("alpha")).floatValue();
                VToolbar vToolbar = this.toolbar;
                WidgetViewUtils.c0(vToolbar.n0, floatValue2);
                // In modes 1 and 2, d0 is called with 0 on every frame as well as at start.
                WidgetViewUtils.d0(0, vToolbar.n0);
                return;
            case 2:
                float floatValue3 = ((Float) valueAnimator.getAnimatedValue("alpha")).floatValue();
                VToolbar vToolbar2 = this.toolbar;
                WidgetViewUtils.c0(vToolbar2.B, floatValue3);
                WidgetViewUtils.d0(0, vToolbar2.B);
                return;
            default:
                float floatValue4 = ((Float) valueAnimator.getAnimatedValue("alpha")).floatValue();
                WidgetViewUtils.c0(this.toolbar.n0, floatValue4);
                return;
        }
    }
}
