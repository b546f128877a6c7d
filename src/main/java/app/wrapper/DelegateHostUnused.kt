/*
 * Gathers the role methods of a delegate that holds one target and casts it to whatever each role
 * needs. Two of them build DelegateHost instances for kinds 0 and 5. Lottie loading reads a JSON
 * or zip stream, optionally through a cache file that is renamed to its final name once parsing
 * succeeds. Other roles read caption-service descriptors into track formats, act as a metadata
 * annotation visitor that keeps the version and multifile class name, dismiss a swiped view, build
 * a resource response, and turn pointer changes into updates that carry each pointer's previous
 * time, position and pressed state from a tracker kept in the target between calls.
 */
package app.wrapper

import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.text.TextUtils
import android.view.View
import android.webkit.WebResourceRequest
import android.widget.TextView
import androidx.appcompat.widget.i0_2
import androidx.collection.t_2
import androidx.compose.animation.core.o_2
import androidx.compose.material.ripple.DeviceConnectionCache
import androidx.compose.ui.platform.y_2
import androidx.core.view.ViewCompatHelper
import androidx.fragment.app.FragmentActivity
import androidx.preference.LogJoiner
import androidx.preference.BasePreference
import anim.AnimationUtils
import app.melrilia.BitmapCallback
import timing.ParsableByteArray
import callbacks.HostCallback
import charsets.TextCharsets
import com.google.android.material.behavior.SwipeDismissBehavior
import com.google.gson.Gson
import com.torviria.widget.timepicker.VDatePicker
import com.torviria.widget.timepicker.OnSelectChangedListener
import com.vivo.fastrenderengine.lighteffect.ArcScanSurfaceLightEffect
import com.vivo.ic.multiwebview.WebCallBack
import com.vivo.ic.webkit.HttpAuthHandler
import com.vivo.ic.webkit.JsResult
import com.vivo.ic.webkit.WebBackForwardList
import com.vivo.ic.webkit.WebHistoryItem
import com.vivo.ic.webkit.WebView
import com.vivo.tws.bean.EarbudSettings
import com.vivo.tws.bean.SimpleEarInfo
import com.vivo.tws.fast_learning.detection.WearDetectionActivity
import com.vivo.tws.feature.TwsFeaturesWebActivity
import com.vivo.tws.settings.home.widget.VivoNoiseReductionPreferenceV2
import com.vivo.tws.theme.PersonalizedThemeListActivity
import com.vivo.v5.interfaces.IWebResourceRequest
import app.util2.CommonUtils
import app.analytics.DeviceHelper
import dispatch.DispatchRunnable
import app.earbud3.EarUtils
import app.animation6.EffectCallback
import lottie.util.LottieLog
import app.fittest.FitTestRepository
import flags.FlagHolder
import app.home.preference.ContextHolder
import app.handler2.MultiTypeHolder
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.util.Arrays
import java.util.Collections
import java.util.zip.ZipInputStream
import kotlin.reflect.jvm.internal.impl.load.kotlin.n_2
import kotlin.reflect.jvm.internal.impl.resolve.constants.f_2
import loader.ResourceResponse
import loader.UpgradeRequest
import loader.UpgradeResponse
import loader.UpgradeSource
import logging.LogHelper
import media.MimeUtils
import meta.ScrollbarDelegate
import meta.ScrollbarMeta
import app.noise.NoiseListBottomDialog
import app.noise.SceneStateListener
import popup.ui.PopupPositionProvider
import shader.effect.ThemedShader
import stream.StreamInfo
import symbols.ClassSource
import symbols.NameRef
import app.tasks.DispatchRunnable as TaskDispatchRunnable
import text.TextViewHelper
import app.tips.TipsPopup
import app.earbud.control.TouchActionController
import logutil.TwsLogUtils
import graphics.GlowUniforms
import app.upgrade.repository.UpgradeRepository
import vipc.ResponseCallback
import vipc.VipcHelper

// Branches of DelegateHost for kinds no file constructs; they need classes the tree lacks. Kept out of the build (left-out).
// Kind 0 (AnimationTarget cache: loadLottieComposition), kind 5 (TextViewHelper), the compose animation role (get, for
// androidx.compose.animation.core.o_2), the Resources loader-factory role (build, for loader.UpgradeSource) and the
// swipe-dismiss accessibility command of a SwipeDismissBehavior (swipeDismissView, for callbacks.HostCallback); the
// class no longer lists o_2, UpgradeSource and HostCallback among its supertypes.
// Also kind 10 (getClosedCaptionFormats, a stream descriptor's caption formats; only a stay-out file builds kind 10) and
// the kotlin metadata annotation-visitor role (n, o, p, q, u, w, for kotlin.reflect.jvm.internal.impl.load.kotlin.n_2);
// the class no longer lists n_2 among its supertypes. Also produce, the compose pointer-event producer (kind 14), whose one
// caller, TabLayoutMediator.dispatchPointer, is called by no file (TabLayoutMediatorUnused.java).
object DelegateHostUnused {
    /**
     * Wraps the cache as kind 0; the flags argument is not used.
     */
    private fun constructorKind0(cache: AnimationTarget, flags: FlagHolder) = DelegateHost(0, cache)

    /**
     * Parses as zip when the content type contains application/zip or the URL path before '?' ends
     * in ".lottie", and as JSON otherwise, including when the content type is null. For example,
     * "a.lottie?v=2" parses as zip. Without a cache key the stream is parsed directly with no key;
     * with one, cacheFile first writes the stream out and the file is parsed with url as the key.
     */
    @Throws(IOException::class)
    private fun loadLottieComposition(url: String, stream: InputStream?, contentType: String?, cacheKey: String?): com.airbnb.lottie.x_2 {
        val target = target as AnimationTarget
        val extension: CollapseState
        val result: com.airbnb.lottie.x_2
        if (!(contentType ?: "application/json").contains("application/zip") && !url.split("?")[0].endsWith(".lottie")) {
            LottieLog.debug()
            extension = CollapseState.JSON
            result = if (cacheKey == null) com.airbnb.lottie.LottieCompositionFactory.fromJsonInputStreamSync(stream, null) else {
                val file = target.cacheFile(url, stream, extension)
                com.airbnb.lottie.LottieCompositionFactory.fromJsonInputStreamSync(FileInputStream(File(file.absolutePath)), url)
            }
        } else {
            LottieLog.debug()
            extension = CollapseState.ZIP
            result = if (cacheKey == null) com.airbnb.lottie.LottieCompositionFactory.fromZipStreamSync(ZipInputStream(stream), null) else {
                val file = target.cacheFile(url, stream, extension)
                com.airbnb.lottie.LottieCompositionFactory.fromZipStreamSync(ZipInputStream(FileInputStream(file)), url)
            }
        }
        // Move the finished temporary cache file to its final name
        if (cacheKey != null && result.a != null) {
            val fileName = AnimationTarget.cacheFileName(url, extension, true)
            val tempFile = File(target.cacheDir(), fileName)
            // The final name is the temporary path with ".temp" removed.
            val finalPath = tempFile.absolutePath.replace(".temp", "")
            val finalFile = File(finalPath)
            val renamed = tempFile.renameTo(finalFile)
            finalFile.toString()
            LottieLog.debug()
            if (!renamed) {
                LottieLog.warning(
                    "Unable to rename cache file " + tempFile.absolutePath + " to " + finalFile.absolutePath + "."
                )
            }
        }
        return result
    }

    /**
     * Wraps the view in a TextViewHelper under kind 5.
     */
    private fun constructorKind5(view: TextView) = DelegateHost(5, TextViewHelper(view))

    /**
     * Ignores the index and returns the same target for every index.
     */
    private fun get(index: Int): androidx.compose.animation.core.x_2 {
        return target as androidx.compose.animation.core.x_2
    }

    /**
     * Pairs the resources with the loader that the definition gives for Uri to
     * ParcelFileDescriptor.
     */
    private fun build(
        definition: UpgradeRequest
    ): UpgradeResponse {
        val resources = target as Resources
        return ResourceResponse(
            resources, definition.forTypes(Uri::class.java, ParcelFileDescriptor::class.java)
        )
    }

    /**
     * When behavior.r accepts the view, moves it a full width off screen, hides it and returns
     * true. Direction 0 in right-to-left layout, or direction 1 in left-to-right layout, moves it
     * left; every other case moves it right. For example, direction 0, left-to-right, width 300
     * gives +300.
     */
    private fun swipeDismissView(view: View): Boolean {
        val behavior = target as SwipeDismissBehavior<View>
        if (behavior.r(view)) {
            ViewCompatHelper.a
            // Layout direction 1 is View.LAYOUT_DIRECTION_RTL.
            val isRtl: Boolean = view.getLayoutDirection() == 1
            val direction: Int = behavior.c
            view.offsetLeftAndRight(
                if ((direction == 0 && isRtl) || (direction == 1 && !isRtl)) (-view.getWidth()) else (view.getWidth())
            )
            view.setAlpha(0.0f)
            return true
        } else {
            return false
        }
    }

    /**
     * Walks entries of a type byte, a length byte and a payload. Only type 134 is parsed, and each
     * such entry replaces the result with a new list, so the last one wins; with none, the target
     * list is returned unchanged.
     */
    private fun getClosedCaptionFormats(info: StreamInfo): List<Any?> {
        var target = target as List<Any?>
        val sei = ParsableByteArray(info.descriptorBytes as ByteArray)
        while (sei.bytesLeft() > 0) {
            val payloadType = sei.readUnsignedByte()
            val payloadSize = sei.readUnsignedByte()
            // The end of the entry is saved so that the jump below skips unknown entries and lands
            // correctly after a parsed one.
            val nextPayloadPosition = sei.offset + payloadSize
            if (payloadType == 134) {
                val formats = ArrayList<Any?>()
                target = formats
                val reserved = sei.readUnsignedByte()
                // The low 5 bits give the service count, from 0 to 31; a byte of 0xE2 gives 2.
                val ccCount = reserved and 31
                for (i in 0 until ccCount) {
                    val language = sei.readString(
                        3,
                        TextCharsets.LANGUAGE
                    )
                    val byte2 = sei.readUnsignedByte()
                    val isDigital = (byte2 and 128) != 0
                    // A set top bit marks a digital service, numbered by its low 6 bits, so 0xC5
                    // gives service 5 as cea-708. Otherwise it is cea-608, service 1, with no
                    // initialization data.
                    val captionServiceNumber = if (isDigital) byte2 and 63 else 1
                    val sampleMimeType: String =
                        if (isDigital) "application/cea-708" else "application/cea-608"
                    val byte3: Byte = sei.readUnsignedByte().toByte()
                    sei.skipBytes(1)
                    // Digital services carry one byte of initialization data: 1 when bit 64 of the
                    // third byte is set, and 0 when it is not.
                    val initializationData: List<ByteArray>? = if (isDigital) {
                        Collections.singletonList(
                            if ((byte3.toInt() and 64) != 0) byteArrayOf(1) else byteArrayOf(0)
                        )
                    } else {
                        null
                    }
                    val builder = U0.FormatBuilder()
                    builder.l = MimeUtils.normalize(sampleMimeType)
                    builder.d = language
                    builder.E = captionServiceNumber
                    builder.o = initializationData
                    formats.add(androidx.media3.common.TrackFormat(builder))
                }
            }
            sei.setPosition(nextPayloadPosition)
        }
        return target
    }

    /**
     * Visitor end hook that does nothing.
     */
    private fun n() { }

    /**
     * Array-valued arguments named "data" or "filePartClassNames" get a delegate in mode 0,
     * "strings" gets mode 1, and any other name returns null.
     */
    private fun o(name: NameRef): kotlin.reflect.jvm.internal.impl.load.kotlin.o_2? {
        val v1: String = name.asString()
        if ("data" != v1 && "filePartClassNames" != v1) {
            if ("strings" == v1) return ScrollbarDelegate(
                this,
                1
            ) else return null
        }
        return ScrollbarDelegate(this, 0)
    }

    /**
     * Enum-valued arguments are ignored.
     */
    private fun p(name: NameRef, enumClassId: ClassSource, entryName: NameRef) {
    }

    /**
     * A "version" IntArray is always stored, but the parsed version is built from a copy of it
     * only when none is set yet. Values of other types leave both fields as they are. For
     * "multifileClassName", a non-String value clears the field to null.
     */
    private fun q(name: NameRef, value: Any?) {
        val targetMeta = target as ScrollbarMeta
        val v0: String = name.asString()
        if ("version" == v0) {
            if (value is IntArray) {
                targetMeta.versionArray = value
                if (targetMeta.version == null) {
                    targetMeta.version = kotlin.reflect.jvm.internal.impl.metadata.jvm.deserialization.d_2(
                        Arrays.copyOf(value, value.size),
                        0
                    )
                    return
                }
            }
        } else if ("multifileClassName" == v0) {
            targetMeta.multifileClassName = if (value is String) value else null
        }
    }

    /**
     * Constant-class arguments are ignored.
     */
    private fun u(name: NameRef, value: f_2) {
    }

    /**
     * Returning null means nested annotation arguments are not visited.
     */
    private fun w(classId: ClassSource, name: NameRef): n_2? {
        return null
    }

    /**
     * Builds one update per pointer change, keyed by pointer id. A pointer not yet in the tracker
     * uses its own time and position as the previous values, with pressed false; a tracked one
     * takes the stored time, the stored pressed flag and the stored position passed through
     * pressEvent.C.
     */
    private fun produce(params: DeviceConnectionCache, pressEvent: y_2): androidx.compose.ui.input.pointer.PairHolder {
        val tracker = target as LongSparseArray<androidx.compose.ui.input.pointer.n_2>
        val changes = params.a as List<androidx.compose.ui.input.pointer.o_2>
        val updates = LongSparseArray<androidx.compose.ui.input.pointer.m_2>(changes.size)
        val changesSize = changes.size
        for (i in 0 until changesSize) {
            val change = changes.get(i)
            val id = change.a
            val track: androidx.compose.ui.input.pointer.n_2? = tracker.get(id)
            val previousTime: Long
            val previousPressed: Boolean
            val previousPosition: Long
            if (track == null) {
                previousTime = change.b
                previousPosition = change.d
                previousPressed = false
            } else {
                previousTime = track.a
                previousPressed = track.c
                previousPosition = pressEvent.C(track.b)
            }
            updates.put(
                change.a, androidx.compose.ui.input.pointer.m_2(
                    change.a,
                    change.b,
                    change.d,
                    change.e,
                    change.f,
                    previousTime,
                    previousPosition,
                    previousPressed,
                    change.g,
                    change.i,
                    change.j,
                    change.k
                )
            )
            // The tracker keeps only pointers that are down, storing time, field c and the pressed
            // flag. A released pointer is removed, so its next change starts fresh as an unseen
            // pointer.
            val pressed = change.e
            if (pressed) {
                tracker.put(
                    id,
                    androidx.compose.ui.input.pointer.n_2(change.b, change.c, pressed)
                )
            } else {
                tracker.remove(id)
            }
        }
        return androidx.compose.ui.input.pointer.PairHolder(updates, 0, params)
    }
}
