package com.vivo.vcodecommon;

import android.content.Context;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

/**
 * Device facts that go with each uploaded event.
 */
public final class DeviceUtil {

    private DeviceUtil() {
    }

    /**
     * The operator (MCC+MNC) of the SIM that carries mobile data, or "" when there is none.
     */
    public static String getMainSim(Context context) {
        if (context == null) {
            return "";
        }
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (manager == null) {
            return "";
        }
        int subId = SubscriptionManager.getDefaultDataSubscriptionId();
        if (subId != SubscriptionManager.INVALID_SUBSCRIPTION_ID) {
            manager = manager.createForSubscriptionId(subId);
        }
        String operator = manager.getSimOperator();
        return operator == null ? "" : operator;
    }
}
