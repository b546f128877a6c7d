package com.vivo.videoeditorsdk.theme;

import com.vivo.videoeditorsdk.render.LayerRender;
import com.vivo.videoeditorsdk.render.RenderMatrix;

/**
 * Moves its children by an offset (x, y, z), and the mask by a mask offset. With a repeat count
 * above 1 the children are drawn that many times, each copy moved once more by the offset.
 */
public class Translate extends Decorator
{
    Vector4f mOffset;
    Vector4f mMaskOffset;
    int nRepeat = 1;

    public void setOffset(Vector4f offset)
    {
        mOffset = offset;
    }

    public void setMaskOffset(Vector4f offset)
    {
        mMaskOffset = offset;
    }

    public void setRepeat(int repeat)
    {
        nRepeat = repeat;
    }

    @Override
    public void renderFrame(LayerRender layerRender, int time, int duration)
    {
        RenderMatrix matrix = layerRender.getRenderMatrix();
        matrix.pushMatrix();
        if (mMaskOffset != null)
        {
            matrix.translateMask(mMaskOffset.getFloatValue(0), mMaskOffset.getFloatValue(1), mMaskOffset.getFloatValue(2));
        }
        int count = Math.max(nRepeat, 1);
        for (int i = 0; i < count; i++)
        {
            if (mOffset != null)
            {
                matrix.translate(mOffset.getFloatValue(0), mOffset.getFloatValue(1), mOffset.getFloatValue(2));
            }
            renderChildren(layerRender, time, duration);
        }
        matrix.popMatrix();
    }
}
