/*
 * Holds one javaElement as a K_2 and adds a toString that prefixes the wrapper's class name.
 */
package app.reflect

import kotlin.reflect.jvm.internal.impl.descriptors.K_2
import kotlin.reflect.jvm.internal.impl.descriptors.runtime.structure.s_2

/** 持有一个Java元素 */
class JavaElementDescriptor(val javaElement: s_2): K_2
{
    override fun toString(): String
    {
        return JavaElementDescriptor::class.java.name + ": " + javaElement.toString()
    }
}
