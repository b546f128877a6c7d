/*
 * Collects standalone helpers. arrayToString prints a slice of an array as bracketed text, and
 * rememberSaveable and dimensionResource work against a composer handle cast to its implementation
 * type. The other functions turn reflection descriptors into JVM-style descriptor and signature
 * strings. computeJvmSignature calls computeJvmDescriptor with flags 3, which passes each
 * parameter type and the return type to StaticHelpers.mapType, the same call toJvmType makes for
 * one type. No state is shared; each function works only on its arguments.
 */
package android.support.v4.media

import android.app.Activity
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.ContextWrapper
import android.content.res.Configuration
import android.graphics.Point
import android.graphics.Rect
import android.hardware.input.InputManager
import android.os.Build
import android.provider.Settings
import android.support.v4.media.session.StaticHelpers
import android.text.TextUtils
import android.view.Display
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.compose.runtime.ComposerHandle
import androidx.compose.runtime.saveable.d_2
import androidx.compose.runtime.saveable.o_2
import androidx.compose.runtime.saveable.p_2
import androidx.compose.ui.platform.r0
import report.EventReporter
import app.grid.ResponsiveState
import app.util2.CommonUtils
import ui.callbacks.StringUtils3
import com.torviria.core.utils.LogUtils2
import compat.TextCompat
import concat.ConcatUtils
import device2.TwsUtils
import enums.EnumEntryList
import hover.debug.HoverDebugLog
import logutil.TwsLogUtils
import pool.Pair2
import reflectname.QualifiedName
import sd.Callback
import units.DensityInfo
import java.io.BufferedOutputStream
import java.io.BufferedWriter
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStreamWriter
import java.lang.reflect.Field
import java.lang.reflect.Method
import java.math.RoundingMode
import java.net.URLEncoder
import java.nio.charset.Charset
import java.util.Arrays
import java.util.HashMap
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import kotlin.reflect.jvm.internal.impl.builtins.j_2
import kotlin.reflect.jvm.internal.impl.descriptors.J_2
import kotlin.reflect.jvm.internal.impl.descriptors.O_2
import kotlin.reflect.jvm.internal.impl.descriptors.e_2
import kotlin.reflect.jvm.internal.impl.descriptors.i_2
import kotlin.reflect.jvm.internal.impl.descriptors.q_2
import kotlin.reflect.jvm.internal.impl.descriptors.impl.b0_2
import kotlin.reflect.jvm.internal.impl.descriptors.impl.r
import kotlin.reflect.jvm.internal.impl.load.kotlin.s_2
import kotlin.reflect.jvm.internal.impl.load.kotlin.t_2
import kotlin.reflect.jvm.internal.impl.resolve.f_2
import kotlin.reflect.jvm.internal.impl.types.F_2
import kotlin.reflect.jvm.internal.impl.types.g0_2

/**
 * Functions of DeviceScreenUtils that no built file reaches; they need classes the tree lacks
 * (kotlin-reflect and compose internals). dimensionResource is called only through
 * DeviceScreenShortcuts.k from app/json/CommonUtilsUnused.kt, computeJvmSignature only through
 * DeviceScreenShortcuts.i from QuickStartTypeHelper.getBuiltinJvmName, which nothing calls. Kept
 * out of the build (left-out).
 */
object DeviceScreenUtilsUnused {

    /**
     * Reads n elements starting at index, so index + n must not pass the array's size. An element
     * that is the very object thiz prints as "(this Collection)", so a collection holding itself
     * does not recurse into its own text. Example: array [a, b, c], index 1, n 2 gives "[b, c]"; n
     * 0 gives "[]".
     */
    @JvmStatic
    fun arrayToString(array: Array<Any?>, index: Int, n: Int, thiz: kotlin.collections.h): String {
        // Capacity is only a size hint: about three characters per element plus the two brackets.
        val sb = StringBuilder(n * 3 + 2)
        sb.append("[")
        for (i in 0 until n) {
            if (i > 0) sb.append(", ")
            val e = array[index + i]
            if (e === thiz) sb.append("(this Collection)") else sb.append(e)
        }
        val result = sb.append("]").toString()
        return result
    }

    /**
     * Gives the same mapped result, with the same arguments, that computeJvmDescriptor appends for
     * each parameter.
     */
    @JvmStatic
    fun toJvmType(type: F_2): kotlin.reflect.jvm.internal.impl.load.kotlin.l_2 {
        return StaticHelpers.mapType(
            type, t_2.g,
            kotlin.reflect.jvm.internal.impl.utils.c_2.a
        ) as kotlin.reflect.jvm.internal.impl.load.kotlin.l_2
    }

    /**
     * Builds its key from the composer's P in base 36. When H() returns the same object as l_2.a,
     * it builds a new d_2 holder and stores it with c0. The holder's value is kept only while
     * inputs match holder.e. A new b_2 is stored when any tracked argument changed or the second
     * H() also returns l_2.a.
     */
    @JvmStatic
    fun rememberSaveable(
        inputs: Array<Any?>,
        saver: p_2,
        init: Callback,
        composer: ComposerHandle,
        changed: Int
    ): Any? {
        val composerImpl = composer as androidx.compose.runtime.t_2
        val compositeKeyHash = composerImpl.P
        TwsUtils.checkRadix(36)
        // Example: a P of 71 gives "1z" and a P of -5 gives "-5".
        val uniqueKey = Integer.toString(compositeKeyHash, 36)
        val registry = composerImpl.k(o_2.a) as androidx.compose.runtime.saveable.m_2?
        var remembered = composerImpl.H()
        var value: Any? = null
        val empty = androidx.compose.runtime.l_2.a
        if (remembered === empty) {
            val restored = if (registry != null) registry.d(uniqueKey) else null
            val restoredValue = if (restored != null) saver.i(restored) else null
            // A missing registry, a missing entry or a null result from saver.i all fall back to
            // init.
            val initialValue = restoredValue ?: init.invoke()
            val newHolder = d_2(saver, registry, uniqueKey, initialValue, inputs)
            composerImpl.c0(newHolder)
            remembered = newHolder
        }
        val holder = remembered as d_2
        // Arrays.equals compares element by element, so different arrays with equal elements still
        // reuse the held value.
        if (Arrays.equals(inputs, holder.e)) {
            value = holder.d
        }
        // Mismatched inputs or a null held value both lead to a fresh init call.
        if (value == null) {
            value = init.invoke()
        }
        // Kotlin's `or` on Booleans does not short-circuit, so all six checks run on every call.
        val invalid = composerImpl.i(holder) or composerImpl.i(saver) or composerImpl.i(registry) or
                composerImpl.g(uniqueKey) or composerImpl.i(value) or composerImpl.i(inputs)
        var update = composerImpl.H()
        if (invalid || update === empty) {
            val effect = androidx.compose.runtime.saveable.b_2(holder, saver, registry, uniqueKey, value, inputs)
            composerImpl.c0(effect)
            update = effect
        }
        androidx.compose.runtime.ChangedFlags.f(update as Callback, composerImpl)
        return value
    }

    /**
     * Find an annotation with the given [fqName].
     */
    @JvmStatic
    fun findAnnotation(
        owner: kotlin.reflect.jvm.internal.impl.descriptors.runtime.structure.f_2,
        fqName: QualifiedName
    ): kotlin.reflect.jvm.internal.impl.descriptors.runtime.structure.c_2? {
        // Returns null when owner.b() is null or its declaredAnnotations is null; otherwise
        // StaticHelpers.findAnnotation does the search.
        val element = owner.b()
        if (element != null) {
            val declaredAnnotations = element.declaredAnnotations
            if (declaredAnnotations != null) {
                return StaticHelpers.findAnnotation(declaredAnnotations, fqName)
            }
        }
        return null
    }

    @JvmStatic
    fun dimensionResource(id: Int, composer: ComposerHandle): Float {
        // Divides the resource's pixel size by the density, e.g. 48 px at density 2.0 gives 24. A
        // density of 0 yields Infinity, or NaN for a 0 dimension, because float division does not
        // throw.
        val localDensity = r0.h_2
        val composerImpl = composer as androidx.compose.runtime.t_2
        val density = composerImpl.k(localDensity) as DensityInfo
        return StaticHelpers.resourcesOf(composerImpl).getDimension(id) / density.getDensity()
    }

    /**
     * Bit 1 of flags adds the return type and bit 2 the name in front. Flags 3 give
     * "name(params)return" and flags 0 only "(params)". Any descriptor that is not i_2 must be an
     * r, or the cast throws.
     */
    @JvmStatic
    fun computeJvmDescriptor(descriptor: q_2, flags: Int): String {
        val withReturnType = (flags and 1) != 0
        val withName = (flags and 2) != 0
        val builder = StringBuilder()
        if (withName) {
            val name = if (descriptor is i_2) {
                "<init>"
            } else {
                (descriptor as r).getName().asText()
            }
            builder.append(name)
        }
        builder.append("(")
        val iterator = descriptor.D().iterator()
        var typeMappingConfiguration: kotlin.reflect.jvm.internal.impl.utils.c_2
        // typeMappingConfiguration is assigned before the break check, so it is set even with no
        // parameters when it is reused for the return type.
        while (true) {
            val hasNext = iterator.hasNext()
            typeMappingConfiguration = kotlin.reflect.jvm.internal.impl.utils.c_2.a
            if (!hasNext) {
                break
            }
            // A parameter that is not both O_2 and b0_2 throws ClassCastException.
            val parameter = iterator.next() as O_2
            val type = (parameter as b0_2).getType()
            builder.append(
                StaticHelpers.mapType(type, t_2.g, typeMappingConfiguration)
                        as kotlin.reflect.jvm.internal.impl.load.kotlin.l_2
            )
        }
        builder.append(")")
        if (withReturnType) {
            if (descriptor !is i_2) {
                // Throws NullPointerException when j() is null.
                val returnType = descriptor.j()!!
                if (j_2.B(returnType, j_2.k.d)) {
                    val unitType = descriptor.j()!!
                    // Only this case ends the text with "V" early; every other return type goes
                    // through mapType.
                    if (!g0_2.f(unitType) && descriptor !is kotlin.reflect.jvm.internal.impl.descriptors.impl.O_2) {
                        builder.append("V")
                        return builder.toString()
                    }
                }
                val mappedType = descriptor.j()!!
                builder.append(
                    StaticHelpers.mapType(mappedType, t_2.g, typeMappingConfiguration)
                            as kotlin.reflect.jvm.internal.impl.load.kotlin.l_2
                )
            } else {
                // An i_2 descriptor always ends in "V".
                builder.append("V")
            }
        }
        return builder.toString()
    }

    /**
     * Returns null when f_2.o holds, when the container is not an e_2, when its name is special,
     * or when a() is not a J_2. Otherwise s_2.e combines the class with the name-and-return
     * descriptor.
     */
    @JvmStatic
    fun computeJvmSignature(callable: kotlin.reflect.jvm.internal.impl.descriptors.a_2): String? {
        if (!f_2.o(callable)) {
            val container = callable.e_3()
            val classDescriptor = container as? e_2
            if (classDescriptor != null) {
                val name = classDescriptor.getName()
                if (!name.special) {
                    val original = callable.a()
                    val function = original as? J_2
                    if (function != null) {
                        return s_2.e(classDescriptor, computeJvmDescriptor(function, 3))
                    }
                }
            }
        }
        return null
    }
}
