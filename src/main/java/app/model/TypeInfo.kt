/*
 * Holds an F_2 value together with a read-only nullable flag.
 */
package app.model

import kotlin.reflect.jvm.internal.impl.types.F_2

class TypeInfo(

    val type: F_2,
    val nullable: Boolean
)
