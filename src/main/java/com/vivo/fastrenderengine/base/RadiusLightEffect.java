package com.vivo.fastrenderengine.base;

import android.content.Context;

import app.callbacks.RippleLightLayer;

/**
 * Fixes the base radius at 200 and the maximum at 400. rippleLayer stays null unless a subclass
 * assigns it.
 */
public abstract class RadiusLightEffect extends BaseLightEffectImpl {
    public final float mBaseRadius;
    public RippleLightLayer rippleLayer;
    public final float mMaxRadius;

    public RadiusLightEffect(Context context) {
        super(context);
        colorMode = 301;
        intensity = 1.0f;
        mBaseRadius = 200f;
        mMaxRadius = 400f;
    }
}
