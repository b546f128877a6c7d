package androidx.media3.exoplayer

import androidx.media3.common.Metadata

/**
 * Branches of SwitchingListener for kinds no file constructs; they need classes the tree lacks.
 * Kept out of the build (left-out). Kinds 0 and 2 and the default of invoke (kind 3, built only in
 * com/vivo/conn/device/usb/DispatchRunnableUnused.kt through the eventTime constructor) and the
 * comparator b(o) (no kind builds SwitchingListener over an androidx.media3.common.TrackFormat)
 * need the player internals X0.f_2, f1.x_2, f1.l_2, f1.y_2, U0.E_2, U0.B_2, b1.a_2, b1.i_2 and e_2;
 * SwitchingListener no longer names X0.f_2 and f1.x_2 as supertypes, nor
 * matting.player.FirstFrameListener (no file passes a SwitchingListener as one, no method of it is
 * called anywhere, and it exists nowhere in the tree).
 */
class SwitchingListenerUnused(val a: Int, val b: Any?) {

    /**
     * eventTime is ignored, and a and b come in reverse order compared with the primary
     * constructor.
     */
    constructor(eventTime: b1.a_2?, b: Any?, a: Int) : this(a, b)

    override fun b(o: Any?): Int {
        b as androidx.media3.common.TrackFormat
        val item = o as f1.l_2
        val itemName = item.b
        // Returns 1 only when the item's name matches b.m or f1.y_2.b(b) and item.c(b, false)
        // holds; any other case returns 0.
        if (!itemName.equals(b.m) && !itemName.equals(f1.y_2.b(b))) {
            return 0
        }
        if (item.c(b, false)) {
            return 1
        }
        return 0
    }

    /**
     * Mode 0 hands the metadata to o, and mode 2 stores the value in o.n. Any other mode adds g
     * and e to the listener's x and y; for example, x = 5 and g = 2 give x = 7.
     */
    override fun invoke(o: Any?) {
        when (a) {
            0 -> {
                val metadata = b as Metadata
                (o as U0.E_2).u(metadata)
            }
            2 -> {
                val value = b as U0.B_2
                (o as b1.i_2).n = value
            }
            else -> {
                val counts = b as e_2
                val listener = o as b1.i_2
                listener.x += counts.g
                listener.y += counts.e
            }
        }
    }
}
