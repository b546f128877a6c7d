/*
 * Stand-in for Subscription of the Qualcomm GAIA client library (com.qualcomm.qti.gaiaclient), a vendor
 * library not in this tree and not served: the kinds of events a subscriber receives.
 */
package com.qualcomm.qti.gaiaclient.core.subscribers.common;

public enum Subscription {
    UPGRADE,
    DEVICE_INFORMATION
}
