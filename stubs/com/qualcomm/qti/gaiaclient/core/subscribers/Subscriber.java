/*
 * Stand-in for Subscriber of the Qualcomm GAIA client library (com.qualcomm.qti.gaiaclient), a vendor
 * library not in this tree and not served: anything that subscribes to the publisher manager.
 */
package com.qualcomm.qti.gaiaclient.core.subscribers;

import com.qualcomm.qti.gaiaclient.core.subscribers.common.Subscription;

public interface Subscriber {
    Subscription getType();
}
