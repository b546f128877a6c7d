/*
 * Holds one unit of media data as a mutable record: buffer, size, timestamps, track, flags and
 * end-of-stream. Its lifetime is handed back to the MediaDataProvider that supplied it: free marks
 * the record released and then tells the provider, and use reports further use through a port.
 * Without a provider, free only sets mReleased and use does nothing.
 */
package com.vivo.videoeditorsdk.base;

import android.media.MediaCodec;

import com.vivo.videoeditorsdk.base.pool.LinearInputBlockPool;

/**
 * 媒体数据结构
 */
public final class MediaData {
    public boolean mValid;
    public boolean mReleased;

    public int mTrackId;
    public int mTrackType;/*轨道类型*/
    public MediaDataProvider mProvider = null;
    public KVSet mConfig = null;
    public long mTimestamp = 0;/*时间戳*/
    public long mOriginPts = 0;
    public int mFlags = 0;
    public int mId = 0;
    public int mOffset = 0;
    public int mFormat;/*buffer格式*/

    public int mSize = 0;/*数据字节数*/
    public Object mBuffer;
    public int mCapacity;/*Buffer的容量*/
    /**
     * Defaults to 1.
     */
    public int mCount = 1;
    public long mDuration = 0;

    public boolean mEos = false;/*结束标志*/
    public boolean mInQueue = false;
    public boolean mLocked = false;

    public boolean mContinue = true;
    public boolean mIsInterpFrame = false;
    public MediaData mExtraData = null;

    // 解码buffer存储
    public MediaCodec.QueueRequest mQueueRequest;
    public LinearInputBlockPool.LinearInputBlock mLinearInputBlock;

    public void free(DataPort port) {
        // Set before the provider callback, so the record already reads as released while the
        // provider handles it.
        mReleased = true;
        if (mProvider != null) {
            mProvider.freeData(port, this);
        }
    }

    public void use(DataPort port) {
        if (mProvider != null) {
            mProvider.useData(port, this);
        }
    }

    public interface MediaDataProvider {
        public void freeData(DataPort data, MediaData Buf);
        public void useData(DataPort data, MediaData Buf);
    }
}
