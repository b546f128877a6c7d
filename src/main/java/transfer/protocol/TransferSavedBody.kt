/*
 * Holds a saved transfer's length and checksum, and compares and hashes the checksum by content
 * rather than by array reference.
 */
package transfer.protocol

data class TransferSavedBody(
    val length: Long,
    val checksum: ByteArray
) : PacketBody {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as TransferSavedBody
        if (length != other.length) return false
        if (!checksum.contentEquals(other.checksum)) return false
        return true
    }

    override fun hashCode(): Int {
        var result = length.hashCode()
        result = 31 * result + checksum.contentHashCode()
        return result
    }
}
