package transfer.protocol

/**
 * The body of a transfer protocol frame, after its opcode byte.
 */
interface PacketBody
