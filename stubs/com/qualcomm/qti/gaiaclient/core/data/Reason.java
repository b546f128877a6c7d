/*
 * Stand-in for Reason of the Qualcomm GAIA client library (com.qualcomm.qti.gaiaclient), a vendor
 * library not in this tree and not served: why a request to the device failed.
 */
package com.qualcomm.qti.gaiaclient.core.data;

public enum Reason {
    NOT_SUPPORTED,
    MALFORMED_RESPONSE,
    NO_RESPONSE,
    SENDING_FAILED
}
