/*
 * Picks one image from the named list based on elapsed time, and returns RenderData that carries
 * only that image's texture id from the texture loader. setTimeBase and setFrameCount must run
 * before getRenderData. The time base is used as a divisor, and the frame count either wraps the
 * index (repeat mode) or clamps it (no repeat).
 */
package com.vivo.videoeditorsdk.theme;

import com.vivo.videoeditorsdk.render.RenderData;
import com.vivo.videoeditorsdk.utils.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

//  序列帧纹理的实现，单一纹理，根据当前Renderable注册的时间进行帧切换的控制
public class SequenceFrameTexture extends ImageTexture
{
    String TAG = "SequenceFrameTexture";
    List<String> mImageNameList = new Vector<String>();
    Map<String, Integer> mSequenceFrame = new HashMap<>();
    int nFrameCount = 1;
    int[] mTextures;
    int nTimeBaseMs;
    int nTimeBaseCount;
    boolean mIsRepeat = true;

    public void addFrameImage(String imageName)
    {
        Logger.v(TAG, "addFrameImage " + imageName);
        mImageNameList.add(imageName);
    }

    public RenderData getRenderData(int time)
    {
        int sequenceImageCount = mImageNameList.size();
        int allFrameCount = sequenceImageCount * nTimeBaseCount / nTimeBaseMs;
        // Integer math. Example: time 500, base 1000 ms, count 30 gives 500000 / 30 = 16666, then
        // / 1000 = frame 16.
        int currentFrameIndex = ((time * nTimeBaseMs / nTimeBaseCount) / nTimeBaseMs);
        if (!mIsRepeat)
        {
            if (currentFrameIndex >= nFrameCount)
            {
                currentFrameIndex = nFrameCount - 1;
            }
        }
        else if (mIsRepeat)
        {
            currentFrameIndex = currentFrameIndex % nFrameCount;
        }
        Logger.v(TAG, "getRenderData " + time + " index " + currentFrameIndex);
        // The index is bounded by nFrameCount, not by the list size, so the frame count must not
        // exceed the number of added images.
        String imageName = mImageNameList.get(currentFrameIndex);

        RenderData data = new RenderData();
        data.nTextureId = mTextureLoader.getTextureByName(imageName);
        return data;
    }

    public void setTimeBase(int timeBase, int timeBaseCount)
    {
        nTimeBaseMs = timeBase;
        nTimeBaseCount = timeBaseCount;
    }

    /**
     * The count must be at least 1, because it is used as a modulus and as a clamp.
     */
    public void setFrameCount(int count)
    {
        Logger.v(TAG, "setFrameCount " + count);
        nFrameCount = count;
        mTextures = new int[nFrameCount];
        for (int i = 0; i < nFrameCount; ++i)
        {
            mTextures[i] = -1;
        }
    }


    public void setRepeatMode(boolean repeatMode)
    {
        mIsRepeat = repeatMode;
    }
}
