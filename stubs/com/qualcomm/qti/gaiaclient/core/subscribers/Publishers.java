/*
 * Stand-in for Publishers of the Qualcomm GAIA client library (com.qualcomm.qti.gaiaclient), a vendor
 * library not in this tree and not served: the one publisher manager of the process.
 */
package com.qualcomm.qti.gaiaclient.core.subscribers;

public final class Publishers {

    private static final PublisherManager PUBLISHER_MANAGER = new PublisherManager();

    private Publishers() {
    }

    public static PublisherManager gePublisherManager() {
        return PUBLISHER_MANAGER;
    }
}
