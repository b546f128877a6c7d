package android.support.v4.media

import androidx.compose.runtime.m_2

/**
 * Functions of a_2 that no built file calls; they need classes the tree lacks. k is called only by
 * app/json/CommonUtilsUnused.kt, i only by QuickStartTypeHelper.getBuiltinJvmName, which nothing
 * calls. Kept out of the build (left-out).
 */
object a_2Unused {

    @JvmStatic
    fun k(id: Int, composer: m_2): Float = DeviceScreenUtilsUnused.dimensionResource(id, composer)

    @JvmStatic
    fun i(callable: kotlin.reflect.jvm.internal.impl.descriptors.a_2): String? =
        DeviceScreenUtilsUnused.computeJvmSignature(callable)
}
