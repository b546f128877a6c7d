/*
 * Pairs a response op code with its packet body.
 */
package transfer.protocol

import opcode.OpCode

data class RespFrame(val opCode: OpCode, val body: PacketBody) {
    override fun toString(): String = "RespBody(opCode=$opCode, body=$body)"
}
