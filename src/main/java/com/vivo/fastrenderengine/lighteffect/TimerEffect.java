package com.vivo.fastrenderengine.lighteffect;

import android.content.Context;

import app.blur.ParticleEmitterNode;

import com.vivo.systemlighteffect.base.BaseSurfaceLightEffect;

/**
 * A surface light effect whose particle nodes are driven by time: particleNode by the wall clock
 * from startTime on, lifetimeNode by an animation's fraction (see TimerCallbacks).
 */
public abstract class TimerEffect extends BaseSurfaceLightEffect {
    public ParticleEmitterNode particleNode;
    public ParticleEmitterNode lifetimeNode;
    /**
     * 0 means not started yet; the first wall-clock frame sets it.
     */
    public long startTime = 0L;

    public TimerEffect(Context context, int colorMode, float intensity) {
        super(context, colorMode, intensity);
    }
}
