package com.vivo.systemlighteffect.meshgradient.v2;

import android.content.Context;

import app.effects.stroke.TrailInnerStrokeEffect;

/**
 * The mesh gradient stroke as the view effect holders know it; all drawing is in
 * TrailStrokeEffect.
 */
public class MeshGradientEffect extends TrailStrokeEffect {
    // The vibrancy the host view asked for; vibrancyState -1 means not yet applied.
    public boolean vibrancyEnabled = false;
    public int vibrancyContentType = 0;
    public int vibrancyState = -1;
    // While set, vibrancy is applied to the inner stroke only.
    public boolean outerNodeDisabled = false;
    // The trail callbacks of the current stroke style.
    public TrailInnerStrokeEffect mTrailEffect;

    public MeshGradientEffect(final Context context) {
        super(context);
    }

    /** The intensity is kept on this effect and drawn as the alpha of both stroke and fill. */
    public final void setIntensity(float intensity) {
        this.intensity = intensity;
        applyAlpha(0, intensity);
        applyAlpha(1, intensity);
    }

    /** An inactive effect is hidden; it shows again when set active. */
    public final void setActive(boolean active) {
        setVisible(active);
    }
}
