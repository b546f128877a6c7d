package transfer.opcode;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Opcodes of the file transfer protocol. A response code is its request code plus 0x80, e.g.
 * SESSION_REQ 1 answers with SESSION_RESP 0x81. The order is the protocol's, and callers branch
 * on the ordinal.
 */
public enum OpCode {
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

    /** Every opcode, in protocol order. */
    public static final List<OpCode> all = Collections.unmodifiableList(Arrays.asList(values()));

    public final int value;

    OpCode(int value) {
        this.value = value;
    }

    public final int value() {
        return value;
    }
}
