/*
 * Stand-in for UpgradeInfo of the Qualcomm GAIA client library (com.qualcomm.qti.gaiaclient), a vendor
 * library not in this tree and not served: one progress report of an upgrade (upload progress in
 * percent, a new state, or a confirmation to ask for).
 */
package com.qualcomm.qti.gaiaclient.core.data.upgrade;

public class UpgradeInfo {

    private final UpgradeInfoType mType;
    private final double mUploadProgress;
    private final UpgradeState mState;
    private final UpgradeConfirmation mConfirmation;

    private UpgradeInfo(UpgradeInfoType type, double uploadProgress, UpgradeState state,
                        UpgradeConfirmation confirmation) {
        mType = type;
        mUploadProgress = uploadProgress;
        mState = state;
        mConfirmation = confirmation;
    }

    public UpgradeInfo(double uploadProgress) {
        this(UpgradeInfoType.UPLOAD_PROGRESS, uploadProgress, null, null);
    }

    public UpgradeInfo(UpgradeState state) {
        this(UpgradeInfoType.STATE, 0, state, null);
    }

    public UpgradeInfo(UpgradeConfirmation confirmation) {
        this(UpgradeInfoType.CONFIRMATION, 0, null, confirmation);
    }

    public UpgradeInfoType getType() {
        return mType;
    }

    public double getUploadProgress() {
        return mUploadProgress;
    }

    public UpgradeState getState() {
        return mState;
    }

    public UpgradeConfirmation getConfirmation() {
        return mConfirmation;
    }
}
