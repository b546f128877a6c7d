/*
 * Stand-in for UpgradeError of the Qualcomm VM upgrade library (com.qualcomm.qti.libraries.vmupgrade),
 * a vendor library not in this tree and not served: an upgrade error, its code, the code the device
 * returned and a message.
 */
package com.qualcomm.qti.libraries.vmupgrade;

public class UpgradeError {

    private final int mError;
    private final int mReturnCode;
    private final String mMessage;

    public UpgradeError(int error) {
        this(error, 0, null);
    }

    public UpgradeError(int error, String message) {
        this(error, 0, message);
    }

    public UpgradeError(int error, int returnCode) {
        this(error, returnCode, null);
    }

    private UpgradeError(int error, int returnCode, String message) {
        mError = error;
        mReturnCode = returnCode;
        mMessage = message;
    }

    public int getError() {
        return mError;
    }

    public int getReturnCode() {
        return mReturnCode;
    }

    /** The code, the device's return code when there is one, and the message. */
    public String getString() {
        StringBuilder builder = new StringBuilder("error ").append(mError);
        if (mReturnCode != 0) {
            builder.append(", return code ").append(VMUUtils.getHexadecimalString(mReturnCode));
        }
        if (mMessage != null && !mMessage.isEmpty()) {
            builder.append(": ").append(mMessage);
        }
        return builder.toString();
    }
}
