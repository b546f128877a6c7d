/*
 * Stand-in for UpgradeParameter of the Qualcomm GAIA client library (com.qualcomm.qti.gaiaclient), a
 * vendor library not in this tree and not served: the file to upgrade with and how to send it.
 */
package com.qualcomm.qti.gaiaclient.core.data.upgrade;

import android.net.Uri;

public class UpgradeParameter {

    private final Uri mFile;
    private final boolean mAcknowledged;
    private final boolean mLegacy;
    private final int mMaxLength;

    /**
     * @param file the upgrade file.
     * @param acknowledged whether each data packet waits for the device's acknowledgement.
     * @param legacy whether the device speaks GAIA v1/v2 rather than v3.
     * @param maxLength the largest number of file bytes in one packet.
     */
    public UpgradeParameter(Uri file, boolean acknowledged, boolean legacy, int maxLength) {
        mFile = file;
        mAcknowledged = acknowledged;
        mLegacy = legacy;
        mMaxLength = maxLength;
    }

    public Uri getFile() {
        return mFile;
    }

    public boolean isAcknowledged() {
        return mAcknowledged;
    }

    public boolean isLegacy() {
        return mLegacy;
    }

    public int getMaxLength() {
        return mMaxLength;
    }
}
