/*
 * Animation end callback whose mode picks which restored property it names: 0 scale Y, 1 scale X
 * and 2 alpha, each with target 1.0. It builds a message from the cancel flag, final value and
 * velocity and passes it to WidgetLogUtils.b; any other mode does nothing.
 */
package app.menu;

import anim.AnimationEndListener;
import anim.AnimationValue;

import com.torviria.core.utils.WidgetLogUtils;

public final class RestoreAnimationListener implements AnimationEndListener {
    public final int mode;

    public RestoreAnimationListener(int i) {
        this.mode = i;
    }

    private final void onEnd(AnimationValue animationValue, boolean z, float f, float f2) {
    }

    @Override // anim.AnimationEndListener
    public final void onAnimationEnd(AnimationValue animationValue, boolean z, float f, float f2) {
        switch (this.mode) {
            case 0:
                WidgetLogUtils.b("VMenuPopupWindow", "L1Restore SCALE_Y end: canceled=" + z + " value=" + f + " velocity=" + f2 + " target=1.0");
                return;
            case 1:
                WidgetLogUtils.b("VMenuPopupWindow", "L1Restore SCALE_X end: canceled=" + z + " value=" + f + " velocity=" + f2 + " target=1.0");
                return;
            case 2:
                WidgetLogUtils.b("VMenuPopupWindow", "L1Restore ALPHA end: canceled=" + z + " value=" + f + " velocity=" + f2 + " target=1.0");
                return;
            default:
                return;
        }
    }
}
