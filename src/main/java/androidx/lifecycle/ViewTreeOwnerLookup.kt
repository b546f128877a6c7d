/*
 * Single-argument view functions chosen by a. Mode 0 returns the view's parent when it is a View,
 * and any other mode returns the tag under view_tree_lifecycle_owner when it is a LifecycleOwner.
 * Both return null otherwise, and b and c are shared instances of each.
 */
package androidx.lifecycle

import android.view.View

class ViewTreeOwnerLookup(arity: Int, val a: Int) : kotlin.jvm.internal.Lambda<Any?>(arity), (View) -> Any? {

    override fun invoke(view: View): Any? {
        when (a) {
            0 -> {
                val parent = view.parent
                return if (parent is View) parent else null
            }
            else -> {
                val tag = view.getTag(R.id.view_tree_lifecycle_owner)
                return if (tag is LifecycleOwner) tag else null
            }
        }
    }

    companion object {
        @JvmField
        val b = ViewTreeOwnerLookup(1, 0)

        @JvmField
        val c = ViewTreeOwnerLookup(1, 1)
    }
}
