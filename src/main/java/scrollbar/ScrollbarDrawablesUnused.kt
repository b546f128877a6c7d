package scrollbar

import kotlin.reflect.jvm.internal.impl.metadata.jvm.deserialization.JvmBytecodeBinaryVersion
import kotlin.reflect.jvm.internal.impl.metadata.jvm.deserialization.JvmMetadataVersion

/**
 * Branches of ScrollbarDrawables for kinds no file constructs; they need classes the tree lacks. Kept out of the build (left-out).
 */
// Variant 0 (the class-header constructor: HeaderKind, JvmMetadataVersion, JvmBytecodeBinaryVersion),
// built only by com/vivo/ai/skillkit/client/ReflectSupport.kt, which stays out.
object ScrollbarDrawablesUnused {
    /**
     * Variant 0: the fields are reused to hold header data, and reserved2 seeds cachedFlags, so
     * drawableFlags returns it unless it is -1.
     */
    private fun constructorVariant0(
        kind: HeaderKind,
        thumb: JvmMetadataVersion?,
        bytecodeVersion: JvmBytecodeBinaryVersion,
        vtable: Array<String>?,
        themeVtable: Array<String>?,
        prodVtable: Array<String>?,
        reserved: String?,
        reserved2: Int
    ) {
        this.variant = 0
        track = kind
        this.thumb = thumb
        webViewProxy = vtable
        coreResources = themeVtable
        nightThumb = prodVtable
        dayThumb = reserved
        cachedFlags = reserved2
    }
}
