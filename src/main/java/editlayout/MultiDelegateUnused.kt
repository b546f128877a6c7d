/*
 * Writes the text of declarations into a StringBuilder that each visitor method receives as data:
 * c and e handle property accessors, f a type parameter, i a constructor and j a function, and
 * each returns Unit once it has appended its part. renderAccessor, renderClass and renderFunction
 * do the work for accessors, classes and functions, and all of them go through delegate cast to
 * l_2 and its option object e. Each piece is appended in the order of the calls, so moving a call
 * changes where its text lands in the output. constructorKinds13To15 assigns delegate, and the
 * rendering methods assume delegate is an l_2 by then.
 */
package editlayout

import kotlin.collections.CollectionShortcuts
import kotlin.reflect.jvm.internal.impl.builtins.j_2
import kotlin.reflect.jvm.internal.impl.descriptors.q_2
import kotlin.reflect.jvm.internal.impl.descriptors.impl.F_2
import kotlin.reflect.jvm.internal.impl.descriptors.impl.L_2
import kotlin.reflect.jvm.internal.impl.descriptors.impl.N_2
import kotlin.reflect.jvm.internal.impl.descriptors.impl.O_2
import kotlin.reflect.jvm.internal.impl.descriptors.impl.P_2
import kotlin.reflect.jvm.internal.impl.descriptors.impl.a0_2
import kotlin.reflect.jvm.internal.impl.descriptors.impl.n_2
import kotlin.reflect.jvm.internal.impl.renderer.g_2
import kotlin.reflect.jvm.internal.impl.renderer.k_2
import kotlin.reflect.jvm.internal.impl.renderer.l_2
import kotlin.reflect.jvm.internal.impl.renderer.m_2
import kotlin.reflect.jvm.internal.impl.renderer.p_2
import kotlin.reflect.jvm.internal.impl.renderer.u_2
import kotlin.reflect.jvm.internal.impl.resolve.f_2
import androidx.recyclerview.widget.n0_2

/**
 * Branches of MultiDelegate for kinds no file constructs; they need classes the tree lacks. Kept out of the build (left-out).
 * The descriptor-renderer visitor (delegate is the renderer, kotlin.reflect.jvm.internal.impl.renderer.l_2;
 * interface kotlin.reflect.jvm.internal.impl.descriptors.l_2) and the constructor's kinds 13, 14 and 15.
 */
object MultiDelegateUnused {

    /**
     * Only kinds 13, 14 and 15 assign delegate; any other kind leaves it as it was.
     */
    private fun constructorKinds13To15(kind: Int) {
        when (kind) {
            // Kind 13 passes a fresh array of 16 null slots.
            13 -> delegate = androidx.compose.runtime.collection.e_2(
                arrayOfNulls<androidx.compose.foundation.lazy.layout.h>(16)
            )
            14 -> delegate = androidx.compose.runtime.ChangedFlags.p(false)
            15 -> delegate = n0_2()
        }
    }

    /**
     * Output goes into the StringBuilder passed as data, and the return value is always Unit.
     */
    override fun c(property: P_2, data: Any?): Any {
        // c passes "setter" and e passes "getter" as the prefix, which shows up in the output only
        // when renderAccessor takes its ordinal-0 branch.
        renderAccessor(property, data as StringBuilder, "setter")
        return Unit
    }

    override fun e(getter: O_2, data: Any?): Any {
        renderAccessor(getter, data as StringBuilder, "getter")
        return Unit
    }

    override fun f(
        typeParameter: N_2,
        p2: Any?
    ) : Any {
        // data must be a StringBuilder here as in every visitor method, or the cast throws
        // ClassCastException.
        l_2.p(delegate as l_2, typeParameter, p2 as StringBuilder)
        return Unit
    }

    override fun i(constructor: n_2, data: Any?): Any {
        // isPrimary is read before anything is written, because it later decides both the
        // "constructor" keyword and the " : this(...)" clause.
        val isPrimary = constructor.D
        val builder: StringBuilder = data as StringBuilder
        (delegate as l_2).B(builder, constructor, null)
        val options = (delegate as l_2).e
        // isVisible is false when the option at U[13] is off and constructor.X().l() is 2;
        // otherwise it is the Boolean that the h0 call returns.
        val isVisible = if (!(options.o.a(p_2.U[13]) as Boolean) && constructor.X().l() == 2) {
            false
        } else {
            (delegate as l_2).h0(constructor.visibility, builder)
        }
        (delegate as l_2).J(builder, constructor)
        // The keyword goes in when the U[39] option is on, the constructor is not primary, or
        // isVisible is true; a primary constructor with that option off and isVisible false gets
        // no "constructor" word.
        val renderKeyword = options.N.a(p_2.U[39]) as Boolean || !isPrimary || isVisible
        if (renderKeyword) {
            builder.append((delegate as l_2).I("constructor"))
        }
        val containingDeclaration = constructor.e()
        if (options.y.a(p_2.U[24]) as Boolean) {
            if (renderKeyword) {
                // The space follows only a written keyword, so without one the containing
                // declaration's text comes straight after the earlier output.
                builder.append(" ")
            }
            (delegate as l_2).P(containingDeclaration, builder, true)
            (delegate as l_2).d0(constructor.typeParameters, builder, false)
        }
        (delegate as l_2).g0(constructor.D(), constructor.Z(), builder)
        // The delegation clause is written only for a secondary constructor with the U[15] option
        // on, and it is built from the primary constructor's parameters.
        if (options.q.a(
                p_2.U[15]
            ) as Boolean && !isPrimary
        ) {
            val primaryConstructor = containingDeclaration.z()
            if (primaryConstructor != null) {
                val properties = ArrayList<Any?>()
                for (parameter in (primaryConstructor as kotlin.reflect.jvm.internal.impl.descriptors.impl.z_2).D()) {
                    val valueParameter = parameter as a0_2
                    // A parameter is kept only when H0() is false and its l field is null.
                    if (!valueParameter.H0() && valueParameter.l == null) {
                        properties.add(parameter)
                    }
                }
                // An empty list writes nothing, not even " : this()"; two kept parameters give " :
                // this(" + first + ", " + second + ")".
                if (!properties.isEmpty()) {
                    builder.append(" : ")
                    builder.append((delegate as l_2).I("this"))
                    builder.append(
                        CollectionShortcuts.I0(
                            properties,
                            ", ",
                            "(",
                            ")",
                            g_2.d,
                            24
                        )
                    )
                }
            }
        }
        // The same U[24] option guards this call and the earlier containing-declaration block, so
        // both parts appear or neither does.
        if (options.y.a(
                p_2.U[24]
            ) as Boolean
        ) {
            (delegate as l_2).i0(builder, constructor.typeParameters)
        }
        return Unit
    }

    override fun j(function: q_2, data: Any?): Any {
        renderFunction(function, data as StringBuilder)
        return Unit
    }

    fun renderAccessor(
        property: L_2,
        builder: StringBuilder,
        prefix: String
    ) {
        // The ordinal of the U[31] option picks the output: 0 writes the prefix and " for " (for
        // example "getter for ") and then the property's H0() through l_2.p, 1 renders the
        // accessor as a whole function, and any other ordinal writes nothing.
        val accessorVisibility =
            ((delegate as l_2).e.F.a(p_2.U[31]) as u_2).ordinal
        when (accessorVisibility) {
            0 -> {
                (delegate as l_2).K(property, builder)
                builder.append(prefix.plus(" for "))
                l_2.p(delegate as l_2, property.H0(), builder)
            }
            1 -> {
                renderFunction(property, builder)
            }
            else -> {
                return
            }
        }
    }

    fun renderClass(klass: F_2, builder: StringBuilder): Any {
        var options = (delegate as l_2).e
        // When k0() is 4, visibility is skipped here and so is the whole tail after the name (type
        // parameters, primary constructor and supertypes).
        val fir = klass.k0() == 4
        if (!(delegate as l_2).u()) {
            (delegate as l_2).B(builder, klass, null)
            if (!fir) {
                (delegate as l_2).h0(klass.visibility, builder)
            }
            // Modality is left out when k0() is 2 and l() is 4, and also when
            // StringJoinUtils.a(k0()) is true and l() is 1.
            if (klass.k0() != 2 || klass.l() != 4) {
                var isModalParam =
                    com.vivo.videoeditorsdk.superresolution.StringJoinUtils.a(klass.k0())
                if (!isModalParam || klass.l() != 1) {
                    (delegate as l_2).L(
                        builder, klass.l(), l_2.y(
                            klass
                        )
                    )
                }

            }
            (delegate as l_2).K(klass, builder)
            (delegate as l_2).N(
                builder,
                (delegate as l_2).t().contains(m_2.INNER) && klass.u(),
                "inner"
            )
            (delegate as l_2).N(
                builder,
                (delegate as l_2).t().contains(m_2.DATA) && klass.s0(),
                "data"
            )
            (delegate as l_2).N(
                builder,
                (delegate as l_2).t().contains(m_2.INLINE) && klass.c(),
                "inline"
            )
            // The keyword stays "companion object" when V() is true; otherwise ordinals 0 to 5
            // choose class, interface, enum class, enum entry, annotation class or object, and any
            // other ordinal throws NoWhenBranchMatchedException.
            var string = "companion object"
            if (!klass.V()) {
                when (EnumOrdinals.ordinalOf(klass.k0())) {
                    0 -> {
                        string = "class"
                    }
                    1 -> {
                        string = "interface"
                    }
                    2 -> {
                        string = "enum class"
                    }
                    3 -> {
                        string = "enum entry"
                    }
                    4 -> {
                        string = "annotation class"
                    }
                    5 -> {
                        string = "object"
                    }
                    else -> throw NoWhenBranchMatchedException()
                }

            }
            builder.append((delegate as l_2).I(string))

        }

        // When f_2.l(klass) holds, the U[30] option adds "of " and the containing declaration's
        // name, and "companion object" is written before them only when u() is true.
        if (f_2.l(klass)) {
            if ((options.E.a(
                    p_2.U[30]
                ) as Boolean)
            ) {
                if ((delegate as l_2).u()) {
                    builder.append("companion object")
                }
                l_2.X(builder)
                val containingDeclaration = klass.e_3()
                if (containingDeclaration != null) {
                    builder.append("of ")
                    var name = containingDeclaration.name
                    builder.append((delegate as l_2).O(name, false))
                }
            }
            // A companion with the default companion name and x() false gets no name, so its text
            // ends at the keyword or the "of" part.
            if ((delegate as l_2).x() || klass.name != SpecialNames.DEFAULT_COMPANION_NAME) {
                if (!(delegate as l_2).u()) {
                    l_2.X(builder)
                }
                var name = klass.name
                builder.append((delegate as l_2).O(name, true))
            }

        } else {
            // In the other branch the separator is skipped when u() is true, and the name text is
            // left to the P call.
            if (!(delegate as l_2).u()) {
                l_2.X(builder)
            }
            (delegate as l_2).P(
                klass,
                builder,
                true
            )
        }
        if (!fir) {
            val typeParameters = klass.k()
            (delegate as l_2).d0(typeParameters, builder, false)
            (delegate as l_2).D(klass, builder)
            var isModalParam =
                com.vivo.videoeditorsdk.superresolution.StringJoinUtils.a(klass.k0())
            // The primary constructor goes right after the type parameters only when
            // StringJoinUtils.a(k0()) is false and the U[7] option is on; it is written as " " and
            // then "constructor" with its parameters.
            if (!isModalParam) {
                if (options.i.a(
                        p_2.U[7]
                    ) as Boolean
                ) {
                    klass.z()?.let {
                        builder.append(" ")
                        (delegate as l_2).B(builder, it, null)
                        val primaryConstructor = it as kotlin.reflect.jvm.internal.impl.descriptors.impl.z_2
                        (delegate as l_2).h0(primaryConstructor.visibility, builder)
                        builder.append((delegate as l_2).I("constructor"))
                        (delegate as l_2).g0(primaryConstructor.D(), it.Z(), builder)
                    }

                }
            }
            // Supertypes are skipped when the U[21] option is on or j_2.C(klass.h()) is true.
            if (!(options.v.a(
                    p_2.U[21]
                ) as Boolean)
            ) {
                if (!j_2.C(klass.h())) {
                    val renderSupertypes = klass.p().e()
                    // An empty list writes nothing, and so does a list with exactly one element
                    // for which j_2.v is true; any other list is written as ": " with ", " between
                    // the entries.
                    if (!renderSupertypes.isEmpty() && (renderSupertypes.size != 1
                                || !j_2.v(renderSupertypes.iterator().next() as kotlin.reflect.jvm.internal.impl.types.F_2))
                    ) {
                        l_2.X(builder)
                        builder.append(": ")
                        CollectionShortcuts.G0(
                            renderSupertypes,
                            builder,
                            ", ",
                            null,
                            null,
                            k_2(delegate as l_2),
                            60
                        )
                    }
                }

            }
            (delegate as l_2).i0(builder, typeParameters)
        }
        return Unit
    }

    fun renderFunction(
        functionDescriptor: q_2,
        builder: StringBuilder
    ) {
        // The local delegate shadows the property, and options and options2 are the same object.
        val delegate = delegate as l_2
        val options = delegate.e
        val options2 = delegate.e
        // When u() is true, modifiers, "fun" and the leading type parameters are skipped, but the
        // name, the value parameters and the return type are still written.
        if (!(delegate).u()) {
            if (!(options2.g.a(
                    p_2.U[5]
                ) as Boolean)
            ) {
                (delegate).B(
                    builder,
                    functionDescriptor,
                    null
                )
                (delegate).h0(functionDescriptor.visibility, builder)
                (delegate).M(builder, functionDescriptor)
                if ((options2.Q.a(
                        p_2.U[42]
                    ) as Boolean)
                ) {
                    (delegate).K(functionDescriptor, builder)
                }
                (delegate).S(builder, functionDescriptor)
                if ((options2.Q.a(
                        p_2.U[42]
                    ) as Boolean)
                ) {
                    // operator is written only when d0() is true and either no element of f() has
                    // d0() or the U[38] option is on; with one such element and that option off,
                    // the word is left out.
                    val isOperator: Boolean
                    if (functionDescriptor.d0()) {
                        isOperator = (functionDescriptor.f() as Iterable<*>).all {
                            !(it as q_2).d0()
                        } || options2.M.a(
                            p_2.U[38]
                        ) as Boolean
                    } else {
                        isOperator = false
                    }
                    val isInfix: Boolean
                    // infix follows the same rule as operator, using r0() in place of d0().
                    if (functionDescriptor.r0()) {
                        isInfix = (functionDescriptor.f() as Iterable<*>).all {
                            !(it as q_2).r0()
                        } || options2.M.a(
                            p_2.U[38]
                        ) as Boolean
                    } else {
                        isInfix = false
                    }
                    delegate.N(builder, functionDescriptor.y(), "tailrec")
                    delegate.N(builder, functionDescriptor.N(), "suspend")
                    delegate.N(builder, functionDescriptor.c(), "inline")
                    delegate.N(builder, isInfix, "infix")
                    delegate.N(builder, isOperator, "operator")
                } else {
                    // With the U[42] option off, suspend is the only modifier of this group that
                    // can be written.
                    delegate.N(builder, functionDescriptor.N(), "suspend")
                }
                (delegate).J(builder, functionDescriptor)
                // When x() is true, the two markers are appended as block comments in the output
                // text.
                if ((delegate).x()) {
                    if (functionDescriptor.m0()) {
                        builder.append("/*isHiddenToOvercomeSignatureClash*/ ")
                    }
                    if (functionDescriptor.p0()) {
                        builder.append("/*isHiddenForResolutionEverywhereBesideSupercalls*/ ")
                    }
                }
            }
            builder.append((delegate).I("fun"))
            builder.append(" ")
            delegate.d0(functionDescriptor.typeParameters, builder, true)
            (delegate).V(functionDescriptor, builder)
        }
        (delegate).P(functionDescriptor, builder, true)
        (delegate).g0(functionDescriptor.D(), functionDescriptor.Z(), builder)
        (delegate).W(builder, functionDescriptor)
        val returnType = functionDescriptor.j()
        // The return type is written when the U[10] option is off and either the U[9] option is
        // on, the type is null, or j_2.B(returnType, j_2.k.d) is false; a null type prints
        // "[NULL]".
        if (!(options.l.a(p_2.U[10]) as Boolean) && (options.k.a(
                p_2.U[9]
            ) as Boolean || returnType == null || !j_2.B(
                returnType,
                j_2.k.d
            ))
        ) {
            builder.append(": ")
            builder.append(if (returnType == null) "[NULL]" else (delegate).Y(returnType))
        }
        delegate.i0(builder, functionDescriptor.typeParameters)
    }
}
