package app.message;

/**
 * One upgrade protocol message: an operation code and its payload (empty when the operation
 * carries none).
 */
public final class UpgradeMessage {
    public final int operationCode;
    public final byte[] value;

    public UpgradeMessage(int operationCode) {
        this(operationCode, new byte[0]);
    }

    public UpgradeMessage(int operationCode, byte[] value) {
        this.operationCode = operationCode;
        this.value = value;
    }
}
