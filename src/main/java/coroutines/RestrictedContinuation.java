/*
 * Continuation base tied to the empty coroutine context. The constructor rejects any non-null
 * completion that carries another context, and getContext always returns the empty one.
 */
package coroutines;

import coro.dispatch.CoroutineContextHolder;

import coro.dispatch.d_2;
import coro.dispatch.i_2;

public abstract class RestrictedContinuation extends BaseContinuation {

    public RestrictedContinuation(d_2 completion) {
        super(completion);

        if (completion != null && completion.getContext() != CoroutineContextHolder.EMPTY_CONTEXT) {
            throw new IllegalArgumentException("Coroutines with restricted suspension must have EmptyCoroutineContext");
        }

    }

    @Override
    public i_2 getContext() {
        return CoroutineContextHolder.EMPTY_CONTEXT;
    }
}
