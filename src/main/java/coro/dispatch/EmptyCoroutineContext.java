/*
 * Stateless CoroutineContextKey with a shared singleton held in INSTANCE.
 */
package coro.dispatch;

/**
 * 协程上下文节点的唯一标识符
 */
public final class EmptyCoroutineContext implements CoroutineContextKey {

    public static final EmptyCoroutineContext INSTANCE = new EmptyCoroutineContext();
}
