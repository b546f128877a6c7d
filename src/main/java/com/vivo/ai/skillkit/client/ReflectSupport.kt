/*
 * unboxInlineValue chains the helpers below. getReceiverType yields a type, getRuntimeClass maps
 * its class to a Java class, and getUnboxMethod finds the method that is invoked on the value.
 * wrapForInlineArguments also consults getReceiverType before deciding whether to wrap a call in
 * x_2. readKotlinClassHeader fills one mutable ScrollbarDrawablesBuilder while it visits each
 * declared annotation, then turns the filled builder into a ScrollbarDrawables paired with the
 * class. Lookups that cannot be satisfied throw c1_2 with a message naming the class or
 * descriptor.
 */
package com.vivo.ai.skillkit.client

import app.analytics.DeviceHelper
import app.reflect.ClassKey
import app.wrapper.ClientCertRequestAdapter
import app.wrapper.DelegateHost
import functions.Selector
import header.ScrollbarDrawablesBuilder
import header.ScrollbarKind
import java.lang.reflect.Method
import java.util.LinkedList
import kotlin.reflect.jvm.internal.c1_2
import kotlin.reflect.jvm.internal.calls.x_2
import kotlin.reflect.jvm.internal.impl.descriptors.N_2
import kotlin.reflect.jvm.internal.impl.descriptors.O_2
import kotlin.reflect.jvm.internal.impl.descriptors.P_2
import kotlin.reflect.jvm.internal.impl.descriptors.i_2
import kotlin.reflect.jvm.internal.impl.descriptors.impl.b0_2
import kotlin.reflect.jvm.internal.impl.types.F_2
import kotlin.reflect.jvm.internal.k1_2
import scrollbar.ScrollbarDrawables

/**
 * The skill-kit client's calls into the bundled kotlin-reflect descriptors: the receiver type of a
 * callable and the unboxing of inline-class values, the most specific of overridden members, the
 * runtime class of a declaration and the Kotlin header read from a loaded class.
 */
public object ReflectSupport
{
    // Both K() and G() are read first. A non-null K() wins. Otherwise G() is used: its own type
    // when descriptor is an i_2, or else h() of the e_3() container when that container is an e_2.
    // Null comes back when none of these apply.
    @JvmStatic
    public fun getReceiverType(descriptor: kotlin.reflect.jvm.internal.impl.descriptors.b_2): F_2?
    {
        val contextReceiverParameter = descriptor.K()
        val librarianContextReceiverParameter = descriptor.G()
        if (contextReceiverParameter != null)
        {
            // The cast to d_2 throws ClassCastException if K() yields another type.
            return (contextReceiverParameter as kotlin.reflect.jvm.internal.impl.descriptors.impl.d_2).type
        }
        if (librarianContextReceiverParameter != null)
        {
            if (descriptor is i_2)
            {
                return (librarianContextReceiverParameter as kotlin.reflect.jvm.internal.impl.descriptors.impl.d_2).type
            }
            val container = descriptor.e_3()
            val compiledPropertyDescriptor = container as? kotlin.reflect.jvm.internal.impl.descriptors.e_2
            if (compiledPropertyDescriptor != null)
            {
                return compiledPropertyDescriptor.h()
            }
        }
        return null
    }

    // getDeclaredMethod only sees methods declared on inlineClass itself and looks for the
    // no-argument overload; descriptor is used only in the error text.
    @JvmStatic
    public fun getUnboxMethod(inlineClass: Class<*>, descriptor: kotlin.reflect.jvm.internal.impl.descriptors.b_2): Method
    {
        return try
        {
            inlineClass.getDeclaredMethod("unbox-impl")
        }
        catch (e: NoSuchMethodException)
        {
            // The NoSuchMethodException is replaced without being attached as a cause.
            throw c1_2(
                "No unbox method found in inline class: $inlineClass (calling $descriptor)"
            )
        }
    }

    // Zero or one candidate is returned as the same collection. Otherwise the loop works on a
    // LinkedList copy, so removeFirst never touches the caller's collection. Each round takes the
    // head and lets resolve.l_2.g form its group from the remaining candidates; anything it
    // records goes into removedIterable.
    @JvmStatic
    public fun selectMostSpecificMembers(candidates: Collection<Any?>, selector: Selector): Collection<Any?>
    {
        if (candidates.size <= 1)
        {
            return candidates
        }
        val linkedListCandidates = LinkedList(candidates)
        val result = kotlin.reflect.jvm.internal.impl.utils.l_2<Any?>()
        while (linkedListCandidates.isNotEmpty()) {
            val current: Any? = linkedListCandidates.removeFirst()
            val removedIterable = kotlin.reflect.jvm.internal.impl.utils.l_2<Any?>()
            val overriddenProperties = kotlin.reflect.jvm.internal.impl.resolve.l_2.g(current, linkedListCandidates, selector,
                    kotlin.reflect.jvm.internal.impl.resolve.n_2(removedIterable))
            // Example: if g returns only the head and records nothing, the head goes straight into
            // result.
            if (overriddenProperties.size == 1 && removedIterable.isEmpty()) {
                result.add(overriddenProperties.single())
                continue
            }
            // l_2.s picks one group member; selector maps each member to the a_2 value that l_2.k
            // compares.
            val mostVisibleOverridden = kotlin.reflect.jvm.internal.impl.resolve.l_2.s(overriddenProperties, selector)
            val mostVisibleOverriddenVisibility =
                    selector.invoke(mostVisibleOverridden) as kotlin.reflect.jvm.internal.impl.descriptors.a_2

            for (p in overriddenProperties) {
                val overridden = selector.invoke(p) as kotlin.reflect.jvm.internal.impl.descriptors.a_2
                // Members that fail k against the chosen one join any entries g already recorded,
                // and they are all added ahead of the chosen member.
                if (!kotlin.reflect.jvm.internal.impl.resolve.l_2.k(mostVisibleOverriddenVisibility, overridden)) {
                    removedIterable.add(p)
                }
            }
            if (removedIterable.isNotEmpty()) {
                result.addAll(removedIterable)
            }
            result.add(mostVisibleOverridden)
        }
        return result
    }

    // Only an e_2 whose c() is true is looked up; every other declaration gives null.
    @JvmStatic
    public fun getRuntimeClass(declaration: kotlin.reflect.jvm.internal.impl.descriptors.j_2): Class<*>?
    {
        if (declaration is kotlin.reflect.jvm.internal.impl.descriptors.e_2 && declaration.c())
        {
            // A null from k1_2.g is not returned; it becomes a c1_2 that names the class and the
            // id from descriptorUtil.e_2.g.
            return k1_2.g(declaration) ?: throw c1_2(
                "Class object for the class ${declaration.name} cannot be found (classId=" +
                        kotlin.reflect.jvm.internal.impl.resolve.descriptorUtil.e_2.g(
                            declaration as kotlin.reflect.jvm.internal.impl.descriptors.g_2) + ")"
            )
        }
        return null
    }

    /**
     * Unboxes the given value through the inline class's unbox method when the descriptor's receiver type is an inline class.
     */
    @JvmStatic
    public fun unboxInlineValue(valueClassInstance: Any?, descriptor: kotlin.reflect.jvm.internal.impl.descriptors.b_2): Any?
    {
        // The value comes back unchanged when descriptor is an N_2 that passes
        // FontCallbackAndHelpers.H, when no receiver type exists, or when i0().c() of that type
        // has no runtime class.
        var result = valueClassInstance
        if (descriptor !is N_2 || !com.bumptech.glide.FontCallbackAndHelpers.H(descriptor as P_2))
        {
            val receiverType = getReceiverType(descriptor)
            if (receiverType != null)
            {
                val inlineValueClass = getRuntimeClass(receiverType.i0().c())
                if (inlineValueClass != null)
                {
                    // unbox-impl is invoked with result as its receiver, and any exception from
                    // invoke propagates to the caller.
                    result = getUnboxMethod(inlineValueClass, descriptor).invoke(result)
                }
            }
        }
        return result
    }

    // Every header field is reset before the annotations are scanned. An annotation whose fq name
    // equals load.java.s_2.a is read through ClientCertRequestAdapter. Otherwise, unless
    // ignoreOldMetadata is set, an annotation found in kindsById sets kind and is read through
    // DelegateHost. Each chosen visitor is handed to FontCallbackAndHelpers.U with the annotation.
    @JvmStatic
    public fun readKotlinClassHeader(klass: Class<*>): ClassKey?
    {
        val header = ScrollbarDrawablesBuilder()
        header.metadataVersion = null
        header.bytecodeVersion = null
        header.extraString = null
        header.flags = 0
        header.data = null
        header.strings = null
        header.incompatibleData = null
        header.kind = null
        val annotations = klass.declaredAnnotations

        for (annotation in annotations) {
            val annotationClass = DeviceHelper.toJavaClass(DeviceHelper.annotationClassOf(annotation))
            val classId = kotlin.reflect.jvm.internal.impl.descriptors.runtime.structure.b_2.a(annotationClass)

            val visitor: kotlin.reflect.jvm.internal.impl.load.kotlin.n_2? = when {
                classId.asFqName().equals(kotlin.reflect.jvm.internal.impl.load.java.s_2.a) -> ClientCertRequestAdapter(4, header)
                // Because kind must still be null here, only the first annotation with a known
                // kind counts, and later ones are skipped.
                !ScrollbarDrawablesBuilder.ignoreOldMetadata && header.kind == null -> {
                    val kind = ScrollbarDrawablesBuilder.kindsById.get(classId) as ScrollbarKind?
                    if (kind != null) {
                        header.kind = kind
                        DelegateHost(4, header)
                    } else {
                        null
                    }
                }
                else -> null
            }
            if (visitor != null) {
                com.bumptech.glide.FontCallbackAndHelpers.U(visitor, annotation, annotationClass)
            }
        }

        val version = header.metadataVersion

        // Without both a kind and a metadata version, metadata is null and so is the result.
        val metadata = if (header.kind != null && version != null) {
            val instance = kotlin.reflect.jvm.internal.impl.metadata.jvm.deserialization.h.g
            // A flags value with the 8 bit set, such as 9, counts as pre-release here; 1 does not.
            val isPreRelease = (header.flags and 8) != 0
            val actualVersion = kotlin.reflect.jvm.internal.impl.metadata.jvm.deserialization.h(isPreRelease, version)
            // A version that b() rejects still produces a header, but its data is moved to
            // incompatibleData. An accepted CLASS, FILE_FACADE or MULTIFILE_CLASS_PART header
            // without data makes the whole function return null.
            if (!actualVersion.b()) {
                // Drop data since it's incompatible
                header.incompatibleData = header.data
                header.data = null
            }
            else {
                val kind = header.kind
                if ((kind == ScrollbarKind.CLASS || kind == ScrollbarKind.FILE_FACADE || kind == ScrollbarKind.MULTIFILE_CLASS_PART)
                        && header.data == null) {
                    return null
                }
            }
            // A missing bytecode version is replaced by d_2.f.
            val bytecodeVersion = header.bytecodeVersion
            ScrollbarDrawables(
                    header.kind, actualVersion,
                    bytecodeVersion ?: kotlin.reflect.jvm.internal.impl.metadata.jvm.deserialization.d_2.f,
                    header.data, header.incompatibleData, header.strings, header.extraString, header.flags)
        }
        else null

        // A null metadata stays null; otherwise the class is paired with it.
        return metadata?.let { ClassKey(klass, it) }
    }

    // Returns h1 unchanged only when all of these hold: FontCallbackAndHelpers.C is false, no parameter type
    // passes FontCallbackAndHelpers.E, and the return type is null or fails FontCallbackAndHelpers.E. In addition, h1 must be
    // a g_2 or the receiver type must be null or fail FontCallbackAndHelpers.E. Otherwise the call is wrapped in x_2.
    @JvmStatic
    public fun wrapForInlineArguments(h1: kotlin.reflect.jvm.internal.calls.h<*>, descriptor: kotlin.reflect.jvm.internal.impl.descriptors.b_2,
                                      isBound: Boolean): kotlin.reflect.jvm.internal.calls.h<*>
    {
        if (!com.bumptech.glide.FontCallbackAndHelpers.C(descriptor))
        {
            var hasInlineParameter = false
            // The scan stops at the first parameter whose type passes E.
            for (parameter in descriptor.D())
            {
                // Each parameter must be both an O_2 and a b0_2, otherwise the casts throw.
                val type = ((parameter as O_2) as b0_2).type
                if (com.bumptech.glide.FontCallbackAndHelpers.E(type))
                {
                    hasInlineParameter = true
                    break
                }
            }
            if (!hasInlineParameter)
            {
                val returnType = descriptor.j()
                // Short-circuit || means getReceiverType runs only when h1 is not a g_2.
                if ((returnType == null || !com.bumptech.glide.FontCallbackAndHelpers.E(returnType)) &&
                    (h1 is kotlin.reflect.jvm.internal.calls.g_2 ||
                            getReceiverType(descriptor).let { it == null || !com.bumptech.glide.FontCallbackAndHelpers.E(it) }))
                {
                    return h1
                }
            }
        }
        // isBound matters only here, where it is passed on to x_2.
        return x_2(h1, descriptor, isBound)
    }
}
