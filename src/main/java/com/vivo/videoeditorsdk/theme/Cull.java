package com.vivo.videoeditorsdk.theme;

import android.opengl.GLES20;

import com.vivo.videoeditorsdk.render.LayerRender;

/**
 * Draws its children with face culling: "front", "back" or "all" faces are dropped; any other
 * face value draws them without culling.
 */
public class Cull extends Decorator
{
    int nFace = 0;

    public void setFace(String face)
    {
        switch (face)
        {
            case "front":
                nFace = GLES20.GL_FRONT;
                break;
            case "back":
                nFace = GLES20.GL_BACK;
                break;
            case "all":
                nFace = GLES20.GL_FRONT_AND_BACK;
                break;
            default:
                nFace = 0;
                break;
        }
    }

    @Override
    public void renderFrame(LayerRender layerRender, int time, int duration)
    {
        if (nFace != 0)
        {
            GLES20.glEnable(GLES20.GL_CULL_FACE);
            GLES20.glCullFace(nFace);
        }
        renderChildren(layerRender, time, duration);
        if (nFace != 0)
        {
            GLES20.glDisable(GLES20.GL_CULL_FACE);
        }
    }
}
