/*
 * Result handlers for kinds 3, 5 and 6, each casting its owner and payload to the types that kind
 * needs and acting on the given index.
 */
package thirdapp

import android.content.Intent
import android.content.IntentSender
import java.util.concurrent.CopyOnWriteArraySet

/**
 * Branches of DispatchRunnable for kinds no file constructs; they need classes the tree lacks. Kept out of the build (left-out).
 */
// Kind 3 (X0 promise set), kind 5 and kind 6 (androidx.activity.n_2 result registry, ke.j_2, d.d_2).
object DispatchRunnableUnused {
    private fun kind3(owner: Any?, index: Int, payload: Any?) {
        val donePromises = owner as CopyOnWriteArraySet<*>
        val statusLiveData = payload as X0.f_2<Any>
        val it = donePromises.iterator()
        while (it.hasNext()) {
            val item = it.next() as X0.h<*>
            // Only entries whose d is false are handled; an index of -1 skips the b.a call, but c
            // is still set and statusLiveData still gets a.
            if (!item.d) {
                if (index != -1) {
                    item.b.a(index)
                }
                item.c = true
                statusLiveData.invoke(item.a)
            }
        }
    }

    private fun kind5(owner: Any?, index: Int, payload: Any?) {
        val bridge = owner as androidx.activity.n_2
        val entry = payload as ke.j_2
        val x = entry.a
        val name = bridge.a.get(index) as String?
        if (name != null) {
            val info = bridge.e.get(name) as d.d_2?
            val cb = info?.a
            // With no callback, the result x is stored in f under the name; with a callback, x is
            // delivered only when the name could be removed from d_3.
            if (cb == null) {
                bridge.g.remove(name)
                bridge.f.put(name, x)
            } else if (bridge.d_3.remove(name)) {
                cb.onActivityResult(x)
            }
        }
    }

    private fun kind6(owner: Any?, index: Int, payload: Any?) {
        val bridge = owner as androidx.activity.n_2
        val exception = payload as IntentSender.SendIntentException
        val intent = Intent().setAction("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST").putExtra("androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION", exception)
        // Code 0 is Activity.RESULT_CANCELED, so the exception reaches the caller as an extra of a
        // cancelled result.
        bridge.dispatchResult(index, 0, intent)
    }
}
