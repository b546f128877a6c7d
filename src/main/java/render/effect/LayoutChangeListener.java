/*
 * Reacts to layout changes for a reflect-light effect, with kind choosing how much to re-measure
 * before a frame is scheduled. Kind 0 only schedules, kind 1 re-measures both the root and effect
 * views, and any other kind re-measures only the effect view.
 */
package render.effect;

import android.view.View;

import com.vivo.fastrenderengine.reflectlight.ReflectLightEffect;

public final class LayoutChangeListener implements View.OnLayoutChangeListener {
    public final int kind;
    public final ReflectLightEffect effect;

    public LayoutChangeListener(ReflectLightEffect reflectLightEffect, int i) {
        this.kind = i;
        this.effect = reflectLightEffect;
    }

    @Override // android.view.View.OnLayoutChangeListener
    public final void onLayoutChange(View view, int i, int i2, int i3, int i4, int i5, int i6, int i7, int i8) {
        // The eight old and new bound arguments are ignored, and positions are read again from the
        // views through updateRect.
        switch (this.kind) {
            case 0:
                this.effect.scheduleFrame();
                return;
            case 1: {
                ReflectLightEffect reflectLightEffect = this.effect;
                // The rectangles are updated before scheduleFrame, so they already hold the new
                // bounds when the frame is requested.
                reflectLightEffect.updateRect(reflectLightEffect.rootView, reflectLightEffect.rootRect, "mRootLayoutListener: rootView");
                reflectLightEffect.updateRect(reflectLightEffect.effectView, reflectLightEffect.effectRect, "mRootLayoutListener: effectView");
                reflectLightEffect.scheduleFrame();
                return;
            }
            default: {
                ReflectLightEffect reflectLightEffect = this.effect;
                reflectLightEffect.updateRect(reflectLightEffect.effectView, reflectLightEffect.effectRect, "mEffectLayoutListener: effectView");
                reflectLightEffect.scheduleFrame();
                return;
            }
        }
    }
}
