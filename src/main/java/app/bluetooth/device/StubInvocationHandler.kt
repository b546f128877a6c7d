/*
 * Answers every call on the reflective callback proxy by logging the method name and returning a
 * zero-like default: 0, false, 0L, or null for void and object return types.
 */
package app.bluetooth.device

import logutil.TwsLogUtils
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method

class StubInvocationHandler : InvocationHandler {
    override fun invoke(proxy: Any?, method: Method?, args: Array<out Any>?): Any? {
        TwsLogUtils.logDebug("ListenAudioUtils", "method:${method?.name}")
        // 返回默认值或 null
        return when (method!!.returnType) {
            Int::class.javaPrimitiveType -> 0
            Boolean::class.javaPrimitiveType -> false
            Long::class.javaPrimitiveType -> 0L
            Void.TYPE -> null
            else -> null
        }
    }
}
