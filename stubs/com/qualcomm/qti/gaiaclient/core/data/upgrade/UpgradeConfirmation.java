/*
 * Stand-in for UpgradeConfirmation of the Qualcomm GAIA client library (com.qualcomm.qti.gaiaclient), a
 * vendor library not in this tree and not served: what an upgrade asks the user to confirm.
 */
package com.qualcomm.qti.gaiaclient.core.data.upgrade;

public enum UpgradeConfirmation {
    TRANSFER_COMPLETE,
    COMMIT,
    IN_PROGRESS,
    WARNING_FILE_IS_DIFFERENT,
    BATTERY_LOW_ON_DEVICE
}
