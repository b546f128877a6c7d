package app.upgrade2;

/**
 * Stages of the upgrade, each with its byte value.
 */
public enum UpgradeStage {
    /** The start of the upgrade */
    START ((byte) 0),
    /** The pre validation stage */
    PRE_VALIDATE ((byte) 1),
    /** The pre-reboot stage */
    PRE_REBOOT ((byte) 2),
    /** The post-reboot stage */
    POST_REBOOT ((byte) 3),
    /** The commit stage of the upgrade. */
    COMMIT ((byte) 4),
    /** The post commit stage */
    POST_COMMIT ((byte) 5);

    /** The stage value */
    private final byte value;

    UpgradeStage(byte value) {
        this.value = value;
    }

    /**
     * Cached because values() returns a new array on each call.
     */
    public static final UpgradeStage[] VALUES = values();

    /** Returns the stage with the given value, or {@link #START} if none matches. */
    public static UpgradeStage fromValue(final byte value) {
        for(UpgradeStage stage : VALUES) {
            if(stage.value == value)
                return stage;
        }
        // An unknown byte is reported as START, which makes it indistinguishable from a real value
        // of 0.
        return START;
    }
}
