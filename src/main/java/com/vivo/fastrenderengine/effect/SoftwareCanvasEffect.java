package com.vivo.fastrenderengine.effect;

/**
 * Marks an effect that draws on software canvases too; all other effects are drawn only on
 * hardware-accelerated canvases.
 */
public interface SoftwareCanvasEffect {
}
