/*
 * Pools HardwareBuffer objects. It reuses an idle buffer whose width, height, format, layers and
 * usage all match the request, and otherwise allocates a new one while under the limit.
 * mCacheCount counts buffers created and not yet released, whether idle or handed out, and that
 * count caps growth at mMaxPoolSize. returnBuffer queues a buffer again while the idle queue is
 * under the maximum and the buffer is open, and closes it otherwise. After release() the queue is
 * null, so returned buffers are closed directly.
 */
package com.vivo.videoeditorsdk.base.pool;

import android.hardware.HardwareBuffer;

import com.vivo.videoeditorsdk.utils.Logger;

import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;

public class HardwareBufferPool extends BaseMemoryPool<HardwareBuffer, IMemoryPool.MemoryObject<HardwareBuffer>> {

    private final static String TAG = "HardwareBufferPool";
    /**
     * Incremented in createNewBuffer and decremented in releaseBuffer, so it counts idle and
     * handed-out buffers together.
     */
    private AtomicInteger mCacheCount = new AtomicInteger();

    private static boolean checkBuffer(MemoryParams memoryParams, IMemoryPool.MemoryObject<HardwareBuffer> hardwareBufferMemoryObject) {
        // The size field of MemoryParams is not compared, so requests differing only in size share
        // buffers.
        return hardwareBufferMemoryObject.buffer != null &&
                hardwareBufferMemoryObject.buffer.getFormat() == memoryParams.getFormat() &&
                hardwareBufferMemoryObject.buffer.getHeight() == memoryParams.getHeight() &&
                hardwareBufferMemoryObject.buffer.getWidth() == memoryParams.getWidth() &&
                hardwareBufferMemoryObject.buffer.getLayers() == memoryParams.getLayers() &&
                hardwareBufferMemoryObject.buffer.getUsage() == memoryParams.getUsage();
    }

    @SuppressWarnings("unchecked")
    public static boolean matchesParams(MemoryParams memoryParams, IMemoryPool.MemoryObject memoryObject) {
        return checkBuffer(memoryParams, (IMemoryPool.MemoryObject<HardwareBuffer>) memoryObject);
    }

    @Override
    public MemoryObject<HardwareBuffer> createNewBuffer(MemoryParams params) {
        // The count is raised before HardwareBuffer.create runs, so the log already includes the
        // new buffer; e.g. 2 live buffers log totalCount:3.
        Logger.i(TAG, "createNewBuffer totalCount:" + mCacheCount.incrementAndGet() + " poolSize:" + mBufferQueue.size()
                + " memoryParams:" + params);
        IMemoryPool.MemoryObject<HardwareBuffer> entry = new IMemoryPool.MemoryObject<>(null,
                HardwareBuffer.create(params.getWidth(), params.getHeight(), params.getFormat(), params.getLayers(), params.getUsage()));
        return entry;
    }

    @Override
    public int getActiveSize() {
        // For example, 5 live buffers with 2 idle in the queue give 3 active.
        return getTotalSize() - mBufferQueue.size();
    }

    @Override
    public MemoryObject<HardwareBuffer> getBuffer(MemoryParams params) {
        IMemoryPool.MemoryObject<HardwareBuffer> entry = null;
        if (mBufferQueue != null && !mBufferQueue.isEmpty()) {
            // The first idle match is taken. remove() returns false if another thread took the
            // same object after findFirst, and the method then falls through to allocating instead
            // of searching again.
            Optional<IMemoryPool.MemoryObject<HardwareBuffer>> optional = mBufferQueue.stream()
                    .filter(memoryObject -> checkBuffer(params, memoryObject)).findFirst();
            if (optional.isPresent()) {
                if (mBufferQueue.remove(optional.get())) {
                    entry = optional.get();
                }
            }
        }
        try {
            // A new buffer is made only while the total is below mMaxPoolSize. For example, with
            // max 4, 4 live buffers and no idle match, the method returns null, so callers must
            // handle null.
            if (entry == null && getTotalSize() < mMaxPoolSize) {
                entry = createNewBuffer(params);
            }
            return entry;
        } finally {
            if (Logger.getIsDebug()) {
                Logger.d(TAG, "getBuffer " + "poolSize:" + mBufferQueue.size() + " totalCount:" + getTotalSize());
            }
        }
    }

    @Override
    public int getTotalSize() {
        return mCacheCount.get();
    }

    @Override
    public void releaseBuffer(IMemoryPool.MemoryObject<HardwareBuffer> entry) {
        if (entry == null || entry.buffer == null) {
            return;
        }
        IMemoryPool.MemoryObject<HardwareBuffer> memoryObject = entry;
        HardwareBuffer buffer = memoryObject.buffer;
        // The buffer is closed before the count drops. Clearing the fields makes a later
        // releaseBuffer or returnBuffer on the same object return early.
        buffer.close();
        int totalCount = mCacheCount.decrementAndGet();
        Logger.i(TAG, "releaseBuffer :" + buffer + " totalCount:" + totalCount);
        memoryObject.buffer = null;
        memoryObject.byteBuffer = null;
    }

    @Override
    public void returnBuffer(IMemoryPool.MemoryObject<HardwareBuffer> entry) {
        if (entry == null || entry.buffer == null) {
            Logger.e(TAG, "memoryObject invalid:" + entry);
            return;
        }
        if (mBufferQueue == null) {
            releaseBuffer(entry);
            return;
        }
        boolean isClosed = entry.buffer.isClosed();
        // The idle queue is capped at mMaxPoolSize. A buffer closed elsewhere is never re-queued;
        // it still goes through releaseBuffer so the count drops.
        if (mBufferQueue.size() < mMaxPoolSize && !isClosed) {
            mBufferQueue.add(entry);
            if (Logger.getIsDebug()) {
                Logger.d(TAG, "returnBuffer " + "poolSize:" + mBufferQueue.size() + " totalCount:" + getTotalSize());
            }
            return;
        }
        Logger.w(TAG, "returnBuffer over max pool size " + mBufferQueue.size() + " isClosed:" + isClosed);
        releaseBuffer(entry);
    }
}
