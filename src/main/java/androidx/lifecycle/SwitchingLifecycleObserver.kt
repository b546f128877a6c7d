/*
 * Dispatches lifecycle events in one of three ways chosen by a. Mode 0 calls the matching
 * DefaultLifecycleObserver method on b, then forwards the event to c when c is not null. Mode 2
 * hands the event and b to the callback info held in c. Any other mode waits for ON_DESTROY, then
 * removes runnable c from handler b and unregisters itself.
 */
package androidx.lifecycle

import android.os.Handler

/**
 * Lifecycle observer whose reaction to an event is selected by [a].
 */
class SwitchingLifecycleObserver(val b: Any?, val a: Int, val c: Any?) : LifecycleEventObserver {

    /**
     * Mode 0, where a null next means only the default observer is called.
     */
    constructor(defaultLifecycleObserver: DefaultLifecycleObserver, next: LifecycleEventObserver?) : this(defaultLifecycleObserver, 0, next)

    /**
     * Mode 2; the callback info for the adapter's class is fetched once here, not on each event.
     */
    constructor(adapter: LifecycleObserver) :
        this(adapter, 2, ClassesInfoCache.sInstance.getInfo(adapter.javaClass))

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (a) {
            0 -> {
                val observer = b as DefaultLifecycleObserver
                when (event) {
                    Lifecycle.Event.ON_CREATE -> observer.onCreate(source)
                    Lifecycle.Event.ON_START -> observer.onStart(source)
                    Lifecycle.Event.ON_RESUME -> observer.onResume(source)
                    Lifecycle.Event.ON_PAUSE -> observer.onPause(source)
                    Lifecycle.Event.ON_STOP -> observer.onStop(source)
                    Lifecycle.Event.ON_DESTROY -> observer.onDestroy(source)
                    // ON_ANY is never dispatched as an event itself, so receiving it is treated as
                    // an error.
                    Lifecycle.Event.ON_ANY -> throw IllegalArgumentException("ON_ANY must not"
                            + " been send by anybody")
                }
                val next = c as LifecycleEventObserver?
                next?.onStateChanged(source, event)
            }
            // Runs the callbacks registered for this event and for ON_ANY.
            2 -> (c as ClassesInfoCache.CallbackInfo).invokeCallbacks(source, event, b)
            else -> if (event == Lifecycle.Event.ON_DESTROY) {
                (b as Handler).removeCallbacks(c as Runnable)
                source.lifecycle.removeObserver(this)
            }
        }
    }
}
