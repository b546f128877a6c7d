/*
 * Scales the children of this node for one frame. The factors are resolved in a fixed order, so
 * later settings override earlier ones. The matrix is pushed before the scale and popped after the
 * children, so the scale reaches only this subtree. An optional blend wraps the drawing of the
 * children.
 */
package com.vivo.videoeditorsdk.theme;

import com.vivo.videoeditorsdk.render.BlendMode;
import com.vivo.videoeditorsdk.render.LayerRender;
import com.vivo.videoeditorsdk.render.RenderMatrix;

/**
 * Scales its children: by a (x, y, z) value, by one uniform factor (component 0), or by separate
 * x and y factors (component 0 of each). Type "mask" scales the mask instead, "absolute" the
 * absolute matrix. A compound mode blends the children with it.
 */
public class Scale extends Decorator
{
    String mType;
    /**
     * 0 means no blend. setCompmode stores whatever id BlendMode gives for the name.
     */
    int nBlendMode = 0;
    Vector4f mScaleValue;
    Vector4f mUniformScale;
    Vector4f[] mSeparatedScale = new Vector4f[2];

    public void setType(String type)
    {
        mType = type;
    }

    public void setCompmode(String mode)
    {
        nBlendMode = BlendMode.getBlendModeID(mode);
    }

    public void setScaleValue(Vector4f value)
    {
        mScaleValue = value;
    }

    public void setUniformScaleValue(Vector4f value)
    {
        mUniformScale = value;
    }

    public void setSeparatedScaleValue(int index, Vector4f value)
    {
        // Index 0 sets x and 1 sets y; any other index throws ArrayIndexOutOfBoundsException.
        mSeparatedScale[index] = value;
    }

    @Override
    public void renderFrame(LayerRender layerRender, int time, int duration)
    {
        // Each axis defaults to 1, so with no value set the children draw at their own size.
        float x = 1.0f;
        float y = 1.0f;
        float z = 1.0f;
        if (mScaleValue != null)
        {
            x = mScaleValue.getFloatValue(0);
            y = mScaleValue.getFloatValue(1);
            z = mScaleValue.getFloatValue(2);
        }
        // Later sources win. A uniform value replaces all three axes, then separate x and y
        // factors override just those two: a value of (2, 3, 4), a uniform 5 and a separate x of 6
        // give (6, 5, 5).
        if (mUniformScale != null)
        {
            x = y = z = mUniformScale.getFloatValue(0);
        }
        if (mSeparatedScale[0] != null)
        {
            x = mSeparatedScale[0].getFloatValue(0);
        }
        if (mSeparatedScale[1] != null)
        {
            y = mSeparatedScale[1].getFloatValue(0);
        }
        RenderMatrix matrix = layerRender.getRenderMatrix();
        matrix.pushMatrix();
        if ("mask".equals(mType))
        {
            matrix.scaleMask(x, y, z);
        }
        else if ("absolute".equals(mType))
        {
            matrix.scaleAbsoluteMatrix(x, y, z);
        }
        else
        {
            matrix.scale(x, y, z);
        }
        // blendStart and blendEnd sit under the same test around the children, so a blend opened
        // here is closed before the matrix is popped.
        if (nBlendMode != 0)
        {
            layerRender.blendStart(nBlendMode);
        }
        renderChildren(layerRender, time, duration);
        if (nBlendMode != 0)
        {
            layerRender.blendEnd();
        }
        matrix.popMatrix();
    }
}
