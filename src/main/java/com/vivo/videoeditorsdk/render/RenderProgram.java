package com.vivo.videoeditorsdk.render;

/**
 * A shader program LayerRender draws shapes with: the shape (RenderParam), its main data, an
 * optional second data (mask or blend source), and the current blend mode and blend texture.
 */
public abstract class RenderProgram {
    public abstract void onRender(RenderParam param, RenderData data, RenderData subData, LayerRender layer,
                                  int blendMode, int blendTexture);

    public abstract void release();
}
