/*
 * Seven transfer states coded 0 to 6 in declaration order, with a lookup from code back to state.
 */
package com.vivo.service.transfer;

public enum TransferState {
    IDLE(0),
    PREPARE(1),
    SYNC(2),
    START(3),
    TRANSFER(4),
    VALIDATION(5),
    ABORT(6);

    private static final TransferState[] VALUES = values();
    private final int mValue;

    TransferState(int value) {
        this.mValue = value;
    }

    /**
     * Works only while each code equals its ordinal; for example valueOf(6) gives ABORT, and 7
     * throws ArrayIndexOutOfBoundsException.
     */
    public static TransferState valueOf(int mIndex) {
        return VALUES[mIndex];
    }

    public int value() {
        return this.mValue;
    }
}
