package com.vivo.videoeditorsdk.theme;

import com.vivo.videoeditorsdk.render.LayerRender;

/**
 * A node of an effect's scene tree, drawn once per frame at a time within a duration (both ms).
 */
public abstract class Renderable
{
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
