/*
 * Mutable record of a saved resource download: an earbud model number, a save path, a version
 * code, a verify flag with a verifyTimes counter, and a download-failure flag. All are plain
 * fields with getters and setters that store values without checks.
 */
package com.vivo.service.resdownload.data;

public class ResSavedInfo {
    private int earModel;
    private boolean isDownFail;
    private boolean isVerify;
    private String savePath;
    private int vercode;
    private int verifyTimes;

    public int getEarModel() {
        return earModel;
    }

    public boolean getIsVerify() {
        return isVerify;
    }

    public String getSavePath() {
        return savePath;
    }

    public int getVercode() {
        return vercode;
    }

    public int getVerifyTimes() {
        return verifyTimes;
    }

    public boolean isDownFail() {
        return isDownFail;
    }

    public void setDownFail(boolean isDownFail) {
        this.isDownFail = isDownFail;
    }

    public void setEarModel(int earModel) {
        this.earModel = earModel;
    }

    public void setIsVerify(boolean isVerify) {
        this.isVerify = isVerify;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public void setVercode(int vercode) {
        this.vercode = vercode;
    }

    /**
     * Writes the same isVerify field as setIsVerify, so either setter has the same effect.
     */
    public void setVerify(boolean isVerify) {
        this.isVerify = isVerify;
    }

    public void setVerifyTimes(int verifyTimes) {
        this.verifyTimes = verifyTimes;
    }
}
