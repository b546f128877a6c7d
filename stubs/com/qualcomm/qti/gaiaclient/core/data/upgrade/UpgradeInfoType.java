/*
 * Stand-in for UpgradeInfoType of the Qualcomm GAIA client library (com.qualcomm.qti.gaiaclient), a
 * vendor library not in this tree and not served: what an UpgradeInfo reports.
 */
package com.qualcomm.qti.gaiaclient.core.data.upgrade;

public enum UpgradeInfoType {
    UPLOAD_PROGRESS,
    STATE,
    CONFIRMATION
}
