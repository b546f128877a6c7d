/*
 * Produces a seeded random value for rows 0 to 2 and exposes it as a Vector4f. During renderFrame
 * it registers itself with the host effect under mID, renders its children, and then unregisters,
 * so children can look it up only while it renders. calculate must run after start, end, seed and
 * count are set, or the rows stay at their defaults.
 */
package com.vivo.videoeditorsdk.theme;

import com.vivo.videoeditorsdk.render.LayerRender;
import com.vivo.videoeditorsdk.themeloader.ExtensibleEffect;
import com.vivo.videoeditorsdk.utils.Logger;

import java.util.Random;

public class Sequence extends Decorator implements Vector4f
{
    String TAG = "Sequence";
    String mType;
    Vector4f mStart; // 范围起始
    Vector4f mEnd; // 范围终点
    long nSeed; // 随机数种子
    int nCount = 1; // 随机数次数,用于屏蔽一部分随机数
    String mID; // unique name
    FixedVector4f mResultValue = new FixedVector4f();
    ExtensibleEffect mExtensibleEffect;

    @Override
    public float getFloatValue(int row)
    {
        return mResultValue.getFloatValue(row);
    }

    /**
     * A new Random with the same seed is created on every call, so repeated calls give the same
     * result. The first nCount - 1 draws are thrown away, so different counts pick different
     * values from one seed; for example, count 3 skips two ints.
     */
    public void calculate()
    {
        Random random = new Random(nSeed);
        for (int i = 1; i < nCount; i++)
        {
            random.nextInt();
        }
        // 计算出0,1,2三维的float值
        for (int i = 0; i < 3; ++i)
        {
            // The range width is truncated to an int. Example: start 10 and end 15.7 give diff 5,
            // so the value falls between 10 and 14.
            int diff = (int)Math.abs(mEnd.getFloatValue(i) - mStart.getFloatValue(i));
            // A width below 1 leaves that row at its earlier value.
            if (diff == 0)
            {
                Logger.e(TAG, "calculate invalid number start " + mStart.getFloatValue(i) + " end " + mEnd.getFloatValue(i));
                continue;
            }
            float value = mStart.getFloatValue(i) + random.nextInt(diff);
            mResultValue.setValue(i, value);
        }
        Logger.v(TAG , "Random value " + mResultValue.getFloatValue(0) + " " + mResultValue.getFloatValue(1) + " " + mResultValue.getFloatValue(2));
    }

    @Override
    public void renderFrame(LayerRender layerRender, int time, int duration)
    {
        // setHostEffect must have been called first.
        mExtensibleEffect.addDynamicValue(mID, this);
        renderChildren(layerRender, time, duration);
        mExtensibleEffect.removeDynamicValue(mID);
    }

    public void setHostEffect(ExtensibleEffect extensibleEffect)
    {
        mExtensibleEffect = extensibleEffect;
    }

    public void setStart(Vector4f start)
    {
        mStart = start;
    }

    public void setEnd(Vector4f end)
    {
        mEnd = end;
    }

    public void setCount(int count)
    {
        nCount = count;
    }

    public void setID(String id)
    {
        Logger.v(TAG, "setID " + id);
        mID = id;
    }

    public void setType(String type)
    {
        mType = type;
    }

    public void setSeed(long seed)
    {
        Logger.v(TAG, "setSeed " + seed);
        nSeed = seed;
    }
}
