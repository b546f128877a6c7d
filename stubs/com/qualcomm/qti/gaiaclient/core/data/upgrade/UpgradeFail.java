/*
 * Stand-in for UpgradeFail of the Qualcomm GAIA client library (com.qualcomm.qti.gaiaclient), a vendor
 * library not in this tree and not served: a failed upgrade, its stage and message.
 */
package com.qualcomm.qti.gaiaclient.core.data.upgrade;

public class UpgradeFail {

    private final ErrorStatus mStatus;
    private final String mMessage;

    public UpgradeFail(ErrorStatus status) {
        this(status, "");
    }

    public UpgradeFail(ErrorStatus status, String message) {
        mStatus = status;
        mMessage = message;
    }

    public ErrorStatus getStatus() {
        return mStatus;
    }

    public String getMessage() {
        return mMessage;
    }
}
