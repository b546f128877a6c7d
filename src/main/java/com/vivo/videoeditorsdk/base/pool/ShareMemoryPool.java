/*
 * Pools SharedMemory regions mapped read-write. Unlike the linear block pool, the queue holds only
 * idle objects: getBuffer removes the first one whose capacity fits, otherwise creates a region
 * while the count of live regions is below mMaxPoolSize, and returnBuffer puts it back or releases
 * it. mCacheCount tracks live regions, so active size is that count minus the idle queue.
 */
package com.vivo.videoeditorsdk.base.pool;

import android.os.SharedMemory;
import android.system.ErrnoException;
import android.system.OsConstants;

import androidx.preference.LogJoiner;

import com.vivo.videoeditorsdk.utils.Logger;
import com.vivo.videoeditorsdk.utils.ReflectUtils;

import java.nio.ByteBuffer;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;

public class ShareMemoryPool extends BaseMemoryPool<SharedMemory, IMemoryPool.MemoryObject<SharedMemory>> {
    private static final String TAG = "ShareMemoryPool";
    private AtomicInteger mCacheCount = new AtomicInteger();

    @Override
    public MemoryObject<SharedMemory> createNewBuffer(MemoryParams param) {
        // Creates a region named mName of the requested size, allows read and write and maps it;
        // on ErrnoException the region is closed and null returned, and the count rises only on
        // success.
        ByteBuffer byteBuffer;
        SharedMemory shareMemory = null;
        try {
            shareMemory = SharedMemory.create(mName, Math.toIntExact(param.getSize()));
            shareMemory.setProtect(OsConstants.PROT_READ | OsConstants.PROT_WRITE);
            byteBuffer = shareMemory.mapReadWrite();
            int andIncrement = mCacheCount.incrementAndGet();
            Logger.i(TAG, mName + " createNewBuffer :" + shareMemory + " totalCount:" + andIncrement);
            return new MemoryObject<>(byteBuffer, shareMemory);
        } catch (ErrnoException e) {
            Logger.e(TAG, "createNewBuffer fail " + e);
            if (shareMemory != null) {
                shareMemory.close();
            }
        }
        return null;
    }

    /**
     * Reusable when mapped and at least size bytes long; rewind sets the position to 0 so the
     * caller writes from the start, e.g. a 4096-byte region fits a 3000-byte request but not a
     * 5000-byte one.
     */
    public static boolean isReusable(MemoryParams param, MemoryObject memoryObject) {
        ByteBuffer byteBuffer = memoryObject.byteBuffer;
        if (byteBuffer == null || byteBuffer.capacity() < param.getSize()) {
            return false;
        }
        byteBuffer.rewind();
        return true;
    }

    @Override
    public int getActiveSize() {
        // Regions handed out and not yet returned or released.
        return mCacheCount.get() - mBufferQueue.size();
    }

    @Override
    public MemoryObject<SharedMemory> getBuffer(MemoryParams params) {
        MemoryObject<SharedMemory> memoryObject = null;
        if (mBufferQueue != null && !mBufferQueue.isEmpty()) {
            Optional<MemoryObject<SharedMemory>> first =
                    mBufferQueue.stream().filter(new BufferTypePredicate(params, 1)).findFirst();
            // The object is used only if remove succeeds, so it is never both queued and handed
            // out.
            if (first.isPresent() && mBufferQueue.remove(first.get())) {
                memoryObject = first.get();
            }
        }
        try {
            // The total counts lent regions too; e.g. with mMaxPoolSize 4 and four regions already
            // lent, null is returned.
            if (memoryObject == null && getTotalSize() < mMaxPoolSize) {
                return createNewBuffer(params);
            }
            return memoryObject;
        } finally {
            if (Logger.getIsDebug()) {
                Logger.d(TAG, mName + " getBuffer poolSize:" + mBufferQueue.size() +
                        " totalCount:" + getTotalSize());
            }
        }
    }

    @Override
    public int getTotalSize() {
        return mCacheCount.get();
    }

    @Override
    public void releaseBuffer(MemoryObject<SharedMemory> sharedMemoryMemoryObject) {
        if (sharedMemoryMemoryObject != null) {
            if (sharedMemoryMemoryObject.byteBuffer != null) {
                SharedMemory.unmap(sharedMemoryMemoryObject.byteBuffer);
                sharedMemoryMemoryObject.byteBuffer = null;
            }
            // The count drops only while a SharedMemory is still attached, so releasing the same
            // object twice decrements once.
            if (sharedMemoryMemoryObject.buffer != null) {
                int andDecrement = mCacheCount.decrementAndGet();
                Logger.i(TAG, mName + " releaseBuffer :" + sharedMemoryMemoryObject.buffer + " totalCount:" + andDecrement);
                sharedMemoryMemoryObject.buffer.close();
                sharedMemoryMemoryObject.buffer = null;
            }
        }
    }

    @Override
    public void returnBuffer(MemoryObject<SharedMemory> sharedMemoryMemoryObject) {
        // After release() there is no queue, so a returned object is released at once.
        if (mBufferQueue == null) {
            releaseBuffer(sharedMemoryMemoryObject);
            return;
        }
        if (mBufferQueue != null && sharedMemoryMemoryObject != null) {
            // An object missing its mapping or region is neither queued nor released.
            if (sharedMemoryMemoryObject.byteBuffer != null && sharedMemoryMemoryObject.buffer != null) {
                boolean isClosed = false;
                try {
                    SharedMemory buffer = sharedMemoryMemoryObject.buffer;
                    // getFd is called by reflection; a negative descriptor means the region is
                    // already closed. If the call throws, isClosed stays false and the object may
                    // be queued.
                    if ((Integer) ReflectUtils.invokeMethod(buffer, "getFd") < 0) {
                        isClosed = true;
                        if (Logger.getIsDebug()) {
                            Logger.d(TAG, mName + " returnBuffer shareMemory is closed");
                        }
                    }
                } catch (Exception e) {
                    LogJoiner.k("getFileDescriptor error:", TAG, e);
                }
                // Closed regions and returns beyond the pool limit are released instead of cached.
                if (mBufferQueue.size() < mMaxPoolSize && !isClosed) {
                    mBufferQueue.add(sharedMemoryMemoryObject);
                    if (Logger.getIsDebug()) {
                        Logger.d(TAG, mName + " returnBuffer poolSize:" + mBufferQueue.size() + " totalCount:" + getTotalSize());
                    }
                } else {
                    Logger.w(TAG, mName + " returnBuffer over max pool size " + mBufferQueue.size() + " isClosed:" + isClosed);
                    releaseBuffer(sharedMemoryMemoryObject);
                }
            }
        }
    }
}
