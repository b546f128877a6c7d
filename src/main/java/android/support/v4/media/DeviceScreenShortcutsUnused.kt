package android.support.v4.media

import androidx.compose.runtime.ComposerHandle

/**
 * Functions of DeviceScreenShortcuts that no built file calls; they need classes the tree lacks. k
 * is called only by app/json/CommonUtilsUnused.kt, i only by
 * QuickStartTypeHelper.getBuiltinJvmName, which nothing calls. Kept out of the build (left-out).
 */
object DeviceScreenShortcutsUnused {

    @JvmStatic
    fun k(id: Int, composer: ComposerHandle): Float = DeviceScreenUtilsUnused.dimensionResource(id, composer)

    @JvmStatic
    fun i(callable: kotlin.reflect.jvm.internal.impl.descriptors.a_2): String? =
        DeviceScreenUtilsUnused.computeJvmSignature(callable)
}
