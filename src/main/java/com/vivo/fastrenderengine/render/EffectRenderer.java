package com.vivo.fastrenderengine.render;

/**
 * Draws a light effect onto a surface; the surface's owner frees the renderer's resources when
 * the surface goes away.
 */
public interface EffectRenderer {
    void releaseResources();
}
