package transfer.protocol

/**
 * The earbuds ask for the block of blockSize bytes that starts at offset.
 */
data class DataTransferBody(val offset: Long, val blockSize: Long) : PacketBody
