/*
 * A singleton whose two callbacks both fail at once: error() throws IllegalStateException naming
 * the descriptor and, in a, the unresolved classes.
 */
package app.reflect

import java.util.ArrayList
import kotlin.reflect.jvm.internal.impl.descriptors.b_2
import kotlin.reflect.jvm.internal.impl.descriptors.e_2
import kotlin.reflect.jvm.internal.impl.serialization.deserialization.n_2

object HierarchyErrorReporter: n_2
{
    override fun a(descriptor: e_2, unresolved: ArrayList<*>)
    {
        error("Incomplete hierarchy for class ${descriptor.name}, unresolved classes $unresolved")
    }

    override fun b(descriptor: b_2)
    {
        error("Cannot infer visibility for $descriptor")
    }
}
