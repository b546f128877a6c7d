package com.vivo.videoeditorsdk.theme;

import com.vivo.videoeditorsdk.render.RenderData;

/**
 * Texture slot for an input video frame of an effect (slot 1 the clip itself, slot 2 the next
 * clip of a transition). The host effect fills it before each frame.
 */
public class VideoTexture implements Texture
{
    RenderData mRenderData;

    @Override
    public RenderData getRenderData()
    {
        return mRenderData;
    }

    public void setRenderData(RenderData data)
    {
        mRenderData = data;
    }
}
