package androidx.lifecycle

import android.view.View
import android.widget.FrameLayout

/**
 * Branches of SwitchingLifecycleObserver for kinds no file constructs; they need classes the tree
 * lacks (d2.f_2, m2.b_2, m2.c_2). Kept out of the build (left-out). No file builds a
 * SwitchingLifecycleObserver at all.
 */
object SwitchingLifecycleObserverUnused {

    private fun kind1(b: Any?, c: Any?, event: Lifecycle.Event) {
        when (1) {
            1 -> {
                // Mode 1 fires once: on the first ON_START it unregisters itself before calling
                // d().
                if (event == Lifecycle.Event.ON_START) {
                    (b as Lifecycle).removeObserver(this)
                    (c as d2.f_2).d()
                }
            }
        }
    }

    private fun kind3(b: Any?, c: Any?, source: LifecycleOwner) {
        when (3) {
            3 -> {
                val holder = b as m2.c_2
                val host = c as m2.b_2
                // Mode 3 unregisters on the first event where host.e.L() is false, so C runs at
                // most once, and only if the holder's view is still attached.
                if (!host.e.L()) {
                    source.lifecycle.removeObserver(this)
                    val view: View = holder.a as FrameLayout
                    if (view.isAttachedToWindow) {
                        host.C(holder)
                    }
                }
            }
        }
    }

    // The constructor of kind 3, moved from the class:
    //     constructor(host: m2.b_2, holder: m2.c_2) : this(holder, 3, host)
}
