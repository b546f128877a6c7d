/*
 * Registers a do-nothing callback on a Bluetooth profile proxy through reflection once the service
 * connects. The assistant class, its nested Callback interface and registerCallback are looked up
 * by name. A dynamic proxy backed by StubInvocationHandler stands in for the callback and is
 * cached in SharedState, so later connections reuse the one instance. Any reflection failure is
 * logged rather than thrown.
 */
package app.bluetooth.device

import android.bluetooth.BluetoothProfile
import logutil.TwsLogUtils
import java.lang.reflect.Method
import java.lang.reflect.Proxy
import java.util.concurrent.Executor

class ListenAudioServiceListener : BluetoothProfile.ServiceListener {
    override fun onServiceConnected(profile: Int, proxy: BluetoothProfile?) {
        // 只处理 LE 音频广播助手
        if (profile != 29) {
            return
        }
        val listeners = SharedState.listeners
        TwsLogUtils.logInfo("ListenAudioUtils", "onServiceConnected")
        try {
            val leAudioClass: Class<*> = Class.forName("android.bluetooth.BluetoothLeBroadcastAssistant")

            val defaultCallbackClass: Class<*> =
                Class.forName("android.bluetooth.BluetoothLeBroadcastAssistant\$Callback")
            // These types must match registerCallback(Executor, Callback) exactly, or getMethod
            // throws NoSuchMethodException, which the catch below logs.
            val methods: Array<Class<*>> = arrayOf(Executor::class.java, defaultCallbackClass)
            val registerMethod: Method = leAudioClass.getMethod(
                "registerCallback", *methods
            )
            if (SharedState.sharedValue == null) {
                SharedState.sharedValue = Proxy.newProxyInstance(
                    defaultCallbackClass.classLoader,
                    arrayOf<Class<*>?>(defaultCallbackClass),
                    StubInvocationHandler()
                )
            }
            registerMethod.invoke(
                proxy,
                SharedState.serviceHandle.value,
                SharedState.sharedValue
            )
        } catch (e: Exception) {
            TwsLogUtils.logInfoWithThrowable(
                "ListenAudioUtils",
                "registerCallback error",
                e
            )
        }
    }

    override fun onServiceDisconnected(profile: Int) {
        TwsLogUtils.logInfo("ListenAudioUtils", "onServiceDisconnected")
    }
}
