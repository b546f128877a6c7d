package service.connection

import android.content.ComponentName
import android.os.IBinder
import androidx.room.i_2
import androidx.room.j_2
import androidx.room.r
import androidx.room.t_2

/**
 * Branches of ServiceConnectionDispatcher for kinds no file constructs; they need classes the tree lacks. Kept out of the build (left-out).
 * Reason 4: the connection of a multi-instance invalidation client (receiver androidx.room.r).
 */
object ServiceConnectionDispatcherUnused {

    private fun onServiceConnected4(receiver: Any, name: ComponentName, service: IBinder) {
        when (4) {
            4 -> {
                val invalidation = receiver as r
                // reads the stub's static field before the interface lookup
                t_2.b
                invalidation.f = if (service == null) {
                    null
                } else {
                    // Same pattern: the local j_2 when the binder lives in this process, otherwise
                    // an i_2 holding the remote binder.
                    service.queryLocalInterface("androidx.room.IMultiInstanceInvalidationService") as? j_2
                        ?: i_2().apply { a = service }
                }
                // f is assigned before k is queued on g.
                invalidation.g.execute(invalidation.k)
            }
        }
    }

    private fun onServiceDisconnected4(receiver: Any, name: ComponentName) {
        when (4) {
            4 -> {
                val invalidation = receiver as r
                // l is queued on g before f is cleared.
                invalidation.g.execute(invalidation.l)
                invalidation.f = null
            }
        }
    }
}
