/*
 * Predicate deciding whether a pooled memory object satisfies given memory parameters;
 * ShareMemoryPool uses it as a stream filter when looking for a reusable cached object.
 */
package com.vivo.videoeditorsdk.base.pool;

import java.util.function.Predicate;

public final class BufferTypePredicate implements Predicate {
    public final int kind;
    public final IMemoryPool.MemoryParams params;

    public BufferTypePredicate(IMemoryPool.MemoryParams memoryParams, int kind) {
        this.kind = kind;
        this.params = memoryParams;
    }

    @Override
    public final boolean test(Object obj) {
        int kind = this.kind;
        IMemoryPool.MemoryParams memoryParams = this.params;
        IMemoryPool.MemoryObject memoryObject = (IMemoryPool.MemoryObject) obj;
        // Kind 0 uses the hardware buffer rule; any other kind uses the shared memory capacity
        // check.
        switch (kind) {
            case 0:
                return HardwareBufferPool.matchesParams(memoryParams, memoryObject);
            default:
                return ShareMemoryPool.isReusable(memoryParams, memoryObject);
        }
    }
}
