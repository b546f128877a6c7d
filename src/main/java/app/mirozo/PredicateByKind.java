/*
 * Implements stateless Predicate variants chosen by kind. Kind 0 matches bindings whose container
 * has been collected. Kind 1 returns false for null and throws ClassCastException for any other
 * value. The rest defer to pool and buffer helpers to test for locked blocks, cube data lines or
 * non-blank strings.
 */
package app.mirozo;

import com.vivo.videoeditorsdk.base.pool.LinearInputBlockPool;
import com.vivo.videoeditorsdk.utils.BufferUtil;

import java.util.function.Predicate;

public final class PredicateByKind implements Predicate {
    public final int kind;

    public PredicateByKind(int i) {
        this.kind = i;
    }

    @Override // java.util.function.Predicate
    public final boolean test(Object obj) {
        switch (this.kind) {
            case 0:
                return ((ContainerBinding) obj).containerRef.get() == null;
            case 1:
                if (obj != null) {
                    throw new ClassCastException();
                }
                return false;
            case 2:
                return LinearInputBlockPool.isBlockLocked((LinearInputBlockPool.LinearInputBlock) obj);
            case 3:
                return BufferUtil.isCubeDataLine((String) obj);
            default:
                return BufferUtil.isNotBlank((String) obj);
        }
    }
}
