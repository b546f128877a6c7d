/*
 * A base light effect built with arguments 201 and 1.0f, which sets up its blur node before its
 * other nodes.
 */
package com.vivo.fastrenderengine.lighteffect;

import android.content.Context;

import com.vivo.systemlighteffect.base.BaseSurfaceLightEffect;

public final class BasicSurfaceLightEffect extends BaseSurfaceLightEffect {

    public BasicSurfaceLightEffect(Context context) {
        super(context, 201, 1.0f);
        initBlurNode();
        initNodes();
    }
}
