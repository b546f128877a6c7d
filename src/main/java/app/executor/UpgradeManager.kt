/*
 * Packs several unrelated roles into one class by giving its five untyped fields (target,
 * connection, session, buffer, interceptor) a different meaning for each mode. A mode 1 manager
 * runs a device upgrade: handleMessage reacts to incoming packets by operation code, send frames
 * outgoing messages and routes them through the UploadHelper held by target, sendNextChunk slices
 * the file kept in the IdGenerator cursor, and finishUpgrade or abort end the session and publish
 * events. A mode 2 manager cross-fades pairs of show and hide alpha animators, mode 4 holds
 * reconnection flags that toString prints, and the default mode holds executors and a scheduled
 * pool. The IWebViewProxy methods read the same fields as a web view, its core, SDK properties and
 * interceptors. Most methods cast the fields to the type their role expects, so calling a method
 * on a manager built for another role throws.
 */
package app.executor

import app.webview.TaggedHolder
import app.upgrade2.UpgradeState
import app.upgrade2.UpgradeStage
import app.upgrade2.UpgradeError
import app.upgrade2.UpgradeResult
import app.upgrade2.TransferState
import app.upgrade2.CommitAction
import app.upload.UpgradePacketData
import upgrade.UpgradeEvent
import upgrade.UploadEventType
import upgrade.UpgradeStep
import upgrade.UpgradeStatus
import upgrade.DeviceType
import app.bluetooth3.BleScanClient
import app.protocol.V3Command
import app.protocol.V3PlainPacket
import app.protocol.V3PacketType
import app.transport.UploadTransport
import app.upload.UploadHelper
import app.upload.UpgradeFlags
import util.idgen.IdGenerator
import pool.Pair2
import app.delegate.ActionDispatcher
import app.upgrade2.UpgradeOptions
import app.delegate.EarbudDataHandler
import editlayout.AnimationConfig
import editlayout.SimpleAnimatorListener
import webview.gesture.WebViewSdkPropertiesImpl
import annotations.ProxyFactory
import common.ByteWriter
import logutil.TwsLogUtils
import logging.LogUtil
import app.device.DeviceIdProvider
import app.message.UpgradeMessage
import app.tasks.DispatchRunnable
import app.runner.StatusNotifyRunnable
import app.core2.DispatchHolder
import app.chunk.ChunkSizeHolder
import app.thread.NamedExecutor
import app.core.TypedHolder
import app.bluetooth5.ConnectionState
import androidx.compose.ui.node.GaiaClient
import com.torviria.core.utils.WidgetUtils
import com.vivo.v5.compat.IWebViewComplete
import com.vivo.v5.compat.IWebViewProxy
import com.vivo.v5.compat.Interceptor
import com.vivo.v5.compat.InterceptorAdapter
import com.vivo.v5.extension.immersive.ImmersiveBrandsPanel
import com.vivo.v5.interfaces.IWebView
import com.vivo.v5.interfaces.extension.IExtensionWebVideoView
import com.vivo.v5.interfaces.extension.IExtensionWebView
import com.vivo.v5.webkit.WebView
import com.vivo.v5.webkit.WebViewCompatInterceptor
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.content.res.Configuration
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.Pair
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import java.util.Objects
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference

/**
 * Implements IWebViewProxy, but only the proxy methods further down use that role; the
 * constructors decide which other role each instance takes.
 */
class UpgradeManager : IWebViewProxy {

    /**
     * Fixed at construction. Mode 1 comes from the TaggedHolder constructor, mode 2 from the
     * AnimationConfig constructor, and any other value from the Int constructor. toString checks
     * it for 4.
     */
    @JvmField
    val mode: Int

    /**
     * Holds a BackgroundExecutor in the default mode, the TaggedHolder upgrade service in mode 1,
     * and the exit animator in mode 2 once startShowAnimation has run. The proxy methods read it
     * as the container WebView, and mode 4 uses it as the flag printed as running.
     */
    @JvmField
    var target: Any? = null

    /**
     * Holds the UpgradeState in mode 1, the enter animator in mode 2, the IWebViewComplete core
     * for the proxy, a single-thread NamedExecutor in the default mode, and the handover flag in
     * mode 4.
     */
    @JvmField
    var connection: Any? = null

    /**
     * Holds a BleScanClient in mode 1. There, primary is the resume stage, secondary says whether
     * silent commit is supported, tertiary is the device protocol minor version, and quaternary
     * gates whether send transmits anything. The field is the scale animator in mode 2, the SDK
     * properties for the proxy, and the upgrading flag in mode 4.
     */
    @JvmField
    var session: Any? = null

    /**
     * Holds the IdGenerator transfer cursor in mode 1, the hide alpha animator in mode 2, the core
     * WebViewCompatInterceptor for the proxy, the kind 7 DispatchHolder pool used by schedule in
     * the default mode, and the bluetooth flag in mode 4.
     */
    @JvmField
    var buffer: Any? = null

    /**
     * Holds the EarbudDataHandler in mode 1, the AnimationConfig in mode 2, the current
     * Interceptor that receives forwarded view callbacks, a TypedHolder in the default mode, and
     * the ConnectionState reference in mode 4.
     */
    @JvmField
    var interceptor: Any? = null

    // Flags and chunk size of the upload that UploadHelper runs on a mode 1 manager.
    @JvmField
    val status = app.status.UpgradeStatus()

    @JvmField
    val chunkSettings = ChunkSizeHolder()

    /**
     * Mode 4 starts with every flag false and the state DISCONNECTED. Mode 5 leaves all five
     * fields null. Any other value, including 0 from getInstance and even 1 or 2, gets the
     * executor set rather than the upgrade or animation state.
     */
    constructor(mode: Int) {
        this.mode = mode
        when (mode) {
            4 -> {
                target = AtomicBoolean(false)
                connection = AtomicBoolean(false)
                session = AtomicBoolean(false)
                buffer = AtomicBoolean(false)
                interceptor = AtomicReference(ConnectionState.DISCONNECTED)
            }
            5 -> {
            }
            else -> {
                // submit, execute and runInBackground depend on this executor, and schedule and
                // removeCallbacks depend on the DispatchHolder stored in buffer.
                target = BackgroundExecutor()
                connection = NamedExecutor("tws-single")
                session = NamedExecutor("dongle_tws-single")
                buffer = DispatchHolder(7)
                interceptor = TypedHolder(4)
            }
        }
    }

    // CONSTRUCTOR 1
    constructor(service: TaggedHolder?, client: EarbudDataHandler?) {

        // An upgrade manager. Every upgrade method casts connection, session, buffer and target to
        // the types set here.
        this.mode = 1

        connection = UpgradeState()
        // The same object later supplies the resume stage, the silent commit flag, the device
        // minor version and the transmit flag read by send.
        session = BleScanClient(3)

        // The transfer cursor: prefix holds the data, startValue the position, lastValue the bytes
        // left, generatedId the trailer.
        buffer = IdGenerator().apply {
            prefix = ByteArray(0)
            startValue = 0
            // Caps each chunk at 8 bytes. prefix and lastValue start empty here, so sendNextChunk
            // has nothing to send until they are filled with the file data.
            step = 8
            lastValue = 0
            generatedId = ByteArray(0)
        }

        // Its value field must be the UploadHelper, because send, finishUpgrade, setResumePoint
        // and the notify methods all cast it that way.
        target = service
        interceptor = client
    }

    // CONSTRUCTOR 2
    constructor(batch: AnimationConfig?) {
        // An animation manager. The animators are created lazily by startShowAnimation and
        // startHideAnimation.
        this.mode = 2

        this.interceptor = batch
    }

    /**
     * Acts only when notifyUpgrading(true, false) on the state returns true, so a second abort in
     * the same session does nothing when that call returns false.
     */
    fun abort() {

        val us = connection as UpgradeState

        // aborted is raised before anything is sent because send transmits only while upgrading or
        // aborted is set, so message 7 still gets past that check.
        if (us.notifyUpgrading(true, false)) {

            (us.aborted as AtomicBoolean).set(true)

            val upgradeService = target as TaggedHolder
            upgradeService.abortUpgrade()

            val client = session as BleScanClient
            val bluetooth = client.quaternary as AtomicBoolean

            // When quaternary is set, the abort request goes to the device and the session ends
            // later, when code 8 arrives in handleMessage. Without it the session ends at once and
            // aborted is cleared here.
            if (bluetooth.get()) {
                send(UpgradeMessage(7))
            } else {
                finishUpgrade(UpgradeResult.ABORTED)

                (us.aborted as AtomicBoolean).set(false)
            }
        }
    }

    /**
     * Takes min(step, lastValue) bytes from prefix at startValue, advances the cursor, and derives
     * a percentage and a done flag. For example, with a 20-byte prefix and step 8, the first call
     * sends bytes 0–7 and leaves startValue 8, lastValue 12 and progress 40.0; the third call
     * sends 4 bytes, reaches 20 and is done.
     */
    fun sendNextChunk() {
        val transfer = buffer as IdGenerator
        val toTransfer: Int
        val payload: ByteArray
        val isDone: Boolean
        val data: UpgradeOptions
        // The cursor is read and advanced under the same lock that resetTransfer and
        // sendTransferSize take, so two callers cannot send the same bytes twice. The send itself
        // happens outside the lock.
        synchronized(transfer) {

            toTransfer = if (transfer.lastValue > transfer.step) transfer.step else transfer.lastValue
            payload = ByteArray(toTransfer)

            System.arraycopy(transfer.prefix as ByteArray, transfer.startValue, payload, 0, toTransfer)
            transfer.startValue += toTransfer
            transfer.lastValue -= toTransfer

            val dataBuffer = transfer.prefix as ByteArray
            // For an empty prefix this is 0 * 100.0 / 0, which is NaN; neither clamp branch
            // matches NaN, and isDone is true because 0 equals 0.
            val progress = transfer.startValue * 100.0 / dataBuffer.size
            val normalizedProgress = when {
                progress < 0 -> 0.0
                progress > 100 -> 100.0
                else -> progress
            }

            isDone = transfer.startValue == dataBuffer.size
            data = UpgradeOptions(isDone, payload, normalizedProgress)
        }

        val listener = ActionDispatcher(this, 8, data)
        // Packet layout is a done byte (1 on the last chunk, else 0) followed by the payload, so
        // an 8-byte chunk becomes 9 bytes.
        val packet = ByteArray(toTransfer + 1).apply {
            this[0] = (if (isDone) 1 else 0).toByte()
            System.arraycopy(payload, 0, this, 1, toTransfer)
        }

        // Passing a listener makes send take the UploadHelper queue path. The ActionDispatcher of
        // kind 8 carries the UpgradeOptions with the done flag and progress for that path.
        send(UpgradeMessage(4, packet), listener)
    }

    /**
     * Handles each incoming packet by its operation code; codes not listed are ignored. Many
     * branches either reply with another message through send or stop to ask the user through
     * notifyConfirmationRequired.
     */
    fun handleMessage(message: UpgradeMessage) {
        val state = connection as UpgradeState
        val client = session as BleScanClient

        val packetType = message.operationCode
        val packetData = message.value

        when (packetType) {

            // Code 3 is not processed here; it is handed to GaiaClient.f().B inside a
            // DispatchRunnable of kind 15.
            3 -> GaiaClient.f().B(
                DispatchRunnable(
                    this,
                    15,
                    message
                )
            )

            // Code 8 is the device reply to message 7. If a restart is pending, the transfer
            // restarts from zero; otherwise the session ends as ABORTED, with aborted cleared
            // first.
            8 -> {
                val restartPending = state.pending as AtomicBoolean
                if (restartPending.get()) {
                    restartPending.set(false)
                    resetTransfer()
                } else {
                    (state.aborted as AtomicBoolean).set(false)
                    finishUpgrade(UpgradeResult.ABORTED)
                }
            }

            // Devices with minor version below 4 go straight to the transfer-complete
            // confirmation. Newer ones are sent 32 first, and their code 33 reply reports silent
            // commit support before the same confirmation is raised.
            11 -> {
                setResumePoint(UpgradeStage.PRE_REBOOT)
                if ((client.tertiary as AtomicInteger).get() < 4) {
                    notifyConfirmationRequired(TransferState.TRANSFER_COMPLETE)
                } else {
                    send(UpgradeMessage(32))
                }
            }

            15 -> {
                setResumePoint(UpgradeStage.COMMIT)
                notifyConfirmationRequired(TransferState.COMMIT)
            }

            // Sync confirmation. Byte 0 is the stage, bytes 1–4 are read and discarded, and byte 5
            // is the protocol minor version. A shorter payload resets the resume stage to START.
            // Message 1 is sent afterwards either way.
            20 -> {
                if (packetData.size >= 6) {

                    val stage = UpgradeStage.fromValue(packetData[0])
                    ProxyFactory.readInt(packetData, 1, 4, false)
                    val minorVersion = packetData[5]

                    (client.tertiary as AtomicInteger).set(minorVersion.toInt())

                    // A version above 4 stops the session through handleError with error 7, and
                    // message 1 is not sent.
                    if (minorVersion > 4) {
                        TwsLogUtils.logWarning(
                            "UpgradeManager",
                            String.format(
                                "[receiveSyncCfm] Aborting the upgrade due to unsupported protocol version: implemented=%d\$1, device=%d\$2",
                                4.toByte(),
                                minorVersion
                            )
                        )
                        handleError(UpgradeError(7))
                        return
                    }
                    // Only POST_REBOOT goes through setResumePoint, which also moves the
                    // UploadHelper step; any other stage is stored quietly.
                    if (stage == UpgradeStage.POST_REBOOT) {
                        setResumePoint(stage)
                    } else {
                        (client.primary as AtomicReference<UpgradeStage>).set(stage)
                    }
                } else {
                    (client.primary as AtomicReference<UpgradeStage>).set(UpgradeStage.START)
                }

                send(UpgradeMessage(1))
            }

            // The two bytes form a big-endian value, so 0x01, 0xF4 gives 500. It is passed to
            // GaiaClient.f().D with StatusNotifyRunnable(this, 1), the same call that takes 2000L
            // in the retry branch. With fewer than two bytes, message 22 is sent at once.
            23 -> {
                if (packetData.size >= 2) {
                    val packed =
                        ((packetData[0].toInt() and 255) shl 8) +
                            (packetData[1].toInt() and 255).toLong()

                    GaiaClient.f().D(StatusNotifyRunnable(this, 1), packed)
                } else {
                    send(UpgradeMessage(22))
                }
            }

            // Error indication. The payload is echoed back as message 31 before the code is looked
            // at, so the device receives that reply even when the code then ends the session.
            17 -> {

                send(UpgradeMessage(31, packetData))

                // Known status codes pass through unchanged, anything else becomes 0
                fun getValidChallengeResponseCode(code: Int): Int {
                    // Mapping every unknown code to 0 still lets it reach handleError, so any
                    // value except 33 and 129 aborts. For example, bytes 0x00, 0x21 give 33, and
                    // 0x00, 0x42 give 66, which goes to handleError.
                    return when (code) {
                        16, 17, 72, 73, 80, 81, 88, 89, 128, 129, 166 -> code

                        in 19..36 -> code
                        in 48..53 -> code
                        in 56..62 -> code
                        in 64..66 -> code
                        in 101..107 -> code

                        else -> 0
                    }
                }

                val responseCode = getValidChallengeResponseCode(
                    ProxyFactory.readShort(packetData, 0, 2, false).toInt()
                )

                // 33 and 129 are warnings the user can accept or refuse; proceed restarts from the
                // transfer size after 33.
                when (responseCode) {
                    33 -> notifyConfirmationRequired(TransferState.BATTERY_LOW_ON_DEVICE)
                    129 -> notifyConfirmationRequired(TransferState.WARNING_FILE_IS_DIFFERENT)
                    else -> handleError(UpgradeError(responseCode, 0))
                }

            }

            // A first byte of 1 marks the completion as coming through the dongle; an empty or
            // missing payload counts as the earphone.
            18 -> {
                if (packetData != null && packetData.size > 0 && packetData[0].toInt() == 1) {
                    TwsLogUtils.logInfo("UpgradeManager", "receiveCompleteInd dongle")
                    finishUpgrade(UpgradeResult.COMPLETE_WITH_DONGLE)
                } else {
                    TwsLogUtils.logInfo("UpgradeManager", "receiveCompleteInd earphone")
                    finishUpgrade(UpgradeResult.COMPLETE)
                }
            }

            // Start confirmation. Byte 0 is the status and bytes 1–2 are read and discarded.
            // Payloads under 3 bytes, and any status other than 0 or 9, end with error 2.
            2 -> {

                if (packetData.size < 3) {

                    handleError(UpgradeError(2))

                } else {

                    ProxyFactory.readShort(packetData, 1, 2, false)

                    when (packetData[0].toInt()) {

                        // Success clears the retry counter that state.progress holds, then
                        // continues from the stored stage's ordinal. Ordinal 1 sends 22, ordinal 2
                        // behaves like code 11, ordinals 3 and 4 ask for confirmation, ordinal 5
                        // waits, and any other ordinal restarts at START with message 21.
                        0 -> {
                            (state.progress as AtomicInteger).set(0)

                            // Continue from the stored resume point
                            when (((client.primary as AtomicReference<*>).get() as UpgradeStage).ordinal) {
                                1 -> {
                                    send(UpgradeMessage(22))
                                }

                                2 -> {
                                    if ((client.tertiary as AtomicInteger).get() < 4) {
                                        notifyConfirmationRequired(TransferState.TRANSFER_COMPLETE)
                                    } else {
                                        send(UpgradeMessage(32))
                                    }
                                }

                                3 -> {
                                    notifyConfirmationRequired(TransferState.IN_PROGRESS)
                                }

                                4 -> {
                                    notifyConfirmationRequired(TransferState.COMMIT)
                                }

                                5 -> {
                                }

                                else -> {
                                    setResumePoint(UpgradeStage.START)
                                    send(UpgradeMessage(21))
                                }
                            }

                        }

                        // Status 9 is retried through StatusNotifyRunnable(this, 0) after 2000L.
                        // The counter goes 0 to 5, so five retries are made, and the sixth such
                        // reply resets it and ends with error 1.
                        9 -> {
                            val retries = state.progress as AtomicInteger
                            if (retries.get() < 5) {
                                retries.incrementAndGet()
                                GaiaClient.f().D(StatusNotifyRunnable(this, 0), 2000L)
                            } else {
                                retries.set(0)
                                handleError(UpgradeError(1))
                            }

                        }

                        else -> handleError(UpgradeError(2))

                    }
                }

            }

            // One payload byte equal to 1 means silent commit is supported. An empty payload
            // counts as 0, and the transfer-complete confirmation is raised either way.
            33 -> {

                val silentCommitSupported = (
                    if (packetData.size >= 1) ProxyFactory.readShort(packetData, 0, 1, false) else 0.toShort()
                    ).toInt() == 1

                (client.secondary as AtomicBoolean).set(silentCommitSupported)
                notifyConfirmationRequired(TransferState.TRANSFER_COMPLETE)

            }

            // The device committed on its own, so the session ends without asking the user.
            34 -> {
                finishUpgrade(UpgradeResult.SILENT_COMMIT)
            }

            // Progress indication. The payload is logged before the null check, and only a payload
            // of exactly two bytes is used.
            35 -> {
                TwsLogUtils.logDebug("UpgradeManager", "receiveProgressInd packet " + app.earbud3.EarUtils.toHexString(packetData))
                if (packetData == null) {
                    TwsLogUtils.logDebug("UpgradeManager", "receiveProgressInd packet data is null")
                    return
                }

                if (packetData.size == 2) {
                    // The high byte comes first, so 0x00, 0x32 gives 50.
                    val percent = (packetData[0].toInt() shl 8) or packetData[1].toInt()

                    LogUtil.logValue(percent, "receiveProgressInd:", "UpgradeManager")
                    notifyProgress(percent)
                }
            }

            else -> {
            }

        }
    }

    /**
     * Does nothing, and logs nothing, while quaternary is false. Otherwise it builds a frame and
     * hands it to one of three outputs, chosen by whether a callback was given and by the
     * transport's mode. The message is dropped with a warning once neither upgrading nor aborted
     * is set.
     */
    fun send(message: UpgradeMessage, callback: ActionDispatcher? = null) {

        val us = connection as UpgradeState
        val client = session as BleScanClient

        if ((client.quaternary as AtomicBoolean).get()) {

            val packetType = message.operationCode
            val packetData = message.value

            // The frame holds the operation code at byte 0, the payload length in bytes 1–2, and
            // the payload from byte 3 on, so op 19 with 8 bytes becomes an 11-byte frame.
            val extractedData = ByteArray(3 + packetData.size)
            extractedData[0] = packetType.toByte()
            ProxyFactory.writeValue(packetData.size.toLong(), 1, 2, extractedData)
            if (packetData.isNotEmpty()) {
                System.arraycopy(packetData, 0, extractedData, 3, packetData.size)
            }

            if ((us.upgrading as AtomicBoolean).get() || (us.aborted as AtomicBoolean).get()) {
                val shortName = WidgetUtils.Y(packetType)
                DeviceIdProvider.logEvent((status.debugLogs as AtomicBoolean).get(), "send", kotlin.Pair("message", shortName))

                // With no UploadTransport configured on the helper, the frame is built but sent
                // nowhere.
                val coordinator = (target as TaggedHolder).value as UploadHelper
                val mainParams = coordinator.config as UploadTransport?

                if (mainParams != null && callback != null) {

                    // The helper's flags decide encryption and urgency. Urgent packets join
                    // requestQueue and sendNextRequest is called, while others go through
                    // sendUploadRequest.
                    val flags = coordinator.resetFlags as UpgradeFlags
                    val urgent = flags.active

                    val queuedPacket = UpgradePacketData(
                        extractedData,
                        flags.encrypted,
                        urgent,
                        callback,
                    )

                    if (urgent) {
                        (coordinator.requestQueue as ConcurrentLinkedQueue<Any>).add(queuedPacket)
                        coordinator.sendNextRequest()
                    } else {
                        coordinator.sendUploadRequest(
                            queuedPacket
                        )
                    }

                } else {
                    // Without a callback, the frame goes straight to the link instead of through
                    // the helper's queue.
                    if (mainParams != null) {
                        when (mainParams.mode) {

                            // Mode 0 transports prepend two shorts, 10 and 1602, making the buffer
                            // 4 bytes longer, and pass it to EarbudHelpers.V.
                            0 -> {
                                if (extractedData.size >= 1) {
                                    extractedData[0]
                                }

                                Objects.hash(10, 1602)

                                val bArrTemp = ByteArray(4 + extractedData.size)
                                ByteWriter.writeShort(bArrTemp, 10, 0)
                                ByteWriter.writeShort(bArrTemp, 1602, 2)
                                System.arraycopy(extractedData, 0, bArrTemp, 4, extractedData.size)

                                android.support.v4.media.session.EarbudHelpers.V(bArrTemp)
                            }

                            else -> {
                                // Create generic packet
                                val packet = ProxyFactory.createPacket(
                                    extractedData,
                                    6,
                                    2,
                                )
                                // Other transports get a packet built by createPacket with 6 and
                                // 2, stamped with an identifier from EarbudHelpers.C before
                                // EarbudHelpers.W sends it.
                                packet.identifier =
                                    android.support.v4.media.session.EarbudHelpers.C()
                                android.support.v4.media.session.EarbudHelpers.W(packet, null)
                            }

                        }
                    }
                }


            } else {
                TwsLogUtils.logWarning(
                    "UpgradeManager",
                    "Sending failed: not upgrading anymore, operation code=${
                        WidgetUtils.Y(packetType)
                    }"
                )
            }



        }
    }

    /**
     * Acts only while upgrading. It zeroes the retry counter and the cursor position, clears
     * aborted, and starts over by sending the transfer size again.
     */
    fun resetTransfer() {
        val state = connection as UpgradeState
        val isTransferring = (state.upgrading as AtomicBoolean).get()

        if (isTransferring) {
            (state.progress as AtomicInteger).set(0)

            val transfer = (buffer as IdGenerator)
            // The cursor is zeroed under the lock sendNextChunk uses, so a chunk in preparation
            // sees either the old position or the new one, never a mix.
            synchronized(transfer) {
                transfer.startValue = 0
                transfer.lastValue = 0
            }

            (state.aborted as AtomicBoolean).set(false)
            sendTransferSize()
        }
    }

    /**
     * Mode 2 only; interceptor must be the AnimationConfig. Fades the enter animator (connection)
     * to alpha 1 and the exit animator (target) to 0, starting each from the value a running hide
     * animator had reached.
     */
    fun startShowAnimation(delayed: Boolean) {
        // Both animators are created the first time connection is null. Later calls reuse them and
        // only reconfigure them.
        with (interceptor as AnimationConfig) {

            // Initialize State
            if ((connection as ValueAnimator?) == null) {
                val animator = ValueAnimator()
                connection = animator
                animator.interpolator = enterInterpolator
                val animator1 = ValueAnimator()
                target = animator1
                animator1.interpolator = exitInterpolator
            }

            // Configure Animators
            (connection as ValueAnimator).apply {
                // When delayed, the fade-in waits showDuration before starting; the fade-out
                // always starts immediately.
                startDelay = if (delayed) showDuration else 0L
                duration = enterDuration
                // The listeners are detached and attached again on every call, so repeated shows
                // never register the same listener twice.
                attachAnimatorListeners(this, showStartListener)
            }

            (target as ValueAnimator).apply {
                startDelay = 0
                duration = exitDuration
                attachAnimatorListeners(this, showEndListener)
            }

            // Snapshot, cancel and animate
            val currentAlpha = if ((buffer as ValueAnimator?)?.isRunning == true) {
                // Reads the hide animator's current alpha and then cancels it, so the fade-in
                // starts where the fade-out stopped; if the hide had reached 0.4, the show runs
                // from 0.4 to 1. The name "alpha" matches the holder set below.
                val value = (buffer as ValueAnimator).getAnimatedValue("alpha") as Float
                (buffer as ValueAnimator).cancel()
                value
            } else 0f

            (connection as ValueAnimator).setValues(PropertyValuesHolder.ofFloat("alpha", currentAlpha, 1f))
            (connection as ValueAnimator).start()

            // If the scale animator is not running, this animator starts from full alpha 1.
            val shineAlpha = if ((session as ValueAnimator?)?.isRunning == true) {
                val value = (session as ValueAnimator).getAnimatedValue("alpha") as Float
                (session as ValueAnimator).cancel()
                value
            } else 1f

            (target as ValueAnimator).setValues(PropertyValuesHolder.ofFloat("alpha", shineAlpha, 0f))
            (target as ValueAnimator).start()
        }
    }

    /**
     * Mirror of startShowAnimation. buffer fades to 0 immediately, and session fades to 1 after
     * hideDuration, each starting from where the matching show animator had reached.
     */
    fun startHideAnimation() {
        with (interceptor as AnimationConfig) {

            // Initialize State
            if ((session as ValueAnimator?) == null) {
                // Creation depends on session being null, while startShowAnimation checks
                // connection, so each pair is created by its own method.
                val animator = ValueAnimator()
                buffer = animator
                animator.interpolator = alphaInterpolator
                val animator1 = ValueAnimator()
                session = animator1
                animator1.interpolator = scaleInterpolator
            }

            // Configure Animators
            (buffer as ValueAnimator).apply {
                startDelay = 0
                duration = alphaDuration
                attachAnimatorListeners(this, hideStartListener)
            }

            (session as ValueAnimator).apply {
                startDelay = hideDuration
                duration = scaleDuration
                attachAnimatorListeners(this, hideEndListener)
            }

            // Snapshot, cancel and animate
            val currentAlpha = if ((connection as ValueAnimator?)?.isRunning == true) {
                // If the show animator is not running, the fade-out starts from full alpha 1.
                val value = (connection as ValueAnimator).getAnimatedValue("alpha") as Float
                (connection as ValueAnimator).cancel()
                value
            } else 1f

            (buffer as ValueAnimator).setValues(PropertyValuesHolder.ofFloat("alpha", currentAlpha, 0f))
            (buffer as ValueAnimator).start()

            val shineAlpha = if ((target as ValueAnimator?)?.isRunning == true) {
                val value = (target as ValueAnimator).getAnimatedValue("alpha") as Float
                (target as ValueAnimator).cancel()
                value
            } else 0f

            (session as ValueAnimator).setValues(PropertyValuesHolder.ofFloat("alpha", shineAlpha, 1f))
            (session as ValueAnimator).start()
        }
    }

    /**
     * Reports the error to the upgrade service first, then runs abort, which either asks the
     * device to abort or ends the session at once.
     */
    fun handleError(error: UpgradeError) {
        TwsLogUtils.logError("UpgradeManager", "Error occurs during upgrade process: ${error.getDescription()}" + "\nStart abortion...")

        (target as TaggedHolder).onUpgradeError(
            error
        )

        abort()
    }

    /**
     * Builds an 8-byte message 19. Bytes 0–3 hold the last four bytes of the trailer and bytes 4–7
     * hold the data length. For a 1000-byte prefix and a 6-byte trailer, bytes 0–3 are trailer
     * bytes 2–5 and bytes 4–7 encode 1000.
     */
    fun sendTransferSize() {

        val sizeBytes = ByteArray(8)
        val transfer = (buffer as IdGenerator)

        val trailer = synchronized(transfer) {
            transfer.generatedId as ByteArray
        }

        // Last four bytes of the trailer, or all of it when shorter
        if (trailer.size >= 4) {
            System.arraycopy(trailer, trailer.size - 4, sizeBytes, 0, 4)
        } else if (trailer.size > 0) {
            // A trailer shorter than four bytes is copied to the front, leaving the remaining
            // bytes zero; an empty trailer leaves all four zero.
            System.arraycopy(trailer, 0, sizeBytes, 0, trailer.size)
        }

        synchronized(transfer) { transfer.prefix as ByteArray }.let {
            ProxyFactory.writeValue(
                it.size.toLong(),
                4,
                4,
                sizeBytes
            )
        }

        send(UpgradeMessage(19, sizeBytes))
    }

    /**
     * Ends the session. It moves the helper's step, publishes state and end events, and then turns
     * upgrade mode off on the transport.
     */
    fun finishUpgrade(
        result: UpgradeResult
    ) {

        val state = connection as UpgradeState
        // The boolean result is ignored here, unlike in abort, so the session ends whatever that
        // call reports.
        state.notifyUpgrading(true, false)

        val upgradeService = target as TaggedHolder
        val coordinator = upgradeService.value as UploadHelper


        android.support.v4.media.DeviceScreenShortcuts.G(
            "UpgradeHelper",
            "Listener->onUpgradeEnd",
            ""
        )

        // Result ordinals 1 and 4 map to COMPLETE, ordinal 3 maps to ABORTED, and every other
        // result maps to END.
        val nextStep = when (result.ordinal) {
            1, 4 -> UpgradeStep.COMPLETE

            3 -> UpgradeStep.ABORTED

            else -> UpgradeStep.END
        }

        val previousStep = coordinator.state as UpgradeStep?
        val c = coordinator.transport as ActionDispatcher

        val vals = arrayOf(Pair2("previous", previousStep), Pair2("new", nextStep))
        android.support.v4.media.DeviceScreenShortcuts.F("UpgradeHelper", "setState", *vals)

        // A STATE event is sent only when the step actually changes, so calling this twice with
        // the same result sends it once. The END event below is sent on every call.
        if (nextStep != coordinator.state as UpgradeStep?) {

            coordinator.state = nextStep
            // Steps before completion report progress 0.0 and all others report 100.0.
            val progress = when (nextStep) {
                UpgradeStep.UPLOAD,
                UpgradeStep.INITIALISATION,
                UpgradeStep.REBOOT,
                UpgradeStep.RECONNECTING -> 0.0
                else -> 100.0
            }
            c.dispatchEvent(
                UpgradeEvent(
                    UploadEventType.STATE,
                    nextStep,
                    progress,
                    null,
                    result
                )
            )
        }

        c.dispatchEvent(
            UpgradeEvent(
                UploadEventType.END,
                nextStep,
                100.0,
                null,
                result
            )
        )

        android.support.v4.media.DeviceScreenShortcuts.G(
            "UpgradeHelper",
            "Listener->disableUpgradeMode",
            ""
        )

        val encoder = upgradeService.value as UploadHelper
        android.support.v4.media.DeviceScreenShortcuts.G(
            "UpgradeHelper",
            "setUpgradeModeOff",
            ""
        )

        // Turning upgrade mode off is skipped when the helper has no transport.
        val p = encoder.config as UploadTransport?

        if (p != null) {
            when (p.mode) {

                // For mode 0 the message is just the two-short header, 10 and 1601, with an empty
                // body; send uses 1602 in the same position.
                0 -> {
                    val bArrTemp = ByteArray(0)
                    if (bArrTemp.size >= 1) {
                        bArrTemp[0]
                    }

                    Objects.hash(10, 1601)

                    val b = ByteArray(bArrTemp.size + 4)
                    ByteWriter.writeShort(b, 10, 0)
                    ByteWriter.writeShort(b, 1601, 2)
                    System.arraycopy(bArrTemp, 0, b, 4, bArrTemp.size)

                    android.support.v4.media.session.EarbudHelpers.V(b)
                }

                else -> {
                    // Other transports send a V3PlainPacket(29) carrying V3Command(6, 1) and no
                    // payload.
                    val packetType = V3PacketType.COMMAND
                    val pkt = V3PlainPacket(
                        29,
                        V3Command(6, 1),
                        ByteArray(0)
                    )
                    pkt.identifier = android.support.v4.media.session.EarbudHelpers.C()

                    android.support.v4.media.session.EarbudHelpers.W(pkt, null)
                }
            }
        }
    }

    /**
     * Acts only while the container exists and is not destroyed. After the first call target is
     * null, so later calls do nothing. session is left as it is.
     */
    override fun destroy() {
        val webView = target as WebView?
        if (webView != null && !webView.isDestroyed) {
            target = null
            val core = connection as IWebViewComplete?
            if (core != null) {
                core.destroy()
                connection = null
            }

            buffer = null
            interceptor = null
        }
    }

    override fun getContainerView(): ViewGroup? {
        return (target as WebView?)
    }

    /**
     * Once destroy has cleared connection, this non-null cast throws.
     */
    override fun getContentView(): ViewGroup? {
        return (connection as IWebViewComplete).getWebView()
    }

    /**
     * A null core is ignored. The core becomes both the stored core and the current interceptor,
     * so callbacks reach it until an adapter replaces it.
     */
    override fun setInterceptorCore(interceptor: WebViewCompatInterceptor?) {
        if (interceptor == null) return

        this.buffer = interceptor
        this.interceptor = interceptor
    }

    override fun getInterceptor(): Interceptor? {
        val current = this.interceptor as Interceptor?

        if (current === this.buffer as WebViewCompatInterceptor?) {
            // Returns null while the current interceptor is still the core, so callers only ever
            // get back an adapter they installed.
            return null
        }

        return current
    }

    /**
     * Null restores the core as the current interceptor. An adapter is linked to the core first,
     * so an adapter installed before setInterceptorCore receives a null core.
     */
    override fun setInterceptor(interceptor: InterceptorAdapter?) {
        if (interceptor == null) {
            this.interceptor = this.buffer as WebViewCompatInterceptor?
        } else {
            interceptor.setCoreInterceptor(this.buffer as WebViewCompatInterceptor?)
            this.interceptor = interceptor
        }
    }

    /**
     * Without SDK properties nothing is stored. Enabling creates an ImmersiveBrandsPanel only if
     * the view has none and is not destroyed; disabling only clears the flag and leaves any panel
     * in place.
     */
    override fun setBrandsPanelEnable(enabled: Boolean) {
        val properties = session as WebViewSdkPropertiesImpl?
        if (properties != null) {
            properties.brandsPanelEnabled = enabled

            if (enabled && (target as WebView).getImmersivePanel() == null && !(target as WebView).isDestroyed) {
                val webView = target as WebView
                webView.setImmersivePanel(
                    ImmersiveBrandsPanel(
                        webView.getContext()
                    )
                )
            }
        }

    }

    override fun setBrandsPanelAutoVisible(autoVisible: Boolean) {
        (session as WebViewSdkPropertiesImpl?)?.brandsPanelAutoVisible = autoVisible
    }

    override fun setBrandsPanelHeight(height: Int) {
        (session as WebViewSdkPropertiesImpl?)?.brandsPanelHeight = height
    }

    /**
     * These getters fall back to false, and to -1 for the height, when no properties object is
     * present.
     */
    override fun isBrandsPanelEnabled(): Boolean {
        return (session as WebViewSdkPropertiesImpl?)?.brandsPanelEnabled ?: false
    }

    override fun isBrandsPanelAutoVisible(): Boolean {
        return (session as WebViewSdkPropertiesImpl?)?.brandsPanelAutoVisible ?: false
    }

    override fun getBrandsPanelHeight(): Int {
        return (session as WebViewSdkPropertiesImpl?)?.brandsPanelHeight ?: -1
    }

    /**
     * Enabling also turns off overscroll, the vertical scrollbar and the horizontal fading edge on
     * the container, provided the core has a web view and the container is not destroyed.
     * Disabling does not restore those view settings.
     */
    override fun setFreeScrollEnable(enabled: Boolean) {
        val properties = session as WebViewSdkPropertiesImpl?
        if (properties != null) {
            properties.freeScrollEnabled = enabled

            if (
                enabled
                && (connection as IWebViewComplete).getWebView() != null
                && !(target as WebView).isDestroyed
            ) {
                val webView: View = target as WebView
                webView.setOverScrollMode(View.OVER_SCROLL_NEVER)
                webView.setVerticalScrollBarEnabled(false)
                webView.setHorizontalFadingEdgeEnabled(false)
            }
        }

    }

    override fun isFreeScrollEnabled(): Boolean {
        return (session as WebViewSdkPropertiesImpl?)?.isFreeScrollEnabled() ?: false
    }

    /**
     * Returns null after destroy; getWebViewEx and getWebVideoViewEx instead throw in that case.
     */
    override fun getWebViewCore(): IWebView? {
        return (connection as IWebViewComplete?)
    }

    override fun getWebViewEx(): IExtensionWebView? {
        return (connection as IWebViewComplete).getExtension().getWebViewEx()
    }

    override fun getWebVideoViewEx(): IExtensionWebVideoView? {
        return (connection as IWebViewComplete).getExtension().getWebVideoViewEx()
    }

    override fun setFreeScrollBar(bar: Drawable?, offset: Rect?) {
        (session as WebViewSdkPropertiesImpl?)?.setFreeScrollBar(bar, offset)
    }

    override fun setFreeScrollBarAutoSizing(autoSizing: Boolean) {
        (session as WebViewSdkPropertiesImpl?)?.freeScrollBarAutoSizing = autoSizing
    }

    override fun setFreeScrollThumb(thumb: Drawable?, offset: Rect?) {
        (session as WebViewSdkPropertiesImpl?)?.setFreeScrollThumb(thumb, offset)
    }

    override fun getFreeScrollBar(): Drawable? {
        return (session as WebViewSdkPropertiesImpl?)?.freeScrollBar
    }

    override fun getFreeScrollThumb(): Drawable? {
        return (session as WebViewSdkPropertiesImpl?)?.freeScrollThumb
    }

    override fun isFreeScrollBarAutoSizing(): Boolean {
        return (session as WebViewSdkPropertiesImpl?)?.freeScrollBarAutoSizing ?: false
    }

    override fun toString(): String {

        // Only mode 4 has a custom form. Its labels differ from the field names: target prints as
        // running, connection as handover, session as upgrading, buffer as bluetooth, and
        // interceptor as state.
        return when (mode) {
            4 -> {

                val started = (target as AtomicBoolean).get()
                val complete = (connection as AtomicBoolean).get()
                val interactive = (session as AtomicBoolean).get()
                val denied = (buffer as AtomicBoolean).get()
                val shutdown = (interceptor as AtomicReference<*>).get()

                "ReconnectionState{" +
                "running=" + started +
                ", handover=" + complete +
                ", upgrading=" + interactive +
                ", bluetooth=" + denied +
                ", state=" + shutdown +
                '}'
            }
            else -> super.toString()

        }
    }

    /**
     * Requires the scheduled pool (a kind 7 DispatchHolder). The task is recorded in the pool's map
     * under the runnable before it is scheduled.
     */
    fun schedule(runnable: Runnable, delayMillis: Long) {
        // Only the default mode stores a DispatchHolder here. Scheduling the same runnable twice
        // replaces its map entry, so removeCallbacks then deactivates only the latest wrapper.
        val scheduler = buffer as DispatchHolder
        val task = WeakMapRemovalTask(scheduler, runnable)
        (scheduler.secondary as ConcurrentHashMap<Any, Any>).put(runnable, task)
        (scheduler.primary as ScheduledExecutorService).schedule(task, delayMillis, TimeUnit.MILLISECONDS)
    }

    /**
     * Same as schedule, so it shares its requirement on buffer.
     */
    fun postDelayed(runnable: Runnable, delayMs: Long) = schedule(runnable, delayMs)

    /**
     * Ends the session with the given result, exactly as the device-driven paths do.
     */
    fun stopUpgrade(result: UpgradeResult) = finishUpgrade(result)

    /**
     * Goes on after the user accepted the low device battery warning (error 33): the transfer is
     * synchronised again, as at the start.
     */
    fun proceed() = sendTransferSize()

    /**
     * Cancels a task given to schedule. Its wrapper stays queued but does nothing once inactive;
     * a runnable that is not pending is ignored.
     */
    fun removeCallbacks(runnable: Runnable) {
        val scheduler = buffer as DispatchHolder
        val task = (scheduler.secondary as ConcurrentHashMap<Any, Any>).remove(runnable) as WeakMapRemovalTask?
        task?.active?.set(false)
    }

    /**
     * Asks the system to keep the app process alive for 30 minutes under the upgrade's keep-alive
     * reason, as the OTA flow does at install start, so the upgrade's follow-up can finish after
     * the upload goes idle or is aborted.
     */
    fun activateKeepAlive() {
        val context = common.AppContextHolder.appContext
        com.vivo.service.keepalive.KeepAliveManager.applyKeepAlive(1800000L, context, context?.packageName, "manual_ota_upgrade")
    }

    /**
     * The Future returned by submit is discarded, so an exception thrown by the runnable stays in
     * that Future; execute lets it reach the worker thread.
     */
    fun submit(runnable: Runnable) {
        (target as BackgroundExecutor).executor.submit(runnable)
    }

    fun execute(runnable: Runnable) {
        (target as BackgroundExecutor).executor.execute(runnable)
    }

    /**
     * Runs on the same executor as execute.
     */
    fun runInBackground(runnable: Runnable) = execute(runnable)

    /**
     * Stores the stage in the client and moves the helper's step by the stage's ordinal. Ordinal 0
     * maps to UPLOAD, 1–2 to VALIDATION, 3–5 to VERIFICATION, and any other ordinal to
     * INITIALISATION, so a stage with ordinal 4 shows VERIFICATION.
     */
    fun setResumePoint(resumePoint: UpgradeStage) {
        ((session as BleScanClient).primary as AtomicReference<UpgradeStage>).set(resumePoint)

        val webView = target as TaggedHolder

        android.support.v4.media.DeviceScreenShortcuts.F("UpgradeHelper", "Listener->onResumePointChanged", Pair2("point", resumePoint))

        val encoder = webView.value as UploadHelper
        encoder.setState(
            when (resumePoint.ordinal) {
                0 -> UpgradeStep.UPLOAD
                1, 2 -> UpgradeStep.VALIDATION
                3, 4, 5 -> UpgradeStep.VERIFICATION
                else -> UpgradeStep.INITIALISATION
            }
        )
    }

    /**
     * Percent values from code 35 are dropped once the helper's step is terminal, so late progress
     * cannot follow the end event.
     */
    private fun notifyProgress(progress: Int) {
        val webView = target as TaggedHolder
        android.support.v4.media.DeviceScreenShortcuts.G("UpgradeHelper", "Listener->onReceiveProgress:$progress", "")

        val encoder = webView.value as UploadHelper
        if ((encoder.state as UpgradeStep).isTerminal()) return
        (encoder.transport as ActionDispatcher).dispatchEvent(
            UpgradeEvent(
                UploadEventType.UPLOAD_PROGRESS,
                UpgradeStep.UPLOAD,
                progress.toDouble(),
                null,
                null,
                DeviceType.EAR_PHONE
            )
        )
    }

    /**
     * Publishes a CONFIRMATION event carrying the helper's current step and the status for the
     * given state. The options list is only logged, not sent with the event.
     */
    fun notifyConfirmationRequired(transferState: TransferState) {
        val client = session as BleScanClient
        val eventbus = target as TaggedHolder

        // Silent commit is offered only when the device reported support in its code 33 reply and
        // its minor version is at least 4.
        val silentCommitAvailable = (client.secondary as AtomicBoolean).get() &&
            (client.tertiary as AtomicInteger).get() >= 4

        val vals = arrayOf(
            Pair2("confirmation", transferState),
            Pair2(
                "options",
                confirmationOptions(transferState, silentCommitAvailable)
            )
        )

        android.support.v4.media.DeviceScreenShortcuts.F(
            "UpgradeHelper",
            "Listener->onConfirmationRequired",
            *vals
        )

        val encoder = eventbus.value as UploadHelper
        val publisher = encoder.transport as ActionDispatcher
        val step = encoder.state as UpgradeStep?

        publisher.dispatchEvent(
            UpgradeEvent(
                UploadEventType.CONFIRMATION,
                step,
                if (step in arrayOf(
                        UpgradeStep.UPLOAD,
                        UpgradeStep.INITIALISATION,
                        UpgradeStep.REBOOT,
                        UpgradeStep.RECONNECTING
                    )
                ) 0.0 else 100.0,
                when (transferState.ordinal) {
                    // The transfer state's ordinals 0–4 map one to one to the statuses below; any
                    // other ordinal gives a null status.
                    0 -> UpgradeStatus.TRANSFER_COMPLETE
                    1 -> UpgradeStatus.COMMIT
                    2 -> UpgradeStatus.IN_PROGRESS
                    3 -> UpgradeStatus.WARNING_FILE_IS_DIFFERENT
                    4 -> UpgradeStatus.BATTERY_LOW_ON_DEVICE
                    else -> null
                },
                null
            )
        )

    }

    companion object {
        @Volatile
        @JvmField
        var instance: UpgradeManager? = null

        @JvmStatic
        fun getInstance(): UpgradeManager {
            // Double-checked creation. instance is volatile, and the second null check inside the
            // lock stops two threads from each building a mode 0 manager.
            return instance ?: synchronized(
                UpgradeManager::class.java
            ) {
                instance ?: UpgradeManager(0).also {
                    instance = it
                }
            }
        }

        @JvmStatic
        fun attachAnimatorListeners(
            valueAnimator: ValueAnimator?,
            animatorListenerImpl: SimpleAnimatorListener?
        ) {
            // Removing before adding keeps exactly one registration per listener, however often
            // the animations restart.
            if (valueAnimator == null || animatorListenerImpl == null) return
            valueAnimator.removeListener(animatorListenerImpl)
            valueAnimator.removeUpdateListener(animatorListenerImpl)
            valueAnimator.removePauseListener(animatorListenerImpl)
            valueAnimator.addListener(animatorListenerImpl)
            valueAnimator.addUpdateListener(animatorListenerImpl)
            valueAnimator.addPauseListener(animatorListenerImpl)
        }

        /**
         * interactive receives the silent-commit availability. For ordinal 0 it decides whether
         * three options, including SILENT_COMMIT, are shown or just ABORT and CONFIRM. Ordinal 3
         * offers CANCEL instead of ABORT, and unknown ordinals give an empty array.
         */
        @JvmStatic
        fun confirmationOptions(transferState: TransferState, interactive: Boolean
        ): Array<CommitAction> {
            return when (transferState.ordinal) {
                0 -> {
                    if (interactive) {
                        arrayOf(
                            CommitAction.ABORT,
                            CommitAction.INTERACTIVE_COMMIT,
                            CommitAction.SILENT_COMMIT
                        )
                    } else {
                        arrayOf(CommitAction.ABORT, CommitAction.CONFIRM)
                    }
                }

                1, 2, 4 -> arrayOf(CommitAction.ABORT, CommitAction.CONFIRM)
                3 -> arrayOf(CommitAction.CANCEL, CommitAction.CONFIRM)
                else -> arrayOf()
            }
        }
    }


    /**
     * Every view callback from here on is forwarded to the current interceptor, which is the core
     * or an installed adapter. With no interceptor set, the call is dropped.
     */
    override fun onAttachedToWindow() {
        (interceptor as Interceptor?)?.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        (interceptor as Interceptor?)?.onDetachedFromWindow()
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        (interceptor as Interceptor?)?.onWindowVisibilityChanged(visibility)
    }

    override fun onVisibilityChanged(changedView: View?, visibility: Int) {
        (interceptor as Interceptor?)?.onVisibilityChanged(changedView, visibility)
    }

    override fun onStartTemporaryDetach() {
        (interceptor as Interceptor?)?.onStartTemporaryDetach()
    }

    override fun onFinishTemporaryDetach() {
        (interceptor as Interceptor?)?.onFinishTemporaryDetach()
    }

    override fun onFocusChanged(hasFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        (interceptor as Interceptor?)?.onFocusChanged(hasFocus, direction, previouslyFocusedRect)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        (interceptor as Interceptor?)?.onWindowFocusChanged(hasFocus)
    }

    override fun onDraw(canvas: Canvas?) {
        (interceptor as Interceptor?)?.onDraw(canvas)
    }

    override fun dispatchDraw(canvas: Canvas?) {
        (interceptor as Interceptor?)?.dispatchDraw(canvas)
    }

    override fun computeScroll() {
        (interceptor as Interceptor?)?.computeScroll()
    }

    override fun onSizeChanged(w: Int, h: Int, ow: Int, oh: Int) {
        (interceptor as Interceptor?)?.onSizeChanged(w, h, ow, oh)
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        (interceptor as Interceptor?)?.onConfigurationChanged(newConfig)
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        (interceptor as Interceptor?)?.onScrollChanged(l, t, oldl, oldt)
    }

    /**
     * The event methods report false when no interceptor is present, so the event is treated as
     * unhandled.
     */
    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        return (interceptor as Interceptor?)?.dispatchKeyEvent(event) ?: false
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return (interceptor as Interceptor?)?.onKeyDown(keyCode, event) ?: false
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        return (interceptor as Interceptor?)?.onKeyUp(keyCode, event) ?: false
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return (interceptor as Interceptor?)?.onTouchEvent(event) ?: false
    }

    override fun onHoverEvent(event: MotionEvent?): Boolean {
        return (interceptor as Interceptor?)?.onHoverEvent(event) ?: false
    }

    override fun onTrackballEvent(event: MotionEvent?): Boolean {
        return (interceptor as Interceptor?)?.onTrackballEvent(event) ?: false
    }

    override fun onGenericMotionEvent(event: MotionEvent?): Boolean {
        return (interceptor as Interceptor?)?.onGenericMotionEvent(event) ?: false
    }

    override fun onKeyMultiple(keyCode: Int, repeatCount: Int, event: KeyEvent?): Boolean {
        return (interceptor as Interceptor?)?.onKeyMultiple(keyCode, repeatCount, event) ?: false
    }

    /**
     * Returns null when no interceptor is present.
     */
    override fun onCreateInputConnection(outAttrs: EditorInfo?): InputConnection? {
        return (interceptor as Interceptor?)?.onCreateInputConnection(outAttrs)
    }

}
