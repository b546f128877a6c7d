/*
 * Builds outgoing transfer frames and passes them to the transport worker. processRequest sends a
 * session request straight away as a 3-byte frame, even with no protocol set. Any other opcode
 * needs protocol to be non-null and goes through assembly, which puts the opcode byte in front of
 * the body bytes. When a progress listener is given, it is wrapped in a TaggedWrapper with tag 8
 * and sent together with the frame.
 */
package transfer2

import androidx.preference.LogJoiner
import app.holder.TaggedWrapper
import app.cyrotia.LocalSkillHandler
import gaia.transfer.GaiaTransferWorker
import logutil.LogConcat
import logutil.TwsLogUtils
import transfer.opcode.OpCode
import transfer.protocol.PacketBodyType
import transfer.protocol.TransferDataBody
import tws.transfer.ProgressListener
import tws.transfer.TransferManager
import util.ByteUtils

/**
 * 数据传输处理类
 */
class TransferProcess(val transport: GaiaTransferWorker, val listener: TransferManager) {

    /**
     * Copied into a local before each null check, so a concurrent change cannot alter it partway
     * through a method.
     */
    @Volatile
    var protocol: LocalSkillHandler? = null

    init {
        TwsLogUtils.logDebug(TAG, "init")
    }

    /**
     * Returns true whenever protocol is unset. Otherwise limit must be positive and limit / 252
     * (integer division) at most 2048: 516096 gives exactly 2048 and passes, 516348 gives 2049 and
     * fails.
     */
    fun isLengthValid(limit: Long): Boolean {
        val skillHandler = protocol
        if (skillHandler == null) {
            return true
        }
        if (limit <= 0) {
            return false
        }
        val packetCount = limit / REAL_PAYLOAD
        return packetCount <= 2048L
    }

    fun processRequest(opCode: OpCode, body: PacketBodyType?, callback: ProgressListener?) {
        TwsLogUtils.logDebug(TAG, "processRequest, opCode: $opCode")
        if (opCode == OpCode.SESSION_REQ && body != null) {
            // 单独处理 Session
            val msg = ByteArray(3)
            // Frame is the opcode byte followed by the first two bytes of the session body; any
            // further body bytes are not sent.
            ByteUtils.putByte(msg, opCode.value(), 0)
            ByteUtils.arrayCopy(body.toBytes(), 0, msg, 1, 2)
            transport.sendMsg(msg, null)
            return
        }
        val skillHandler = protocol
        if (skillHandler == null) {
            TwsLogUtils.logWarning(TAG, "mProtocol is null!")
            return
        }
        if (callback == null) {
            send(opCode, body)
        } else {
            sendWithTag(opCode, body, callback)
        }
    }

    private fun send(opCode: OpCode, packetBody: PacketBodyType?) {
        transport.sendMsg(assembly(opCode, packetBody), null)
    }

    private fun sendWithTag(opCode: OpCode, packetBody: PacketBodyType?, callback: ProgressListener) {
        transport.sendMsg(assembly(opCode, packetBody), TaggedWrapper(8, callback))
    }

    /**
     * Builds the frame: one opcode byte followed by the body bytes.
     */
    private fun assembly(opCode: OpCode, packetBody: PacketBodyType?): ByteArray {
        TwsLogUtils.logDebug("V1TransferProtocol", "assembly opCode: $opCode")
        if (packetBody == null) {
            val msg = ByteArray(1)
            ByteUtils.putByte(msg, opCode.value(), 0)
            return msg
        }
        LogJoiner.n(StringBuilder("assembly data: "), packetBody.toBytes().size, "V1TransferProtocol")
        val bodyBytes: ByteArray
        // Data packets are encoded here instead of using toBytes: the packet index goes into a
        // 2-byte header ahead of the data, e.g. index 5 on the last chunk becomes 0x8005.
        if (opCode == OpCode.TRANSFER_DATA && packetBody is TransferDataBody) {
            val sequence = packetBody.packetIndex
            val data = packetBody.data
            bodyBytes = ByteArray(data.size + 2)
            // 2-byte sequence header; the flag is carried in the high bit
            ByteUtils.putShort(bodyBytes, if (packetBody.isLastChunk) sequence or 0x8000 else sequence, 0)
            ByteUtils.arrayCopy(data, 0, bodyBytes, 2, data.size)
        } else {
            bodyBytes = packetBody.toBytes()
        }
        // Frame length is one opcode byte plus the body, e.g. 250 data bytes give a 252-byte body
        // and a 253-byte frame.
        val length = bodyBytes.size + 1
        val msg = ByteArray(length)
        ByteUtils.putByte(msg, opCode.value(), 0)
        ByteUtils.arrayCopy(bodyBytes, 0, msg, 1, bodyBytes.size)
        LogConcat.log(length, "assembly, payload: ", "V1TransferProtocol")
        return msg
    }

    companion object {
        private const val TAG = "TransferProcess"
        private const val REAL_PAYLOAD = 252
    }
}
