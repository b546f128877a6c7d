/*
 * Stand-in for ApiVersion of the Qualcomm GAIA client library (com.qualcomm.qti.gaiaclient), a vendor
 * library not in this tree and not served: the API version a device reports (protocol byte, then
 * major and minor numbers).
 */
package com.qualcomm.qti.gaiaclient.core.gaia.data;

public class ApiVersion {

    private final int mMajor;
    private final int mMinor;

    public ApiVersion(int major, int minor) {
        mMajor = major;
        mMinor = minor;
    }

    public int getApiVersionMajor() {
        return mMajor;
    }

    public int getApiVersionMinor() {
        return mMinor;
    }

    @Override
    public String toString() {
        return mMajor + "." + mMinor;
    }
}
