/*
 * One AnimatorUpdateListener shared by several animations, with the mode deciding how the untyped
 * target and view fields are read. Mode 0 does nothing. Mode 1 treats them as a TabLayoutInternal
 * and a View, and mode 2 as a SecurityKeyManager and an Integer[]. Any other mode treats them as
 * layout params and the View that owns them. A mode paired with the wrong objects fails with
 * ClassCastException on the first frame.
 */
package app.ui.widget;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

import app.tabs.anim.TabLayoutInternal;
import app.util3.CommonUtils;
import com.vivo.ai.skillkit.client.ClientUtilsShortcuts;
import logutil.TwsLogUtils;
import securitykey.SecurityKeyManager;

public final class MultiUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final int mode;
    public final Object target;
    public final Object view;

    public MultiUpdateListener(Object target, int mode, Object view) {
        this.mode = mode;
        this.target = target;
        this.view = view;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        switch (this.mode) {
            case 0:
                // A visible, opaque view needs no per-frame work here.
                break;
            case 1:
                // Mode 1 expects a Float-valued animator. The view is translated only when
                // ClientUtilsShortcuts.L on the layout's resourceBridge returns false.
                float asFloat = (Float) animator.getAnimatedValue();
                TabLayoutInternal layoutInternal = (TabLayoutInternal) this.target;
                boolean supported = ClientUtilsShortcuts.L(layoutInternal.resourceBridge);
                if (!supported) {
                    ((View) this.view).setTranslationY(asFloat);
                }
                break;
            case 2:
                // Both values are read by property name, so the animator must hold values named
                // strokeColor and solidColor. Each goes through CommonUtils.asFloatOrDefault with
                // 1.0f as the default.
                float f1 = CommonUtils.asFloatOrDefault(animator.getAnimatedValue("strokeColor"), 1.0f);
                float f2 = CommonUtils.asFloatOrDefault(animator.getAnimatedValue("solidColor"), 1.0f);
                SecurityKeyManager.applyColorStates((SecurityKeyManager) this.target, f1, f2, (Integer[]) this.view);
                break;
            default:
                ViewGroup.LayoutParams params = (ViewGroup.LayoutParams) this.target;
                if (animator != null) {
                    Object animatedValue = animator.getAnimatedValue();
                    if (animatedValue != null) {
                        // Each frame copies the animated Integer into params.height and sets the
                        // same params object on the view again. A value that is not an Integer
                        // throws inside the try and is logged instead of escaping the listener.
                        try {
                            params.height = (Integer) animatedValue;
                            ((View) this.view).setLayoutParams(params);
                        } catch (Exception e) {
                            TwsLogUtils.logErrorWithThrowable("AnimationUtils", "onAnimationUpdate error, ", e);
                        }
                    }
                }
                break;
        }
    }
}
