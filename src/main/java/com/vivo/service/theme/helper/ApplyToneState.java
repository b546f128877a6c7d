/*
 * Four tone-apply states, each with a code equal to its position, from 0 to 3.
 */
package com.vivo.service.theme.helper;

public enum ApplyToneState {
    IDLE(0),
    REQUEST(1),
    TRANSFER(2),
    RETRY(3);

    private static final ApplyToneState[] VALUES = values();
    private final int value;

    ApplyToneState(int i2) {
        this.value = i2;
    }

    /**
     * Indexes the values() array, which matches the codes only because they run 0 to 3 in
     * declaration order; 4 or -1 throws ArrayIndexOutOfBoundsException.
     */
    public static ApplyToneState valueOf(int i2) {
        return VALUES[i2];
    }

    public int getValue() {
        return this.value;
    }
}
