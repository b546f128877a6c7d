/*
 * Abstract light effect that only forwards its Context to BaseLightEffect, adding nothing.
 */
package com.vivo.fastrenderengine.base;

import android.content.Context;

import com.vivo.systemlighteffect.base.BaseLightEffect;

public abstract class BaseLightEffectAdapter extends BaseLightEffect {
    public BaseLightEffectAdapter(Context context) {
        super(context);
    }
}
