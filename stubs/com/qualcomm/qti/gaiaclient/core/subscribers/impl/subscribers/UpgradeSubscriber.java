/*
 * Stand-in for UpgradeSubscriber of the Qualcomm GAIA client library (com.qualcomm.qti.gaiaclient), a
 * vendor library not in this tree and not served: receives the progress, end and failure of an upgrade.
 */
package com.qualcomm.qti.gaiaclient.core.subscribers.impl.subscribers;

import com.qualcomm.qti.gaiaclient.core.data.upgrade.UpgradeFail;
import com.qualcomm.qti.gaiaclient.core.data.upgrade.UpgradeInfo;
import com.qualcomm.qti.gaiaclient.core.subscribers.Subscriber;

public interface UpgradeSubscriber extends Subscriber {

    void onProgress(UpgradeInfo info);

    void onComplete();

    void onError(UpgradeFail fail);
}
