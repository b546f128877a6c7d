/*
 * Describes a transfer abort with an error code and a checksum, serialized into 17 bytes.
 */
package transfer.protocol

import app.dongle2.EarUtils

data class TransferAbortBody(
    val errCode: Int,
    val checksum: ByteArray
) : PacketBodyType {
    override fun toBytes(): ByteArray {
        // Byte 0 carries the error code, and the checksum fills the following 16 bytes from index
        // 1.
        val buffer = ByteArray(17)
        EarUtils.putByteAt(buffer, errCode, 0)
        EarUtils.safeArrayCopy(checksum, 0, buffer, 1, 16)
        return buffer
    }

    /**
     * Comparing checksum by content keeps equal aborts equal even when they hold separate array
     * instances.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as TransferAbortBody
        if (errCode != other.errCode) return false
        if (!checksum.contentEquals(other.checksum)) return false
        return true
    }

    override fun hashCode(): Int {
        var result = errCode
        result = 31 * result + checksum.contentHashCode()
        return result
    }
}
