package transfer.protocol

/**
 * A body the phone sends: it knows its own bytes.
 */
interface PacketBodyType : PacketBody {
    fun toBytes(): ByteArray
}
