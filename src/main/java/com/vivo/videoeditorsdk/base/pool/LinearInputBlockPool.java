/*
 * Pools MediaCodec linear blocks, each mapped to a ByteBuffer, for codec input. getBuffer hands
 * out the first idle block in the queue, resizing it when its free space is too small, or
 * allocates a new one while the queue is below mMaxPoolSize; either way the block is marked locked
 * and stays in the queue. returnBuffer only clears the locked flag, while releaseBuffer removes
 * the block from the queue and recycles it. A ReentrantLock serialises lookup, return, removal and
 * pool release.
 */
package com.vivo.videoeditorsdk.base.pool;

import android.media.MediaCodec;
import android.media.MediaCodec.LinearBlock;
import android.os.SystemClock;

import androidx.media3.common.util.Assertions;
import com.vivo.videoeditorsdk.utils.Logger;

import java.nio.ByteBuffer;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class LinearInputBlockPool extends BaseMemoryPool<LinearBlock, LinearInputBlockPool.LinearInputBlock> {
    private static final String TAG = "LinearInputBlockPool";

    /**
     * Guards mBufferQueue and the locked flags across getBlock, returnBlock, releaseBlock and
     * release.
     */
    Lock lock = new ReentrantLock();
    MediaCodec mCodec;
    /**
     * Blocks allocated by requestNewBlock minus those passed to releaseBlock; only logged here.
     */
    AtomicInteger cacheNum = new AtomicInteger();

    public static final int LINEAR_BUFFER_SIZE = 1 * 1024 * 1024;// 1M
    public static final int MAX_LINEAR_BUFFER_SIZE = 66355200;
    public static final int DEFAULT_INIT_POOL_SIZE = 4;

    public LinearInputBlockPool(MediaCodec codec) {
        mCodec = codec;
    }

    public static class LinearInputBlock extends MemoryObject<LinearBlock> {
        /**
         * Write position inside byteBuffer; maybeReallocateBlock treats capacity minus offset as
         * the free space left.
         */
        int offset;
        /**
         * True while the block is lent out; getBlock skips locked blocks and getActiveSize counts
         * them.
         */
        boolean locked;

        /**
         * Resets offset and lock, drops the mapping reference and recycles the LinearBlock;
         * nulling buffer keeps a second call from recycling it again.
         */
        public void release() {
            byteBuffer = null;
            offset = 0;
            locked = false;
            if (buffer != null) {
                buffer.recycle();
                buffer = null;
            }
        }

        @Override
        public String toString() {
            return "LinearInputBlock{" +
                    "block=" + buffer +
                    ", buffer=" + byteBuffer +
                    ", offset=" + offset +
                    ", locked=" + locked +
                    '}';
        }

        public LinearInputBlock(ByteBuffer buffer, LinearBlock block) {
            super(buffer, block);
        }

        public LinearBlock getBlock() {
            return buffer;
        }

        public ByteBuffer getBuffer() {
            return byteBuffer;
        }

        public int getOffset() {
            return offset;
        }

        public boolean isLocked() {
            return locked;
        }

        public void setOffset(int offset) {
            this.offset = offset;
        }
    }

    public static boolean isBlockLocked(LinearInputBlock block) {
        return block.locked;
    }

    /**
     * Returns null when the queue is gone, when no idle block exists and the queue already holds
     * mMaxPoolSize blocks, or when a new block is not mappable. Lent blocks stay queued, so they
     * count toward that limit.
     */
    private LinearInputBlock getBlock(long size) {
        lock.lock();
        try {
            LinearInputBlock linearInputBlock;
            if (mBufferQueue == null) {
                Logger.e(TAG, "LinearInputBlockPool has already been released.");
                return null;
            }

            if (!mBufferQueue.isEmpty()) {
                // findFirst stops the lazy stream at the first unlocked block, so only that block
                // is passed to maybeReallocateBlock, which may swap its LinearBlock before it is
                // returned.
                Optional<LinearInputBlock> block = mBufferQueue.stream()
                        .filter(LinearInputBlock -> {
                            if (!LinearInputBlock.locked) {
                                maybeReallocateBlock(LinearInputBlock, size, mCodec.getName(), false);
                                Logger.i(TAG, "find " + LinearInputBlock);
                                return true;
                            }
                            return false;
                        })
                        .findFirst();
                if (block.isPresent()) {
                    linearInputBlock = block.get();
                    // Marked as lent while the lock is still held, so a concurrent getBlock cannot
                    // hand out the same block.
                    linearInputBlock.locked = true;
                    Logger.i(TAG, "getBlock from cache " + linearInputBlock + " size:" + size + " poolSize:" + mBufferQueue.size());
                    return linearInputBlock;
                }
            }

            if (mBufferQueue.size() >= mMaxPoolSize) {
                Logger.w(TAG, "getBlock over mMaxPoolSize:" + mMaxPoolSize + " size:" + size + " poolSize:" + mBufferQueue.size());
                return null;
            }

            linearInputBlock = requestNewBlock(size);
            if (linearInputBlock == null) {
                return null;
            }
            linearInputBlock.locked = true;
            // New blocks enter the queue already locked; returnBlock later frees them for reuse
            // without removing them.
            mBufferQueue.add(linearInputBlock);
            if (Logger.getIsDebug()) {
                Logger.i(TAG, "getBlock requestNewBuffer " + linearInputBlock + " size:" + size + " poolSize:" + mBufferQueue.size());
            }

            return linearInputBlock;
        } finally {
            lock.unlock();
        }
    }


    /**
     * Ensures the block can take size bytes from its offset. With release set it first replaces
     * the block with one of exactly size. Then if capacity is below size it allocates twice size,
     * e.g. capacity 1 MiB and size 1.5 MiB gives 3 MiB; if capacity suffices but capacity minus
     * offset does not, it allocates a fresh block of the same capacity. Each replacement recycles
     * the old block, remaps and resets offset to 0; Math.toIntExact throws ArithmeticException
     * when the length exceeds int range.
     */
    private static void maybeReallocateBlock(LinearInputBlock linearInputBlock, long size, String codec, boolean release) {
        String[] name = {codec};
        if (release) {
            linearInputBlock.buffer.recycle();
            linearInputBlock.buffer =
                    LinearBlock.obtain(Math.toIntExact(size), name);
            Assertions.checkArgument(
                    linearInputBlock.getBlock().isMappable(),
                    "Blocks obtained through LinearBlock.obtain must be mappable");
            linearInputBlock.byteBuffer = linearInputBlock.getBlock().map();
            linearInputBlock.offset = 0;
        }

        if (linearInputBlock.byteBuffer.capacity() < size) {
            linearInputBlock.buffer.recycle();
            linearInputBlock.buffer =
                    LinearBlock.obtain(Math.toIntExact(size * 2), name);
            Assertions.checkArgument(
                    linearInputBlock.buffer.isMappable(),
                    "Blocks obtained through LinearBlock.obtain must be mappable");
            linearInputBlock.byteBuffer = linearInputBlock.buffer.map();
            linearInputBlock.offset = 0;
        } else {
            long freeSize = linearInputBlock.byteBuffer.capacity() - linearInputBlock.offset;
            if (freeSize < size) {
                long capacity = linearInputBlock.byteBuffer.capacity();
                linearInputBlock.buffer.recycle();
                linearInputBlock.buffer =
                        LinearBlock.obtain(Math.toIntExact(capacity), name);
                Assertions.checkArgument(
                        linearInputBlock.buffer.isMappable(),
                        "Blocks obtained through LinearBlock.obtain must be mappable");
                linearInputBlock.byteBuffer = linearInputBlock.buffer.map();
                linearInputBlock.offset = 0;
            }
        }
    }

    /**
     * Removes the block from the queue under the lock, then recycles it after unlocking; a null
     * block only reaches the debug log.
     */
    private void releaseBlock(LinearInputBlock block) {
        if (block != null) {
            lock.lock();
            try {
                if (mBufferQueue != null) {
                    mBufferQueue.remove(block);
                }
            } finally {
                lock.unlock();
            }
            cacheNum.decrementAndGet();
            block.release();
        }
        if (Logger.getIsDebug()) {
            Logger.d(TAG, "releaseBlock " + block + " cacheNum:" + cacheNum.get());
        }
    }

    /**
     * Allocates a block for the codec's name and maps it; an unmappable block is recycled and null
     * returned. The result is neither locked nor queued, so blocks from createNewBuffer are not in
     * the queue.
     */
    private LinearInputBlock requestNewBlock(long length) {
        long startTimeStamp = SystemClock.elapsedRealtime();
        LinearBlock block = LinearBlock.obtain(Math.toIntExact(length),
                new String[]{mCodec.getName()});
        if (block.isMappable()) {
            ByteBuffer buffer = block.map();
            int andIncrement = cacheNum.incrementAndGet();
            LinearInputBlock linearInputBlock = new LinearInputBlock(buffer, block);
            if (Logger.getIsDebug()) {
                Logger.d(TAG, "requestNewBlock linearInputBlock:" + linearInputBlock + "" +
                        " allocate cost:" + (SystemClock.elapsedRealtime() - startTimeStamp) + "ms cache num:" + andIncrement);
            }

            return linearInputBlock;
        }
        block.recycle();
        return null;
    }

    @Override
    public int getActiveSize() {
        return (int) mBufferQueue.stream()
                .filter(LinearInputBlockPool::isBlockLocked)
                .count();
    }

    @Override
    public int getTotalSize() {
        // Includes both idle and lent blocks.
        return mBufferQueue.size();
    }

    /**
     * Only clears the flag; the block stays queued with its mapping and offset, which the next
     * getBlock checks for free space.
     */
    private void returnBlock(LinearInputBlock block) {
        lock.lock();
        try {
            if (block != null) {
                block.locked = false;
            }
            if (Logger.getIsDebug()) {
                Logger.d(TAG, "returnBlock " + block + " poolSize:" + mBufferQueue.size());
            }
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void release() {
        // Held so pool release cannot interleave with a lookup, return or removal in progress.
        lock.lock();
        try {
            super.release();
        } finally {
            lock.unlock();
        }
    }

    ///////////////////////////////// Override IMemoryPool

    @Override
    public LinearInputBlock createNewBuffer(MemoryParams param) {
        return requestNewBlock(param.getSize());
    }

    @Override
    public LinearInputBlock getBuffer(MemoryParams param) {
        return getBlock(param.getSize());
    }

    @Override
    public void releaseBuffer(LinearInputBlock buffer) {
        releaseBlock(buffer);
    }

    @Override
    public void returnBuffer(LinearInputBlock buffer) {
        returnBlock(buffer);
    }
}
