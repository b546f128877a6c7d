package com.vivo.videoeditorsdk.theme;

import com.vivo.videoeditorsdk.render.RenderData;

/**
 * A texture loaded by image name through the effect's resource loader. With a layout of rows x
 * columns the image is a sheet of frames, read left to right and top to bottom; the animated
 * value's first component picks the frame (wrapping around).
 */
public class ImageTexture implements Texture
{
    protected EffectResourceLoader mTextureLoader;
    String mImageSource;
    int nRows = 1;
    int nCols = 1;
    int nDurationMs;
    AnimatedValue mAnimatedValue;

    public void setImageSource(String imageSource)
    {
        mImageSource = imageSource;
    }

    public void setTextureLoader(EffectResourceLoader loader)
    {
        mTextureLoader = loader;
    }

    public void setTextureLayout(int rows, int cols, int durationMs)
    {
        nRows = Math.max(rows, 1);
        nCols = Math.max(cols, 1);
        nDurationMs = durationMs;
    }

    public void setAnimatedValue(AnimatedValue value)
    {
        mAnimatedValue = value;
    }

    @Override
    public RenderData getRenderData()
    {
        RenderData data = new RenderData();
        data.nTextureId = mTextureLoader.getTextureByName(mImageSource);
        int frames = nRows * nCols;
        if (frames > 1)
        {
            int index = mAnimatedValue != null ? (int) mAnimatedValue.getFloatValue(0) : 0;
            index = ((index % frames) + frames) % frames;
            float width = 1.0f / nCols;
            float height = 1.0f / nRows;
            data.setRectangleTextureArea((index % nCols) * width, (index / nCols) * height, width, height);
        }
        return data;
    }
}
