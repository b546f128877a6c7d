/*
 * Holds stateless static helpers in four groups. Lottie keyframe factories wrap
 * KeyframeParser.parse results. hitTestPoint tests a packed point against a Compose node's bounds.
 * parseIsoDuration walks an ISO-style duration string and adds each component through
 * toDurationTicks or toNanosDuration into one encoded Long, whose nanosecond form is shifted left
 * by one bit. For annotations, readAnnotation resolves the annotation's class id, and
 * visitAnnotationArguments then feeds every member value to a visitor, using toConstantValue for
 * Class values. The inline-class checks build on isInlineClassDescriptor and
 * getFirstValueParameter, and the short-named functions only forward to them.
 */
package com.bumptech.glide

import android.content.Context
import android.content.DialogInterface
import android.content.res.Configuration
import android.graphics.Canvas
import android.graphics.Typeface
import android.provider.Settings
import android.util.AndroidRuntimeException
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.compose.ui.node.q_2
import animatable.LottieAnimatableValue
import animatable.LottieShape
import appcontext.AppContextHolder
import com.airbnb.lottie.LottieComposition
import com.google.gson.Gson
import com.torviria.core.utils.WidgetLogUtils
import com.torviria.core.utils.WidgetUtils
import com.vivo.commonbase.bean.GridItem
import com.vivo.seckeysdk.utils.SecurityKeyException
import crypto.CipherPacket
import crypto.CipherPacketV1
import crypto.FixedKeyPackage
import crypto.RandomKeyPackage
import duration.DurationOps
import duration.DurationUnit
import java.io.Serializable
import java.lang.reflect.Field
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.util.Locale
import app.analytics.DeviceHelper
import kotlin.math.max
import kotlin.math.pow
import kotlin.math.roundToLong
import kotlin.reflect.jvm.internal.impl.descriptors.P_2
import kotlin.reflect.jvm.internal.impl.descriptors.impl.O_2
import kotlin.reflect.jvm.internal.impl.descriptors.impl.r
import kotlin.reflect.jvm.internal.impl.types.F_2
import logutil.TwsLogUtils
import lottie.util.LottieUtils
import names.ClassId
import names.Name
import outline.StringOutlines
import parser.KeyframeParser
import parser.KeyframeValueType
import primitives.PrimitiveTypeMap
import reader.LottieKeyframeStartSource
import reader.LottieShapeSource
import app.reflect.AnnotationHolder
import reflectstructure.AnnotationVisitor3
import app.compat.MMKVUtil
import app.compat.SystemPropertiesUtils
import ui.callbacks.StringUtils2
import app.dialog.VDialog
import visitor.EarbudLoader

/**
 * Functions of FontCallbackAndHelpers that no built file reaches; they need classes the tree lacks
 * (kotlin-reflect, kotlin.time and lottie parser internals). C/E/H/U are called only by
 * ReflectSupport (itself reached only from KotlinClassFactory, whose one caller is
 * DelegatingHandlerUnused), D only by QuickStartTypeHelper.isAccessibleBuiltinType (never called),
 * f0 only by CommonUtilsUnused. Kept out of the build (left-out).
 */
object FontCallbackAndHelpersUnused {

        @JvmStatic
        @Throws(kotlin.reflect.jvm.internal.impl.protobuf.UnreadableInputException::class)
        fun createLottieKeyframeStart(reader: LottieKeyframeStartSource, lutBuilder: LottieComposition): LottieAnimatableValue {
            // Parses at scale 1.0 with the START value type and false as the last flag. The first
            // argument passed to the wrapper is fixed for each factory.
            return LottieAnimatableValue(0, KeyframeParser.parse(reader, lutBuilder, 1.0f, KeyframeValueType.START, false))
        }

        @JvmStatic
        @Throws(kotlin.reflect.jvm.internal.impl.protobuf.UnreadableInputException::class)
        fun createLottieShape(reader: LottieShapeSource, lutBuilder: LottieComposition, applyScale: Boolean): LottieShape {
            // Values are scaled by LottieUtils.scale() only when applyScale is true; otherwise
            // they parse at 1.0.
            val scaleFactor = if (applyScale) LottieUtils.scale() else 1.0f
            return LottieShape(9, KeyframeParser.parse(reader, lutBuilder, scaleFactor, KeyframeValueType.SHAPE, false))
        }

        @JvmStatic
        @Throws(kotlin.reflect.jvm.internal.impl.protobuf.UnreadableInputException::class)
        fun createLottieKeyframeOffset(reader: LottieKeyframeStartSource, lutBuilder: LottieComposition): LottieAnimatableValue {
            return LottieAnimatableValue(2, KeyframeParser.parse(reader, lutBuilder, 1.0f, KeyframeValueType.OFFSET, false))
        }

        @JvmStatic
        @Throws(kotlin.reflect.jvm.internal.impl.protobuf.UnreadableInputException::class)
        fun createLottieKeyframeScaled(reader: LottieKeyframeStartSource, lutBuilder: LottieComposition): LottieAnimatableValue {
            // The only factory that passes true as the last parse flag, and it always applies
            // LottieUtils.scale().
            return LottieAnimatableValue(3, KeyframeParser.parse(reader, lutBuilder, LottieUtils.scale(), KeyframeValueType.SCALED, true))
        }

        @JvmStatic
        fun readAnnotation(loader: EarbudLoader, annotation: Annotation) {
            // The annotation's type is resolved to a Java class and then to a ClassId; the visit
            // below uses both.
            val annotationType: Class<*> = DeviceHelper.getJavaClass(DeviceHelper.getAnnotationClass(annotation))
            val id: ClassId = kotlin.reflect.jvm.internal.impl.descriptors.runtime.structure.b_2.a(annotationType)

            val visitor3 = AnnotationVisitor3(annotation)
            // The loader's holder and annotations must have the cast types, or a
            // ClassCastException is thrown. If c_2.a returns null, nothing is visited.
            val binaryClass = kotlin.reflect.jvm.internal.impl.load.kotlin.c_2.a(
                (loader.holder as androidx.compose.ui.input.pointer.PairHolder).b as kotlin.reflect.jvm.internal.impl.load.kotlin.c_2,
                id,
                visitor3,
                loader.annotations as ArrayList<*>
            ) ?: return

            visitAnnotationArguments(binaryClass, annotation, annotationType)
        }

        // Checks whether a packed (x, y) root position lies inside the node's bounds
        @JvmStatic
        fun hitTestPoint(node: androidx.compose.ui.draganddrop.h, position: Long): Boolean {
            // If either flag is false the node counts as missed, and no coordinates are read.
            if (!node.a_4.n) return false
            val coordinator = androidx.compose.ui.node.k_2.t(node).D.c as q_2
            if (!coordinator.V.n) return false
            // The Long returned by J0(0L) packs float bits: x in the high 32 bits, y in the low
            // 32.
            val layoutPosition = coordinator.J0(0L)
            val positionX = java.lang.Float.intBitsToFloat((layoutPosition shr 32).toInt())
            val positionY = java.lang.Float.intBitsToFloat((layoutPosition and 0xFFFFFFFFL).toInt())
            // node.q packs integer width high and height low. For example, an origin of (10, 20)
            // with width 100 and height 40 gives right 110 and bottom 60.
            val right = positionX + (node.q shr 32).toInt()
            val bottom = positionY + (node.q and 0xFFFFFFFFL).toInt()
            val eventX = java.lang.Float.intBitsToFloat((position shr 32).toInt())
            // Both edges count as inside, so the point (110, 60) in the example above hits.
            if (positionX <= eventX && eventX <= right) {
                val eventY = java.lang.Float.intBitsToFloat((position and 0xFFFFFFFFL).toInt())
                if (positionY <= eventY && eventY <= bottom) {
                    return true
                }
            }
            return false
        }

        @JvmStatic
        fun parseIsoDuration(input: String): Long {
            val inputLength = input.length
            // An empty string is rejected before index 0 is read.
            if (inputLength == 0) {
                throw IllegalArgumentException("The string is empty")
            }

            var index = 0
            val nanosUnit = DurationUnit.NANOSECONDS

            val char = input[index]
            // A leading '-' or '+' is skipped. Only '-' makes the result negative, so "-P1D" is
            // negated and "+P1D" is not.
            val hasSign = char == '-' || char == '+'
            val startIndex = if (hasSign) ++index else index
            val isNegative = startIndex > 0 && input.startsWith('-')

            if (inputLength <= index) {
                throw IllegalArgumentException("No components")
            }
            // The 'P' must come right after the optional sign, and at least one character must
            // follow it.
            if (input[index] != 'P') {
                throw IllegalArgumentException()
            }
            if (++index == inputLength) {
                throw IllegalArgumentException()
            }

            // Kept in encoded form throughout; every component is added with DurationOps.plus.
            var duration = 0L
            var prevUnit: DurationUnit? = null
            var inTimePart = false

            while (index < inputLength) {
                if (input[index] == 'T') {
                    // 'T' may appear only once and must not end the string, so "P1DT" and "PTT1H"
                    // both throw.
                    if (inTimePart || ++index == inputLength) throw IllegalArgumentException()
                    inTimePart = true
                } else {
                    val numStart = index
                    // Digits and the characters '+', '-' and '.' are consumed anywhere in the
                    // number, so a sign or dot can sit mid-number.
                    while (index < input.length) {
                        val ch = input[index]
                        if (ch in '0'..'9' || "+-.".contains(ch)) {
                            index++
                        } else break
                    }

                    val number = input.substring(numStart, index)
                    // An empty number means a letter stood where a value was due, as in "PD".
                    if (number.isEmpty()) throw IllegalArgumentException()
                    val unitPos = numStart + number.length
                    // A number running to the end of the string, as in "PT5", has no unit letter
                    // and throws.
                    if (unitPos < 0 || unitPos >= input.length) throw IllegalArgumentException("Missing unit for value $number")
                    val unitChar = input[unitPos]

                    // Before 'T' only D is accepted; after it only H, M and S. So "P1H" and "PT1D"
                    // both throw.
                    val unit = if (!inTimePart) {
                        when (unitChar) {
                            'D' -> DurationUnit.DAYS
                            else -> throw IllegalArgumentException("Invalid or unsupported duration ISO non-time unit: $unitChar")
                        }
                    } else {
                        when (unitChar) {
                            'H' -> DurationUnit.HOURS
                            'M' -> DurationUnit.MINUTES
                            'S' -> DurationUnit.SECONDS
                            else -> throw IllegalArgumentException("Invalid duration ISO time unit: $unitChar")
                        }
                    }

                    // Each unit must compare strictly greater than the one before it. A repeat
                    // such as "PT1M2M" compares equal and throws.
                    if (prevUnit != null && prevUnit.compareTo(unit) <= 0) {
                        throw IllegalArgumentException("Unexpected order of duration components")
                    }
                    prevUnit = unit

                    val dotIndex = number.indexOf('.')
                    // Only seconds with a digit before the dot take the fractional path. "1.5M" or
                    // ".5S" goes through parseLongString as a whole.
                    if (unit == DurationUnit.SECONDS && dotIndex > 0) {
                        val secondsStr = number.substring(0, dotIndex)
                        val secondsLong = toDurationTicks(parseLongString(secondsStr), unit)
                        duration = DurationOps.plus(duration, secondsLong)
                        // The fraction keeps its dot, so "1.5" yields ".5", which parses as 0.5.
                        // That value is passed to WidgetUtils.q with SECONDS and NANOSECONDS.
                        val fracStr = number.substring(dotIndex)
                        val fracDouble = java.lang.Double.parseDouble(fracStr)
                        val nanosDouble = WidgetUtils.q(fracDouble, unit, nanosUnit)

                        if (nanosDouble.isNaN()) {
                            throw IllegalArgumentException("Duration value cannot be NaN.")
                        }

                        val longNanos = nanosDouble.roundToLong()
                        val minNanoLong = -4611686018426999999L
                        val maxNanoLong = 4611686018427000000L - 1L

                        // A result inside the nanosecond range is stored shifted left by one.
                        // Otherwise the fraction is recomputed in milliseconds and encoded by
                        // toNanosDuration.
                        duration = if (longNanos in minNanoLong..maxNanoLong) {
                            DurationOps.plus(duration, longNanos shl 1)
                        } else {
                            val longMs = WidgetUtils.q(fracDouble, unit, DurationUnit.MILLISECONDS).roundToLong()
                            DurationOps.plus(duration, toNanosDuration(longMs))
                        }
                    } else {
                        val value = parseLongString(number)
                        duration = DurationOps.plus(duration, toDurationTicks(value, unit))
                    }
                    // Steps past the unit letter that was just read.
                    index++
                }
            }

            // The sign is applied once, to the total, after all components are summed.
            return if (isNegative) DurationOps.negate(duration) else duration
        }

        /**
         * Throws IllegalArgumentException unless args has exactly the count WidgetUtils.D reports
         * for caller.
         */
        @JvmStatic
        fun checkArgumentCount(caller: kotlin.reflect.jvm.internal.calls.h, args: Array<Any?>) {
            if (WidgetUtils.D(caller) == args.size) return
            throw IllegalArgumentException(
                "Callable expects ${WidgetUtils.D(caller)} arguments, but ${args.size} were provided."
            )
        }

        // Encodes a value of the given unit as nanoseconds when it fits, otherwise as milliseconds
        @JvmStatic
        fun toDurationTicks(value: Long, unit: DurationUnit): Long {
            // The nanosecond limit expressed in the given unit, truncated. For SECONDS it is
            // 4611686018.
            val maxInUnit = unit.timeUnit.convert(4611686018426999999L, DurationUnit.NANOSECONDS.timeUnit)
            // Within the limit the value becomes nanoseconds shifted left by one. For example, 90
            // seconds gives 90,000,000,000 nanoseconds and is stored as 180,000,000,000.
            if (value in -maxInUnit..maxInUnit) {
                return DurationUnit.NANOSECONDS.timeUnit.convert(value, unit.timeUnit) shl 1
            }
            // Values too large for nanoseconds are converted to milliseconds and handed to
            // encodeLongTicks.
            return encodeLongTicks(MiscUtils.g(WidgetUtils.r(value, unit, DurationUnit.MILLISECONDS)))
        }

        @JvmStatic
        fun toNanosDuration(l: Long): Long {
            // The argument is in milliseconds. For example, 5 becomes 5,000,000 nanoseconds and is
            // stored as 10,000,000; values outside the range go to encodeLongTicks.
            if (l in -4611686018426L until 4611686018427L) {
                return (l * 1000000) shl 1
            } else {
                return encodeLongTicks(MiscUtils.g(l))
            }
        }

        @JvmStatic
        fun isInlineClassGetter(thisCallable: kotlin.reflect.jvm.internal.impl.descriptors.b_2): Boolean {
            // True only when thisCallable is an O_2 and the result of its H0() passes
            // isUnderlyingPropertyOfInlineClass.
            return thisCallable is O_2 &&
                    isUnderlyingPropertyOfInlineClass(thisCallable.H0())
        }

        @JvmStatic
        fun isInlineClassType(type: F_2): Boolean {
            // When c() on the type's i0() gives null, the result is false.
            return type.i0().c()?.let { isInlineClassDescriptor(it) } ?: false
        }

        @JvmStatic
        fun isUnderlyingPropertyOfInlineClass(thisProperty: P_2): Boolean {
            val containingClass = thisProperty.e_3()
            // Fails first when the containing declaration is not an e_2 whose c() holds. After
            // that, only the names are compared.
            if (!isInlineClassDescriptor(containingClass)) return false
            val inlineClassPrimary = getFirstValueParameter(containingClass as kotlin.reflect.jvm.internal.impl.descriptors.e_2)
            // A missing first parameter puts null on the left side, so the names match only if the
            // property's name is also null.
            return (inlineClassPrimary as r?)?.name == (thisProperty as r).name
        }

        @JvmStatic
        fun visitAnnotationArguments(visitor: kotlin.reflect.jvm.internal.impl.load.kotlin.n_2, annotation: Annotation, annotationType: Class<*>) {
            // Each member is invoked reflectively. A member that throws IllegalAccessException is
            // skipped, and a null result fails at the !! with a NullPointerException.
            for (method in annotationType.declaredMethods) {
                val value: Any = try {
                    method.invoke(annotation)!!
                } catch (e: IllegalAccessException) {
                    continue
                }
                val name = Name.identifier(method.name)
                val valueClass = value.javaClass
                when {
                    valueClass == Class::class.java -> {
                        visitor.u(name, toConstantValue(value as Class<*>))
                    }
                    // Values whose class is listed in AnnotationHolder.types are passed to q
                    // unchanged.
                    AnnotationHolder.types.contains(valueClass) -> {
                        visitor.q(name, value)
                    }
                    Enum::class.java.isAssignableFrom(valueClass) -> {
                        // An enum constant that has its own body has an anonymous subclass as its
                        // class, so the enclosing class is used to find the enum's id.
                        val clazz = if (valueClass.isEnum) valueClass else valueClass.enclosingClass
                        val enumClassId = kotlin.reflect.jvm.internal.impl.descriptors.runtime.structure.b_2.a(clazz)
                        visitor.p(name, enumClassId, Name.identifier((value as Enum<*>).name))
                    }
                    Annotation::class.java.isAssignableFrom(valueClass) -> {
                        // The value's first interface is taken as its annotation type. A nested
                        // visitor from w is recursed into only when w returns one.
                        val nestedType = valueClass.interfaces.first() as Class<*>
                        val nestedClassId = kotlin.reflect.jvm.internal.impl.descriptors.runtime.structure.b_2.a(nestedType)
                        val nestedVisitor = visitor.w(nestedClassId, name)
                        if (nestedVisitor != null) {
                            visitAnnotationArguments(nestedVisitor, value as Annotation, nestedType)
                        }
                    }
                    valueClass.isArray -> {
                        // When o returns null the whole array member is skipped.
                        val arrayVisitor = visitor.o(name) ?: continue
                        val componentType = valueClass.componentType
                        if (componentType.isEnum) {
                            val enumClassId = kotlin.reflect.jvm.internal.impl.descriptors.runtime.structure.b_2.a(componentType)
                            for (enumConstant in value as Array<*>) {
                                arrayVisitor.H(enumClassId, Name.identifier((enumConstant as Enum<*>).name))
                            }
                        } else if (componentType == Class::class.java) {
                            for (classValue in value as Array<*>) {
                                arrayVisitor.n0(toConstantValue(classValue as Class<*>))
                            }
                        } else {
                            for (item in value as Array<*>) {
                                arrayVisitor.g0(item)
                            }
                        }
                        // Each array visitor is closed with n() after its elements, and the outer
                        // visitor after all members.
                        arrayVisitor.n()
                    }
                    else -> {
                        // Any other value type, such as a nested array of arrays, stops the walk
                        // with an exception.
                        throw UnsupportedOperationException("Unsupported annotation argument value ($valueClass): $value")
                    }
                }
            }
            visitor.n()
        }

        @JvmStatic
        fun getFirstValueParameter(e: kotlin.reflect.jvm.internal.impl.descriptors.e_2): kotlin.reflect.jvm.internal.impl.descriptors.O_2? {
            // Gives null when c() is false, when there is no z() constructor, or when D() is null
            // or empty; otherwise the first element of D() is returned.
            if (!e.c()) return null
            val primaryConstructor = e.z() ?: return null
            return (primaryConstructor as kotlin.reflect.jvm.internal.impl.descriptors.impl.z_2).D()?.firstOrNull()
                    as kotlin.reflect.jvm.internal.impl.descriptors.O_2?
        }

        @JvmStatic
        fun toConstantValue(c: Class<*>): kotlin.reflect.jvm.internal.impl.resolve.constants.f_2 {
            var klass = c
            var dimension = 0

            // Array layers are stripped and counted. For int[][], the loop ends at int with
            // dimension 2.
            while (klass.isArray) {
                dimension++
                klass = klass.componentType
            }

            if (klass.isPrimitive) {
                return if (klass == Void.TYPE) {
                    kotlin.reflect.jvm.internal.impl.resolve.constants.f_2(
                        ClassId.topLevel(kotlin.reflect.jvm.internal.impl.builtins.j_2.k.d.g()), dimension)
                } else {
                    val primitiveType = PrimitiveTypeMap.get(klass.name).primitiveType
                    // For a primitive array, b() is paired with one layer fewer, so int[][]
                    // becomes b() with dimension 1. A bare primitive uses d() with dimension 0.
                    if (dimension > 0)
                        kotlin.reflect.jvm.internal.impl.resolve.constants.f_2(ClassId.topLevel(primitiveType.b()), dimension - 1)
                    else
                        kotlin.reflect.jvm.internal.impl.resolve.constants.f_2(ClassId.topLevel(primitiveType.d()), dimension)
                }
            }

            val classId = kotlin.reflect.jvm.internal.impl.descriptors.runtime.structure.b_2.a(klass)
            // The class id is swapped for its entry in d_2.h when one exists; otherwise the
            // class's own id is kept.
            val mappedClassId = kotlin.reflect.jvm.internal.impl.builtins.jvm.d_2.h.get(classId.asSingleFqName().toUnsafe()) as ClassId?

            return kotlin.reflect.jvm.internal.impl.resolve.constants.f_2(mappedClassId ?: classId, dimension)
        }

        /**
         * C, E, H, U, f0 and D forward unchanged to the named functions, so calls through the
         * short names give identical results.
         */
        @JvmStatic
        fun C(thisCallable: kotlin.reflect.jvm.internal.impl.descriptors.b_2): Boolean = isInlineClassGetter(thisCallable)

        @JvmStatic
        fun E(type: F_2): Boolean = isInlineClassType(type)

        @JvmStatic
        fun H(thisProperty: P_2): Boolean = isUnderlyingPropertyOfInlineClass(thisProperty)

        @JvmStatic
        fun U(visitor: kotlin.reflect.jvm.internal.impl.load.kotlin.n_2, annotation: Annotation, annotationType: Class<*>) =
            visitAnnotationArguments(visitor, annotation, annotationType)

        @JvmStatic
        fun f0(e: kotlin.reflect.jvm.internal.impl.descriptors.e_2): kotlin.reflect.jvm.internal.impl.descriptors.O_2? =
            getFirstValueParameter(e)

        @JvmStatic
        fun isInlineClassDescriptor(descriptor: kotlin.reflect.jvm.internal.impl.descriptors.j_2): Boolean {
            // True only for an e_2 whose c() returns true.
            return descriptor is kotlin.reflect.jvm.internal.impl.descriptors.e_2 && descriptor.c()
        }

        @JvmStatic
        fun D(descriptor: kotlin.reflect.jvm.internal.impl.descriptors.j_2): Boolean = isInlineClassDescriptor(descriptor)
}
