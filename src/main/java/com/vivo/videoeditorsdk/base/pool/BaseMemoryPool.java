/*
 * Provides the shared parts of a buffer pool: an idle-buffer queue safe for concurrent use, the
 * initial and maximum sizes, and a factory that picks the implementation by type code.
 * createMemoryPool sets both sizes before init(), because init() pre-fills mInitPoolSize buffers
 * through the subclass's createNewBuffer. release() passes every idle buffer to releaseBuffer and
 * sets the queue to null, which later calls into the pool check for.
 */
package com.vivo.videoeditorsdk.base.pool;

import android.media.MediaCodec;

import java.util.concurrent.ConcurrentLinkedQueue;

public abstract class BaseMemoryPool<U, T extends IMemoryPool.MemoryObject<U>> implements IMemoryPool<U, T> {
    protected ConcurrentLinkedQueue<T> mBufferQueue;
    protected String mName;

    protected int mInitPoolSize;
    protected int mMaxPoolSize;

    /**
     * Returns null for an unknown poolType; the MediaCodec argument is used only for LINEAR_BLOCK.
     */
    public static final <T extends IMemoryPool> T createMemoryPool(@MemoryType int poolType,
                                                                   String name, MemoryParams memoryParams, int initPoolSize, int maxPoolSize, MediaCodec mediaCodec) {
        T pool = null;
        switch (poolType) {
            case HARDWARE_BUFFER:
                pool = (T) new HardwareBufferPool();
                break;
            case SHARE_MEMORY:
                pool = (T) new ShareMemoryPool();
                break;
            case LINEAR_BLOCK:
                pool = (T) new LinearInputBlockPool(mediaCodec);
                break;
            default:
                break;
        }
        if (pool != null) {
            pool.setInitPoolSize(initPoolSize);
            pool.setMaxPoolSize(maxPoolSize);
            pool.init(name, memoryParams);
        }
        return pool;
    }

    @Override
    public void init(String name, MemoryParams params) {
        mBufferQueue = new ConcurrentLinkedQueue<>();
        mName = name;
        // With null params the queue exists but starts empty instead of pre-filled.
        if (params == null) {
            return;
        }
        for (int i = 0; i < mInitPoolSize; i++) {
            T entry = createNewBuffer(params);
            mBufferQueue.add(entry);
        }
    }

    @Override
    public void release() {
        if (mBufferQueue != null) {
            // Only idle buffers still in the queue are released here; buffers handed out at this
            // point reach releaseBuffer later through returnBuffer's null-queue path in
            // implementations that have one.
            mBufferQueue.stream().forEach(entry -> releaseBuffer(entry));
            mBufferQueue.clear();
            mBufferQueue = null;
        }
    }

    @Override
    public void setInitPoolSize(int initPoolSize) {
        mInitPoolSize = initPoolSize;
    }

    @Override
    public void setMaxPoolSize(int maxPoolSize) {
        mMaxPoolSize = maxPoolSize;
    }
}
