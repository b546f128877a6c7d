/*
 * Holds seven routines written as DispatchHelper extensions, each casting target to the type it
 * serves. Two walk reflection descriptors and two queue list-item animations on the list's
 * ListItemAnimator. One turns a KeyframeTimeline into sorted times and converted vectors. The two
 * constructor routines only set type and then target: one to an UpgradeSource, the other to media
 * AudioAttributes adjusted by SDK level.
 */
package app.holder

import app.webview.TaggedHolder
import app.media.ui.Command2
import app.upload.UploadHelper
import app.upload.UpgradePacketData
import upgrade.UpgradeEvent
import upgrade.UpgradeStep
import upgrade.UploadEventType
import events.UpgradeEventSink
import app.delegate.ActionDispatcher
import app.delegate.EarbudDataHandler
import app.executor.UpgradeManager
import app.upgrade2.UpgradeOptions
import app.upgrade2.UpgradeStage
import app.core.UpgradeCheckResult
import app.core.UpgradeListener
import app.core.UpgradeSdk
import app.upgrade3.TwsUpgradeManager
import app.upgrade5.UpgradeNotifier
import app.device.BtDevice
import app.device.DeviceManagerHolder
import app.profile.ProfileSettingsRepository
import app.animation6.EffectCallback
import app.compat.AnimationCallback
import app.compat.AnimationUtils2
import app.compat.TwsCompatUtils
import app.earbud3.EarUtils
import app.transport.TransportManager
import animator.ListItemAnimator
import audio.AudioAttributesApi29
import audio.AudioAttributesApi32
import audio.AudioSettings
import bluetooth.rfcomm.PacketSentListener
import checks.Preconditions
import command.DeviceController
import app.bluetooth5.ConnectError
import link.Transport
import converter.VectorConverter
import functions.UnaryFunction
import gaia.GaiaManager
import app.melrilia.BitmapCallback
import keyframes.KeyframeTimeline
import layout.HolderPosition
import logutil.TwsLogUtils
import lookup.LookupSource
import naming.Identifier
import prefs.PreferenceUtils
import preview.PreviewPanel
import session.DeviceSession
import source.UpgradeSource
import timing.HandlerUtil
import thirdapp.ThirdAppMainPresenter
import viewmodel.TransparentEffectViewModel
import vipc.helper.ResponseCallback2
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.media.AudioAttributes
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.webkit.PermissionRequest
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.collection.y_2
import androidx.collection.z_2
import androidx.compose.animation.core.L_2
import androidx.compose.animation.core.g0_2
import androidx.compose.animation.core.n0_2
import androidx.compose.animation.core.o0_2
import androidx.compose.animation.core.t_2
import androidx.compose.animation.core.v_2
import androidx.preference.LogJoiner
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.BaseViewHolder
import com.google.gson.Gson
import com.vivo.ai.gptlinksdk.cyrotia.search.SearchResultHolder
import com.vivo.commonbase.bean.GarraRo
import com.vivo.fastrenderengine.lighteffect.PanelLightEffect
import com.vivo.ic.webkit.WebResourceError
import com.vivo.tws.bean.EarbudSettings
import com.vivo.tws.fast_learning.detection.WearDetectionActivity
import com.vivo.tws.settings.home.widget.VivoNoiseReductionPreference
import com.vivo.tws.settings.noise.view.GarraRoActivity
import com.vivo.ui.base.widget.ProgressChangeListener
import com.vivo.upgrade.library.data.AppUpgradeInfo
import com.vivo.v5.interfaces.IDownloadListener
import com.vivo.v5.interfaces.IPermissionRequest
import com.vivo.v5.webkit.DownloadListener
import com.vivo.videoeditorsdk.superresolution.TextBuilder
import java.util.ArrayList
import java.util.Arrays
import kotlin.reflect.jvm.internal.impl.builtins.jvm.x_2
import kotlin.reflect.jvm.internal.impl.descriptors.e_2
import kotlin.reflect.jvm.internal.impl.descriptors.g_2
import kotlin.reflect.jvm.internal.impl.load.java.lazy.descriptors.C_2
import kotlin.reflect.jvm.internal.impl.load.java.lazy.descriptors.J_2
import kotlin.reflect.jvm.internal.impl.load.java.lazy.descriptors.o_2
import kotlin.reflect.jvm.internal.impl.resolve.scopes.q_2
import kotlin.reflect.jvm.internal.impl.types.F_2
import kotlin.reflect.jvm.internal.impl.types.V_2
import vivo.util.VLog


// Branches of DispatchHelper for kinds no file constructs; they need classes the tree lacks. Kept out of the build (left-out).
// The supertype walk of the bundled reflection library (f, as its utils.a_2 node handler), the item appear and
// disappear animations of the bundled list widget (animateAppearance, animateDisappearance), the Java class
// descriptor lookup (resolveClassDescriptor) and the keyframe vectorizer of the bundled UI toolkit's animation
// core (a, as its t_2): no file calls them. Written as extensions of DispatchHelper so the bodies stand unchanged.
object DispatchHelperUnused {

    // Collects the lazy Java class descriptors of the direct supertypes of a class descriptor.
    private fun DispatchHelper.f(node: Any?): Iterable<*> {
        val descriptor: g_2 = node as e_2
        val typeConstructor: V_2 = descriptor.p()
        val supertypes = typeConstructor.e()
        val result = ArrayList<Any?>()
        // A supertype adds nothing when its classifier chain gives null, does not give an e_2, or
        // the target's f returns null. The result can therefore be shorter than the supertype
        // list, or empty.
        for (supertype in supertypes as Iterable<F_2>) {
            val classifier: g_2? = supertype.i0().c()
            var lazyDescriptor: o_2? = null
            val original: g_2? = classifier?.a()
            val classDescriptor = original as? e_2
            if (classDescriptor != null) {
                lazyDescriptor = (target as x_2).f(classDescriptor)
            }
            if (lazyDescriptor != null) {
                result.add(lazyDescriptor)
            }
        }
        return result
    }

    // Starts the appear animation of an item that was added to the list.
    private fun DispatchHelper.animateAppearance(holder: BaseViewHolder, preInfo: HolderPosition?, postInfo: HolderPosition?) {
        val recyclerView = target as RecyclerView
        holder.o(false)
        val animator = recyclerView.a0 as ListItemAnimator
        val started: Boolean
        // A non-null preInfo needs a non-null postInfo, because postInfo!! throws otherwise. A
        // changed left or top animates a move, for example top 100 to 200; an unchanged position
        // or a null preInfo takes the fade-in path.
        if (preInfo != null && (preInfo.left != postInfo!!.left || preInfo.top != postInfo.top)) {
            started = animator.animateMove(holder, preInfo.left, preInfo.top, postInfo.left, postInfo.top)
        } else {
            // Both modes set holder.a's alpha to 0 and queue the holder in pendingAdditions. Mode
            // 0 calls clearAnimation first; any other mode calls cancelAnimation.
            when (animator.mode) {
                0 -> {
                    animator.clearAnimation(holder)
                    holder.a.alpha = 0.0f
                    animator.pendingAdditions.add(holder)
                }

                else -> {
                    animator.cancelAnimation(holder)
                    holder.a.alpha = 0.0f
                    animator.pendingAdditions.add(holder)
                }
            }
            started = true
        }
        // started is always true on the queueing path, so i0 is skipped only when animateMove
        // returns false.
        if (started) {
            recyclerView.i0()
        }
    }

    // Starts the disappear animation of an item that left the list.
    private fun DispatchHelper.animateDisappearance(holder: BaseViewHolder, preInfo: HolderPosition?, postInfo: HolderPosition?) {
        val recyclerView = target as RecyclerView
        recyclerView.c.m(holder)
        recyclerView.n(holder)
        holder.o(false)
        val animator = recyclerView.a0 as ListItemAnimator
        // preInfo must be non-null here. A null postInfo makes the view's current left and top the
        // end point.
        val oldLeft = preInfo!!.left
        val oldTop = preInfo.top
        val itemView = holder.a
        val newLeft = if (postInfo == null) itemView.left else postInfo.left
        val newTop = if (postInfo == null) itemView.top else postInfo.top
        val started: Boolean
        // A move is animated only when holder.i() is false and the position changed. Example: old
        // top 300, and the view now at left 0, top 120, width 400, height 80. It is laid out at
        // (0, 120, 400, 200) and moved from 300 to 120.
        if (!holder.i() && (oldLeft != newLeft || oldTop != newTop)) {
            itemView.layout(newLeft, newTop, itemView.width + newLeft, itemView.height + newTop)
            started = animator.animateMove(holder, oldLeft, oldTop, newLeft, newTop)
        } else {
            // Otherwise the holder is queued in pendingRemovals, after clearAnimation in mode 0 or
            // cancelAnimation in any other mode. Unlike the appear path, alpha is left unchanged.
            when (animator.mode) {
                0 -> {
                    animator.clearAnimation(holder)
                    animator.pendingRemovals.add(holder)
                }

                else -> {
                    animator.cancelAnimation(holder)
                    animator.pendingRemovals.add(holder)
                }
            }
            started = true
        }
        if (started) {
            recyclerView.i0()
        }
    }

    // Resolves a Java class to its descriptor, going through the declaring class for nested classes.
    private fun DispatchHelper.resolveClassDescriptor(javaClass: kotlin.reflect.jvm.internal.impl.descriptors.runtime.structure.o_2): e_2? {
        val classId = javaClass.d()
        val klass = javaClass.a
        val declaringClass = klass.declaringClass
        // Java gives no declaring class for top-level, local or anonymous classes, so those take
        // the package path below.
        val enclosingClass = if (declaringClass != null) {
            kotlin.reflect.jvm.internal.impl.descriptors.runtime.structure.o_2(declaringClass)
        } else {
            null
        }

        // Nested classes resolve from the outside in. For Outer.Inner, the call first resolves
        // Outer, then passes Inner's simple name to c on the scope taken from Outer's descriptor.
        // Recursion depth equals nesting depth, and a null at any level gives null.
        if (enclosingClass != null) {
            val outerClassDescriptor = resolveClassDescriptor(enclosingClass)
            val innerScope: q_2? = outerClassDescriptor?.P()
            val findClassifier: g_2? = innerScope?.c(
                Identifier.of(klass.simpleName),
                LookupSource.FROM_JAVA_LOADER
            )
            return findClassifier as? e_2
        }

        // For a class with no declaring class, the fragment comes from the target's a, called with
        // the class id's package name; when that is null, the method returns null.
        val fragment = kotlin.collections.CollectionShortcuts.D0(
            (target as kotlin.reflect.jvm.internal.impl.load.java.lazy.g_2).a(classId.packageName)
        ) as C_2?
        if (fragment != null) {
            val packageScope: J_2 = fragment.i.b
            return packageScope.u(Identifier.of(klass.simpleName), javaClass)
        }
        return null
    }

    // Builds the vectorized keyframes: sorted key times plus one converted vector per keyframe.
    private fun DispatchHelper.a(converter: g0_2): o0_2 {
        val timeline = target as KeyframeTimeline
        val keyframes = timeline.frames as z_2
        val times = y_2(keyframes.e + 2)
        val vectors = z_2(keyframes.e)
        val keys = keyframes.b
        val values = keyframes.c
        val metadata = keyframes.a
        val lastIndex = metadata.size - 2
        if (lastIndex >= 0) {
            var groupIndex = 0
            while (true) {
                var word = metadata[groupIndex]
                // A group word that fails this test is skipped whole; otherwise its bytes are
                // examined from the lowest up.
                if ((word.inv() shl 7 and word and -0x7f7f7f7f7f7f7f80L) != -0x7f7f7f7f7f7f7f80L) {
                    // count is 8 for every group before the last and 7 for the last. At groupIndex
                    // 2 with lastIndex 5, 2 - 5 = -3 inverts to 2 and shifts to 0, giving 8. At
                    // groupIndex 5, 0 inverts to -1 and shifts to 1, giving 7.
                    val count = 8 - ((groupIndex - lastIndex).inv() ushr 31)
                    for (slot in 0 until count) {
                        // A byte below 128 selects a slot at index groupIndex * 8 + slot, for
                        // example group 1 slot 3 gives 11. Its key goes to times.a, and to
                        // vectors.h together with the value converted by the converter's toVector.
                        if ((0xffL and word) < 128L) {
                            val index = (groupIndex shl 3) + slot
                            val key = keys[index]
                            val entry = values[index] as L_2
                            times.a(key)
                            vectors.h(
                                key,
                                n0_2(
                                    ((converter as VectorConverter).toVector as UnaryFunction)
                                        .invoke(entry.a) as androidx.compose.animation.core.n_2,
                                    entry.b
                                )
                            )
                        }
                        word = word shr 8
                    }
                    // A count below 8 occurs only on the last group, so this break ends the scan
                    // there.
                    if (count != 8) {
                        break
                    }
                }
                if (groupIndex == lastIndex) {
                    break
                }
                groupIndex++
            }
        }
        // When keyframes.a(0) is false, 0 is written at index 0 of the times array, so 0 is among
        // the times before sorting.
        if (!keyframes.a(0)) {
            val size = times.b
            if (size < 0) {
                Preconditions.fail("Index must be between 0 and size")
                throw NullPointerException()
            }
            times.b(size + 1)
            val array = times.a
            val currentSize = times.b
            if (currentSize != 0) {
                kotlin.collections.m_2.p0(1, 0, currentSize, array, array)
            }
            array[0] = 0
            times.b++
        }
        // When keyframes.a gives false for the duration, the duration is added to times, so with
        // the step above the times run from 0 to the duration.
        if (!keyframes.a(timeline.duration)) {
            times.a(timeline.duration)
        }
        val timeCount = times.b
        // Sorting puts the times in ascending order. Keyframes at 300 and 100 with duration 500
        // end as 0, 100, 300, 500.
        if (timeCount != 0) {
            Arrays.sort(times.a, 0, timeCount)
        }
        return o0_2(times, vectors, timeline.duration, v_2.a)
    }

    // The no-argument constructor (kind 25, an UpgradeSource: it exists nowhere) and the audio-attributes constructor
    // (kind 9, audio.AudioSettings exists nowhere): no file calls them. Written as functions so the bodies stand
    // unchanged.
    private fun DispatchHelper.constructor25() {
        this.type = 25
        // Each call makes a new UpgradeSource from a fixed argument, not from any parameter.
        this.target = UpgradeSource(500L)
    }

    private fun DispatchHelper.constructor9(builderHolder: AudioSettings) {
        this.type = 9
        // The base attributes are media usage, unknown content type and no flags; the SDK checks
        // below only add to them.
        val attributes = AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_UNKNOWN).setFlags(0).setUsage(AudioAttributes.USAGE_MEDIA)
        val sdkInt = HandlerUtil.sdkInt
        // The two checks stack. SDK 29 to 31 runs only the API 29 step, 32 and above runs both,
        // and below 29 the base attributes are built unchanged.
        if (sdkInt >= Build.VERSION_CODES.Q) {
            AudioAttributesApi29.configure(attributes, 1)
        }
        if (sdkInt >= Build.VERSION_CODES.S_V2) {
            AudioAttributesApi32.configure(attributes, 0)
        }
        this.target = attributes.build()
    }
}
