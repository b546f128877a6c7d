/*
 * Filters class members without adding any names: each name getter returns an empty list, and only
 * acceptsFunction depends on kind. Kind 1 accepts every function, while any other kind turns the
 * annotation check into the answer.
 */
package app.filter

import app.names.Name
import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.J_2

class MemberFilter(
    @JvmField val kind: Int,
) : FilterScope,
    EarbudStatusManager {
    /**
     * Shared instances for kinds 0, 1 and 2; kinds 0 and 2 behave alike here.
     */
    companion object {
        @JvmField
        val ALL_ANNOTATED = MemberFilter(0)

        @JvmField
        val NONE: MemberFilter = MemberFilter(1)

        @JvmField
        val ALL_CLASSES: MemberFilter = MemberFilter(2)
    }

    /**
     * Returns an empty list whatever descriptor is passed, as the other name getters do.
     */
    override fun getConstructorNames(classDescriptor: ClassDescriptor): Collection<Nothing> = emptyList()

    override fun getFunctionNames(
        name: Name,
        classDescriptor: ClassDescriptor,
    ): Collection<Nothing> = emptyList()

    override fun getPropertyNames(classDescriptor: ClassDescriptor): Collection<Nothing> = emptyList()

    override fun getNestedClassNames(classDescriptor: ClassDescriptor): Collection<Nothing> = emptyList()

    override fun acceptsFunction(
        classDescriptor: ClassDescriptor,
        functionDescriptor: J_2,
    ): Boolean =
        when (kind) {
            // NONE skips the annotation check entirely.
            1 -> {
                true
            }

            else -> {
                // Rejects functions that carry the marker annotation.
                !functionDescriptor.annotations.b(OptionItem.annotationName)
            }
        }
}
