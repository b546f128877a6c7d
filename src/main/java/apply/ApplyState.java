package apply;

/**
 * Steps of applying a theme tone to the earbuds: idle, requested, transferring, and retrying
 * after a failed transfer. The value is what the earbud notification carries.
 */
public enum ApplyState {
    IDLE(0),
    REQUEST(1),
    TRANSFER(2),
    RETRY(3);

    private final int value;

    ApplyState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
