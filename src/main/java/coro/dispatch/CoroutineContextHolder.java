package coro.dispatch;

import functions.Function2;

import java.io.Serializable;

/**
 * The empty coroutine context: it holds no element, folds to the initial value and combining it
 * with another context gives that context. (In this context copy get removes a key and minusKey
 * looks an element up, as AbstractCoroutineContextElement shows.)
 */
public final class CoroutineContextHolder implements CoroutineContext, Serializable {

    private static final long serialVersionUID = 0;

    public static final CoroutineContextHolder INSTANCE = new CoroutineContextHolder();
    public static final CoroutineContextHolder EMPTY_CONTEXT = INSTANCE;

    private CoroutineContextHolder() {
    }

    @Override
    public Object fold(Object initial, Function2 operation) {
        return initial;
    }

    /** Removing a key from the empty context leaves it empty. */
    @Override
    public CoroutineContext get(CoroutineContextKey key) {
        return this;
    }

    /** No element is found in the empty context. */
    @Override
    public CoroutineContextElement minusKey(CoroutineContextKey key) {
        return null;
    }

    @Override
    public CoroutineContext plus(CoroutineContext context) {
        return context;
    }

    private Object readResolve() {
        return INSTANCE;
    }

    @Override
    public String toString() {
        return "EmptyCoroutineContext";
    }
}
