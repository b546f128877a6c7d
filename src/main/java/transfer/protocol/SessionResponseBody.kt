package transfer.protocol

/**
 * Answer to a session request: the protocol version the earbuds speak.
 */
data class SessionResponseBody(val version: Int) : PacketBody
