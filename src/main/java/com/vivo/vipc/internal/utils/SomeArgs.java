/*
 * Keeps up to ten released holders in a singly linked free list guarded by one lock. obtain pops
 * the head, or allocates a new holder when the list is empty. recycle clears every field before
 * pushing the holder back. A holder recycled while the list is full is not linked and is left for
 * garbage collection.
 */
package com.vivo.vipc.internal.utils;

/**
 * A pooled holder for the arguments of a handler message. Take one with obtain() and give it back
 * with recycle() once every field has been read.
 */
public final class SomeArgs {
    private static final int MAX_POOL_SIZE = 10;
    private static final Object sPoolLock = new Object();
    private static SomeArgs sPool;
    private static int sPoolSize;

    private SomeArgs mNext;
    /**
     * Set while the holder sits on the free list, so a second recycle throws instead of linking
     * the same holder twice.
     */
    private boolean mInPool;

    public Object arg1;
    public Object arg2;
    public Object arg3;
    public Object arg4;
    public int argi1;
    public int argi2;
    public int argi3;

    private SomeArgs() {
    }

    public static SomeArgs obtain() {
        synchronized (sPoolLock) {
            if (sPoolSize > 0) {
                SomeArgs args = sPool;
                sPool = sPool.mNext;
                args.mNext = null;
                args.mInPool = false;
                sPoolSize--;
                return args;
            }
            return new SomeArgs();
        }
    }

    public void recycle() {
        if (mInPool) {
            throw new IllegalStateException("Already recycled.");
        }
        // Clearing first drops the argument references, so pooled holders keep no objects alive.
        clear();
        synchronized (sPoolLock) {
            if (sPoolSize < MAX_POOL_SIZE) {
                mNext = sPool;
                mInPool = true;
                sPool = this;
                sPoolSize++;
            }
        }
    }

    private void clear() {
        arg1 = null;
        arg2 = null;
        arg3 = null;
        arg4 = null;
        argi1 = 0;
        argi2 = 0;
        argi3 = 0;
    }
}
