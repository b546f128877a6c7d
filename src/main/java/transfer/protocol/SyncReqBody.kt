/*
 * Describes a sync request and serializes it into a fixed 21-byte payload.
 */
package transfer.protocol

import app.dongle2.EarUtils

data class SyncReqBody(
    val purpose: Int,
    val len: Long,
    val checksum: ByteArray
) : PacketBodyType {
    override fun toBytes(): ByteArray {
        // Layout: len is written from the start of the buffer, purpose goes at index 4, and the
        // checksum is copied in from index 5 on.
        val buffer = ByteArray(21)
        EarUtils.putLongToBytes(len, buffer)
        EarUtils.putByteAt(buffer, purpose, 4)
        EarUtils.safeArrayCopy(checksum, 0, buffer, 5, 21)
        return buffer
    }

    /**
     * Arrays are compared by content, because the generated data-class equality would compare
     * checksum by reference.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as SyncReqBody
        if (len != other.len) return false
        if (purpose != other.purpose) return false
        if (!checksum.contentEquals(other.checksum)) return false
        return true
    }

    override fun hashCode(): Int {
        var result = len.hashCode()
        result = 31 * result + purpose
        result = 31 * result + checksum.contentHashCode()
        return result
    }

    override fun toString(): String =
        "SyncReqBody(len=$len, purpose=$purpose, checksum=${checksum.contentToString()})"
}
