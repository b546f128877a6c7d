package com.vivo.systemlighteffect.meshgradient.v2;

import android.content.Context;

/**
 * The mesh gradient stroke that a view's effect holder creates and drives; it keeps the level the
 * holder pushes to every effect of the view.
 */
public final class MeshGradientV2Effect extends MeshGradientEffect {
    public int level;

    public MeshGradientV2Effect(final Context context) {
        super(context);
    }

    public final void setLevel(final int level) {
        this.level = level;
        invalidate();
    }
}
