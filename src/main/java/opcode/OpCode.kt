package opcode

/** The transfer protocol's opcodes under the name these callers use. */
typealias OpCode = transfer.opcode.OpCode
