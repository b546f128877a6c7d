package com.vivo.fastrenderengine.lighteffect;

import android.content.Context;

import com.vivo.systemlighteffect.base.BaseSurfaceLightEffect;

public final class DefaultSurfaceLightEffect extends BaseSurfaceLightEffect {
    public DefaultSurfaceLightEffect(Context context) {
        super(context, 301, 1.0f);
        initBlurNode();
        initNodes();
        // Unlike the sibling effects, the enter animation starts at construction, with no
        // completion callback.
        startEnterAnimation(null);
    }
}
