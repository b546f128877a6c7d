/*
 * Draws one circle through LayerRender each frame from the center, radius and color vectors set on
 * it, with defaults for an unset center or color.
 */
package com.vivo.videoeditorsdk.theme;

import android.graphics.Color;

import com.vivo.videoeditorsdk.render.LayerRender;

/**
 * A filled circle: center (x, y, z), radius (component 0) and color (r, g, b, a from 0 to 1;
 * opaque white unless set).
 */
public class Circle extends Renderable
{
    Vector4f mCenter;
    Vector4f mRadius;
    Vector4f mColor;

    public void setCenter(Vector4f center)
    {
        mCenter = center;
    }

    public void setRadius(Vector4f radius)
    {
        mRadius = radius;
    }

    public void setColor(Vector4f color)
    {
        mColor = color;
    }

    @Override
    public void renderFrame(LayerRender layerRender, int time, int duration)
    {
        // No radius means nothing is drawn, because the radius has no default.
        if (mRadius == null)
        {
            return;
        }
        // An unset center puts the circle at the origin.
        float x = mCenter != null ? mCenter.getFloatValue(0) : 0.0f;
        float y = mCenter != null ? mCenter.getFloatValue(1) : 0.0f;
        float z = mCenter != null ? mCenter.getFloatValue(2) : 0.0f;
        int color = Color.WHITE;
        if (mColor != null)
        {
            // Each component from 0 to 1 is scaled to 0..255 and rounded, so 0.5 becomes 128.
            // Alpha is taken from component 3, but Color.argb wants it first.
            color = Color.argb(Math.round(mColor.getFloatValue(3) * 255), Math.round(mColor.getFloatValue(0) * 255),
                    Math.round(mColor.getFloatValue(1) * 255), Math.round(mColor.getFloatValue(2) * 255));
        }
        // Only component 0 of the radius vector is used.
        layerRender.drawCircle(mRadius.getFloatValue(0), x, y, z, color);
    }
}
