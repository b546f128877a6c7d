/*
 * Carries a data transfer between the phone and an earbud. Outgoing payloads are sent through the
 * data handler that the adapter service provides, and this worker registers itself for earbud
 * responses only inside getDataHandler. Incoming packets with command 612 or 33380 are parsed into
 * typed response frames, which drive the state machine on transferProcess's listener: PREPARE to
 * SYNC, SYNC to a posted TransferTask or action, TRANSFER or START to chunked data sends, and
 * validation to a final abort code. A disconnect event resets the listener and clears the
 * protocol, so a new SESSION_RESP is needed before further responses are acted on.
 */
package gaia.transfer

import util.ByteUtils
import app.callbacks.EarStatusCallback
import app.device2.EarbudState
import app.dongle2.EarUtils
import app.executor.UpgradeManager
import app.gaia.GaiaDataPacket
import app.holder.TaggedWrapper
import logging.LogHelper
import app.menu.ActionDispatcher
import app.cyrotia.LocalSkillHandler
import app.protocol3.V1V2Packet
import com.android.vivo.tws.weldezo.service.VivoAdapterService
import datahandler.DataHandlerHelper as VivoDataHandlerHelper
import listener.EarbudResponseListener
import logutil.TwsLogUtils
import org.greenrobot.eventbus.Subscribe
import transfer.protocol.DataTransferBody
import transfer.protocol.RespFrame
import transfer.protocol.SessionResponseBody
import transfer.protocol.SyncReqBody
import transfer.protocol.SyncRespBody
import transfer.protocol.TransferAbortBody
import transfer.protocol.TransferDataBody
import transfer.protocol.TransferSavedBody
import transfer.protocol.ValidationBody
import transfer.type.OpCode
import transfer.TransferState
import transfer.util.VersionUtils
import transfer2.TransferProcess
import tws.transfer.ProgressListener
import tws.transfer.TransferTask
import java.util.Objects

/**
 * Claims earbud responses by returning true from handleEarbudResponse, and returns false for
 * packets it does not take.
 */
class GaiaTransferWorker : EarbudResponseListener {
    /**
     * Caches the handler. getDataHandler replaces it only while it is null, so a handler set from
     * outside is kept and never registered by this class.
     */
    @JvmField
    var dataHandler: VivoDataHandlerHelper? = null

    /**
     * Must be set before responses can be processed: while it is null, handleEarbudResponse falls
     * through and returns false. onGaiaPingEvent dereferences it on a disconnect event.
     */
    @JvmField
    var transferProcess: TransferProcess? = null

    /**
     * The lookup is retried on every call while the cache is null, including when the service
     * exists but its helper is still null. Registration via addListener runs only when a non-null
     * helper is first cached, so one handler gets this worker once.
     */
    fun getDataHandler(): VivoDataHandlerHelper? {
        if (dataHandler == null && VivoAdapterService.getInstance() != null) {
            val handler = VivoAdapterService.getInstance()!!.dataHandlerHelper
            dataHandler = handler
            if (handler != null) {
                handler.addListener(this)
            }
        }
        return dataHandler
    }

    /**
     * A tagged send builds the full frame here and routes it with an EarStatusCallback built from
     * 14 and the tag. An untagged send hands the bare payload and 612 to the handler. If no
     * handler is available, the message is dropped after the debug log.
     */
    fun sendMsg(data: ByteArray, tag: TaggedWrapper?) {
        TwsLogUtils.logDebug("GaiaTransferWorker", "sendMsg payload length:" + data.size)

        if (getDataHandler() != null) {
            if (tag != null) {
                val callback = EarStatusCallback(14, tag)
                if (data.size >= 1) {
                    val first = data[0]
                }
                Objects.hash(27, 612)
                // Frame layout: 2-byte vendor id, 2-byte command, then the payload
                val logFrame = ByteArray(data.size + 4)
                // Bytes 0 to 1 carry 27 and bytes 2 to 3 carry 612, ahead of the payload at offset
                // 4, matching the layout comment above.
                ByteUtils.putShort(logFrame, 27, 0)
                ByteUtils.putShort(logFrame, 612, 2)
                System.arraycopy(data, 0, logFrame, 4, data.size)
                TwsLogUtils.logDebug("VivoDataHandlerImpl", "send by listener: " + EarUtils.bytesToHex(logFrame))
                // The frame actually sent is built separately with the same layout. For a 3-byte
                // payload it is 7 bytes long: four header bytes, then the payload at indices 4 to
                // 6.
                val frame = ByteArray(data.size + 4)
                ByteUtils.putShort(frame, 27, 0)
                ByteUtils.putShort(frame, 612, 2)
                System.arraycopy(data, 0, frame, 4, data.size)
                val packet = GaiaDataPacket(frame)
                // It goes to the earbud in use, as the handler's untagged packets do.
                packet.setIdentifier(android.support.v4.media.session.EarbudHelpers.C())
                android.support.v4.media.session.EarbudHelpers.W(packet, callback)
                // Returning here keeps a tagged message from also going out through sendData
                // below.
                return
            }
            // Unlike the tagged path, no header bytes are added here; the command value travels as
            // a separate argument.
            getDataHandler()!!.sendData(612, data)
        }
    }

    /**
     * Returns false when the command does not match, the payload is null or empty, transferProcess
     * is null, or the trimmed payload is empty. Every other path returns true, including the error
     * paths that abort or stop the transfer.
     */
    override fun handleEarbudResponse(q: V1V2Packet): Boolean {
        val command = q.command
        val payload = q.payload
        // 33380 is 0x8264 and 612 is 0x0264, so the two accepted commands differ only in bit 15.
        if (payload != null && (command == 612 || command == 33380)) {
            TwsLogUtils.logDebug(
                "GaiaTransferWorker",
                "handleEarbudResponse command:" + EarUtils.toHex16(command) + ", payload: " + EarUtils.bytesToHex(
                    q.payload
                )
            )

            if (payload.size >= 1) {
                // Skip the first payload byte
                val payload2 = EarUtils.copyOfRange(payload, 1, payload.size - 1)
                val transferProcess = transferProcess
                if (transferProcess != null) {
                    // An empty trimmed payload is treated like an unclaimed packet and returns
                    // false.
                    if (payload2.isEmpty()) {
                        TwsLogUtils.logDebug("TransferProcess", "processResponse payload is empty!")
                        return false
                    }
                    // Byte 0 of the trimmed payload is the opcode, matched against OpCode values.
                    // An unknown byte yields null, so the protocol is not replaced.
                    val byte = EarUtils.getUnsignedByte(payload2, 0, 0)
                    val valueOf = OpCode.all.find { it.value == byte }
                    // The protocol is installed only on SESSION_RESP. Any other opcode that
                    // arrives before a session response, or after a disconnect cleared the
                    // protocol, ends at the "mProtocol is null" branch.
                    if (valueOf === OpCode.SESSION_RESP) {
                        transferProcess.protocol =
                            if (VersionUtils.getVersion(EarUtils.getShortFromBytes(1, payload2)) == 1) {
                                LocalSkillHandler(0)
                            } else {
                                LocalSkillHandler(0)
                            }
                    }
                    if (transferProcess.protocol != null) {
                        val listener = transferProcess.listener
                        TwsLogUtils.logDebug("V1TransferProtocol", "parse, payload: " + EarUtils.bytesToHex(payload2))
                        // The opcode is looked up a second time from the same byte 0, so it always
                        // equals valueOf.
                        val valueOf2 = OpCode.all.find { it.value == EarUtils.getUnsignedByte(payload2, 0, 0) }
                        TwsLogUtils.logDebug("V1TransferProtocol", "parse, opCode: $valueOf2")
                        // Field offsets follow the opcode byte. SYNC_RESP puts step at byte 1,
                        // offset at byte 2 and checksum bytes from index 6.
                        // TRANSFER_DATA_INFO_RESP puts offset at 1 and block size at 5, so each
                        // long read here spans four bytes. VALIDATION_RESP and TRANSFER_ABORT_RESP
                        // carry a one-byte value at index 1.
                        val respFrame: RespFrame? = when (valueOf2) {
                            OpCode.SESSION_RESP -> RespFrame(
                                OpCode.SESSION_RESP,
                                SessionResponseBody(VersionUtils.getVersion(EarUtils.getShortFromBytes(1, payload2)))
                            )
                            OpCode.SYNC_RESP -> RespFrame(
                                OpCode.SYNC_RESP,
                                SyncRespBody(
                                    EarUtils.getUnsignedByte(payload2, 1, 0),
                                    EarUtils.getLongFromBytes(2, payload2),
                                    EarUtils.copyOfRange(payload2, 6, 16)
                                )
                            )
                            OpCode.TRANSFER_DATA_INFO_RESP -> RespFrame(
                                OpCode.TRANSFER_DATA_INFO_RESP,
                                DataTransferBody(
                                    EarUtils.getLongFromBytes(1, payload2),
                                    EarUtils.getLongFromBytes(5, payload2)
                                )
                            )
                            OpCode.TRANSFER_DATA_SAVED -> RespFrame(
                                OpCode.TRANSFER_DATA_SAVED,
                                TransferSavedBody(
                                    EarUtils.getLongFromBytes(1, payload2),
                                    EarUtils.copyOfRange(payload2, 5, 16)
                                )
                            )
                            OpCode.VALIDATION_RESP -> RespFrame(
                                OpCode.VALIDATION_RESP,
                                ValidationBody(EarUtils.getUnsignedByte(payload2, 1, 0))
                            )
                            OpCode.TRANSFER_ABORT_RESP -> RespFrame(
                                OpCode.TRANSFER_ABORT_RESP,
                                TransferAbortBody(
                                    EarUtils.getUnsignedByte(payload2, 1, 0),
                                    EarUtils.copyOfRange(payload2, 2, 16)
                                )
                            )
                            else -> null
                        }

                        // Any opcode without a response layout, including a request opcode echoed
                        // back, stops the transfer and is still reported as handled.
                        if (respFrame == null) {
                            listener.stopApply()
                            return true
                        }

                        // Dispatch uses the enum ordinal rather than the constant. Each branch
                        // also checks the body type, so a mismatch between ordinal and opcode
                        // lands in that branch's "body type error" path.
                        when (respFrame.opCode.ordinal) {
                            1 -> {
                                if (respFrame.body is SessionResponseBody) {
                                    // A session response is accepted only while preparing. In any
                                    // other state it aborts with code 6, the same code that every
                                    // state mismatch below uses.
                                    if (listener.state == TransferState.PREPARE) {
                                        val fileWapper = listener.buffer
                                        synchronized(fileWapper) {
                                            // step becomes the per-chunk size limit in the data
                                            // loop. A 600-byte block is then sent as chunks of
                                            // 252, 252 and 96 bytes.
                                            fileWapper.step = 252
                                        }
                                        val reader = listener.buffer
                                        val checksum = synchronized(reader) {
                                            // The buffer's generatedId becomes the checksum in the
                                            // sync request.
                                            reader.generatedId as ByteArray
                                        }
                                        val session = listener.transferObject
                                        // Without a transfer object there is no length or purpose
                                        // to sync, so the transfer aborts with code 3.
                                        if (session == null) {
                                            TwsLogUtils.logWarning("TwsTransferManagerImpl", "onSessionResp error: empty data")
                                            listener.abort(3)
                                            return true
                                        }
                                        val len = session.len
                                        val purpose = session.purpose
                                        val syncReq = SyncReqBody(purpose, len, checksum)
                                        // The state is set to SYNC before the request goes out, so
                                        // the SYNC_RESP check below passes even when the reply
                                        // comes back quickly. The timeout is armed before the
                                        // send.
                                        listener.setState(TransferState.SYNC)
                                        listener.scheduleTimeout()
                                        listener.session.processRequest(OpCode.SYNC_REQ, syncReq, null)
                                        return true
                                    }
                                    TwsLogUtils.logWarning("TwsTransferManagerImpl", "onSessionResp, error state: " + listener.state)
                                    listener.abort(6)
                                    return true
                                }
                                TwsLogUtils.logWarning("TwsTransferManagerImpl", "SESSION_RESP, body type error")
                                listener.stopApply()
                                return true
                            }
                            3 -> {
                                val body = respFrame.body
                                if (body is SyncRespBody) {
                                    if (listener.state == TransferState.SYNC) {
                                        val reader = listener.buffer
                                        // Clears the read window, so a data request always sets
                                        // its own start and length.
                                        synchronized(reader) {
                                            reader.startValue = 0
                                            reader.lastValue = 0
                                        }
                                        // body.step indexes TransferState.all, and an out-of-range
                                        // step maps to -1 and is rejected. Ordinals 2, 3 and 4
                                        // resume through a TransferTask with the reported offset
                                        // and checksum. Ordinal 5 posts the same delayed action
                                        // used after a saved response.
                                        val stateOrdinal = TransferState.all.getOrNull(body.step)?.ordinal ?: -1
                                        if (stateOrdinal != 2 && stateOrdinal != 3 && stateOrdinal != 4) {
                                            if (stateOrdinal != 5) {
                                                TwsLogUtils.logWarning("TwsTransferManagerImpl", "onSyncResp, Illegal state!")
                                                listener.abort(6)
                                                return true
                                            }
                                            UpgradeManager.getInstance().postDelayed(ActionDispatcher(21, listener), 10L)
                                            return true
                                        }
                                        UpgradeManager.getInstance().postDelayed(TransferTask(listener, body.offset, body.checksum), 0L)
                                        return true
                                    }
                                    TwsLogUtils.logWarning("TwsTransferManagerImpl", "syncRequest, error state: " + listener.state)
                                    listener.abort(6)
                                    return true
                                }
                                TwsLogUtils.logWarning("TwsTransferManagerImpl", "SYNC_RESP, body type error")
                                listener.stopApply()
                                return true
                            }
                            5 -> {
                                val body = respFrame.body
                                if (body is DataTransferBody) {
                                    // Data requests are served in START, for the first block, and
                                    // in TRANSFER, for later ones.
                                    if (listener.state != TransferState.TRANSFER && listener.state != TransferState.START) {
                                        TwsLogUtils.logWarning("TwsTransferManagerImpl", "onDataTransferResp, error state: " + listener.state)
                                        listener.abort(6)
                                        return true
                                    }
                                    // A block larger than the session allows aborts with code 4
                                    // before any bytes are read.
                                    if (!listener.session.isLengthValid(body.blockSize)) {
                                        TwsLogUtils.logWarning(
                                            "TwsTransferManagerImpl",
                                            "onDataTransferResp, Block size beyond max chunk size! blockSize:" + body.blockSize
                                        )
                                        listener.abort(4)
                                        return true
                                    }
                                    val offset = body.offset
                                    val reader = listener.buffer
                                    val data = synchronized(reader) {
                                        reader.prefix as ByteArray
                                    }
                                    // An offset at or past the end of the data sends nothing and
                                    // posts the same delayed action used when the earbud reports
                                    // the data saved.
                                    if (offset >= data.size) {
                                        TwsLogUtils.logWarning("TwsTransferManagerImpl", "onDataTransferResp, offset >= data.length")
                                        UpgradeManager.getInstance().postDelayed(ActionDispatcher(21, listener), 10L)
                                        return true
                                    }
                                    val builder = StringBuilder("onDataTransferResp, body: ").append(body)
                                        .append(", mState: ").append(listener.state).append(", data.length: ")
                                    val logReader = listener.buffer
                                    val logData = synchronized(logReader) {
                                        logReader.prefix as ByteArray
                                    }
                                    TwsLogUtils.logInfo(
                                        "TwsTransferManagerImpl",
                                        builder.append(logData.size).append(", checkBlock: ")
                                            .append(listener.session.isLengthValid(body.blockSize)).toString()
                                    )
                                    val seekReader = listener.buffer
                                    // The offset and block size are converted with toInt, so
                                    // values above Int.MAX_VALUE become negative.
                                    val start = body.offset.toInt()
                                    val length = body.blockSize.toInt()
                                    // The window start moves only when the offset lies inside the
                                    // data. The length is capped to what remains, and a negative
                                    // length means all of it. With 1000 bytes, offset 800 and
                                    // block size 500: start is 800, available is 200, and
                                    // lastValue is 200.
                                    synchronized(seekReader) {
                                        val bytes = seekReader.prefix as ByteArray
                                        if (start < bytes.size) {
                                            seekReader.startValue = start
                                        }
                                        val available = bytes.size - seekReader.startValue
                                        seekReader.lastValue = if (length < 0 || length >= available) available else length
                                    }
                                    // The state becomes TRANSFER before sending, so the loop's
                                    // state check keeps going until something else changes the
                                    // state.
                                    listener.setState(TransferState.TRANSFER)
                                    listener.scheduleTimeout()
                                    // Send chunks until the requested block is drained or the state changes
                                    var index = 0
                                    do {
                                        val chunkReader = listener.buffer
                                        val chunk: ByteArray
                                        val progress: Double
                                        val last: Boolean
                                        // Each chunk takes at most step bytes from the window
                                        // start, then advances the start and shrinks lastValue by
                                        // the same amount. Progress is position over total length
                                        // times 100, clamped to 0 to 100.
                                        synchronized(chunkReader) {
                                            var size = chunkReader.lastValue
                                            val maxSize = chunkReader.step
                                            if (size > maxSize) {
                                                size = maxSize
                                            }
                                            chunk = ByteArray(size)
                                            System.arraycopy(chunkReader.prefix as ByteArray, chunkReader.startValue, chunk, 0, size)
                                            val position = chunkReader.startValue + size
                                            chunkReader.startValue = position
                                            chunkReader.lastValue -= size
                                            val bytes = chunkReader.prefix as ByteArray
                                            val percent = position * 100.0 / bytes.size
                                            progress = if (percent < 0.0) {
                                                0.0
                                            } else if (!(percent > 100.0)) {
                                                percent
                                            } else {
                                                100.0
                                            }
                                            // Marks the chunk that reaches the end of the whole
                                            // data, not the end of the requested block. With 1000
                                            // bytes, start 800 and step 252, one 200-byte chunk is
                                            // sent, progress is 100.0, and last is true.
                                            last = position >= bytes.size
                                        }
                                        // index counts chunks within this block only, starting at
                                        // 0 on every data request.
                                        val dataBody = TransferDataBody(index, last, chunk)
                                        listener.session.processRequest(OpCode.TRANSFER_DATA, dataBody, ProgressListener(listener, progress))
                                        // The loop leaves early if the state moved away from
                                        // TRANSFER or START during processRequest; otherwise it
                                        // runs until the window is drained.
                                        index++
                                        if (listener.state != TransferState.TRANSFER && listener.state != TransferState.START) {
                                            break
                                        }
                                    } while (listener.buffer.lastValue > 0)
                                    val endBuilder = StringBuilder("onDataTransferResp mDataReader length: ")
                                    val endReader = listener.buffer
                                    val endData = synchronized(endReader) {
                                        endReader.prefix as ByteArray
                                    }
                                    androidx.preference.LogJoiner.n(endBuilder, endData.size, "TwsTransferManagerImpl")
                                    return true
                                }
                                TwsLogUtils.logWarning("TwsTransferManagerImpl", "TRANSFER_DATA_INFO_RESP, body type error")
                                listener.stopApply()
                                return true
                            }
                            7 -> {
                                if (respFrame.body is TransferSavedBody) {
                                    // A saved notice outside an active transfer aborts with code
                                    // 6. Otherwise it only posts the delayed action.
                                    if (!listener.isTransferring()) {
                                        TwsLogUtils.logWarning("TwsTransferManagerImpl", "onDataSavedResp, error state: " + listener.state)
                                        listener.abort(6)
                                        return true
                                    }
                                    TwsLogUtils.logWarning("TwsTransferManagerImpl", "onDataSavedResp")
                                    UpgradeManager.getInstance().postDelayed(ActionDispatcher(21, listener), 10L)
                                    return true
                                }
                                TwsLogUtils.logWarning("TwsTransferManagerImpl", "TRANSFER_DATA_SAVED, body type error")
                                // Unlike an unknown opcode, a wrong body type here returns without
                                // stopping the transfer.
                                return true
                            }
                            9 -> {
                                val body = respFrame.body
                                if (body is ValidationBody) {
                                    if (!listener.isTransferring()) {
                                        TwsLogUtils.logWarning("TwsTransferManagerImpl", "onValidationResp, error state: " + listener.state)
                                        listener.abort(6)
                                        return true
                                    }
                                    val state = body.state
                                    TwsLogUtils.logFormat(
                                        "TwsTransferManagerImpl",
                                        "onValidationResp",
                                        com.vivo.videoeditorsdk.superresolution.StringJoinUtils.d(state, "state: ")
                                    )
                                    // Validation state 1 ends the transfer with abort code 0; any
                                    // other value ends it with code 2.
                                    if (state == 1) {
                                        listener.abort(0)
                                        return true
                                    }
                                    listener.abort(2)
                                    return true
                                }
                                TwsLogUtils.logWarning("TwsTransferManagerImpl", "VALIDATION_RESP, body type error")
                                return true
                            }
                            11 -> {
                                val body = respFrame.body
                                if (body is TransferAbortBody) {
                                    val errorCode = body.errCode
                                    LogHelper.logInt(errorCode, "onAbortResp errorCode: ", "TwsTransferManagerImpl")
                                    // stopApply runs only when the earbud reports a nonzero error
                                    // and the listener is not already in ABORT. reset runs in
                                    // every case.
                                    if (listener.state != TransferState.ABORT && errorCode != 0) {
                                        listener.stopApply()
                                    }
                                    listener.reset()
                                    return true
                                }
                                TwsLogUtils.logWarning("TwsTransferManagerImpl", "TRANSFER_ABORT_RESP, body type error")
                                return true
                            }
                        }
                        return true
                    }
                    TwsLogUtils.logWarning("TransferProcess", "mProtocol is null!")
                    return true
                }
            }
        }

        return false
    }

    /**
     * Handles EventBus delivery of earbud connection state and acts only on disconnects.
     */
    @Subscribe
    fun onGaiaPingEvent(earbudState: EarbudState) {
        val isConnect = earbudState.connected

        LogHelper.logBoolean("onGaiaPingEvent, isConnect=", "GaiaTransferWorker", isConnect)

        // On disconnect the listener is reset and stopped, and the protocol is cleared. Responses
        // then go to the "mProtocol is null" branch until a new SESSION_RESP arrives.
        if (!isConnect) {
            val process = transferProcess!!
            val listener = process.listener
            listener.reset()
            listener.stopApply()
            process.protocol = null
        }
    }
}
