/*
 * Stand-in for UpgradeClientHelper of the Qualcomm GAIA client library (com.qualcomm.qti.gaiaclient), a
 * vendor library not in this tree and not served: whether an upgrade runs, and the confirmation
 * numbers (1 transfer complete, 2 commit, 3 in progress, 4 file is different, 5 battery low).
 */
package com.qualcomm.qti.gaiaclient.core.upgrade;

import com.qualcomm.qti.gaiaclient.core.data.upgrade.UpgradeConfirmation;

public class UpgradeClientHelper {

    private volatile boolean mUpgrading;

    public boolean isUpgrading() {
        return mUpgrading;
    }

    public void setUpgrading(boolean upgrading) {
        mUpgrading = upgrading;
    }

    /** The confirmation of a number from 1 to 5, or null for another number. */
    public static UpgradeConfirmation matchTypeToConfirmation(int type) {
        UpgradeConfirmation[] confirmations = UpgradeConfirmation.values();
        return type >= 1 && type <= confirmations.length ? confirmations[type - 1] : null;
    }

    /** The number of a confirmation, or 0 for null. */
    public static int matchConfirmationToType(UpgradeConfirmation confirmation) {
        return confirmation != null ? confirmation.ordinal() + 1 : 0;
    }
}
