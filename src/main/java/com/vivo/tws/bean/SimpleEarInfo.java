/*
 * Holds a snapshot of a paired earbud set: both sides' addresses, firmware versions and batteries,
 * plus charging-case version, model and identity strings. newInstance builds it from an
 * EarbudStatus, update copies a newer snapshot in place, and clear resets fields to sentinel
 * values. getEarBudSoftwareVersion and getMinEarphoneBattery read those sentinels to tell
 * "unknown" from real data. The @SerializedName keys let Gson move the object to and from JSON.
 */
package com.vivo.tws.bean;

import app.earbud3.EarUtils;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.vivo.commonbase.bean.EarbudAttr;

import app.compat.ViewUtils;

public class SimpleEarInfo implements Cloneable {
    @SerializedName(value = "left_address")
    private String leftAddress;
    @SerializedName(value = "right_address")
    private String rightAddress;
    @SerializedName(value = "right_version")
    private int rightVersion;
    @SerializedName(value = "left_version")
    private int leftVersion;
    @SerializedName(value = "ear_model")
    private int earModel;
    @SerializedName(value = "case_version")
    private int caseVersion;

    /**
     * mac1 is the reporting earbud's own address and mac2 its peer, as filled by newInstance;
     * unlike leftAddress and rightAddress they are not ordered by side.
     */
    @SerializedName(value = "mac1")
    private String mac1;
    @SerializedName(value = "mac2")
    private String mac2;
    @SerializedName(value = "right_battery")
    private int rightBattery;
    @SerializedName(value = "left_battery")
    private int leftBattery;

    @SerializedName(value = "primary_connected")
    private int primaryConnected;

    @SerializedName(value = "platform")
    private String platform;
    @SerializedName(value = "project")
    private String project;
    @SerializedName(value = "sn")
    private String sn;

    /**
     * A null status or null attr yields an empty object with Java defaults (zeros and nulls), not
     * the sentinels that clear sets.
     */
    public static SimpleEarInfo newInstance(EarbudStatus earbudStatus) {
        SimpleEarInfo earInfo = new SimpleEarInfo();
        if (earbudStatus == null || earbudStatus.getAttr() == null) {
            return earInfo;
        }
        earInfo.setMac1(earbudStatus.getAttr().getMac());
        earInfo.setMac2(earbudStatus.getAttr().getPeer());
        // The parity result is used only when attr carries no explicit left address: odd puts mac
        // on the left and peer on the right, otherwise the reverse.
        boolean isOddLastBit = EarUtils.isLastDigitOdd(earbudStatus.getAttr().getMac());
        String leftAddress;
        if (!TextUtils.isEmpty(earbudStatus.getAttr().getLeftAddress())) {
            leftAddress = earbudStatus.getAttr().getLeftAddress();
        } else {
            EarbudAttr attr = earbudStatus.getAttr();
            leftAddress = isOddLastBit ? attr.getMac() : attr.getPeer();
        }
        // With an explicit left address, the right side is peer when mac equals that address and
        // mac otherwise; for example, leftAddress equal to mac gives right = peer, and any other
        // leftAddress gives right = mac.
        String rightAddress = !TextUtils.isEmpty(earbudStatus.getAttr().getLeftAddress()) ? TextUtils.equals(earbudStatus.getAttr().getMac(), earbudStatus.getAttr().getLeftAddress()) ? earbudStatus.getAttr().getPeer() : earbudStatus.getAttr().getMac() : !isOddLastBit ? earbudStatus.getAttr().getMac() : earbudStatus.getAttr().getPeer();
        earInfo.setLeftAddress(leftAddress);
        earInfo.setRightAddress(rightAddress);
        earInfo.setCaseVersion(earbudStatus.getBoxsw());
        earInfo.setEarModel(earbudStatus.getAttr().getModel());
        earInfo.setLeftBattery(earbudStatus.getLeftBattery());
        earInfo.setRightBattery(earbudStatus.getRightBattery());
        earInfo.setLeftVersion(earbudStatus.getLeftSw());
        earInfo.setRightVersion(earbudStatus.getRightSw());
        earInfo.setPlatform(earbudStatus.getAttr().getPlatform());
        earInfo.setProject(earbudStatus.getAttr().getProject());
        earInfo.setSn(earbudStatus.getAttr().getSn());
        earInfo.setPrimaryConnected(earbudStatus.getPrimary());
        return earInfo;
    }

    /**
     * 0xFFFF for versions and -1 for batteries are the values the derived getters treat as
     * missing. Addresses and sn are left untouched.
     */
    public void clear() {
        setRightVersion(0xFFFF);
        setLeftVersion(0xFFFF);
        setEarModel(-1);
        setCaseVersion(0xFF);
        setMac1("");
        setMac2("");
        setRightBattery(-1);
        setLeftBattery(-1);
        setPrimaryConnected(0);
        setPlatform("");
        setProject("");
    }

    /**
     * Object.clone gives a field-by-field copy; every field is a primitive or a String.
     */
    @Override
    public SimpleEarInfo clone() throws CloneNotSupportedException {
        return (SimpleEarInfo) super.clone();
    }

    public int getCaseVersion() {
        return caseVersion;
    }

    /**
     * Takes the lower side, so an unknown side at 0xFFFF is skipped: left 0x0102 with right 0xFFFF
     * formats 0x0102. Only when both are 0xFFFF is the result empty.
     */
    public String getEarBudSoftwareVersion() {
        int version = Math.min(leftVersion, rightVersion);
        if (version == 0xFFFF) {
            return "";
        } else {
            return EarUtils.formatEarVersion(version);
        }
    }

    public int getEarModel() {
        return earModel;
    }

    public String getLeftAddress() {
        return leftAddress;
    }

    public int getLeftBattery() {
        return leftBattery;
    }

    public int getLeftVersion() {
        return leftVersion;
    }

    public String getMac1() {
        return mac1;
    }

    public String getMac2() {
        return mac2;
    }

    /**
     * Negative means unknown: left -1, right 80 gives 80; left 40, right 70 gives 40. With both
     * negative, the right value, still negative, is returned.
     */
    public int getMinEarphoneBattery() {
        if (leftBattery < 0) {
            return rightBattery;
        } else if (rightBattery < 0) {
            return leftBattery;
        } else {
            return Math.min(leftBattery, rightBattery);
        }
    }

    public String getPlatform() {
        return platform;
    }

    public int getPrimaryConnected() {
        return primaryConnected;
    }

    public String getProject() {
        return project;
    }

    public String getRightAddress() {
        return rightAddress;
    }

    public int getRightBattery() {
        return rightBattery;
    }

    public int getRightVersion() {
        return rightVersion;
    }

    public String getSn() {
        return sn;
    }

    /**
     * Case-insensitive match against mac1 or mac2; a null or empty address, or a null stored mac,
     * never matches.
     */
    public boolean isOneOfEarbud(String address) {
        return !TextUtils.isEmpty(address) && (address.equalsIgnoreCase(mac1) || address.equalsIgnoreCase(mac2));
    }

    public void setCaseVersion(int caseVersion) {
        this.caseVersion = caseVersion;
    }

    public void setEarModel(int earModel) {
        this.earModel = earModel;
    }

    public void setLeftAddress(String leftAddress) {
        this.leftAddress = leftAddress;
    }

    public void setLeftBattery(int leftBattery) {
        this.leftBattery = leftBattery;
    }

    public void setLeftVersion(int leftVersion) {
        this.leftVersion = leftVersion;
    }

    public void setMac1(String mac1) {
        this.mac1 = mac1;
    }

    public void setMac2(String mac2) {
        this.mac2 = mac2;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setPrimaryConnected(int primaryConnected) {
        this.primaryConnected = primaryConnected;
    }

    public void setProject(String project) {
        this.project = project;
    }

    public void setRightAddress(String rightAddress) {
        this.rightAddress = rightAddress;
    }

    public void setRightBattery(int rightBattery) {
        this.rightBattery = rightBattery;
    }

    public void setRightVersion(int rightVersion) {
        this.rightVersion = rightVersion;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("SimpleEarInfo{");
        sb.append("right_version = '").append(rightVersion).append("',");
        sb.append("left_version = '").append(leftVersion).append("',");
        sb.append("ear_model = '").append(earModel).append("',");
        sb.append("case_version='").append(caseVersion).append("',");
        // Addresses are passed through ViewUtils.maskAddress before logging; leftAddress,
        // rightAddress and sn are not printed.
        sb.append("mac1='").append(ViewUtils.maskAddress(mac1)).append("',");
        sb.append("mac2='").append(ViewUtils.maskAddress(mac2)).append("',");
        sb.append("right_battery='").append(rightBattery).append("',");
        sb.append("left_battery='").append(leftBattery).append("',");
        sb.append("primary_connected='").append(primaryConnected).append("',");
        sb.append("platform='").append(platform).append("',");
        sb.append("project='").append(project);
        sb.append("'}");
        return sb.toString();
    }

    /**
     * mac1, mac2 and sn are copied only when non-null, so a partial snapshot keeps the known
     * identity. Left and right addresses are never copied here.
     */
    public void update(SimpleEarInfo latestEarInfo) {
        setEarModel(latestEarInfo.getEarModel());
        setLeftVersion(latestEarInfo.getLeftVersion());
        setRightVersion(latestEarInfo.getRightVersion());
        setCaseVersion(latestEarInfo.getCaseVersion());
        setPrimaryConnected(latestEarInfo.getPrimaryConnected());
        setProject(latestEarInfo.getProject());
        setPlatform(latestEarInfo.getPlatform());
        setRightBattery(latestEarInfo.getRightBattery());
        setLeftBattery(latestEarInfo.getLeftBattery());
        if (latestEarInfo.getMac1() != null) {
            setMac1(latestEarInfo.getMac1());
        }
        if (latestEarInfo.getMac2() != null) {
            setMac2(latestEarInfo.getMac2());
        }
        if (latestEarInfo.getSn() != null) {
            setSn(latestEarInfo.getSn());
        }
    }
}
