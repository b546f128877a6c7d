/*
 * Contract for a coroutine context that can be folded over, looked up or reduced by key, and
 * combined with another context.
 */
package coro.dispatch;

import functions.Function2;

public interface CoroutineContext {
    /**
     * 累积
     */
    public abstract Object fold(Object initial, Function2 operation);

    public abstract CoroutineContext get(CoroutineContextKey key);

    public abstract CoroutineContextElement minusKey(CoroutineContextKey key);

    public abstract CoroutineContext plus(CoroutineContext context);

}
