package com.vivo.videoeditorsdk.theme;

import com.vivo.videoeditorsdk.render.LayerRender;

/**
 * A node of an effect's scene tree, drawn once per frame at a time within a duration (both ms).
 */
public abstract class Renderable
{
    /** Where this node starts within the duration, as a part of it (0..1); 0 starts with the effect. */
    protected float nStartTimeRatio = 0.0f;

    /**
     * A node that draws a shape itself and can take textures.
     */
    public interface Leaf
    {
        void setMaskTexture(Texture maskTexture);

        void setTexture(Texture texture);

        void setTextureAnimation(AnimatedValue value);
    }

    public abstract void renderFrame(LayerRender layerRender, int time, int duration);
}
