/*
 * BaseGlowView variant that only sets invertColor to true when constructed.
 */
package com.vivo.fastrenderengine.effect2;

import android.content.Context;

import com.vivo.fastrenderengine.glow.BaseGlowView;

public final class InnerGlowEffect extends BaseGlowView {
    public InnerGlowEffect(Context context) {
        super(context);
        invertColor = true;
    }
}
