/*
 * Stand-in for GaiaVersion of the Qualcomm GAIA client library (com.qualcomm.qti.gaiaclient), a vendor
 * library not in this tree and not served: the GAIA protocol version a device speaks.
 */
package com.qualcomm.qti.gaiaclient.core.gaia.data;

public enum GaiaVersion {
    V1(1),
    V2(2),
    V3(3),
    UNKNOWN(0);

    private final int mValue;

    GaiaVersion(int value) {
        mValue = value;
    }

    /** The version of an API major number; UNKNOWN for a number no version has. */
    public static GaiaVersion valueOf(int value) {
        for (GaiaVersion version : values()) {
            if (version.mValue == value) {
                return version;
            }
        }
        return UNKNOWN;
    }
}
