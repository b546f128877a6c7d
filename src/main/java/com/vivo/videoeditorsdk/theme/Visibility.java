/*
 * Gates its children on the frame's progress through the duration and leaves the matrix untouched.
 */
package com.vivo.videoeditorsdk.theme;

import com.vivo.videoeditorsdk.render.LayerRender;

/**
 * Draws its children only while the progress (time / duration, 0..1) lies within start..end.
 */
public class Visibility extends Decorator
{
    float mStartTime = 0.0f;
    float mEndTime = 1.0f;

    public void setStartTime(float startTime)
    {
        mStartTime = startTime;
    }

    public void setEndTime(float endTime)
    {
        mEndTime = endTime;
    }

    @Override
    public void renderFrame(LayerRender layerRender, int time, int duration)
    {
        // A zero or negative duration counts as progress 0, so with the default 0..1 range the
        // children still draw.
        float progress = duration > 0 ? (float) time / duration : 0.0f;
        // Both ends are inclusive: with start 0.5 and end 1, time 500 of a 1000 ms duration draws.
        if (progress >= mStartTime && progress <= mEndTime)
        {
            renderChildren(layerRender, time, duration);
        }
    }
}
