/*
 * Collects extension and static helpers over kotlin.reflect.jvm.internal.impl descriptors and
 * types, compose UI nodes, subtitle cue text, text styles and throwables; the object has no
 * fields, so no state is shared. Function types follow one layout: createFunctionType puts an
 * optional receiver first, then the parameters, then the return type, and marks a receiver with
 * the j_2.k.w annotation. getReceiverTypeFromFunctionType and
 * getValueParameterTypesFromFunctionType test for that annotation to split the arguments back
 * apart. isBuiltinFunctionalType and isSuspendFunctionType both classify through
 * getBuiltinFunctionKind, and approximateCapturedTypes rebuilds its arguments through
 * defaultProjection. getOverriddenSpecialBuiltin and getBuiltinJvmName both start from
 * getOverriddenBuiltinWithDifferentJvmName.
 */
package com.vivo.tws.quickstart

import androidx.compose.ui.node.H0_2
import androidx.compose.ui.node.i_2
import androidx.compose.ui.node.k_2

import app.database.schema.TypedDelegate
import errors.InlineErrors
import javaclass.JavaClassDescriptor
import naming.Name
import platform.ApiVersion
import reflectutil.SuppressedReflection
import shared.SharedUtils
import storage.LockBasedStorageManager
import subtitle.CueBuilder
import ttml.TextStyle
import typeext.TypeExtensions

import com.vivo.videoeditorsdk.superresolution.StringConcatUtils

import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.RelativeSizeSpan

import kotlin.reflect.jvm.internal.impl.descriptors.J_2
import kotlin.reflect.jvm.internal.impl.descriptors.g_2
import kotlin.reflect.jvm.internal.impl.descriptors.impl.r
import kotlin.reflect.jvm.internal.impl.load.java.u_2
import kotlin.reflect.jvm.internal.impl.types.B_2
import kotlin.reflect.jvm.internal.impl.types.F_2
import kotlin.reflect.jvm.internal.impl.types.K_2
import kotlin.reflect.jvm.internal.impl.types.M_2
import kotlin.reflect.jvm.internal.impl.types.X_2
import kotlin.reflect.jvm.internal.impl.types.Z_2
import kotlin.reflect.jvm.internal.impl.types.b0_2
import kotlin.reflect.jvm.internal.impl.types.checker.t_2
import kotlin.reflect.jvm.internal.impl.types.j0_2
import kotlin.reflect.jvm.internal.impl.utils.o_2

/**
 * The members that the minifier had merged into QuickStartHelper and that work on the bundled
 * kotlin-reflect descriptors and types, compose layout nodes and subtitle cues. Nothing calls
 * them, and the short-named classes they use are not in the tree, so they stand here apart.
 */
object QuickStartTypeHelper {

/**
 * Walks the superclasses of this class (skipping Java classes) up to the first one that has a supertype
 * matching the class declaring [specialCallableDescriptor], and tells whether that superclass is not a built-in.
 */
@JvmStatic
fun kotlin.reflect.jvm.internal.impl.descriptors.e_2.hasRealKotlinSuperClassWithOverrideOf(
    specialCallableDescriptor: kotlin.reflect.jvm.internal.impl.descriptors.b_2
): Boolean {
    // The type of the class that declares specialCallableDescriptor; the cast throws
    // ClassCastException when e_3() does not return an e_2.
    val memberClassType =
        (specialCallableDescriptor.e_3() as kotlin.reflect.jvm.internal.impl.descriptors.e_2).h()
    // The walk starts at the superclass that f_2.j gives and climbs one level per pass until it
    // gets null, so a chain with no match ends in false.
    var superClass = kotlin.reflect.jvm.internal.impl.resolve.f_2.j(this)
    while (superClass != null) {
        // JavaClassDescriptor superclasses are not tested but are still climbed through, so a
        // non-Java class higher up can still match.
        if (superClass !is JavaClassDescriptor) {
            val superClassType = superClass.h()
            if (TypedDelegate.findCorrespondingSupertype(superClassType, memberClassType, t_2()) != null) {
                // The first tested superclass with a non-null corresponding supertype decides the
                // result, true unless j_2.x holds for it; classes above it are never looked at.
                return !kotlin.reflect.jvm.internal.impl.builtins.j_2.x(superClass)
            }
        }
        superClass = kotlin.reflect.jvm.internal.impl.resolve.f_2.j(superClass)
    }
    return false
}

@JvmStatic
fun F_2.isBuiltinFunctionalType(): Boolean {
    // When i0().c() gives no classifier the kind stays null, so such a type is neither a function
    // type nor a suspend function type.
    val classifier = i0().c()
    val builtinFunctionKind = if (classifier != null) classifier.getBuiltinFunctionKind() else null
    // Only the Function and SuspendFunction kinds count; any other kind from
    // getBuiltinFunctionKind gives false.
    return builtinFunctionKind == kotlin.reflect.jvm.internal.impl.builtins.functions.e_2.Function
            || builtinFunctionKind == kotlin.reflect.jvm.internal.impl.builtins.functions.e_2.SuspendFunction
}

@JvmStatic
fun F_2.isSuspendFunctionType(): Boolean {
    // This is the same lookup as isBuiltinFunctionalType narrowed to SuspendFunction, so every
    // type passing here also passes isBuiltinFunctionalType.
    val classifier = i0().c()
    return (if (classifier != null) classifier.getBuiltinFunctionKind() else null) ==
            kotlin.reflect.jvm.internal.impl.builtins.functions.e_2.SuspendFunction
}

/**
 * 重置文字大小，并移除文本中的 [AbsoluteSizeSpan]、[RelativeSizeSpan]
 */
@JvmStatic
fun CueBuilder.clearTextSizeSpans() {
    // The size and size type are set to the lowest Float and Int values before the spans are
    // removed.
    textSize = -Float.MAX_VALUE
    textSizeType = Int.MIN_VALUE

    val text = this.text
    // Text that is not Spanned has no spans to remove, so only the two size fields change for it.
    if (text is Spanned) {
        // A Spanned that cannot be edited is copied into a SpannableString and put back on the
        // builder, so that removeSpan can be called on it.
        if (text !is Spannable) {
            this.text = SpannableString.valueOf(text)
        }

        val spannable = this.text as Spannable
        // All spans over the whole text are fetched and then filtered by class, so spans of any
        // other class stay in place.
        val spans = spannable.getSpans(0, spannable.length, Any::class.java)
        for (span in spans) {
            if (span is AbsoluteSizeSpan || span is RelativeSizeSpan) {
                spannable.removeSpan(span)
            }
        }
    }
}

/**
 * True when the type's classifier passes the check of [com.bumptech.glide.FontCallbackAndHelpers.D] and is not
 * the excluded class, or when the type is a type parameter whose representative upper bound is such a type.
 */
@JvmStatic
fun isAccessibleBuiltinType(type: F_2): Boolean {
    // A null classifier, one failing FontCallbackAndHelpers.D, or one whose e_2.h value equals
    // f_2.g sends the check to the type-parameter path below.
    val classifier: g_2? = type.i0().c()
    if (classifier == null || !com.bumptech.glide.FontCallbackAndHelpers.D(classifier)
        || kotlin.reflect.jvm.internal.impl.resolve.descriptorUtil.e_2.h(
            classifier as kotlin.reflect.jvm.internal.impl.descriptors.e_2
        ).equals(kotlin.reflect.jvm.internal.impl.resolve.f_2.g)
    ) {
        // Only a type parameter (N_2) can still pass. Its representative upper bound is checked
        // recursively, so chained type parameters are followed until a classifier passes or the
        // next type is not a type parameter.
        val typeParameter =
            type.i0().c() as? kotlin.reflect.jvm.internal.impl.descriptors.N_2
        if (typeParameter == null || !isAccessibleBuiltinType(TypeExtensions.getRepresentativeUpperBound(typeParameter))) {
            return false
        }
    }
    return true
}

@JvmStatic
fun TextStyle?.mergeStyle(
    styleString: Array<String>?,
    styleSets: Map<String, TextStyle>
): TextStyle? {
    // With no receiver style the result comes from styleSets alone: null for a null array, and a
    // new TextStyle chained with every named style for two or more names.
    if (this == null) {
        if (styleString == null) return null
        // For one name the mapped style is returned directly, or null when the name is absent.
        if (styleString.size == 1) return styleSets[styleString[0]]
        if (styleString.size > 1) {
            val ret = TextStyle()
            styleString.forEach {
                ret.chain(styleSets[it])
            }
            return ret
        }

        // Only an empty array reaches this line, and because this is null here it returns null.
        return this
    } else {
        // With a receiver style, the named styles are chained onto it in array order and the
        // receiver itself is returned. For example ["a", "b"] chains styleSets["a"] and then
        // styleSets["b"]. A null or empty array leaves it unchanged.
        if (styleString?.size == 1) {
            chain(styleSets[styleString[0]])
            return this
        }
        if (styleString != null && styleString.size > 1) {
            styleString.forEach {
                chain(styleSets[it])
            }
        }

        return this
    }
}

@JvmStatic
fun b0_2.approximateCapturedTypes(): b0_2 {
    // Only a B_2 is rebuilt. Each argument in c is paired with the parameter at the same index in
    // b and passed through defaultProjection, and zip stops at the shorter list.
    if (this is B_2) {
        val parameters = b
        val arguments = c
        val projections = arguments.zip(parameters)
            .map { pair -> defaultProjection(pair.second, pair.first) }
            .toTypedArray()
        return B_2(
            parameters,
            projections,
            true
        )
    }
    // Any substitution that is not a B_2 is handed to inference.e_2 as a whole.
    return kotlin.reflect.jvm.internal.impl.resolve.calls.inference.e_2(this)
}

@JvmStatic
fun createJvmMemberSignature(
    internalName: String,
    name: String,
    parametersSignature: String,
    returnSignature: String
): u_2 {
    // For example internalName "java/util/List", name "get", parameters "I" and return
    // "Ljava/lang/Object;" give "java/util/List.get(I)Ljava/lang/Object;", paired with the
    // identifier get.
    val jvmName = Name.identifier(name)
    val jvmDescriptor = "$name($parametersSignature)$returnSignature"
    return u_2(
        jvmName,
        "$internalName.$jvmDescriptor"
    )
}

/**
 * Nothing happens when exception is this same object, which Throwable.addSuppressed would reject
 * with IllegalArgumentException.
 */
@JvmStatic
fun Throwable.addSuppressedException(exception: Throwable) {
    // addSuppressed is only used directly from Android API 19 on, older versions go through reflection.
    if (this !== exception) {
        val sdkVersion = ApiVersion.sdkVersion
        // A null sdkVersion takes the direct call, as API 19 and above do. Below 19 the exception
        // is added only when SuppressedReflection.addSuppressed is non-null and is otherwise
        // dropped.
        if (sdkVersion != null && sdkVersion < 19) {
            val addSuppressed = SuppressedReflection.addSuppressed
            if (addSuppressed != null) {
                addSuppressed.invoke(this, exception)
            }
        } else {
            (this as java.lang.Throwable).addSuppressed(exception)
        }
    }
}

/**
 * Searches the ancestors of this node for the nearest relocation node and, if one is found,
 * asks it to bring this node's coordinates into view, using [onFound] for the bounds.
 */
@JvmStatic
suspend fun i_2.visitRelocationAncestors(onFound: () -> Any?) {
    // Whether the node is attached is read from a_4.n; an unattached node returns at once without
    // searching.
    val startNode = this as androidx.compose.ui.q_2
    val isAttached = startNode.a_4.n
    if (isAttached) {
        if (!isAttached) {
            InlineErrors.throwIllegalState("visitAncestors called on an unattached node")
        }
        // The search begins at a_4.e of this node and at the layout node from k_2.t(this), then
        // follows each node's e link within the current layout node's chain.
        var currentNode: androidx.compose.ui.q_2? = startNode.a_4.e
        var layoutNode: androidx.compose.ui.node.F_2? = k_2.t(this)
        var relocationNode: androidx.compose.ui.relocation.a_2? = null
        search@ while (layoutNode != null) {
            // A layout node whose chain head d lacks the 0x80000 bit is skipped whole; inside a
            // chain, only nodes whose c has that bit are examined.
            if (((layoutNode.D.f as androidx.compose.ui.q_2).d and 0x80000) != 0) {
                while (currentNode != null) {
                    if ((currentNode.c and 0x80000) != 0) {
                        var candidate: androidx.compose.ui.q_2? = currentNode
                        var stack: androidx.compose.runtime.collection.e_2<androidx.compose.ui.q_2>? = null
                        while (candidate != null) {
                            // The first a_2 reached, nearest ancestor first, ends the whole search
                            // through the search label.
                            if (candidate is androidx.compose.ui.relocation.a_2) {
                                relocationNode = candidate
                                break@search
                            }
                            // A j_2 node does not match itself. Its delegates carrying the bit are
                            // visited instead: a single one becomes the next candidate directly,
                            // while two or more all go onto a stack created with room for 16, and
                            // the next candidate comes from k_2.e(stack).
                            if ((candidate.c and 0x80000) != 0 && candidate is androidx.compose.ui.node.j_2) {
                                // visit the delegates of a delegating node
                                var delegate: androidx.compose.ui.q_2? = candidate.p
                                var count = 0
                                while (delegate != null) {
                                    if ((delegate.c and 0x80000) != 0) {
                                        count++
                                        if (count == 1) {
                                            candidate = delegate
                                        } else {
                                            if (stack == null) {
                                                stack = androidx.compose.runtime.collection.e_2(
                                                    arrayOfNulls<androidx.compose.ui.q_2>(16)
                                                )
                                            }
                                            // When a second delegate appears, the first one, still
                                            // held as candidate, moves onto the stack so that it
                                            // is not lost.
                                            if (candidate != null) {
                                                stack.b(candidate)
                                                candidate = null
                                            }
                                            stack.b(delegate)
                                        }
                                    }
                                    delegate = delegate.f
                                }
                                // With exactly one delegate the loop continues on it without using
                                // the stack.
                                if (count == 1) {
                                    continue
                                }
                            }
                            candidate = k_2.e(stack)
                        }
                    }
                    currentNode = currentNode.e
                }
            }
            // Once a chain is done the walk moves to layoutNode.u() and restarts at that chain's
            // head D.e; a null layout node ends the search.
            layoutNode = layoutNode.u()
            val nodeChain = layoutNode?.D
            currentNode = if (nodeChain != null) nodeChain.e as H0_2 else null
        }
        // When a relocation node is found, its d gets this node's coordinates from k_2.s and a b_2
        // built from onFound and those coordinates; when none is found the call has no effect.
        if (relocationNode != null) {
            val layoutCoordinates = k_2.s(this)
            relocationNode.d(
                layoutCoordinates,
                androidx.compose.ui.relocation.b_2(onFound, layoutCoordinates)
            )
        }
    }
}

@JvmStatic
fun defaultProjection(
    parameter: kotlin.reflect.jvm.internal.impl.descriptors.N_2?,
    argument: X_2
): X_2 {
    // A null parameter or an INVARIANT argument is returned unchanged.
    if (parameter != null && argument.b() != j0_2.INVARIANT) {
        // When the parameter's v() equals the argument's b(), the result is a Z_2 over a type.
        // That type is a K_2 built with NO_LOCKS from inference.d_2 when a() holds, and
        // argument.type otherwise.
        if (parameter.v() == argument.b()) {
            if (argument.a()) {
                val noLocks = LockBasedStorageManager.NO_LOCKS
                return Z_2(
                    K_2(noLocks, kotlin.reflect.jvm.internal.impl.resolve.calls.inference.d_2(argument))
                )
            }
            val type = argument.type
            return Z_2(type)
        }

        // When the argument's b() differs from the parameter's v(), the result is a Z_2 over a
        // Keep built from the argument, inference.c_2 of it, false and h.a.
        return Z_2(
            kotlin.reflect.jvm.internal.impl.resolve.calls.inference.Keep(
                argument,
                kotlin.reflect.jvm.internal.impl.resolve.calls.inference.c_2(argument),
                false,
                kotlin.reflect.jvm.internal.impl.descriptors.annotations.h.a
            )
        )
    }

    return argument
}

@JvmStatic
fun F_2.extractParameterNameFromFunctionTypeArgument(): Name? {
    // The value is taken from the annotation j_2.k.x only when it has exactly one argument value
    // and that value is an x_2; zero or several values give null.
    val argumentValue =
        annotations.a(
            kotlin.reflect.jvm.internal.impl.builtins.j_2.k.x
        )?.a()?.values?.singleOrNull() as? kotlin.reflect.jvm.internal.impl.resolve.constants.x_2
    // A non-String value, or a string that is not a valid identifier, gives null rather than
    // throwing.
    return (argumentValue?.a_4 as? String)
        ?.takeIf { Name.isValidIdentifier(it) }?.let { Name.identifier(it) }
}

@JvmStatic
fun createFunctionType(
    builtIns: kotlin.reflect.jvm.internal.impl.builtins.j_2,
    annotations: kotlin.reflect.jvm.internal.impl.descriptors.annotations.i_2,
    receiverType: F_2?,
    parameterTypes: ArrayList<F_2>,
    returnType: F_2,
    isSuspend: Boolean
): M_2 {
    // The capacity counts the parameters and the return type, plus one for a receiver: two
    // parameters with a receiver give 4.
    val arguments = ArrayList<X_2>(parameterTypes.size + (if (receiverType != null) 1 else 0) + 1)

    // The receiver projection, or null when there is no receiver, goes to o_2.a first, so a
    // receiver sits ahead of the parameters and the return type comes last.
    o_2.a(arguments, if (receiverType != null) TypeExtensions.asTypeProjection(receiverType) else null)
    parameterTypes.forEachIndexed { _, parameterType ->
        arguments.add(TypeExtensions.asTypeProjection(parameterType))
    }
    arguments.add(TypeExtensions.asTypeProjection(returnType))

    // The receiver counts toward the arity, so two parameters with a receiver give a count of 3.
    var parameterCount = parameterTypes.size
    if (receiverType != null) {
        parameterCount++
    }

    // Suspend types take their class from builtIns.s(count); the others are looked up through
    // builtIns.i by the name StringConcatUtils builds from the count and "Function".
    val functionDescriptor = if (isSuspend) {
        builtIns.s(parameterCount)
    } else {
        builtIns.i(StringConcatUtils.concatWithNumber(parameterCount, "Function"))
    }

    var extendedAnnotations = annotations
    // A receiver type adds the fqNames.w annotation unless it is already present; the two getters
    // at the end test for it to tell a receiver from a first parameter.
    if (receiverType != null) {
        val fqNames = kotlin.reflect.jvm.internal.impl.builtins.j_2.k
        if (extendedAnnotations.a(fqNames.w) == null) {
            val list = extendedAnnotations.plus(
                kotlin.reflect.jvm.internal.impl.descriptors.annotations.l_2(builtIns, fqNames.w, emptyMap())
            )
            extendedAnnotations = if (list.isEmpty()) {
                kotlin.reflect.jvm.internal.impl.descriptors.annotations.h.a
            } else {
                kotlin.reflect.jvm.internal.impl.descriptors.annotations.j_2(0, list)
            }
        }
    }

    return kotlin.reflect.jvm.internal.impl.types.I_2.d(extendedAnnotations, functionDescriptor, arguments)
}

@JvmStatic
fun g_2.getBuiltinFunctionKind(): kotlin.reflect.jvm.internal.impl.builtins.functions.e_2? {
    // Only an e_2 for which j_2.H holds is examined; any other classifier gives null.
    if (this is kotlin.reflect.jvm.internal.impl.descriptors.e_2
        && kotlin.reflect.jvm.internal.impl.builtins.j_2.H(this)
    ) {
        val fqName = kotlin.reflect.jvm.internal.impl.resolve.descriptorUtil.e_2.i(this)
        // An unsafe or empty name gives null. Otherwise the short class name and the parent
        // package go to SharedUtils.parseFunctionKind, and only field a of its non-null result is
        // returned.
        if (fqName.isSafe() && !fqName.fqName.isEmpty()) {
            val className = fqName.shortName().asString()
            val kindWithArity = SharedUtils.parseFunctionKind(className, fqName.parent().toSafe())
            if (kindWithArity != null) {
                return kindWithArity.a
            }
        }
    }
    return null
}

@JvmStatic
fun getBuiltinJvmName(callableMemberDescriptor: kotlin.reflect.jvm.internal.impl.descriptors.q_2): String? {
    // Only descriptors for which j_2.x holds are looked up; the builtin they override is then
    // mapped to a JVM name according to its descriptor class.
    val builtinOverride = if (kotlin.reflect.jvm.internal.impl.builtins.j_2.x(callableMemberDescriptor)) {
        callableMemberDescriptor.getOverriddenBuiltinWithDifferentJvmName()
    } else {
        null
    }
    if (builtinOverride != null) {
        val descriptor = kotlin.reflect.jvm.internal.impl.resolve.descriptorUtil.e_2.l(builtinOverride)
        // For an N_2 the name comes straight from load.java.j_2.a.
        if (descriptor is kotlin.reflect.jvm.internal.impl.descriptors.impl.N_2) {
            return kotlin.reflect.jvm.internal.impl.load.java.j_2.a(descriptor)
        }
        // For a J_2 the signature from DeviceScreenShortcuts.i keys the e_2.c map; a null
        // signature or a missing entry gives null.
        if (descriptor is J_2) {
            val jvmNames = kotlin.reflect.jvm.internal.impl.load.java.e_2.c
            val signature = android.support.v4.media.DeviceScreenShortcuts.i(descriptor)
            val jvmName = if (signature != null) jvmNames[signature] as Name? else null
            if (jvmName != null) {
                return jvmName.asString()
            }
        }
    }
    return null
}

@JvmStatic
fun kotlin.reflect.jvm.internal.impl.descriptors.b_2.getOverriddenBuiltinWithDifferentJvmName(): kotlin.reflect.jvm.internal.impl.descriptors.b_2? {
    // The filter passes when this name is in e_2.d or when the name of e_2.l(this) is in j_2.d;
    // both casts to r throw ClassCastException for descriptors of another class.
    if (kotlin.reflect.jvm.internal.impl.load.java.e_2.d.contains((this as r).name)
        || kotlin.reflect.jvm.internal.impl.load.java.j_2.d.contains(
            (kotlin.reflect.jvm.internal.impl.resolve.descriptorUtil.e_2.l(this) as r).name
        )
    ) {
        // N_2 and F_2 descriptors search with h.f and J_2 descriptors with h.g; any other
        // descriptor gives null.
        if (this is kotlin.reflect.jvm.internal.impl.descriptors.impl.N_2
            || this is kotlin.reflect.jvm.internal.impl.descriptors.F_2
        ) {
            return kotlin.reflect.jvm.internal.impl.resolve.descriptorUtil.e_2.c(
                this,
                kotlin.reflect.jvm.internal.impl.load.java.h.f
            )
        }
        if (this is J_2) {
            return kotlin.reflect.jvm.internal.impl.resolve.descriptorUtil.e_2.c(
                this,
                kotlin.reflect.jvm.internal.impl.load.java.h.g
            )
        }
    }
    return null
}

@JvmStatic
fun kotlin.reflect.jvm.internal.impl.descriptors.b_2.getOverriddenSpecialBuiltin(): kotlin.reflect.jvm.internal.impl.descriptors.b_2? {
    // A builtin with a different JVM name takes priority; only without one is the name checked
    // with i_2.b and searched with h.h.
    val overridden = getOverriddenBuiltinWithDifferentJvmName()
    if (overridden != null) {
        return overridden
    }

    val name = (this as r).name
    if (!kotlin.reflect.jvm.internal.impl.load.java.i_2.b(name)) return null

    return kotlin.reflect.jvm.internal.impl.resolve.descriptorUtil.e_2.c(
        this,
        kotlin.reflect.jvm.internal.impl.load.java.h.h
    )
}

@JvmStatic
fun F_2.getReceiverTypeFromFunctionType(): F_2? {
    isBuiltinFunctionalType()
    val annotations = this.annotations
    // A receiver exists only when the w annotation is present, and it is then the first type
    // argument, where createFunctionType puts it; first() throws NoSuchElementException on an
    // empty list.
    if (annotations.a(kotlin.reflect.jvm.internal.impl.builtins.j_2.k.w) != null) {
        return (g0().first() as X_2).type
    }
    return null
}

@JvmStatic
fun F_2.getValueParameterTypesFromFunctionType(): List<X_2> {
    isBuiltinFunctionalType()
    val arguments = g0()
    // The return type, the last argument, is always dropped, and the first argument is dropped too
    // when it is a marked receiver. For example [R, A, B, Ret] with the annotation gives [A, B].
    val first = if (isBuiltinFunctionalType()
        && annotations.a(kotlin.reflect.jvm.internal.impl.builtins.j_2.k.w) != null
    ) 1 else 0
    // subList returns a view backed by the g0() list, not a copy.
    return arguments.subList(first, arguments.size - 1)
}
}
