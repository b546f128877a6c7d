/*
 * Combines several two-argument callbacks in one Function2, with mode deciding how owner, extra
 * and the arguments are cast. Mode 0 receives the effect version and name-to-value map produced by
 * EffectActionDispatcher, then submits a MultiTaskRunnable with the service and device id to the
 * upgrade manager. Mode 1 parses an underscore-separated result string and may reset a smart OTA
 * switch. Every other mode stores a coroutine context element into an array slot and advances the
 * shared index.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package choice

import android.os.Handler
import android.text.TextUtils
import app.autocheck.SmartOtaImpl
import com.vivo.tws.bean.EarbudStatus
import com.vivo.tws.deepx.viewmodel.DeepXViewModel
import app.core.TypedHolder
import app.executor.UpgradeManager
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref
import logutil.TwsLogUtils
import thirdapp.MultiTaskRunnable

// Two-argument callback; the mode selects what owner and extra hold.
class EffectSettingCallback(
    val owner: Any?,
    val mode: Int,
    val extra: Any?
) : Function2<Any?, Any?, Any?> {

    /**
     * Builds a mode 2 callback with the view model as owner and content as extra; flags is not
     * kept.
     */
    constructor(viewModel: DeepXViewModel, content: Function2<*, *, *>, flags: Int) : this(viewModel, 2, content)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (mode) {
            0 -> {
                val service = owner as AudioEffectService
                val deviceId = extra as String
                val version = p1 as Int
                val supportAudioEffect = p2 as Map<String, Int>
                val upgradeManager = UpgradeManager.getInstance()
                // The work is handed to the upgrade manager's background executor, so the effect
                // map is handled off the caller's thread.
                val runnable = MultiTaskRunnable(service, supportAudioEffect, deviceId, version)
                upgradeManager.submit(runnable)
            }
            1 -> {
                val smartOta = owner as SmartOtaImpl
                val status = extra as EarbudStatus
                val result = p2 as String?
                try {
                    if (!TextUtils.isEmpty(result)) {
                        // For example, true_3 splits into true and 3, and the switch is reset with
                        // true because 3 is above 0. false_0 does nothing, and a non-numeric count
                        // throws and is only logged.
                        val parts = result!!.split("_").dropLastWhile { it.isEmpty() }
                        if (parts.size > 1) {
                            val count = parts[1]
                            if (status.attr != null && count.toLong() > 0L) {
                                val attr = status.attr
                                smartOta.resetSmartOtaSwitchOnCenterOff(parts[0].toBoolean(), attr)
                            }
                        }
                    }
                } catch (e: Exception) {
                    TwsLogUtils.logErrorWithThrowable("SmartOtaImpl", "getSwitchResult: ", e)
                }
                // Returns null, while the other modes return Unit.
                return null
            }
            else -> {
                // Each call writes at the current index and then increments it, so successive
                // calls fill the array in order. The array needs room for every element.
                val elements = owner as Array<CoroutineContext?>
                val index = extra as Ref.IntRef
                val element = p2 as CoroutineContext.Element
                elements[index.element++] = element
            }
        }
        return Unit
    }
}
