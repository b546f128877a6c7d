/*
 * Maps each transfer operation to its integer wire code, and fromCode turns a received code back
 * into its constant.
 */
package com.vivo.service.transfer

/**
 * @Description: 操作符
 * 对应的回包在申请包的基础上 +128
 */
enum class TransferOpCode(val code: Int) {
    SESSION_REQ(1),
    SESSION_RESP(0x81),
    SYNC_REQ(2),
    SYNC_RESP(0x82),
    START_TRANSFER_REQ(3),
    TRANSFER_DATA_INFO_RESP(0x83),
    TRANSFER_DATA(4),
    TRANSFER_DATA_SAVED(0x84),
    VALIDATION_REQ(5),
    VALIDATION_RESP(0x85),
    TRANSFER_ABORT_REQ(6),
    TRANSFER_ABORT_RESP(0x86);

    companion object {
        fun fromCode(code: Int): TransferOpCode? {
            for (opType in TransferOpCode.entries) {
                if (opType.code == code) {
                    return opType
                }
            }
            // A code that matches no constant, such as 7 or 0x87, yields null, so callers must
            // handle unknown operations.
            return null
        }
    }
}
