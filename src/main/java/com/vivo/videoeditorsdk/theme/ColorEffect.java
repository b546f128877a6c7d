package com.vivo.videoeditorsdk.theme;

/**
 * The color state drawing uses: alpha (1 is opaque) and brightness, contrast and saturation
 * offsets (0 is unchanged). The offset setters add to the current value, so a command undoes its
 * change by passing the negated value.
 */
public class ColorEffect implements Cloneable
{
    float mAlpha = 1.0f;
    float mBrightness = 0.0f;
    float mContrast = 0.0f;
    float mSaturation = 0.0f;

    public float getAlpha()
    {
        return mAlpha;
    }

    public void setAlpha(float alpha)
    {
        mAlpha = alpha;
    }

    public float getBirghtNess()
    {
        return mBrightness;
    }

    public void setBirghtness(float brightness)
    {
        mBrightness += brightness;
    }

    public float getContrast()
    {
        return mContrast;
    }

    public void setContrast(float contrast)
    {
        mContrast += contrast;
    }

    public float getSaturation()
    {
        return mSaturation;
    }

    public void setSaturation(float saturation)
    {
        mSaturation += saturation;
    }

    @Override
    public ColorEffect clone()
    {
        ColorEffect copy = new ColorEffect();
        copy.mAlpha = mAlpha;
        copy.mBrightness = mBrightness;
        copy.mContrast = mContrast;
        copy.mSaturation = mSaturation;
        return copy;
    }
}
