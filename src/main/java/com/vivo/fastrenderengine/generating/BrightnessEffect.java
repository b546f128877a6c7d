/*
 * Wraps the base surface effect's drawing in an offscreen layer that reaches 200 beyond each edge
 * of the view's bounds. On debug builds it also re-reads brightness from a system property every
 * frame, before the children draw.
 */
package com.vivo.fastrenderengine.generating;

import debug.DebugFlags;

import android.content.Context;
import android.graphics.Canvas;
import android.os.SystemProperties;

import com.vivo.fastrenderengine.animation.SpringInterpolator;
import com.vivo.systemlighteffect.base.BaseSurfaceLightEffect;

public final class BrightnessEffect extends BaseSurfaceLightEffect {
    public float brightness = 1.0f;

    public BrightnessEffect(Context context) {
        super(context);
        new SpringInterpolator(0.0f, 1.0f, 0.80f, 0.00f);
        new SpringInterpolator(0.0f, 1.0f, 0.80f, 0.00f);
        useLayer = false;
    }

    @Override
    public final void draw(Canvas canvas) {
        canvas.saveLayer(getLeft() - 200, getTop() - 200, getRight() + 200, getBottom() + 200, null, 31);
        if (DebugFlags.isDebug()) {
            // The current value is passed as the default, so an unset property leaves brightness
            // unchanged. A non-numeric property value makes parseFloat throw.
            String brightnessStr = SystemProperties.get("persist.debug.systemeffect.generatingctrl.brightness", brightness + "");
            brightness = Float.parseFloat(brightnessStr);
        }
        super.draw(canvas);
        canvas.restore();
    }

}
