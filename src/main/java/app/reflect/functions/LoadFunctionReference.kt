/*
 * A singleton callable reference of arity 2 whose invoke passes the proto to the receiver's e,
 * while its owner, name and signature describe it to reflection as loadFunction on w_2.
 */
package app.reflect.functions

import metadata.FunctionProto
import kotlin.jvm.internal.FunctionReference
import kotlin.reflect.KDeclarationContainer
import kotlin.reflect.jvm.internal.impl.serialization.deserialization.w_2

// Function reference to w_2.e, reported under the name "loadFunction".
object LoadFunctionReference : FunctionReference(2), (w_2, FunctionProto) -> Any? {
    override fun getOwner(): KDeclarationContainer = w_2::class

    override fun invoke(p1: w_2, p2: FunctionProto): Any? {
        return p1.e(p2)
    }

    override val name: String get() = "loadFunction"

    /**
     * A fixed JVM descriptor string returned as is; nothing here checks it against what e actually
     * returns.
     */
    override fun getSignature(): String = "loadFunction(Lorg/jetbrains/kotlin/metadata/ProtoBuf\$Function;)Lorg/jetbrains/kotlin/descriptors/SimpleFunctionDescriptor;"
}
