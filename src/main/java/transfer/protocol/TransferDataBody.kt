/*
 * Carries one numbered chunk of transfer data and serializes it as a two-byte index followed by
 * the raw bytes.
 */
package transfer.protocol

import app.dongle2.EarUtils

data class TransferDataBody(
    val packetIndex: Int,
    val isLastChunk: Boolean,
    val data: ByteArray
) : PacketBodyType {
    override fun toBytes(): ByteArray {
        // The buffer is the data plus two header bytes, so 3 data bytes give 5 bytes, with the
        // data at indices 2 through 4. isLastChunk is not written; only the object carries it.
        val buffer = ByteArray(data.size + 2)
        EarUtils.putShort(buffer, packetIndex, 0)
        EarUtils.safeArrayCopy(data, 0, buffer, 2, data.size)
        return buffer
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as TransferDataBody
        if (packetIndex != other.packetIndex) return false
        if (isLastChunk != other.isLastChunk) return false
        if (!data.contentEquals(other.data)) return false
        return true
    }

    override fun hashCode(): Int {
        var result = packetIndex
        result = 31 * result + isLastChunk.hashCode()
        result = 31 * result + data.contentHashCode()
        return result
    }

    override fun toString(): String =
        "TransferDataBody(packetIndex=$packetIndex, data=${data.contentToString()}, isLastChunk=$isLastChunk)"
}
