/*
 * Stand-in for UpgradeState of the Qualcomm GAIA client library (com.qualcomm.qti.gaiaclient), a vendor
 * library not in this tree and not served: the steps of an upgrade.
 */
package com.qualcomm.qti.gaiaclient.core.data.upgrade;

public enum UpgradeState {
    INITIALISATION,
    UPLOAD,
    VALIDATION,
    COMPLETE,
    ABORTED
}
