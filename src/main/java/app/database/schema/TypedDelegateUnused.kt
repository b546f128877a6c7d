/*
 * Byte reading, image loader factories, a pager action, a Kotlin type checker and a log progress
 * callback all share one untyped target and a kind. Each routine casts target to the type it
 * needs, so it works only while target holds that type. The byte readers report end of stream with
 * EndOfFileException instead of -1. equalTypes and isSubtypeOf call each other recursively and
 * rely on the projection, variance and supertype helpers below. Every null argument goes to
 * throwNotNullViolation with an index that names the parameter and the method.
 */
package app.database.schema

import android.bluetooth.BluetoothDevice
import android.content.ContentResolver
import android.content.Context
import android.content.res.AssetManager
import android.graphics.Bitmap
import android.net.Uri
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroupOverlay
import android.view.Window
import android.view.WindowInsetsController
import android.widget.HorizontalScrollView
import androidx.appcompat.widget.r
import androidx.collection.PlainArrayMap
import androidx.viewpager2.widget.ViewPager2
import app.compat.AnimationCallback
import app.compat.AnimationUtils2
import app.AppHolder
import app.melrilia.BitmapBeanListener
import bitmap.BitmapLoadListener
import bitmap.TwsSettingsBitmapBean
import com.android.vivo.tws.weldezo.earphonelog.LogCompressCallback
import com.android.vivo.tws.weldezo.earphonelog.LogUploadManager
import com.android.vivo.tws.weldezo.service.VivoAdapterService
import com.google.gson.Gson
import com.torviria.widget.scrollbar.VFastScrollView
import com.torviria.widget.timepicker.OnSelectChangedListener
import com.torviria.widget.timepicker.VTimePicker
import com.vivo.commonbase.bean.GarraRo
import com.vivo.database.AppDataBase
import com.vivo.ic.webkit.ClientCertRequest
import com.vivo.ic.webkit.PermissionRequest
import com.vivo.tws.bean.QuabeTraData
import com.vivo.tws.bean.EarbudSettings
import com.vivo.tws.bean.SimpleEarInfo
import com.vivo.tws.quabetra.QuabeTraReporter
import com.vivo.tws.quickstart.TypeCaptureUtils
import com.vivo.tws.settings.home.widget.VivoNoiseReductionPreference
import com.vivo.weldezo.widget.OverScrollLayout
import command.ViewCommand
import app.database.AnimationHost
import app.database.EarphoneRepository
import com.vivo.tws.settings.touch.OptionItem
import app.database.ViewHelper
import dao.DownloadThemeInfoDao
import dao.EarbudDao
import device.DeviceTextProvider
import engine.EngineJob
import engine.EngineJobListener
import executor.TaskExecutor
import factory.ObjectFactory
import header.ByteReader
import header.EndOfFileException
import app.home.presenter.ResBeanCallback
import insets.InsetsOptions
import java.io.IOException
import java.io.InputStream
import java.security.Principal
import java.security.PrivateKey
import java.security.cert.X509Certificate
import java.util.ArrayDeque
import kotlin.reflect.jvm.internal.impl.builtins.j_2
import kotlin.reflect.jvm.internal.impl.descriptors.N_2
import kotlin.reflect.jvm.internal.impl.resolve.descriptorUtil.e_2
import kotlin.reflect.jvm.internal.impl.types.F_2
import kotlin.reflect.jvm.internal.impl.types.U
import kotlin.reflect.jvm.internal.impl.types.Variance
import kotlin.reflect.jvm.internal.impl.types.W_2
import kotlin.reflect.jvm.internal.impl.types.X_2
import kotlin.reflect.jvm.internal.impl.types.c_2
import kotlin.reflect.jvm.internal.impl.types.checker.f_2
import kotlin.reflect.jvm.internal.impl.types.checker.i_2
import kotlin.reflect.jvm.internal.impl.types.checker.t_2
import kotlin.reflect.jvm.internal.impl.types.checker.u_2
import kotlin.reflect.jvm.internal.impl.types.e0_2
import kotlin.reflect.jvm.internal.impl.types.g0_2
import kotlin.reflect.jvm.internal.impl.types.i0_2
import listener.TouchListener
import loader.AssetFetcherFactory
import loader.AssetUriLoader
import loader.ModelLoader
import loader.ModelLoaderFactory
import loader.MultiModelLoaderFactory
import loader.UriFetcherFactory
import loader.UriLoader
import loading.ProgressPanel
import log.LogUtil
import logtask.LogTask
import com.vivo.commonbase.log.bean.LogStage
import network.ResponseCallback
import earphone.LogNotificationHelper
import app.touch.TouchOperationFragment
import pager.PagerAccessibilityProvider
import pool.EngineJobFactory
import app.ui.widget.ScrollHost
import scroll.ScrollListener
import task.AnimationTask
import touch.InterceptChecker
import ui.DeferredAction
import effect.EffectHolder

// Branches of TypedDelegate for kinds no file constructs; they need classes the tree lacks.
// Kept out of the build (left-out).
// Moved word for word: the stream reader of an image header parser (InputStream target), the
// engine job factory and model/fetcher loader factories of an image loader, the ViewPager2 next
// page action, and a copy of kotlin-reflect's TypeCheckingProcedure (kotlin-reflect, on the class
// path, holds the real one). No file makes a TypedDelegate with any of these targets.
object TypedDelegateUnused {
    /**
     * Every routine casts this slot. A slot of the wrong type fails with ClassCastException, and a
     * null slot fails on the cast with NullPointerException.
     */
    private var target: Any? = null
    /**
     * Kind 25 makes createLoader return the asset loader; any other value gives the Uri loader.
     */
    private var kind: Int = 0

    @Throws(IOException::class)
    private fun skip(count: Long): Long {
        var remains = count

        val stream = target as InputStream
        // A negative count returns 0, but only after target has already been cast.
        if (remains < 0) return 0

        while (remains > 0) {
            val skipped = stream.skip(remains)
            // When skip makes no progress, one read() separates true end of stream, which stops
            // the loop, from a stream that merely declined to skip, whose byte counts as one
            // skipped. Example: count 10, skip returns 4, then 0, read gives a byte, then skip
            // returns 5: remains ends at 0 and the method returns 10.
            if (skipped <= 0) {
                if (stream.read() == -1) {
                    break
                } else {
                    remains--
                }
            } else {
                remains -= skipped
            }
        }

        return count - remains
    }

    @Throws(IOException::class)
    private fun readShort(): Short {
        // Despite the Short type, this holds a single unsigned byte from 0 to 255.
        val ch = (target as InputStream).read()
        if (ch == -1) {
            throw EndOfFileException()
        }
        return ch.toShort()
    }

    @Throws(IOException::class)
    private fun readInt(): Int {
        // 大端读取：先读高位字节
        val ch1 = readShort().toInt() shl 8
        // The first byte read ends up in the high half, giving a value from 0 to 65535. Example:
        // 0x12 followed by 0x34 gives 0x1234.
        return readShort().toInt() or ch1
    }

    @Throws(IOException::class)
    private fun readFully(
        length: Int,
        buffer: ByteArray?,
    ): Int {
        val len = length
        var n = 0
        var count = 0
        // Returns how many bytes arrived, which can be fewer than length. Example: length 8 with 5
        // bytes left returns 5. Length 0 returns 0 without reading.
        while (n < len) {
            // 将剩余未读长度读到数组之中
            count = (target as InputStream).read(buffer, n, len - n)
            // 读到末尾时退出
            if (count == -1) {
                break
            }
            n += count
        }
        // 如果没有读取到一个字节就已经到最后了，则抛出异常
        if (n == 0 && count == -1) {
            throw EndOfFileException()
        }
        return n
    }

    /**
     * The EngineJob takes the factory's three executors for disk cache, source and unlimited
     * source, then the animation executor, both listeners and the pool, in that fixed order. Each
     * cast fails if the factory holds a different type.
     */
    private fun create(): Any {
        val factory = target as EngineJobFactory
        return EngineJob(
            factory.diskCacheExecutor as TaskExecutor,
            factory.sourceExecutor as TaskExecutor,
            factory.sourceUnlimitedExecutor as TaskExecutor,
            factory.animationExecutor as TaskExecutor,
            factory.jobListener as EngineJobListener,
            factory.resourceListener as EngineJobListener,
            factory.pool as DownloadThemeInfoDao,
        )
    }

    private fun createLoader(factory: MultiModelLoaderFactory): ModelLoader =
        when (kind) {
            // Both loaders receive this object. Only kind 25 needs target to be an AssetManager.
            25 -> AssetUriLoader(target as AssetManager, 0, this)
            else -> UriLoader(this)
        }

    /**
     * target must hold a ContentResolver here.
     */
    private fun createUriFetcher(uri: Uri): com.bumptech.glide.load.data.e_2 =
        com.bumptech.glide.load.data.n_2(1, uri, target as ContentResolver)

    private fun createAssetFetcher(
        path: String,
        manager: AssetManager,
    ): com.bumptech.glide.load.data.e_2 = com.bumptech.glide.load.data.k_2(manager, path, 0)

    private fun perform(view: View): Boolean {
        val pager = view as ViewPager2
        val provider = target as PagerAccessibilityProvider
        // The next item comes from the pager passed in, but the move happens on the provider's
        // owner and only when its r flag holds. The method returns true either way.
        val nextItem = pager.currentItem + 1
        val viewPager = provider.owner as ViewPager2
        if (viewPager.r) {
            viewPager.c(nextItem, true)
        }
        return true
    }

    private fun checkCapturedProjection(
        slowProjection: X_2?,
        fastProjection: X_2?,
        parameter: N_2?,
    ) {
        // Indices 19, 20 and 21 name the argument that is null. throwNotNullViolation always
        // throws, so the NullPointerException after it is never reached.
        if (slowProjection == null) {
            throwNotNullViolation(19)
            throw NullPointerException()
        }
        if (fastProjection == null) {
            throwNotNullViolation(20)
            throw NullPointerException()
        }
        if (parameter == null) {
            throwNotNullViolation(21)
            throw NullPointerException()
        }
        val invariant = Variance.INVARIANT
        // The only failing case is an invariant parameter, a non-invariant slow projection, and an
        // invariant fast projection with a null type. That case calls t_2.p(8) and then throws.
        // Every other case returns without effect.
        if (parameter.v() == invariant && slowProjection.b() != invariant &&
            fastProjection.b() == invariant && fastProjection.type == null
        ) {
            t_2.p(8)
            throw NullPointerException()
        }
    }

    private fun equalTypes(
        type1: F_2?,
        type2: F_2?,
    ): Boolean {
        val callbacks = target as f_2
        if (type1 == null) {
            throwNotNullViolation(11)
            throw NullPointerException()
        }
        if (type2 == null) {
            throwNotNullViolation(12)
            throw NullPointerException()
        }
        // Identical references are equal without further checks.
        if (type1 !== type2) {
            if (c_2.m(type1)) {
                // If type1 passes c_2.m and type2 does not, type2 must be a supertype of
                // c_2.b(type1).b and a subtype of c_2.b(type1).c.
                if (!c_2.m(type2)) {
                    return isSubtypeOf(c_2.b(type1).b, type2) && isSubtypeOf(type2, c_2.b(type1).c)
                }
                // If both pass c_2.m, neither may pass c_2.l, and each must be a subtype of the
                // other.
                if (!c_2.l(type1) && !c_2.l(type2) && isSubtypeOf(type1, type2) && isSubtypeOf(type2, type1)) {
                    return true
                }
            } else {
                if (c_2.m(type2)) {
                    return isSubtypeOf(c_2.b(type2).b, type1) && isSubtypeOf(type1, c_2.b(type2).c)
                }
                // Differing n0() values give false. If both are true, the check repeats on
                // g0_2.h(..., false) of each type.
                if (type1.n0() == type2.n0()) {
                    if (type1.n0()) {
                        return equalTypes(g0_2.h(type1, false), g0_2.h(type2, false))
                    }
                    val constructor1 = type1.i0()
                    val constructor2 = type2.i0()
                    // The constructors must match under callbacks.q and the argument counts must
                    // agree. A pair where both arguments report a() is skipped. Every other pair
                    // must share an enriched variance kind and satisfy t_2.r.
                    if (callbacks.q(constructor1, constructor2)) {
                        val arguments1 = type1.g0()
                        val arguments2 = type2.g0()
                        if (arguments1.size == arguments2.size) {
                            for (i in 0 until arguments1.size) {
                                val argument1 = arguments1[i] as X_2
                                val argument2 = arguments2[i] as X_2
                                if (!argument1.a() || !argument2.a()) {
                                    val parameter1 = constructor1.a()[i] as N_2
                                    val parameter2 = constructor2.a()[i] as N_2
                                    checkCapturedProjection(argument1, argument2, parameter1)
                                    if (getEnrichedVarianceKind(parameter1, argument1) !=
                                        getEnrichedVarianceKind(parameter2, argument2) ||
                                        !t_2.r(argument1.type, argument2.type, this)
                                    ) {
                                        return false
                                    }
                                }
                            }
                            return true
                        }
                    }
                }
            }
            return false
        }
        return true
    }

    private fun isSubtypeOf(
        subtype: F_2?,
        supertype: F_2?,
    ): Boolean {
        if (subtype == null) {
            throwNotNullViolation(15)
            throw NullPointerException()
        }
        if (supertype == null) {
            throwNotNullViolation(16)
            throw NullPointerException()
        }
        val unwrappedSubtype = subtype.v0()
        // A side counts as special when it unwraps to U and that U's T accepts the other side. For
        // a special pair the answer is true unless the subtype has n0() and the supertype does
        // not.
        val subtypeVariable = if (unwrappedSubtype !is U) null else unwrappedSubtype
        val isSpecialSubtype =
            if (subtypeVariable == null || !subtypeVariable.T(supertype)) {
                val unwrappedSupertype = supertype.v0()
                val supertypeVariable = if (unwrappedSupertype !is U) null else unwrappedSupertype
                supertypeVariable != null && supertypeVariable.T(subtype)
            } else {
                true
            }
        if (isSpecialSubtype) {
            if (!subtype.n0() || supertype.n0()) {
                return true
            }
        } else {
            // A subtype that unwraps to U is replaced by c0(), and a supertype that unwraps to U
            // by O(). If either side changed, the whole check restarts on the replacements.
            val subtypeForSubtyping = (subtype.v0() as? U)?.c0() ?: subtype
            val supertypeForSubtyping = (supertype.v0() as? U)?.O() ?: supertype
            if (subtypeForSubtyping !== subtype || supertypeForSubtyping !== supertype) {
                return isSubtypeOf(subtypeForSubtyping, supertypeForSubtyping)
            }
            val callbacks = target as f_2
            if (c_2.l(subtype) || c_2.l(supertype)) {
                return true
            }
            // A subtype with n0() under a supertype without it is false here. A subtype for which
            // j_2.y(subtype, j_2.k.b) holds is true.
            if (supertype.n0() || !subtype.n0()) {
                if (j_2.y(subtype, j_2.k.b)) {
                    return true
                }
                val closestSupertype: F_2? = findCorrespondingSupertype(subtype, supertype, callbacks)
                // The form of the subtype that carries the supertype's constructor must exist. It
                // must not have n0() unless the supertype does too.
                if (closestSupertype != null && (supertype.n0() || !closestSupertype.n0())) {
                    val constructor = closestSupertype.i0()
                    val subArguments = closestSupertype.g0()
                    val superArguments = supertype.g0()
                    if (subArguments.size == superArguments.size) {
                        val parameters = constructor.a()
                        for (i in 0 until parameters.size) {
                            val parameter = parameters[i] as N_2
                            val superArgument = superArguments[i] as X_2
                            val subArgument = subArguments[i] as X_2
                            // Super arguments that report a() are skipped.
                            if (!superArgument.a()) {
                                checkCapturedProjection(subArgument, superArgument, parameter)
                                if (!c_2.l(subArgument.type) && !c_2.l(superArgument.type)) {
                                    val invariant = Variance.INVARIANT
                                    // With an invariant parameter and both projections invariant,
                                    // t_2.r alone decides for this argument.
                                    if (parameter.v() == invariant && subArgument.b() == invariant &&
                                        superArgument.b() == invariant
                                    ) {
                                        if (!t_2.r(subArgument.type, superArgument.type, this)) {
                                            return false
                                        }
                                        continue
                                    }
                                }
                                // Otherwise, the sub out type must be a subtype of the super out
                                // type. Unless the super projection is OUT_VARIANCE, the in types
                                // are compared the other way round: the super in type must be a
                                // subtype of the sub in type.
                                val superOutType = getOutType(parameter, superArgument)
                                if (!isSubtypeOf(getOutType(parameter, subArgument), superOutType)) {
                                    return false
                                }
                                val superInType = getInType(parameter, superArgument)
                                val subInType = getInType(parameter, subArgument)
                                if (superArgument.b() != Variance.OUT_VARIANCE && !isSubtypeOf(superInType, subInType)) {
                                    return false
                                }
                            }
                        }
                        return true
                    }
                }
            }
        }
        return false
    }


    private fun throwNotNullViolation(index: Int) {
        // Always throws. Indices 7 and 10 report a null return with IllegalStateException; all
        // others report a null argument with IllegalArgumentException. Example: 15 yields
        // "Argument for @NotNull parameter 'subtype' of
        // kotlin/reflect/jvm/internal/impl/types/checker/TypeCheckingProcedure.isSubtypeOf must
        // not be null".
        val format =
            if (index != 7 && index != 10) {
                "Argument for @NotNull parameter '%s' of %s.%s must not be null"
            } else {
                "@NotNull method %s.%s must not return null"
            }
        val args = arrayOfNulls<Any>(if (index != 7 && index != 10) 3 else 2)
        args[0] =
            when (index) {
                1, 3, 16, 18 -> "supertype"
                4 -> "typeCheckingProcedureCallbacks"
                5, 8, 21 -> "parameter"
                6, 9 -> "argument"
                7, 10 -> "kotlin/reflect/jvm/internal/impl/types/checker/TypeCheckingProcedure"
                11 -> "type1"
                12 -> "type2"
                13 -> "typeParameter"
                14 -> "typeArgument"
                19 -> "subtypeArgumentProjection"
                20 -> "supertypeArgumentProjection"
                else -> "subtype"
            }
        if (index != 7) {
            if (index != 10) {
                args[1] = "kotlin/reflect/jvm/internal/impl/types/checker/TypeCheckingProcedure"
            } else {
                args[1] = "getInType"
            }
        } else {
            args[1] = "getOutType"
        }
        when (index) {
            5, 6 -> args[2] = "getOutType"
            7, 10 -> {}
            8, 9 -> args[2] = "getInType"
            11, 12 -> args[2] = "equalTypes"
            13, 14 -> args[2] = "getEffectiveProjectionKind"
            15, 16 -> args[2] = "isSubtypeOf"
            17, 18 -> args[2] = "checkSubtypeForTheSameConstructor"
            19, 20, 21 -> args[2] = "capture"
            else -> args[2] = "findCorrespondingSupertype"
        }
        val message = String.format(format, *args)
        throw if (index != 7 && index != 10) IllegalArgumentException(message) else IllegalStateException(message)
    }


    private fun findCorrespondingSupertype(
        subType: F_2?,
        superType: F_2?,
        isSubtypeOf: t_2,
    ): i0_2? {
        if (subType == null) {
            throwNotNullViolation(2)
            throw NullPointerException()
        }
        if (superType == null) {
            throwNotNullViolation(3)
            throw NullPointerException()
        }
        // This is a breadth-first search: types are added at the tail and taken from the head.
        // Each u_2 node keeps a type and the node it was reached from, so the path back to subType
        // can be replayed.
        val queue = ArrayDeque<u_2>()
        queue.add(u_2(subType, null))
        val supertypeConstructor = superType.i0()
        while (!queue.isEmpty()) {
            val lastNode = queue.poll()
            var substituted = lastNode.a
            val constructor = substituted.i0()
            // For the first match, the path is walked back, with each step's type arguments
            // substituted into the type. If any type along the way has n0(), the nullable flag is
            // set.
            if (isSubtypeOf.q(constructor, supertypeConstructor)) {
                var anyMarkedNullable = substituted.n0()
                var pathNode = lastNode.b
                while (pathNode != null) {
                    val pathType = pathNode.a
                    val substitutionFactory = W_2.b
                    // projected arguments need captured types, approximated back afterwards
                    substituted =
                        if (pathType.g0().any { (it as X_2).b() != Variance.INVARIANT }) {
                            val substitution =
                                TypeCaptureUtils.wrapCapturing(substitutionFactory.a(pathType.i0(), pathType.g0()))
                            AppHolder.approximate(e0_2(substitution).f(substituted)).b as F_2
                        } else {
                            val substitution = substitutionFactory.a(pathType.i0(), pathType.g0())
                            e0_2(substitution).f(substituted)
                        }
                    anyMarkedNullable = anyMarkedNullable || pathType.n0()
                    pathNode = pathNode.b
                }
                val substitutedConstructor = substituted.i0()
                // The rebuilt type must still match the supertype constructor. Otherwise an
                // AssertionError reports both constructors.
                if (!isSubtypeOf.q(substitutedConstructor, supertypeConstructor)) {
                    throw AssertionError(
                        "Type constructors should be equals!\nsubstitutedSuperType: " +
                            i_2.g(substitutedConstructor) + ", \n\nsupertype: " + i_2.g(supertypeConstructor) +
                            " \n" + isSubtypeOf.q(substitutedConstructor, supertypeConstructor),
                    )
                }
                return g0_2.h(substituted, anyMarkedNullable)
            }
            // If no match is found, every immediate supertype from constructor.e() is queued, and
            // null is returned once the queue is empty.
            for (immediateSupertype in constructor.e() as Collection<F_2>) {
                queue.add(u_2(immediateSupertype, lastNode))
            }
        }
        return null
    }


    private fun getEnrichedVarianceKind(
        parameter: N_2?,
        argument: X_2,
    ): Int {
        if (parameter == null) {
            throwNotNullViolation(13)
            throw NullPointerException()
        }
        var parameterVariance: Variance? = parameter.v()
        var projectionKind: Variance? = argument.b()
        // When the projection is INVARIANT, the two variances are swapped, so the parameter's
        // declared variance is what gets classified.
        if (projectionKind == Variance.INVARIANT) {
            val swapped = projectionKind
            projectionKind = parameterVariance
            parameterVariance = swapped
        }
        val outVariance = Variance.OUT_VARIANCE
        val inVariance = Variance.IN_VARIANCE
        // An in/out pair in either order gives 4. Example: an out parameter with an in projection.
        if (parameterVariance == inVariance && projectionKind == outVariance ||
            parameterVariance == outVariance && projectionKind == inVariance
        ) {
            return 4
        }
        // This is reachable only after the swap, when a parameter with null variance meets an
        // INVARIANT projection.
        if (projectionKind == null) {
            throw IllegalArgumentException(
                "Argument for @NotNull parameter 'variance' of kotlin/reflect/jvm/internal/impl/types/checker/TypeCheckingProcedure\$EnrichedProjectionKind.fromVariance must not be null",
            )
        }
        return when (projectionKind.ordinal) {
            0 -> 3
            1 -> 1
            2 -> 2
            else -> throw IllegalStateException("Unknown variance")
        }
    }


    private fun getOutType(
        parameter: N_2,
        argument: X_2,
    ): F_2 {
        val inVariance = Variance.IN_VARIANCE
        val type: F_2? =
            if (argument.b() != inVariance && parameter.v() != inVariance) {
                argument.type
            } else {
                e_2.f(parameter).l()
            }
        if (type == null) {
            throwNotNullViolation(7)
            throw NullPointerException()
        }
        return type
    }


    private fun getInType(
        parameter: N_2,
        argument: X_2,
    ): F_2 {
        val outVariance = Variance.OUT_VARIANCE
        val type: F_2? =
            if (argument.b() != outVariance && parameter.v() != outVariance) {
                argument.type
            } else {
                e_2.f(parameter).k()
            }
        if (type == null) {
            throwNotNullViolation(10)
            throw NullPointerException()
        }
        return type
    }

    // The window insets constructor (kind 15); no file calls it and InsetsOptions exists nowhere:
    //     /**
    //      * target becomes the window's insets controller and may be null.
    //      */
    //     constructor(window: Window, options: InsetsOptions?) : this(15) {
    //         val insetsController: WindowInsetsController? = window.insetsController
    //         PlainArrayMap<Any?, Any?>(0)
    //         target = insetsController
    //     }

    // The log compress progress callback: no file calls it and LogCompressCallback exists nowhere.
    private fun onCompressProgress(
        current: Long,
        total: Long,
    ) {
        val callback = target as LogCompressCallback
        val isManual = callback.isManual
        val manager = callback.manager
        val taskType = callback.taskType
        val taskId = callback.taskId
        // Progress is handled only while the task is alive and either the run is manual or the
        // manager shows progress.
        if (LogUploadManager.isTaskAlive(manager, taskType, taskId) && (isManual || manager.isProgressVisible())) {
            // Float percentage, truncated. Example: 3 of 8 gives 37. When total is 0, a positive
            // current gives Int.MAX_VALUE and 0 of 0 gives 0.
            val progress = (current.toFloat() / total * 100.0f).toInt()
            val task = manager.tasks.get(taskId) as LogTask?
            if (task == null) {
                LogUtil.error("LogUploadManager", "notifyLogCompressProgress task not exists !")
                return
            }
            if (task.showNotification) {
                LogNotificationHelper.getInstance()
                LogUtil.debug("LogNotificationHelper", "showEarbudLogCompressNotification, progress: " + progress)
                val title =
                    AppHolder.application.applicationContext.getString(if (isManual) 2131821836 else 2131821173)
                // Only the notification is capped at 100. task.progress below keeps the uncapped
                // value. The notification is shown only when the adapter service instance exists.
                val shownProgress = if (progress > 100) 100 else progress
                val message = AppHolder.application.applicationContext.getString(2131820653, shownProgress)
                val service = VivoAdapterService.getInstance()
                if (service != null) {
                    val map = HashMap<String, Any>()
                    map["title"] = title
                    map["message"] = message
                    map["auto_cancel"] = false
                    map["content_intent"] = LogNotificationHelper.createContentIntent(taskId, isManual)
                    map["max_progress"] = 100
                    map["progress"] = shownProgress
                    service.notifier.show("com.vivo.tws.notification.silent", 214, map)
                }
            }
            // The stage, the progress and the update notice happen whether or not a notification
            // was shown.
            task.stage = LogStage.COMPRESSING
            task.progress = progress
            LogUploadManager.notifyTaskUpdated(task)
        }
    }
}
