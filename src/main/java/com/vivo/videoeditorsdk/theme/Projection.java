package com.vivo.videoeditorsdk.theme;

import com.vivo.videoeditorsdk.render.LayerRender;
import com.vivo.videoeditorsdk.render.RenderMatrix;

/**
 * Draws its children through a perspective projection: field of view (degrees), aspect ratio and
 * near and far planes.
 */
public class Projection extends Decorator
{
    float mFovy = 45.0f;
    float mAspect = 1.0f;
    float mNear = 0.01f;
    float mFar = 1000.0f;

    public void setProjection(float fovy, float aspect, float zNear, float zFar)
    {
        mFovy = fovy;
        mAspect = aspect;
        mNear = zNear;
        mFar = zFar;
    }

    @Override
    public void renderFrame(LayerRender layerRender, int time, int duration)
    {
        RenderMatrix matrix = layerRender.getRenderMatrix();
        matrix.pushMatrix();
        matrix.setPerspectiveM(mFovy, mAspect, mNear, mFar);
        renderChildren(layerRender, time, duration);
        matrix.popMatrix();
    }
}
