package vipc.response

import com.vivo.vipc.databus.interfaces.AsyncCall
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CancellableContinuation

/**
 * Cancellation handler of an awaited call: when the coroutine is cancelled before a response
 * arrived, the call is unsubscribed and the shared responded flag set, so that a late response
 * resumes nothing. kind 0 is the only kind.
 */
class SubscriptionCanceller(
    val responded: AtomicBoolean,
    val call: AsyncCall,
    val kind: Int,
    val continuation: CancellableContinuation<String?>,
) : (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) {
        if (responded.compareAndSet(false, true)) {
            call.unSubscribe()
        }
    }
}
