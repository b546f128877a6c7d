package com.vivo.videoeditorsdk.theme;

import com.vivo.videoeditorsdk.render.RenderData;

/**
 * A source of pixels for a shape: the texture and its size, as RenderData for drawing.
 */
public interface Texture
{
    RenderData getRenderData();
}
