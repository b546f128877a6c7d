package app.find.listener

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

/**
 * Adapts a one-argument callback to a LiveData Observer. Every kind forwards the value to the same callback,
 * so kind changes no behaviour here.
 */
class CallbackObserver(@JvmField val callback: (Any?) -> Any?,
    @JvmField val kind: Int
) : Observer<Any?>, FunctionAdapter {

    override fun onChanged(value: Any?) {
        when (kind) {
            0 -> callback.invoke(value)
            1 -> callback.invoke(value)
            2 -> callback.invoke(value)
            3 -> callback.invoke(value)
            else -> callback.invoke(value) //데이터를 콜백으로 전달
        }
    }

    override fun getFunctionDelegate(): Function<*> {
        when (kind) {
            0 -> return callback
            1 -> return callback
            2 -> return callback
            3 -> return callback
            else -> return callback // 인자를 받는 함수를 반환
        }
    }

    /**
     * Equal to any Observer that is also a FunctionAdapter wrapping the same callback, so a fresh
     * wrapper around that callback can remove an observer added earlier.
     */
    override fun equals(other: Any?): Boolean {
        when (kind) {
            0 -> return other is Observer<*> && other is FunctionAdapter
                    && callback == other.functionDelegate
            1 -> return other is Observer<*> && other is FunctionAdapter
                    && callback == other.functionDelegate
            2 -> return other is Observer<*> && other is FunctionAdapter
                    && callback == other.functionDelegate
            3 -> return other is Observer<*> && other is FunctionAdapter
                    && callback == other.functionDelegate
            else -> return other is Observer<*> && other is FunctionAdapter
                    && callback == other.functionDelegate // 두 객체의 동등성을 비교
        }
    }

    /**
     * Hashes only the callback, matching equals, so wrappers of one callback land in the same
     * bucket.
     */
    override fun hashCode(): Int {
        when (kind) {
            0 -> return callback.hashCode()
            1 -> return callback.hashCode()
            2 -> return callback.hashCode()
            3 -> return callback.hashCode()
            else -> return callback.hashCode() // 해시 코드를 반환
        }
    }
}
