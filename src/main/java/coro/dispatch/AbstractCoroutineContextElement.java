/*
 * Base class for a coroutine context element tied to one fixed key. fold applies the given
 * operation once to the initial value and this element, while get, plus and minusKey pass this
 * element and their argument to CommonUtils helpers.
 */
package coro.dispatch;

import app.json.CommonUtils;
import functions.Function2;

public abstract class AbstractCoroutineContextElement implements CoroutineContextElement {

    /**
     * Fixed in the constructor and returned unchanged by getKey.
     */
    public final CoroutineContextKey key;

    public AbstractCoroutineContextElement(CoroutineContextKey key) {
        this.key = key;
    }

    // [CoroutineContext.Element] 实现
    @Override
    public final Object fold(Object initial, Function2 operation) {
        // 累积操作：(initial, this)
        return operation.invoke(initial, this);
    }

    /**
     * get and minusKey can be overridden, while fold, getKey and plus are final.
     */
    @Override
    public CoroutineContext get(CoroutineContextKey key) {
        // 委托给 CommonUtils.minusKey
        return CommonUtils.minusKey(this, key);
    }

    @Override
    public final CoroutineContextKey getKey() {
        // 返回绑定的 key
        return key;
    }

    @Override
    public final CoroutineContext plus(CoroutineContext context) {
        // 委托给 CommonUtils.plusContext
        return CommonUtils.plusContext(this, context);
    }

    @Override
    public CoroutineContextElement minusKey(CoroutineContextKey key) {
        return CommonUtils.getElement(this, key);
    }
}
