package app.upload

import androidx.compose.ui.node.GaiaClient
import app.abort.AbortListener
import common.ByteWriter
import util.idgen.IdGenerator
import app.device.DeviceManagerHolder
import app.delegate.ActionDispatcher
import app.dispatch.ParamMessage
import annotations.ProxyFactory
import app.delegate.EarbudDataHandler
import app.holder.DispatchHelper
import app.webview.TaggedHolder
import app.executor.UpgradeManager
import app.messages.TaggedMessage
import app.session.Session
import app.sizes.PayloadSizes
import app.status.UpgradeStatus
import app.upgrade.ConnectionSubscriber
import app.transport.UploadTransport
import app.message.UpgradeMessage
import app.protocol2.ErrorCode2
import protocol.v3.V3PacketHandler
import logutil.TwsLogUtils
import pool.Pair2
import java.util.Objects
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import upgrade.ConnectionState
import upgrade.UpgradeError
import upgrade.UpgradeErrorInfo
import upgrade.UpgradeEvent
import upgrade.UpgradeStep
import upgrade.UploadEventType

/**
 * Fields are typed Any? and cast where used; the two constructors store different types in the
 * same fields, so each method works only on an instance built by the constructor whose types it
 * casts to.
 */
class UploadHelper {
    @JvmField
    var config: Any? = null

    @JvmField
    val requestQueue: Any?

    @JvmField
    val uploadInProgress: Any?

    @JvmField
    val sizeTracker: Any?

    @JvmField
    val transport: Any?

    @JvmField
    val resetFlags: Any?

    /**
     * Current upgrade step
     */
    @JvmField
    var state: Any? = null

    @JvmField
    val idleFlag: Any?

    @JvmField
    val sessionHolder: Any?

    /**
     * Set up the upgrade manager, register with a session observer, and enable debug logs.
     */
    constructor(session: Session) {
        // Starting at END means the first setState to any other step dispatches a STATE event.
        state = UpgradeStep.END
        transport = ActionDispatcher(6)
        val flags = UpgradeFlags()
        // With active set, resetIdle releases the in-flight flag and sends the next queued
        // request.
        flags.encrypted = false
        flags.active = true
        resetFlags = flags
        requestQueue = ConcurrentLinkedQueue<UpgradePacketData>()
        uploadInProgress = AtomicBoolean(false)
        idleFlag = AtomicBoolean(false)
        sizeTracker = PayloadSizes(6)
        val connectionSubscriber = ConnectionSubscriber(2, this)
        val bluetoothListener = BluetoothStateSubscriber(0, this)
        val deviceInfoSubscriber = DeviceInfoSubscriber(0, this)
        val featureSubscriber = FeatureSubscriber(this)
        val upgradeModeListener = UpgradeModeListener(this)
        val rwcpListener = TaggedHolder(1, this)
        val cancelListener = EarbudDataHandler(2)
        // Must be set before the manager lookup below reads it.
        sessionHolder = DispatchHelper(rwcpListener, cancelListener)
        session.addListener(transport as ActionDispatcher)
        session.subscribe(connectionSubscriber)
        session.subscribe(deviceInfoSubscriber)
        session.subscribe(featureSubscriber)
        session.subscribe(upgradeModeListener)
        session.subscribe(bluetoothListener)
        val manager = (sessionHolder as DispatchHelper).target as UpgradeManager
        ((manager.status as UpgradeStatus).debugLogs as AtomicBoolean).set(true)
        TwsLogUtils.info("UpgradeManager", "Debug logs are now activated.")
    }

    /**
     * Abort the upgrade and reset all necessary attributes.
     *
     * @param error Optional error to notify to listeners.
     */
    fun abort(error: UpgradeErrorInfo?) {
        // A repeated abort while already ABORTING does nothing, so listeners get the error at most
        // once per abort.
        val current = state as UpgradeStep?
        val aborting = UpgradeStep.ABORTING
        if (current != aborting) {
            // The queue is emptied before the step changes; sendUploadRequest also refuses any
            // step but UPLOAD, so no queued chunk goes out after this.
            clearRequests()
            setState(aborting)
            if (error != null) {
                val dispatcher = transport as ActionDispatcher
                dispatcher.dispatch(TaggedMessage(17, error))
            }
            ((sessionHolder as DispatchHelper).target as UpgradeManager).activateKeepAlive()
            // Fails if no abort listener is available.
            GaiaClient.g().target as AbortListener
        }
    }

    /**
     * The plugin can carry upgrade messages: chunks go out the way its mode sends them.
     */
    fun startUpgrade(plugin: V3PacketHandler) {
        android.support.v4.media.DeviceScreenShortcuts.G("UpgradeHelper", "startUpgrade mode=" + plugin.mode, "")
        config = UploadTransport(plugin.mode)
    }

    /**
     * An upgrade message from the device: the operation code, a 2-byte length, then the data,
     * as send writes them. It is handed to the manager.
     */
    fun onUpgradeMessage(data: ByteArray) {
        if (data.size < 3) {
            TwsLogUtils.warn("UpgradeHelper", "[onUpgradeMessage] message too short: " + data.size)
            return
        }
        val length = Math.min(((data[1].toInt() and 0xFF) shl 8) or (data[2].toInt() and 0xFF), data.size - 3)
        val manager = (sessionHolder as DispatchHelper).target as UpgradeManager
        manager.handleMessage(UpgradeMessage(data[0].toInt() and 0xFF, data.copyOfRange(3, 3 + length)))
    }

    /**
     * The device is in upgrade mode, so requests queued meanwhile go out.
     */
    fun onUpgradeModeOn() {
        android.support.v4.media.DeviceScreenShortcuts.G("UpgradeHelper", "onUpgradeModeOn", "")
        sendNextRequest()
    }

    /**
     * The device refused an upgrade-mode request; the upgrade ends with the response error.
     */
    fun onUpgradeError(event: ConnectionEvent, reason: ErrorCode2) {
        android.support.v4.media.DeviceScreenShortcuts.F("UpgradeHelper", "onUpgradeError", Pair2("event", event), Pair2("reason", reason))
        abort(UpgradeErrorInfo(UpgradeError.GAIA_RESPONSE_ERROR))
    }

    /**
     * Check if the upgrade is in progress.
     *
     * @return `true` if the upload is started, `false` otherwise.
     */
    fun isUploading(): Boolean {
        // Reads the manager's uploading flag, not uploadInProgress, which only marks one request
        // in flight.
        val manager = (sessionHolder as DispatchHelper).target as UpgradeManager
        return ((manager.status as UpgradeStatus).uploading as AtomicBoolean).get()
    }

    /**
     * Clear the busy flag and, if enabled, release the upload lock and process the next request.
     */
    fun resetIdle() {
        val manager = (sessionHolder as DispatchHelper).target as UpgradeManager
        val status = manager.status as UpgradeStatus
        // busy is cleared only when it was set, so keep-alive runs only on a busy-to-idle change.
        if ((status.busy as AtomicBoolean).get()) {
            (status.busy as AtomicBoolean).set(false)
            manager.activateKeepAlive()
        }
        // With active false the in-flight flag stays set and the queue is not drained here.
        if ((resetFlags as UpgradeFlags).active) {
            (uploadInProgress as AtomicBoolean).set(false)
            sendNextRequest()
        }
    }

    /**
     * Process the next request in queue.
     */
    fun sendNextRequest() {
        val queue = requestQueue as ConcurrentLinkedQueue<*>
        // compareAndSet lets only one caller claim the in-flight slot; other callers return and
        // leave their requests queued.
        if (!queue.isEmpty() && (uploadInProgress as AtomicBoolean).compareAndSet(false, true)) {
            val request = queue.poll() as UpgradePacketData?
            if (request != null) {
                sendUploadRequest(request)
                return
            }
            // Reached when poll finds nothing after the isEmpty check; uploadInProgress stays true
            // until resetIdle or clearRequests clears it.
            TwsLogUtils.warn("UpgradeHelper", "[processUploadRequest] Unexpected null request.")
        }
    }

    /**
     * Reset upload state and payload sizes.
     */
    fun clearRequests() {
        (requestQueue as ConcurrentLinkedQueue<*>).clear()
        (uploadInProgress as AtomicBoolean).set(false)
        // 254 matches the fallback calculateChunkSize uses when no device manager is found.
        val sizes = sizeTracker as PayloadSizes
        (sizes.availableSize as AtomicInteger).set(254)
        (sizes.optimumSize as AtomicInteger).set(254)
    }

    /**
     * Send a given chunk of data to the device.
     *
     * @param request Data to be sent.
     */
    fun sendUploadRequest(request: UpgradePacketData) {
        // Without a transport in config the request is dropped silently.
        val uploadTransport = config as UploadTransport? ?: return
        if ((state as UpgradeStep?) != UpgradeStep.UPLOAD) {
            TwsLogUtils.warn("UpgradeHelper", "[sendUploadRequest] helper is not in UPLOAD state.")
            return
        }
        val individualPayloadChunk = request.data
        val waitForResponse = request.ackRequired
        val callback = ActionDispatcher(this, 4, request)
        when (uploadTransport.mode) {
            0 -> {
                if (individualPayloadChunk.size >= 1) {
                    val firstByte = individualPayloadChunk[0]
                }
                Objects.hash(10, 1602)
                // The payload is prefixed with two 2-byte values.
                val tmp = ByteArray(individualPayloadChunk.size + 4)
                // Bytes 0-1 hold 10, bytes 2-3 hold 1602, the chunk starts at byte 4, so a
                // 100-byte chunk becomes 104 bytes.
                ByteWriter.writeShort(tmp, 10, 0)
                ByteWriter.writeShort(tmp, 1602, 2)
                System.arraycopy(individualPayloadChunk, 0, tmp, 4, individualPayloadChunk.size)
                val cbDispatcher = DispatchHelper(3, callback)
                val registry = DeviceManagerHolder.MANAGER
                // With no device for the selected id the chunk is dropped and the callback is
                // never handed over.
                val deviceManager = registry.getDevice(registry.keeper.address) ?: return
                deviceManager.send(tmp, waitForResponse, cbDispatcher)
            }

            else -> {
                // Other modes hand the raw chunk to ProxyFactory without the 4-byte prefix.
                val packet = ProxyFactory.createPacket(individualPayloadChunk, 6, 2)
                packet.identifier = android.support.v4.media.session.EarbudHelpers.C()
                android.support.v4.media.session.EarbudHelpers.W(packet, DispatchHelper(3, callback))
            }
        }
    }

    /**
     * Compute the chunk size from the transport limit and the available size, then notify it to listeners.
     */
    fun calculateChunkSize() {
        val available = ((sizeTracker as PayloadSizes).availableSize as AtomicInteger).get()
        val deviceKey = android.support.v4.media.session.EarbudHelpers.C()
        val deviceManager = DeviceManagerHolder.MANAGER.getDevice(deviceKey)
        var transportSize: Int =
            if (deviceManager == null) {
                254
            } else {
                deviceManager.maxPacketSize()
            }
        // The payload is prefixed with 4 bytes.
        transportSize -= 4
        // Example: max packet 254 gives transport 250; with 300 available, expected is 250.
        val expected = Math.min(transportSize, available)
        var r = ((sizeTracker as PayloadSizes).availableSize as AtomicInteger).get()
        // r is the available size: below 11 it becomes 11, from 11 up to expected it stays,
        // otherwise it is capped at expected; e.g. 8 gives 11, 200 with expected 250 gives 200,
        // 300 gives 250.
        if (r < 11) {
            val format =
                "calculateChunkSize: expected length (%1\$s) is too small, data length set to: %2\$s"
            TwsLogUtils.warn("ChunkSize", String.format(format, expected, r))
            r = 11
        } else if (r < expected) {
            val format =
                "calculateChunkSize: expected length (%1\$s) is too big, data length set to: %2\$s"
            TwsLogUtils.warn("ChunkSize", String.format(format, expected, r))
        } else {
            r = expected
        }
        // The size is the step of the manager's transfer cursor, which sendNextChunk reads.
        val cursor = ((sessionHolder as DispatchHelper).target as UpgradeManager).buffer as IdGenerator
        // Written while holding the cursor's own lock, so readers must synchronize on the same
        // object.
        synchronized(cursor) {
            cursor.step = r
        }
        android.support.v4.media.DeviceScreenShortcuts.F(
            "UpgradeHelper",
            "setChunkSize",
            Pair2("expected", expected),
            Pair2("available", ((sizeTracker as PayloadSizes).availableSize as AtomicInteger).get()),
            Pair2("size", r),
            Pair2("set", r),
        )
        val dispatcher = transport as ActionDispatcher
        // Listeners receive the final size r, not expected.
        dispatcher.dispatch(ParamMessage(ConnectionState.SET, r, 1))
    }

    /**
     * Handle step change.
     *
     * @param newState New data transfer step.
     */
    fun setState(newState: UpgradeStep) {
        android.support.v4.media.DeviceScreenShortcuts.F(
            "UpgradeHelper",
            "setState",
            Pair2("previous", state as UpgradeStep?),
            Pair2("new", newState),
        )
        // Update and notify only if the step changes.
        if (newState != (state as UpgradeStep?)) {
            state = newState
            val dispatcher = transport as ActionDispatcher
            // Progress is 0 for UPLOAD, INITIALISATION, REBOOT and RECONNECTING, and 100 for every
            // other step, including END and ABORTING.
            val progress =
                if (newState != UpgradeStep.UPLOAD && newState != UpgradeStep.INITIALISATION &&
                    newState != UpgradeStep.REBOOT && newState != UpgradeStep.RECONNECTING
                ) {
                    100.0
                } else {
                    0.0
                }
            dispatcher.dispatchEvent(UpgradeEvent(UploadEventType.STATE, newState, progress, null, null))
        }
    }

    companion object {
        /**
         * Update the optimum transfer size and notify it to listeners.
         *
         * @param payloadSize New optimum size.
         */
        @JvmStatic
        fun updateOptimumSize(helper: UploadHelper, payloadSize: Int) {
            android.support.v4.media.DeviceScreenShortcuts.F("UpgradeHelper", "onOptimumSizeUpdate", Pair2("payloadSize", payloadSize))
            // The byte array sent by sendUploadRequest is prefixed with 4 bytes, so the usable size is reduced.
            val optimumSize = payloadSize - 4
            ((helper.sizeTracker as PayloadSizes).optimumSize as AtomicInteger).set(optimumSize)
            // A payloadSize of 254 is stored and dispatched as 250; unlike the available size,
            // this never triggers a chunk recompute.
            val dispatcher = helper.transport as ActionDispatcher
            dispatcher.dispatch(ParamMessage(ConnectionState.DEFAULT, optimumSize, 1))
        }

        /**
         * Update the available size and notify it to listeners.
         *
         * @param payloadSize New available size.
         */
        @JvmStatic
        fun updateAvailableSize(helper: UploadHelper, payloadSize: Int) {
            android.support.v4.media.DeviceScreenShortcuts.F("UpgradeHelper", "onAvailableSizeUpdate", Pair2("payloadSize", payloadSize))
            val sizes = helper.sizeTracker as PayloadSizes
            // The byte array sent by sendUploadRequest is prefixed with 4 bytes, so the usable size is reduced.
            (sizes.availableSize as AtomicInteger).set(payloadSize - 4)
            val dispatcher = helper.transport as ActionDispatcher
            // The dispatched value is read back from the AtomicInteger rather than taken from
            // payloadSize.
            val available = (sizes.availableSize as AtomicInteger).get()
            dispatcher.dispatch(ParamMessage(ConnectionState.AVAILABLE, available, 1))
            // Recompute the chunk size when there is additional size available.
            if (helper.isUploading()) {
                helper.calculateChunkSize()
            }
        }
    }
}
