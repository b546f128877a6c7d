/*
 * GradientGlowView variant whose constructor sets invertColor to true and changes nothing else.
 */
package com.vivo.fastrenderengine.effect2;

import android.content.Context;

import com.vivo.fastrenderengine.glow.GradientGlowView;

public final class OuterGlowEffect extends GradientGlowView {
    public OuterGlowEffect(Context context) {
        super(context);
        invertColor = true;
    }
}
