package coro.dispatch;

/**
 * An element of a coroutine context, itself a context that holds only this element.
 */
public interface CoroutineContextElement extends CoroutineContext {

    CoroutineContextKey getKey();
}
