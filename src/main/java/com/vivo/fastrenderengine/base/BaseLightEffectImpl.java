/*
 * Abstract base effect whose constructor just passes the Context to BaseLightEffect.
 */
package com.vivo.fastrenderengine.base;

import android.content.Context;

import com.vivo.systemlighteffect.base.BaseLightEffect;

public abstract class BaseLightEffectImpl extends BaseLightEffect {
    public BaseLightEffectImpl(Context context) {
        super(context);
    }
}
