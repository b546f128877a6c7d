/*
 * Plain enum of five upgrade status values, with no fields or behavior.
 */
package upgrade;

public enum UpgradeStatus {
    BATTERY_LOW_ON_DEVICE,
    COMMIT,
    IN_PROGRESS,
    TRANSFER_COMPLETE,
    WARNING_FILE_IS_DIFFERENT;

    UpgradeStatus() {
    }
}
