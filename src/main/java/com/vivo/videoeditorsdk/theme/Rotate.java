package com.vivo.videoeditorsdk.theme;

import com.vivo.videoeditorsdk.render.LayerRender;
import com.vivo.videoeditorsdk.render.RenderMatrix;

/**
 * Rotates its children by an angle in degrees (component 0 of the value) about an axis, the z
 * axis unless one is set. Type "mask" rotates the mask instead, "absolute" the absolute matrix.
 */
public class Rotate extends Decorator
{
    String mType;
    Vector4f mAxis;
    Vector4f mRotateValue;

    public void setType(String type)
    {
        mType = type;
    }

    public void setAxis(Vector4f axis)
    {
        mAxis = axis;
    }

    public void setRotateValue(Vector4f value)
    {
        mRotateValue = value;
    }

    @Override
    public void renderFrame(LayerRender layerRender, int time, int duration)
    {
        RenderMatrix matrix = layerRender.getRenderMatrix();
        matrix.pushMatrix();
        if (mRotateValue != null)
        {
            float angle = mRotateValue.getFloatValue(0);
            float x = mAxis != null ? mAxis.getFloatValue(0) : 0.0f;
            float y = mAxis != null ? mAxis.getFloatValue(1) : 0.0f;
            float z = mAxis != null ? mAxis.getFloatValue(2) : 1.0f;
            if ("mask".equals(mType))
            {
                matrix.rotateMask(angle, x, y, z);
            }
            else if ("absolute".equals(mType))
            {
                matrix.rotateAbsoluteMatrix(angle, x, y, z);
            }
            else
            {
                matrix.rotate(angle, x, y, z);
            }
        }
        renderChildren(layerRender, time, duration);
        matrix.popMatrix();
    }
}
