/*
 * Acts as one of five function references chosen by kind, so name, getOwner, getSignature and
 * invoke must all map each kind to the same member. Kind 0 loads a class-path resource, kind 1
 * finds a type-qualifier nickname, kinds 2 and 3 delegate method searches to a
 * LazyJavaClassMemberScope receiver, and any other kind constructs a DeserializedClassMemberScope.
 * The receiver is cast to the owner type inside invoke, so it must match the kind.
 */
package app.deserial

import callbacks.MapCallback
import java.io.InputStream
import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer
import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.annotations.AnnotationDescriptor
import kotlin.reflect.jvm.internal.impl.load.java.AnnotationTypeQualifierResolver
import kotlin.reflect.jvm.internal.impl.load.java.TYPE_QUALIFIER_NICKNAME_FQNAME
import kotlin.reflect.jvm.internal.impl.load.java.lazy.descriptors.LazyJavaClassMemberScope
import kotlin.reflect.jvm.internal.impl.serialization.deserialization.descriptors.DeserializedClassDescriptor
import kotlin.reflect.jvm.internal.impl.serialization.deserialization.descriptors.DeserializedClassMemberScope
import kotlin.reflect.jvm.internal.impl.types.checker.KotlinTypeRefiner
import names.Name

class FunctionReferenceAdapter(arity: Int, val kind: Int, receiver: Any?) : FunctionReference(arity, receiver), MapCallback {
    override val name: String
        get() {
            return when (kind) {
                0 -> "loadResource"
                1 -> "computeTypeQualifierNickname"
                2 -> "searchMethodsByNameWithoutBuiltinMagic"
                3 -> "searchMethodsInSupertypesWithoutBuiltinMagic"
                else -> "<init>"
            }
        }

    /**
     * Every kind outside 0 to 3 falls to the constructor's owner, matching the else branches of
     * name, signature and invoke.
     */
    override fun getOwner(): KDeclarationContainer {
        val ownerClass = when (kind) {
            0 -> OptionItem::class.java
            1 -> AnnotationTypeQualifierResolver::class.java
            2 -> LazyJavaClassMemberScope::class.java
            3 -> LazyJavaClassMemberScope::class.java
            else -> DeserializedClassMemberScope::class.java
        }
        return Reflection.getOrCreateKotlinClass(ownerClass)
    }

    /**
     * Signatures use JVM descriptor syntax; the else entry names the constructor, which takes a
     * class descriptor and a type refiner and returns void.
     */
    override fun getSignature(): String {
        return when (kind) {
            0 -> "loadResource(Ljava/lang/String;)Ljava/io/InputStream;"
            1 -> "computeTypeQualifierNickname(Lorg/jetbrains/kotlin/descriptors/ClassDescriptor;)Lorg/jetbrains/kotlin/descriptors/annotations/AnnotationDescriptor;"
            2 -> "searchMethodsByNameWithoutBuiltinMagic(Lorg/jetbrains/kotlin/name/Name;)Ljava/util/Collection;"
            3 -> "searchMethodsInSupertypesWithoutBuiltinMagic(Lorg/jetbrains/kotlin/name/Name;)Ljava/util/Collection;"
            else -> "<init>(Lorg/jetbrains/kotlin/serialization/deserialization/descriptors/DeserializedClassDescriptor;Lorg/jetbrains/kotlin/types/checker/KotlinTypeRefiner;)V"
        }
    }

    /**
     * Only one argument is taken; a1 is cast to the type the kind expects, so a mismatched
     * argument throws ClassCastException.
     */
    override fun invoke(a1: Any?): Any? {
        return when (kind) {
            0 -> {
                val stream: InputStream? = (a1 as String).let { name: String ->
                    var resourceAsStream: InputStream? = null
                    OptionItem::class.java.classLoader
                        .also { classLoader: ClassLoader? -> resourceAsStream = classLoader?.getResourceAsStream(name) }
                    resourceAsStream
                }
                // OptionItem's class loader is tried first; when that loader is null or finds
                // nothing, the system class loader is asked, and null comes back if neither has
                // the resource.
                if (stream == null) {
                    ClassLoader.getSystemResourceAsStream(a1)
                } else {
                    stream
                }
            }
            // Returns null when the class has no nickname annotation; otherwise returns the first
            // of its annotations that the resolver turns into a non-null type-qualifier
            // annotation, or null if none does.
            1 -> (a1 as ClassDescriptor).let {
                val resolver = receiver as AnnotationTypeQualifierResolver
                if (!it.annotations.hasAnnotation(TYPE_QUALIFIER_NICKNAME_FQNAME)) null
                else it.annotations.iterator().run {
                    var target: AnnotationDescriptor?
                    do {
                        if (!hasNext()) return@run null
                        target = resolver.resolveTypeQualifierAnnotation(next())
                    } while (target == null)
                    target
                }
            }
            2 -> (receiver as LazyJavaClassMemberScope).searchMethodsByNameWithoutBuiltinMagic(a1 as Name)
            3 -> (receiver as LazyJavaClassMemberScope).searchMethodsInSupertypesWithoutBuiltinMagic(a1 as Name)
            else -> DeserializedClassMemberScope(receiver as DeserializedClassDescriptor, a1 as KotlinTypeRefiner)
        }
    }
}
