package transfer.protocol

/**
 * Result of validating the transferred file; state is the earbuds' status code.
 */
data class ValidationBody(val state: Int) : PacketBody
