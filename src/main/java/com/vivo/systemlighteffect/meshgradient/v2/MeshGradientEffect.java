package com.vivo.systemlighteffect.meshgradient.v2;

import android.content.Context;

/**
 * The mesh gradient stroke as the view effect holders know it; all drawing is in
 * TrailStrokeEffect.
 */
public class MeshGradientEffect extends TrailStrokeEffect {

    public MeshGradientEffect(final Context context) {
        super(context);
    }
}
