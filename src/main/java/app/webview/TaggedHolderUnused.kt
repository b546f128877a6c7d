/*
 * Keeps one kind tag and one value object, and runs a role's methods against that value, each
 * method casting it to the type it needs. The constructor methods either store a prepared value
 * themselves, such as a LongArray copied into a growable list, or return one for the caller to
 * store: a LoaderConfig that createLoader wraps, or a 4-byte buffer that update writes into a
 * digest. The single-letter setters are chaining steps that check their argument and throw a
 * formatted @NotNull error through throwNullViolation. Build then hands the stored
 * ErrorFunctionDescriptor back. The remaining methods use the value as a drawing host (inset,
 * scale about a pivot, translate), as an index host, as an upgrade helper whose listener picks how
 * a command is sent, or as a service client that turns a binder into a service and registers its
 * callbacks on it. The value must hold the role's type before any of these calls, or the cast
 * throws ClassCastException.
 */
package app.webview

import android.graphics.Bitmap
import android.os.IBinder
import android.os.IInterface
import android.view.View
import android.webkit.HttpAuthHandler
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.MenuItemClickListener
import androidx.appcompat.widget.VToolbarInternal
import bluetooth.CallbackServiceClient
import bounds.Bounds
import norlario.NorlaRio
import btservice.BtCallbackService
import btservice.BtCallbackServiceProxy
import cache.KeyUpdater
import com.google.gson.Gson
import com.torviria.widget.timepicker.TimePickerListener
import com.torviria.widget.timepicker.VTimePicker
import com.vivo.commonbase.bean.GarraRo
import com.vivo.conn.device.usb.TaggedRunnable
import com.vivo.ic.webkit.RenderProcessGoneDetail
import com.vivo.ic.webkit.WebHistoryItem
import com.vivo.tws.bean.EarbudStatus
import com.vivo.tws.settings.home.widget.VivoNoiseReductionPreference
import com.vivo.tws.settings.noise.view.GarraRoActivity
import com.vivo.tws.theme.sticker.widget.StickerAreaLayout
import com.vivo.ui.base.widget.ProgressChangeListener
import com.vivo.v5.interfaces.IHttpAuthHandler
import common.ByteWriter
import common.ViewResetListener
import effect.EffectViewModel
import errortypes.ErrorFunctionDescriptor
import index.IndexListener
import indexhost.IndexHost
import indexview.IndexView
import java.nio.Buffer
import java.nio.ByteBuffer
import java.security.MessageDigest
import java.util.Collections
import java.util.Objects
import java.util.concurrent.ConcurrentHashMap
import kotlin.reflect.jvm.internal.impl.descriptors.Q_2
import lazy.LazyHolder
import loader.FactoryRegistry
import loader.Loader
import loader.LoaderConfig
import loader.LoaderFactory
import loader.TypedLoader
import log.Logger
import logformat.LogFormat
import media.ParsableBytes
import menu.MenuEntry
import naming.DeclarationName
import noiseui.NoiseReductionHolder
import packet.Packet
import packet.PacketHeader
import packet.PacketType
import pair.NamedValue
import response.ResponseListener
import service.ServiceConnector
import task.TaggedTask
import app.theme.tws.PlayerError
import themedetail.ThemeDetailState
import com.vivo.weldezo.ui.fragment.TouchOperationNewFragment
import ui.DrawHost
import upgrade.UpgradeHelper
import app.upgrade2.UpgradeError
import upgradelink.UpgradeLinkListener
import upgradestate.UpgradeErrorEvent
import upgradestate.UpgradeState

// Branches of TaggedHolder for kinds no file constructs; they need classes the tree lacks. Kept out of the build (left-out).
// Kind 15 (glide options constructor), kind 12 (LongArray constructor, androidx.collection.B_2),
// kind 22 (marker constructor: a LoaderConfig value, read by createLoader), kind 26 (marker
// constructor: the 4-byte buffer of the cache-key updater, update(), cache.KeyUpdater), the
// kotlin-reflect function-descriptor builder role (value an ErrorFunctionDescriptor), the compose
// draw-transform role (value a ui.DrawHost: resizeShape, scale, translate) and the index
// listener role (value an indexhost.IndexHost: onIndexChanged); the class no longer lists
// kotlin.reflect.jvm.internal.impl.descriptors.p_2, loader.LoaderFactory, cache.KeyUpdater and
// index.IndexListener among its supertypes. enableUpgradeMode (the upgrade-link role, value an
// UploadHelper) is called by no file and needs upgradelink.UpgradeLinkListener, packet.PacketType
// and packet.PacketHeader, which the tree lacks. The service-connector role (onServiceUnbound,
// onServiceBound; value a bluetooth.CallbackServiceClient) is built by no file and needs
// bluetooth.CallbackServiceClient, lazy.LazyHolder and service.ServiceConnector, which the tree
// lacks; the class no longer lists service.ServiceConnector among its supertypes.
object TaggedHolderUnused {
    /**
     * Role tag; among the methods here, only constructorKind15 and constructorKind12 set it, to 15
     * and 12.
     */
    private var kind: Int = 0
    /**
     * Shared state for every method below, each of which casts it to its own role type.
     */
    private var value: Any? = null

    private fun constructorKind15(options: com.bumptech.glide.g_2) {
        this.kind = 15
        // The HashMap copy takes a snapshot of options.a, and the unmodifiable wrapper stops
        // writes through value, so later changes on either side do not reach the other.
        this.value = Collections.unmodifiableMap(HashMap(options.a))
    }

    /**
     * A null array gives an empty list with capacity 16; otherwise the list is sized to the array
     * and filled by the append below.
     */
    private fun constructorKind12(values: LongArray?) {
        this.kind = 12
        val list: androidx.collection.B_2
        if (values != null) {
            // Works on a copy, so changes the caller makes to the array after this call do not
            // reach the list.
            val copy = values.copyOf()
            list = androidx.collection.B_2(copy.size)
            // list.b is the element count and also the insert point. A negative count goes to
            // Bounds.fail, and a NullPointerException follows if that returns.
            val size = list.b
            if (size < 0) {
                Bounds.fail("")
                throw NullPointerException()
            }
            if (copy.size != 0) {
                // Grows the backing array to the larger of the needed size and one and a half
                // times its current length. For example, length 4 with 10 needed becomes 10, while
                // length 10 with 11 needed becomes 15.
                val required = copy.size + size
                val content = list.a
                if (content.size < required) {
                    list.a = content.copyOf(Math.max(required, content.size * 3 / 2))
                }
                val target = list.a
                val currentSize = list.b
                if (size != currentSize) {
                    target.copyInto(target, copy.size + size, size, currentSize)
                }
                // Copies the new values in at the old count, then raises the count by the number
                // added.
                copy.copyInto(target, size, 0, copy.size)
                list.b += copy.size
            }
        } else {
            list = androidx.collection.B_2(16)
        }
        this.value = list
    }

    /**
     * The LoaderConfig returned here only takes effect once the caller stores it as value, because
     * createLoader reads it from there.
     */
    private fun constructorKind22(): Any? {
        var value: Any? = null
        value = LoaderConfig(7)
        return value
    }

    /**
     * A 4-byte buffer, which is room for the single Int that update writes into the digest.
     */
    private fun constructorKind26(): Any? {
        var value: Any? = null
        value = ByteBuffer.allocate(4)
        return value
    }

    /**
     * A null number returns before the digest is touched. Otherwise the digest gets keyBytes and
     * then the Int's four bytes in the buffer's default big-endian order, so 258 adds 00 00 01 02.
     */
    private fun update(keyBytes: ByteArray, data: Any?, digest: MessageDigest) {
        val number = data as Int? ?: return
        digest.update(keyBytes)
        // Locks the shared buffer so that the position reset and putInt of two threads cannot
        // interleave. The rewind is needed because putInt moves the position to 4, and a second
        // put without it would overflow. The cast to Buffer calls the base position method.
        synchronized(value as ByteBuffer) {
            (value as ByteBuffer as Buffer).position(0)
            digest.update((value as ByteBuffer).putInt(number).array())
        }
    }

    private fun a(visibility: Q_2?): kotlin.reflect.jvm.internal.impl.descriptors.p_2 {
        if (visibility == null) {
            throwNullViolation(4)
            throw NullPointerException()
        }
        return this
    }

    /**
     * Takes any list, null included, and ignores it.
     */
    private fun b(list: List<*>?): kotlin.reflect.jvm.internal.impl.descriptors.p_2 {
        return this
    }

    /**
     * None of the setters change value, so build returns whatever ErrorFunctionDescriptor value
     * already holds.
     */
    private fun build(): kotlin.reflect.jvm.internal.impl.descriptors.q_2 {
        return value as ErrorFunctionDescriptor
    }

    /**
     * A callableKind of 0 counts as a missing argument and reports check 6, the parameter "kind"
     * of setKind.
     */
    private fun d(callableKind: Int): kotlin.reflect.jvm.internal.impl.descriptors.p_2 {
        if (callableKind == 0) {
            throwNullViolation(6)
            throw NullPointerException()
        }
        return this
    }

    /**
     * A null name reports check 9, the parameter "name" of setName.
     */
    private fun e(name: DeclarationName?): kotlin.reflect.jvm.internal.impl.descriptors.p_2 {
        if (name == null) {
            throwNullViolation(9)
            throw NullPointerException()
        }
        return this
    }

    /**
     * Accepts a null receiver without any check.
     */
    private fun f(receiver: kotlin.reflect.jvm.internal.impl.descriptors.G_2?): kotlin.reflect.jvm.internal.impl.descriptors.p_2 {
        return this
    }

    private fun g(): kotlin.reflect.jvm.internal.impl.descriptors.p_2 {
        return this
    }

    private fun h(): kotlin.reflect.jvm.internal.impl.descriptors.p_2 {
        return this
    }

    private fun i(): kotlin.reflect.jvm.internal.impl.descriptors.p_2 {
        return this
    }

    /**
     * Ignores the registry and wraps the LoaderConfig held in value, which must have come from
     * constructorKind22.
     */
    private fun createLoader(registry: FactoryRegistry?): Loader {
        return TypedLoader(1, value as LoaderConfig)
    }

    private fun j(): kotlin.reflect.jvm.internal.impl.descriptors.p_2 {
        return this
    }

    /**
     * A modality of 0 counts as missing and reports check 2, the parameter "modality" of
     * setModality.
     */
    private fun k(modality: Int): kotlin.reflect.jvm.internal.impl.descriptors.p_2 {
        if (modality == 0) {
            throwNullViolation(2)
            throw NullPointerException()
        }
        return this
    }

    private fun n(): kotlin.reflect.jvm.internal.impl.descriptors.p_2 {
        return this
    }

    /**
     * A null type reports check 19, the parameter "type" of setReturnType.
     */
    private fun o(type: kotlin.reflect.jvm.internal.impl.types.F_2?): kotlin.reflect.jvm.internal.impl.descriptors.p_2 {
        if (type == null) {
            throwNullViolation(19)
            throw NullPointerException()
        }
        return this
    }

    /**
     * A null owner reports check 0. Index 0 falls to every else branch, which gives the parameter
     * "owner", the class name and setOwner.
     */
    private fun p(owner: kotlin.reflect.jvm.internal.impl.descriptors.j_2?): kotlin.reflect.jvm.internal.impl.descriptors.p_2 {
        if (owner == null) {
            throwNullViolation(0)
            throw NullPointerException()
        }
        return this
    }

    /**
     * A null annotations argument reports check 29, the parameter "additionalAnnotations" of
     * setAdditionalAnnotations.
     */
    private fun r(additionalAnnotations: kotlin.reflect.jvm.internal.impl.descriptors.annotations.i_2?): kotlin.reflect.jvm.internal.impl.descriptors.p_2 {
        if (additionalAnnotations == null) {
            throwNullViolation(29)
            throw NullPointerException()
        }
        return this
    }

    private fun t(): kotlin.reflect.jvm.internal.impl.descriptors.p_2 {
        return this
    }

        // Formats the @NotNull violation for the given check index and throws it.
        @kotlin.jvm.JvmStatic
        private fun throwNullViolation(index: Int) {

            // The indexes in the first two groups are return-value checks and use a
            // two-placeholder text; every other index is a parameter check and uses the
            // three-placeholder text.
            val message: String =
                when (index) {
                    1, 3, 5, 10, 12, 14, 16, 18, 30, 7, 8 -> "@NotNull method %s.%s must not return null"
                    20, 21, 22, 23, 24, 25, 26, 27, 28 -> "@NotNull method %s.%s must not return null"
                    else -> "Argument for @NotNull parameter '%s' of %s.%s must not be null"
                }
            // Sizes the argument array to match the number of %s placeholders in the chosen text.
            val arguments = arrayOfNulls<Any>(
                    when (index) {
                        1, 3, 5, 10, 12, 14, 16, 18, 30, 7, 8 -> 2
                        20, 21, 22, 23, 24, 25, 26, 27, 28 -> 2
                        else -> 3
                    }
                )

            // Slot 0 holds the class name for return checks and the parameter name for parameter
            // checks; indexes 11 and 17 both name "parameters".
            when (index) {
                1, 3, 5, 7, 8, 10, 12, 14, 16, 18, 20, 21, 22, 23, 24, 25, 26, 27, 28, 30 -> arguments[0] = "kotlin/reflect/jvm/internal/impl/types/error/ErrorSimpleFunctionDescriptorImpl\$1"
                2 -> arguments[0] = "modality"
                4 -> arguments[0] = "visibility"
                6 -> arguments[0] = "kind"
                9 -> arguments[0] = "name"
                11, 17 -> arguments[0] = "parameters"
                13 -> arguments[0] = "substitution"
                15 -> arguments[0] = "userDataKey"
                19 -> arguments[0] = "type"
                29 -> arguments[0] = "additionalAnnotations"
                else -> arguments[0] = "owner"
            }
            // Slot 1 holds the method name for return checks and the class name for parameter
            // checks. For example, index 20 formats as "@NotNull method
            // kotlin/.../ErrorSimpleFunctionDescriptorImpl$1.setReturnType must not return null".
            arguments[1] = when (index) {
                1 -> "setOwner"
                3 -> "setModality"
                5 -> "setVisibility"
                10 -> "setName"
                12 -> "setValueParameters"
                14 -> "setSubstitution"
                16 -> "putUserData"
                18 -> "setTypeParameters"
                30 -> "setAdditionalAnnotations"
                7 -> "setKind"
                8 -> "setCopyOverrides"
                20 -> "setReturnType"
                21 -> "setExtensionReceiverParameter"
                22 -> "setDispatchReceiverParameter"
                23 -> "setOriginal"
                24 -> "setSignatureChange"
                25 -> "setPreserveSourceElement"
                26 -> "setDropOriginalInContainingParts"
                27 -> "setHiddenToOvercomeSignatureClash"
                28 -> "setHiddenForResolutionEverywhereBesideSupercalls"
                else -> "kotlin/reflect/jvm/internal/impl/types/error/ErrorSimpleFunctionDescriptorImpl\$1"
            }
            // Only parameter checks fill slot 2, which holds the setter that received the bad
            // argument.
            when (index) {
                1, 3, 5, 7, 8, 10, 12, 14, 16, 18, 20, 21, 22, 23, 24, 25, 26, 27, 28, 30 -> {}
                2 -> arguments[2] = "setModality"
                4 -> arguments[2] = "setVisibility"
                6 -> arguments[2] = "setKind"
                9 -> arguments[2] = "setName"
                11 -> arguments[2] = "setValueParameters"
                13 -> arguments[2] = "setSubstitution"
                15 -> arguments[2] = "putUserData"
                17 -> arguments[2] = "setTypeParameters"
                19 -> arguments[2] = "setReturnType"
                29 -> arguments[2] = "setAdditionalAnnotations"
                else -> arguments[2] = "setOwner"
            }
            val result = String.format(message, *arguments)
            // Return checks throw IllegalStateException and parameter checks throw
            // IllegalArgumentException, so the call never returns normally.
            when (index) {
                1, 3, 5, 10, 12, 14, 16, 18, 30, 7, 8 -> throw IllegalStateException(result)
                20, 21, 22, 23, 24, 25, 26, 27, 28 -> throw IllegalStateException(result)
                else -> throw IllegalArgumentException(result)
            }
        }

    // Sizes are packed as two float bit patterns (width high, height low) in one long.
    private fun resizeShape(left: Float, top: Float, right: Float, bottom: Float) {
        // Insets the host by shrinking it by left+right and top+bottom, then moves the origin to
        // (left, top). A 100x50 host with insets 10, 2, 5, 3 becomes 85x45, drawn from (10, 2).
        val host = value as DrawHost
        val canvas = host.canvas()
        val usedWidth = (host.packedSize() shr 32).toInt().let { Float.fromBits(it) } - (right + left)
        val usedHeight = (host.packedSize() and 0xFFFFFFFFL).toInt().let { Float.fromBits(it) } - (bottom + top)
        val widthBits = usedWidth.toRawBits().toLong()
        // Masks the height bits before the OR, because a negative Int sign-extends when widened to
        // Long and would otherwise overwrite the width held in the high 32 bits.
        val packed = (usedHeight.toRawBits().toLong() and 0xFFFFFFFFL) or (widthBits shl 32)
        // A negative inset width or height is reported with the zero-or-more message before the
        // resize.
        if (!(Float.fromBits((packed shr 32).toInt()) >= 0.0f && Float.fromBits((packed and 0xFFFFFFFFL).toInt()) >= 0.0f)) {
            androidx.compose.ui.graphics.v_2.a("Width and height must be greater than or equal to zero")
        }
        host.resize(packed)
        canvas.g(left, top)
    }

    /**
     * Scales about the pivot: it moves the origin to the pivot, scales, and moves back, so the
     * pivot point stays fixed. The pivot is packed with x in the high 32 bits and y in the low 32
     * bits.
     */
    private fun scale(scaleX: Float, scaleY: Float, pivot: Long) {
        val canvas = (value as DrawHost).canvas()
        val pivotXBits = (pivot shr 32).toInt()
        val pivotX = Float.fromBits(pivotXBits)
        val pivotYBits = (pivot and 0xFFFFFFFFL).toInt()
        canvas.g(pivotX, Float.fromBits(pivotYBits))
        canvas.a(scaleX, scaleY)
        canvas.g(-Float.fromBits(pivotXBits), -Float.fromBits(pivotYBits))
    }

    private fun translate(dx: Float, dy: Float) {
        (value as DrawHost).canvas().g(dx, dy)
    }

    /**
     * Does nothing while the host has no target; otherwise the target must be an IndexView, and it
     * selects the index.
     */
    private fun onIndexChanged(index: Int) {
        val target = (value as IndexHost).target
        if (target != null) {
            (target as IndexView).select(index)
        }
    }

    /**
     * Sends an upgrade-connect command when the helper has a listener, and does nothing when it
     * has none. Channel type 0 sends a raw frame through EarbudHelpers.V; any other type sends a
     * Packet through EarbudHelpers.W.
     */
    private fun enableUpgradeMode() {
        android.support.v4.media.DeviceScreenShortcuts.G("UpgradeHelper", "Listener->enableUpgradeMode", "")
        val helper = value as UploadHelper
        android.support.v4.media.DeviceScreenShortcuts.G("UpgradeHelper", "sendConnectUpgrade mHelperListener:" + (helper.helperListener as UpgradeLinkListener?), "")
        val listener = helper.helperListener as UpgradeLinkListener?
        if (listener != null) {
            when (listener.channelType) {
                0 -> {
                    val payload = ByteArray(0)
                    if (payload.size >= 1) {
                        val first = payload[0]
                    }
                    Objects.hash(10, 1600)
                    // The frame has a 4-byte header of two shorts, 10 at offset 0 and 1600 at
                    // offset 2, with the payload copied from offset 4 on. The payload here is
                    // empty, so the frame is 4 bytes.
                    val frame = ByteArray(payload.size + 4)
                    ByteWriter.writeShort(frame, 10, 0)
                    ByteWriter.writeShort(frame, 1600, 2)
                    System.arraycopy(payload, 0, frame, 4, payload.size)
                    android.support.v4.media.session.EarbudHelpers.V(frame)
                }

                else -> {
                    val type = PacketType.COMMAND
                    val header = PacketHeader(6, 0)
                    val payload = ByteArray(0)
                    // Command packet with an empty payload, stamped with the sequence number from
                    // EarbudHelpers.C before it is sent.
                    val packet = Packet(29, header, payload)
                    packet.sequence = android.support.v4.media.session.EarbudHelpers.C()
                    android.support.v4.media.session.EarbudHelpers.W(packet, null)
                }
            }
        }
    }

    /**
     * Clearing service makes later registration paths that check for a bound service skip their
     * work.
     */
    private fun onServiceUnbound() {
        (value as CallbackServiceClient).service = null
    }

    /**
     * Turns the binder into a service, registers every stored callback key on it, and returns the
     * service. A null binder leaves the service null.
     */
    private fun onServiceBound(binder: IBinder?): IInterface? {
        val client = value as CallbackServiceClient
        val registry = client.callbacks as ConcurrentHashMap<*, *>

        try {
            val service: BtCallbackService?
            if (binder == null) {
                service = null
            } else {
                // In the same process the binder returns its local object, which is used directly
                // when it is a BtCallbackService; otherwise a proxy wraps the remote binder.
                val local = binder.queryLocalInterface("com.android.bluetooth.vivo.INorlaRioService")
                service = if (local != null && local is BtCallbackService) local else {
                    val proxy = BtCallbackServiceProxy()
                    proxy.remote = binder
                    proxy
                }
            }

            client.service = service
            Logger.d("BluetoothCallbackService", "bindService, connected to bt service, registerCallback=" + registry.keys)
            // Callbacks recorded before the bind are replayed here. The one callback from
            // callbackProvider is registered under each key in the map.
            if (!registry.isEmpty()) {
                for (entry in registry.entries) {
                    val key = entry.key as String

                    // Reads the service again for each key and skips registration while it is
                    // null.
                    val current = client.service as BtCallbackService?
                    if (current != null) {
                        val callback = (client.callbackProvider as LazyHolder).value as NorlaRio
                        current.registerCallback(key, callback)
                    }
                }
            }
        } catch (ex: Exception) {
            // Any failure, whether binding or registering, is logged rather than thrown, and keys
            // not yet reached stay unregistered.
            Logger.e("BluetoothCallbackService", "bindService, connect bt service error", ex)
        }

        // Returns the stored service, which is null after a null binder or a failure before the
        // assignment.
        return client.service as BtCallbackService?
    }
}
