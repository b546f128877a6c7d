/*
 * Carries the state of a firmware upgrade: target version, package checksum and length, local file
 * path, device mac, and flags for target, mode, step and progress. Gson maps it through the
 * @SerializedName keys. clear resets every field to zero or empty. update first clears, then
 * copies the file and target data from another instance but not the progress or the start time.
 */
package com.vivo.tws.bean;

import com.google.gson.annotations.SerializedName;

public class SimpleUpdateInfo {
    @SerializedName(value = "target_version")
    private int targetVersion;
    @SerializedName(value = "new_version_md5")
    private String newVersionMd5;
    /**
     * The length is kept as a String, and clear sets it to "0" rather than empty.
     */
    @SerializedName(value = "new_version_len")
    private String newVersionLen;
    @SerializedName(value = "file_path")
    private String filePath;
    @SerializedName(value = "mac")
    private String mac;
    @SerializedName(value = "upgrade_target")
    private int upgradeTarget;
    @SerializedName(value = "upgrade_flag")
    private int upgradeFlag;
    @SerializedName(value = "have_local_file")
    private boolean haveLocalFile;
    /**
     * update never copies progress or start time, so both read 0 after any update until set again.
     */
    @SerializedName(value = "upgrade_progress")
    private int upgradeProgress;
    @SerializedName(value = "start_upgrade_time")
    private long startUpgradeTime;
    @SerializedName(value = "upgrade_mode")
    private int upgradeMode;
    @SerializedName(value = "upgrade_step")
    private String upgradeStep;

    /**
     * newVersionLen becomes "0" while the other strings become empty.
     */
    public void clear() {
        setStartUpgradeTime(0);
        setUpgradeProgress(0);
        setTargetVersion(0);
        setNewVersionMd5("");
        setNewVersionLen("0");
        setFilePath("");
        setMac("");
        setUpgradeTarget(0);
        setUpgradeFlag(0);
        setHaveLocalFile(false);
        setUpgradeMode(0);
        setUpgradeStep("");
    }

    public String getFilePath() {
        return filePath;
    }

    public boolean getHaveLocalFile() {
        return haveLocalFile;
    }

    public String getMac() {
        return mac;
    }

    public String getNewVersionLen() {
        return newVersionLen;
    }

    public String getNewVersionMd5() {
        return newVersionMd5;
    }

    public long getStartUpgradeTime() {
        return startUpgradeTime;
    }

    public int getTargetVersion() {
        return targetVersion;
    }

    public int getUpgradeFlag() {
        return upgradeFlag;
    }

    public int getUpgradeMode() {
        return upgradeMode;
    }

    public int getUpgradeProgress() {
        return upgradeProgress;
    }

    public String getUpgradeStep() {
        return upgradeStep;
    }

    public int getUpgradeTarget() {
        return upgradeTarget;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setHaveLocalFile(boolean haveLocalFile) {
        this.haveLocalFile = haveLocalFile;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setNewVersionLen(String newVersionLen) {
        this.newVersionLen = newVersionLen;
    }

    public void setNewVersionMd5(String newVersionMd5) {
        this.newVersionMd5 = newVersionMd5;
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

    /**
     * mac is not printed.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("SimpleUpdateInfo{,");
        sb.append("have_local_file = '").append(haveLocalFile).append("',");
        sb.append("new _version_len = '").append(newVersionLen).append("',");
        sb.append("new_version_md5 = '").append(newVersionMd5).append("',");
        sb.append("upgrade_target = '").append(upgradeTarget).append("',");
        sb.append("upgrade_flag = '").append(upgradeFlag).append("',");
        sb.append("upgrade_progress = '").append(upgradeProgress).append("',");
        sb.append("start_upgrade_time = '").append(startUpgradeTime).append("',");
        sb.append("target_version = '").append(targetVersion).append("',");
        sb.append("upgrade_mode = '").append(upgradeMode).append("',");
        sb.append("upgrade_step = '").append(upgradeStep).append("',");
        sb.append("file_path = '").append(filePath).append("'}");
        return sb.toString();
    }

    /**
     * info must be non-null; by the time it is read, the clear call has already wiped this object.
     */
    public void update(SimpleUpdateInfo info) {
        clear();

        // Direct field copies skip the setters; upgradeProgress and startUpgradeTime stay at the 0
        // that clear set.
        this.targetVersion = info.targetVersion;
        this.newVersionMd5 = info.newVersionMd5;
        this.newVersionLen = info.newVersionLen;
        this.filePath = info.filePath;
        this.mac = info.mac;
        this.upgradeTarget = info.upgradeTarget;
        this.upgradeFlag = info.upgradeFlag;
        this.haveLocalFile = info.haveLocalFile;
        this.upgradeMode = info.upgradeMode;
        this.upgradeStep = info.upgradeStep;
    }
}
