/*
 * Stand-in for DeviceInfo of the Qualcomm GAIA client library (com.qualcomm.qti.gaiaclient), a vendor
 * library not in this tree and not served: the kinds of device information a subscriber receives.
 */
package com.qualcomm.qti.gaiaclient.core.data;

public enum DeviceInfo {
    API_VERSION
}
