/*
 * Clears one buffer of the current target at each frame, chosen by the stencil flag.
 */
package com.vivo.videoeditorsdk.theme;

import android.opengl.GLES20;

import com.vivo.videoeditorsdk.render.LayerRender;

/**
 * Clears the stencil buffer ("stencil" true or 1), or else the color to transparent.
 */
public class Clear extends Renderable
{
    boolean bStencil = false;

    public void setStencil(String value)
    {
        // Only a case-insensitive "true" or an exact "1" turns it on; a null or any other value
        // leaves it off.
        bStencil = "true".equalsIgnoreCase(value) || "1".equals(value);
    }

    @Override
    public void renderFrame(LayerRender layerRender, int time, int duration)
    {
        if (bStencil)
        {
            layerRender.clearStencil();
        }
        else
        {
            // The clear color has alpha 0, so the cleared area is transparent black; depth and
            // stencil buffers are left unchanged.
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        }
    }
}
