/*
 * Stand-in for ErrorStatus of the Qualcomm GAIA client library (com.qualcomm.qti.gaiaclient), a vendor
 * library not in this tree and not served: the stage at which an upgrade failed.
 */
package com.qualcomm.qti.gaiaclient.core.data.upgrade;

public enum ErrorStatus {
    GAIA_INITIALISATION_ERROR,
    UPGRADE_PROCESS_ERROR,
    RECONNECTION_ERROR,
    PACKET_ERROR
}
