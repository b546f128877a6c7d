/*
 * Stand-in for Feature of the Qualcomm GAIA client library (com.qualcomm.qti.gaiaclient), a vendor
 * library not in this tree and not served: the features whose plugins GaiaProtocolClient holds.
 */
package com.qualcomm.qti.gaiaclient.core.gaia;

public enum Feature {
    DFU
}
