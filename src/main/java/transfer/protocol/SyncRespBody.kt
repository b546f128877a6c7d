/*
 * Holds a sync response's step, offset and checksum, and has no serializer of its own.
 */
package transfer.protocol

data class SyncRespBody(
    val step: Int,
    val offset: Long,
    val checksum: ByteArray
) : PacketBody {
    /**
     * Compares the checksum by content, so bodies holding equal bytes in different arrays still
     * match; hashCode follows the same rule.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as SyncRespBody
        if (step != other.step) return false
        if (offset != other.offset) return false
        if (!checksum.contentEquals(other.checksum)) return false
        return true
    }

    override fun hashCode(): Int {
        var result = step
        result = 31 * result + offset.hashCode()
        result = 31 * result + checksum.contentHashCode()
        return result
    }
}
