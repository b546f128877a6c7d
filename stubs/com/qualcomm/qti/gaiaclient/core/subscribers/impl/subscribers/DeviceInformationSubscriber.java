/*
 * Stand-in for DeviceInformationSubscriber of the Qualcomm GAIA client library
 * (com.qualcomm.qti.gaiaclient), a vendor library not in this tree and not served: receives device
 * information, or why it could not be fetched.
 */
package com.qualcomm.qti.gaiaclient.core.subscribers.impl.subscribers;

import com.qualcomm.qti.gaiaclient.core.data.DeviceInfo;
import com.qualcomm.qti.gaiaclient.core.data.Reason;
import com.qualcomm.qti.gaiaclient.core.subscribers.Subscriber;

public interface DeviceInformationSubscriber extends Subscriber {

    void onInfo(DeviceInfo info, Object value);

    void onError(DeviceInfo info, Reason reason);
}
