package app.database

import android.os.ParcelFileDescriptor
import android.view.Choreographer
import android.view.View
import frame.FrameScheduler
import java.lang.reflect.Method
import java.util.concurrent.ConcurrentHashMap
import framecallback.FrameCallbackAdapter

// Functions of ViewHelper that no file calls; they need classes the tree lacks.
// Kept out of the build (left-out).
object ViewHelperUnused {

    /** The kind 11 constructor (RecyclerView children); its parameter type p6.a_2 exists nowhere. */
    private fun kind11(helper: ViewHelper, callback: p6.a_2) {
        helper.kind = 11
        helper.primary = callback
        val layoutManagerObj = androidx.recyclerview.widget.c_2()
        helper.secondary = layoutManagerObj
        helper.extra = ArrayList<View>()
    }

    /** The kind 15 constructor (frame scheduler); its parameter type frame.FrameScheduler exists nowhere. */
    private fun kind15(helper: ViewHelper, owner: FrameScheduler) {
        helper.kind = 15
        helper.primary = owner
        // Choreographer.getInstance() belongs to the calling thread and needs a Looper there.
        helper.secondary = Choreographer.getInstance()
        helper.extra = FrameCallbackAdapter(2, helper)
    }

    /** A constructor whose parameter types exist nowhere in the tree. */
    private fun kind19(helper: ViewHelper, fList: List<v2.g_2>) {
        helper.kind = 19
        helper.extra = fList
        // primary and secondary are parallel lists: index i holds the animations from fList[i].b
        // and fList[i].c.
        val arrayList = ArrayList<Any?>(fList.size)
        helper.primary = arrayList
        val arrayList2 = ArrayList<Any?>(fList.size)
        helper.secondary = arrayList2
        for (i in fList.indices) {
            val animation = fList[i].b.createAnimation()
            (helper.primary as ArrayList<Any?>).add(animation)
            val animation2 = fList[i].c.createAnimation()
            (helper.secondary as ArrayList<Any?>).add(animation2)
        }
    }

    /** A constructor whose parameter types exist nowhere in the tree. */
    private fun kind2(helper: ViewHelper, finder: kotlin.reflect.jvm.internal.impl.load.kotlin.f_2, components: j6.a_2) {
        helper.kind = 2
        helper.secondary = finder
        helper.extra = components
        helper.primary = ConcurrentHashMap<Any, Any>()
    }

    /** A constructor whose parameter types exist nowhere in the tree. */
    private fun kind16(helper: ViewHelper, argumentRange: xd.d_2, methods: Array<Method>?, method: Method?) {
        helper.kind = 16
        helper.primary = argumentRange
        helper.secondary = methods
        helper.extra = method
    }

    /** A constructor whose parameter types exist nowhere in the tree. */
    private fun kind10(helper: ViewHelper, fontState: androidx.compose.ui.text.font.w_2, next: ViewHelper?) {
        helper.kind = 10
        helper.primary = fontState
        helper.secondary = next
        helper.extra = fontState.a
    }

    /** A constructor whose parameter types exist nowhere in the tree. */
    private fun kind18(helper: ViewHelper, descriptor: ParcelFileDescriptor, parsers: ArrayList<d3.f_2>, byteArrayPool: g3.f_2) {
        helper.kind = 18
        z3.g_2.c(byteArrayPool, "Argument must not be null")
        helper.primary = byteArrayPool
        z3.g_2.c(parsers, "Argument must not be null")
        helper.secondary = parsers
        helper.extra = com.bumptech.glide.load.data.i_2(descriptor)
    }

    /** The kind 6 constructor (media format for a mime type); no file builds it, and U0.l_2 / U0.z_2 exist nowhere. */
    private fun kind6(helper: ViewHelper, mimeType: String) {
        helper.kind = 6
        val formatBuilder = U0.l_2()
        formatBuilder.l = U0.z_2.k(mimeType)
        helper.primary = androidx.media3.common.b_2(formatBuilder)
    }

    /**
     * The (Byte, Int) constructor; no file builds it, and kind 9 needs
     * androidx.compose.runtime.internal.i_2, which exists nowhere.
     */
    private fun byteKindConstructor(helper: ViewHelper, b: Byte, i: Int) {
        helper.kind = i
        // Kind 9 sets up the map and its lock object. Kind 13 leaves all slots null, and every
        // other kind gets a GridSystemFactory in extra.
        when (i) {
            9 -> {
                helper.primary = java.util.concurrent.atomic.AtomicReference(androidx.compose.runtime.internal.i_2.a)
                helper.secondary = Any()
            }
            13 -> Unit
            else -> {
                helper.extra = app.grid.GridSystemFactory(22)
            }
        }
    }

    /**
     * setValue of kind 9 (no file calls it). When the current key hash equals k_2.a, the value
     * goes straight into extra with no lock. Otherwise it goes into the map in primary, guarded by
     * the lock object in secondary.
     */
    private fun setValue(helper: ViewHelper, value: Any?) {
        val currentCompositeKeyHash = androidx.compose.runtime.internal.i_2.b()
        if (currentCompositeKeyHash == androidx.compose.runtime.internal.k_2.a) {
            helper.extra = value
        } else {
            synchronized(helper.secondary!!) {
                val atomicVal = helper.primary as java.util.concurrent.atomic.AtomicReference<androidx.compose.runtime.internal.j_2>
                val atomicValue: androidx.compose.runtime.internal.j_2 = atomicVal.get()
                val index = atomicValue.a(currentCompositeKeyHash)
                // An existing entry is overwritten in place. A new key replaces the whole map held
                // by the AtomicReference.
                if (index >= 0) {
                    atomicValue.c[index] = value
                    return
                }
                atomicVal.set(atomicValue.b(currentCompositeKeyHash, value))
            }
        }
    }

    /** getValue2 of kind 9 (no file calls it). This read takes no lock. It returns null when the current key hash has no entry. */
    private fun getValue2(helper: ViewHelper): Any? {
        val currentCompositeKeyHash = androidx.compose.runtime.internal.i_2.b()
        if (currentCompositeKeyHash == androidx.compose.runtime.internal.k_2.a) {
            return helper.extra
        }
        val atomicVal = helper.primary as java.util.concurrent.atomic.AtomicReference<androidx.compose.runtime.internal.j_2>
        val atomicValue = atomicVal.get()
        val index = atomicValue.a(currentCompositeKeyHash)
        return if (index >= 0) atomicValue.c[index] else null
    }
}
