/*
 * Wraps a continuation so that a result is delivered at most once. The result field moves between
 * CoroutineSingletons marker states by compare-and-set. resumeWith stores the value while the
 * state is UNDECIDED, or marks the state RESUMED and forwards the value to the delegate while it
 * is COROUTINE_SUSPENDED. Any later resume throws.
 */
package coro.dispatch;

import coroutines.CoroutineStackFrame;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

/**
 * 原子挂起/恢复状态机，防重复恢复
 */
public final class SafeContinuation implements Continuation, CoroutineStackFrame {
    public final Continuation delegate;
    /**
     * CAS 唯一更新器
     */
    public static final AtomicReferenceFieldUpdater RESULT_UPDATER;
    /**
     * 调用结果
     */
    private volatile Object result;

    public SafeContinuation(Continuation delegate) {
        this.delegate = delegate;
        // Starts suspended, so the first resumeWith goes to the delegate unless the state was
        // changed through RESULT_UPDATER.
        this.result = CoroutineSingletons.COROUTINE_SUSPENDED;
    }

    @Override
    public final CoroutineStackFrame getCallerFrame() {
        Continuation c = this.delegate;
        return c instanceof CoroutineStackFrame ? (CoroutineStackFrame) c : null;
    }

    @Override
    public final CoroutineContext getContext() {
        return this.delegate.getContext();
    }

    @Override
    public final void resumeWith(Object result) {
        // A lost compare-and-set race leads back here to re-read the state and choose the branch
        // again.
        while (true) {
            Object cur = this.result;
            CoroutineSingletons undecided = CoroutineSingletons.UNDECIDED;
            if (cur == undecided) {
                // 尝试 CAS 切换状态
                do {
                    if (RESULT_UPDATER.compareAndSet(this, undecided, result)) {
                        return;
                    }
                } while (RESULT_UPDATER.get(this) == undecided);
                continue;
            }

            CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
            // Any other state means a value was already stored or forwarded.
            if (cur != suspended) {
                throw new IllegalStateException("Already resumed");
            }

            do {
                // Only the thread that wins this swap calls the delegate, so the delegate is never
                // resumed twice.
                if (RESULT_UPDATER.compareAndSet(this, suspended, CoroutineSingletons.RESUMED)) {
                    this.delegate.resumeWith(result);
                    return;
                }
            } while (RESULT_UPDATER.get(this) == suspended);
        }
    }

    @Override
    public final String toString() {
        return "SafeContinuation for " + this.delegate;
    }

    static {
        // The field name string must match the volatile result field declared above.
        RESULT_UPDATER = AtomicReferenceFieldUpdater.newUpdater(SafeContinuation.class, Object.class, "result");
    }
}
