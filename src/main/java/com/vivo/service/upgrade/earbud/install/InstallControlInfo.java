/*
 * Mutable record of one earbud upgrade's control state, whose SerializedName keys let Gson map it
 * to and from JSON. init fills it from a fetched UpdateInfo and the earbud's status, and update
 * copies another instance's state; both start by calling clear. clear resets the progress,
 * version, target and mode fields but leaves filePath and the three old version fields as they
 * are, so those keep their values across every init, update and clear. Tws1Policy reads filePath
 * to restart OTA and keeps its left/right bitmask in upgradeFlag.
 */
package com.vivo.service.upgrade.earbud.install;

import com.google.gson.annotations.SerializedName;
import com.vivo.commonbase.bean.UpdateInfo;
import com.vivo.tws.bean.EarbudStatus;

public class InstallControlInfo {
    /**
     * Has no SerializedName, so under Gson it keeps its Java field name as its key; Tws1Policy
     * wraps it in a File and passes that to startOta when another pass is needed.
     */
    private String filePath;

    @SerializedName("mac")
    private String mac;

    @SerializedName("new_version_md5")
    private String newVersionMd5;

    @SerializedName("old_left_version")
    private int oldLeftVersion;

    @SerializedName("old_right_version")
    private int oldRightVersion;

    @SerializedName("old_version")
    private int oldVersion;

    @SerializedName("start_upgrade_time")
    private long startUpgradeTime;

    @SerializedName("target_version")
    private int targetVersion;

    /**
     * Tws1Policy stores a bitmask here: bit 1 is set when the left earbud is below the target
     * version and bit 2 when the right one is, so 3 means both.
     */
    @SerializedName("upgrade_flag")
    private int upgradeFlag;

    @SerializedName("upgrade_mode")
    private int upgradeMode;

    @SerializedName("upgrade_progress")
    private int upgradeProgress;

    @SerializedName("upgrade_step")
    private String upgradeStep;

    /**
     * Tws1Policy writes 0 when no earbud is below the target version, 1 when exactly one is and 2
     * when both are, the same values as NONE, SINGLE_EAR and DOUBLE_EAR in UpgradeTarget.
     */
    @SerializedName("upgrade_target")
    private int upgradeTarget;

    @SerializedName("upgrade_type")
    private int upgradeType;

    /**
     * filePath, oldVersion, oldLeftVersion and oldRightVersion are not reset here, so they keep
     * whatever a caller last set.
     */
    public void clear() {
        setStartUpgradeTime(0L);
        setUpgradeProgress(0);
        setTargetVersion(0);
        setNewVersionMd5("");
        setMac("");
        setUpgradeTarget(0);
        setUpgradeFlag(0);
        setUpgradeMode(0);
        setUpgradeStep("");
        setUpgradeType(0);
    }

    public String getFilePath() {
        return this.filePath;
    }

    public String getMac() {
        return this.mac;
    }

    public String getNewVersionMd5() {
        return this.newVersionMd5;
    }

    public int getOldLeftVersion() {
        return this.oldLeftVersion;
    }

    public int getOldRightVersion() {
        return this.oldRightVersion;
    }

    public int getOldVersion() {
        return this.oldVersion;
    }

    public long getStartUpgradeTime() {
        return this.startUpgradeTime;
    }

    public int getTargetVersion() {
        return this.targetVersion;
    }

    public int getUpgradeFlag() {
        return this.upgradeFlag;
    }

    public int getUpgradeMode() {
        return this.upgradeMode;
    }

    public int getUpgradeProgress() {
        return this.upgradeProgress;
    }

    public String getUpgradeStep() {
        return this.upgradeStep;
    }

    public int getUpgradeTarget() {
        return this.upgradeTarget;
    }

    public int getUpgradeType() {
        return this.upgradeType;
    }

    /**
     * Because clear runs first, a null UpdateInfo, data, zip, status or attr leaves the record
     * fully cleared rather than half filled. On success only the version code, the zip's MD5 and
     * the earbud MAC come from the inputs, while target, flag, mode, step and type stay at 0 or
     * the empty string.
     */
    public void init(EarbudStatus earbudStatus, UpdateInfo updateInfo) {
        clear();
        if (updateInfo == null || updateInfo.getData() == null || updateInfo.getData().getZip() == null || earbudStatus == null || earbudStatus.getAttr() == null) {
            return;
        }
        setTargetVersion(updateInfo.getData().getVercode());
        setNewVersionMd5(updateInfo.getData().getZip().getMd5());
        setMac(earbudStatus.getAttr().getMac());
        setUpgradeTarget(0);
        setUpgradeFlag(0);
        setUpgradeMode(0);
        setUpgradeStep("");
        setUpgradeType(0);
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setNewVersionMd5(String newVersionMd5) {
        this.newVersionMd5 = newVersionMd5;
    }

    public void setOldLeftVersion(int oldLeftVersion) {
        this.oldLeftVersion = oldLeftVersion;
    }

    public void setOldRightVersion(int oldRightVersion) {
        this.oldRightVersion = oldRightVersion;
    }

    public void setOldVersion(int oldVersion) {
        this.oldVersion = oldVersion;
    }

    public void setStartUpgradeTime(long startUpgradeTime) {
        this.startUpgradeTime = startUpgradeTime;
    }

    public void setTargetVersion(int targetVersion) {
        this.targetVersion = targetVersion;
    }

    public void setUpgradeFlag(int upgradeFlag) {
        this.upgradeFlag = upgradeFlag;
    }

    public void setUpgradeMode(int upgradeMode) {
        this.upgradeMode = upgradeMode;
    }

    public void setUpgradeProgress(int upgradeProgress) {
        this.upgradeProgress = upgradeProgress;
    }

    public void setUpgradeStep(String upgradeStep) {
        this.upgradeStep = upgradeStep;
    }

    public void setUpgradeTarget(int upgradeTarget) {
        this.upgradeTarget = upgradeTarget;
    }

    public void setUpgradeType(int upgradeType) {
        this.upgradeType = upgradeType;
    }

    @Override
    public String toString() {
        // Builds a log string of the upgrade fields; mac, filePath and the three old versions are
        // not included.
        StringBuilder builder = new StringBuilder("InstallControlInfo{,new_version_md5 = '");
        builder.append(this.newVersionMd5);
        builder.append("',");
        builder.append("upgrade_target = '");
        builder.append(this.upgradeTarget);
        builder.append("',");
        builder.append("upgrade_flag = '");
        builder.append(this.upgradeFlag);
        builder.append("',");
        builder.append("upgrade_progress = '");
        builder.append(this.upgradeProgress);
        builder.append("',");
        builder.append("start_upgrade_time = '");
        builder.append(this.startUpgradeTime);
        builder.append("',");
        builder.append("target_version = '");
        builder.append(this.targetVersion);
        builder.append("',");
        builder.append("upgrade_mode = '");
        builder.append(this.upgradeMode);
        builder.append("',");
        builder.append("upgrade_step = '");
        builder.append(this.upgradeStep);
        builder.append("',");
        builder.append("upgrade_type = '");
        return androidx.activity.StringConcatHelpers.n(this.upgradeType, builder, "'}");
    }

    /**
     * Copies target version, MD5, MAC, target, flag, mode and step, and then type. Progress and
     * start time are zeroed by clear instead of copied, while filePath and the old versions keep
     * this object's own values. A null argument throws NullPointerException after clear has
     * already run, so the record is left cleared.
     */
    public void update(InstallControlInfo installControlInfo) {
        clear();
        setTargetVersion(installControlInfo.targetVersion);
        setNewVersionMd5(installControlInfo.newVersionMd5);
        setMac(installControlInfo.mac);
        setUpgradeTarget(installControlInfo.upgradeTarget);
        setUpgradeFlag(installControlInfo.upgradeFlag);
        setUpgradeMode(installControlInfo.upgradeMode);
        setUpgradeStep(installControlInfo.upgradeStep);
        setUpgradeType(installControlInfo.upgradeType);
    }
}
