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
}
