package com.bumptech.glide

import android.util.LongSparseArray

/**
 * Functions of CommonUtilsAliases that no built file reaches; they need classes the tree lacks
 * (compose internals). q is called only by case 15 of app/tasks/DispatchRunnable.java, a kind no
 * file constructs. Kept out of the build (left-out).
 */
object CommonUtilsAliasesUnused {

    @JvmStatic
    fun q(semanticNode: androidx.compose.ui.contentcapture.e_2, translations: LongSparseArray<*>) =
        CommonUtilsUnused.dispatchSemanticText(semanticNode, translations)
}
