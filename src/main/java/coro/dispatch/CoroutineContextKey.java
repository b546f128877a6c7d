package coro.dispatch;

/**
 * Key of an element in a coroutine context.
 */
public interface CoroutineContextKey {
}
