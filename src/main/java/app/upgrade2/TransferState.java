package app.upgrade2;

/**
 * The state of the transfer.
 *
 */

public enum TransferState {
    TRANSFER_COMPLETE (0x01),
    COMMIT (0x02),
    IN_PROGRESS (0x03),
    WARNING_FILE_IS_DIFFERENT (0x04),
    BATTERY_LOW_ON_DEVICE (0x05);

    TransferState(int value) {
        this.mValue = value;
    }

    /**
     * Cached because values() returns a new array on each call.
     */
    public static final TransferState[] VALUES = values();
    private int mValue;

    /**
     * Returns the TransferState equivalent, chosen among the defined states, to
     * the given value
     *
     * @param value The value of the state to match
     * @return The matching {@link TransferState} or null if none matches.
     */
    public static TransferState fromValue(final int value) {
        // A linear scan. Values outside 0x01 to 0x05 give null, so callers must check the result.
        for (TransferState state : VALUES) {
            if (state.mValue == value) {
                return state;
            }
        }
        return null;
    }

    public int getValue() {
        return this.mValue;
    }
}
