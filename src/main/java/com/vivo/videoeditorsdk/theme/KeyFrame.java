package com.vivo.videoeditorsdk.theme;

/**
 * A value at a point of an animation: time is the progress (0..1) and values are the components.
 * Asking for a component past the last one gives the last, so a single value serves all. A
 * keyframe without a time has -1, which AnimatedPart.checkKeyTime replaces by an even spacing.
 */
public class KeyFrame
{
    float mTime;
    float[] mValues;

    public KeyFrame()
    {
        this(-1.0f, 0.0f);
    }

    public KeyFrame(float time, float... values)
    {
        mTime = time;
        mValues = values.length > 0 ? values : new float[]{0.0f};
    }

    public float getTime()
    {
        return mTime;
    }

    public void setTime(float time)
    {
        mTime = time;
    }

    public float getValue(int i)
    {
        return mValues[Math.min(i, mValues.length - 1)];
    }

    public void setValues(float... values)
    {
        mValues = values.length > 0 ? values : new float[]{0.0f};
    }
}
