/*
 * Holds one snapshot of earbud pair state: per-side and box sw/hw values, battery levels, feature
 * data, attributes, charge, ear, primary and dongle state, with most fields mapped to JSON keys
 * through Gson @SerializedName. The constructor and the init, initConnecting and initDisconnected
 * methods reset most fields to fixed sentinel values, and only initDisconnected also clears the
 * dongle fields. cloneFrom copies another instance into this one field by field. The getters and
 * setters read and write single fields without checks.
 */
package com.vivo.tws.bean;

import com.google.gson.annotations.SerializedName;
import com.vivo.commonbase.bean.EarbudAttr;
import com.vivo.commonbase.bean.EarbudFeatures;

public class EarbudStatus {

    /**
     * Every reset method sets this to false; otherwise it is changed through setInfoFromEarBud or
     * cloneFrom.
     */
    @SerializedName("is_info_from_earbud")
    private boolean is_info_from_earbud;

    /**
     * Reset methods put 0xffff (65535) into right_sw, right_hw, left_sw and left_hw but only 0xff
     * (255) into boxsw and boxHw, so a check for an unset value must use the matching constant for
     * that part.
     */
    @SerializedName("right_sw")
    private int right_sw;

    @SerializedName("right_hw")
    private int right_hw;

    @SerializedName("left_sw")
    private int left_sw;

    @SerializedName("left_hw")
    private int left_hw;

    @SerializedName("boxsw")
    private int boxsw;

    @SerializedName("boxhw")
    private int boxHw;

    /**
     * All three battery levels reset to -1, which sets them apart from any level of 0 or above.
     */
    @SerializedName("left_battery")
    private int left_battery;

    @SerializedName("right_battery")
    private int right_battery;

    @SerializedName("box_battery")
    private int box_battery;

    /**
     * Reset to the empty string, not null, while earFeatures resets to null, so readers of
     * getEarFeatures need a null check after any reset.
     */
    @SerializedName("features")
    private String features;

    @SerializedName("ear_features")
    private EarbudFeatures earFeatures;

    /**
     * No reset method touches attr; the constructor creates it, and setAttr or cloneFrom can
     * replace it, the latter with a reference shared with the source.
     */
    @SerializedName("attr")
    private EarbudAttr attr;

    /**
     * chargeState and earState start at 0 and are left alone by init, initConnecting and
     * initDisconnected, so they keep their last value across a reset.
     */
    @SerializedName("charge_state")
    private int chargeState;

    @SerializedName("ear_state")
    private int earState;

    @SerializedName("primary")
    private int primary;

    @SerializedName("is_support_call_noisereduction")
    private boolean isSupportCallNoiseReduction;

    /**
     * The four ship and limit states start at -1 and are changed only by their setters; the reset
     * methods, cloneFrom and toString all skip them.
     */
    private int leftShipState = -1;

    private int rightShipState = -1;

    private int leftLimitState = -1;

    private int rightLimitState = -1;

    // 耳机连接状态
    private int mEarbudsConnectState = 0;

    // Dongle 是否连接
    @SerializedName("is_dongle_connect")
    private boolean mIsDongleConnect;

    /**
     * mIsDongleConnect, mDongleConnCount and mIsDongleUpgraded are cleared only by
     * initDisconnected; init and initConnecting keep them.
     */
    @SerializedName("dongle_conn_count")
    private int mDongleConnCount;

    // Dongle 是否升级
    private boolean mIsDongleUpgraded;

    /**
     * init never assigns attr, so the constructor creates the EarbudAttr itself after calling
     * init.
     */
    public EarbudStatus() {
        init();
        attr = new EarbudAttr();
    }

    /**
     * Resets is_info_from_earbud, the sw/hw values, batteries, features, earFeatures, primary,
     * noise-reduction support and connect state; attr, chargeState, earState, the dongle fields
     * and the ship and limit states keep their values.
     */
    public void init() {
        is_info_from_earbud = false;
        right_sw = 0xffff;
        left_sw = 0xffff;
        boxsw = 0xff;
        right_hw = 0xffff;
        left_hw = 0xffff;
        boxHw = 0xff;
        right_battery = -1;
        left_battery = -1;
        box_battery = -1;
        features = "";
        earFeatures = null;
        primary = 0;
        isSupportCallNoiseReduction = false;
        mEarbudsConnectState = 0;
    }

    /**
     * Leaves out the ship and limit states, mDongleConnCount and mIsDongleUpgraded.
     */
    @Override
    public String toString() {
        return "EarbudStatus{" +
                "is_info_from_earbud = " + is_info_from_earbud + '\'' +
                ",right_sw = '" + right_sw + '\'' +
                ",right_hw = '" + right_hw + '\'' +
                ",features = '" + features + '\'' +
                ",earFeatures = '" + earFeatures + '\'' +
                ",left_sw = '" + left_sw + '\'' +
                ",left_hw = '" + left_hw + '\'' +
                ",boxsw = '" + boxsw + '\'' +
                ",boxHw = '" + boxHw + '\'' +
                ",left_battery = '" + left_battery + '\'' +
                ",right_battery = '" + right_battery + '\'' +
                ",box_battery = '" + box_battery + '\'' +
                ",attr = '" + attr + '\'' +
                ",primary = '" + primary + '\'' +
                ",chargeState = '" + chargeState + '\'' +
                ",earState = '" + earState + '\'' +
                ",isSupportCallNoiseReduction = '" + isSupportCallNoiseReduction + '\'' +
                ",isDongleConnect = " + mIsDongleConnect + '\'' +
                ",earbudsConnectState = '" + mEarbudsConnectState + '\'' +
                '}';
    }

    /**
     * 初始化耳机状态-正在连接
     */
    public void initConnecting() {
        // Assigns the same fields to the same values as init.
        is_info_from_earbud = false;
        right_sw = 0xffff;
        left_sw = 0xffff;
        boxsw = 0xff;
        right_hw = 0xffff;
        left_hw = 0xffff;
        boxHw = 0xff;
        right_battery = -1;
        left_battery = -1;
        box_battery = -1;
        features = "";
        earFeatures = null;
        primary = 0;
        isSupportCallNoiseReduction = false;
        mEarbudsConnectState = 0;
    }

    /**
     * 初始化耳机状态-未连接
     */
    public void initDisconnected() {
        // Same as init, plus clearing the dongle connect flag, the connection count and the
        // upgraded flag.
        is_info_from_earbud = false;
        right_sw = 0xffff;
        left_sw = 0xffff;
        boxsw = 0xff;
        right_hw = 0xffff;
        left_hw = 0xffff;
        boxHw = 0xff;
        right_battery = -1;
        left_battery = -1;
        box_battery = -1;
        features = "";
        earFeatures = null;
        primary = 0;
        isSupportCallNoiseReduction = false;
        mIsDongleConnect = false;
        mDongleConnCount = 0;
        mIsDongleUpgraded = false;
        mEarbudsConnectState = 0;
    }

    public void cloneFrom(EarbudStatus earbudStatus) {
        is_info_from_earbud = earbudStatus.is_info_from_earbud;
        right_sw = earbudStatus.right_sw;
        left_sw = earbudStatus.left_sw;
        boxsw = earbudStatus.boxsw;
        right_hw = earbudStatus.right_hw;
        left_hw = earbudStatus.left_hw;
        boxHw = earbudStatus.boxHw;
        right_battery = earbudStatus.right_battery;
        left_battery = earbudStatus.left_battery;
        box_battery = earbudStatus.box_battery;
        features = earbudStatus.features;
        earFeatures = earbudStatus.earFeatures;
        primary = earbudStatus.primary;
        attr = earbudStatus.attr;
        chargeState = earbudStatus.chargeState;
        earState = earbudStatus.earState;
        isSupportCallNoiseReduction = earbudStatus.isSupportCallNoiseReduction;
        mIsDongleConnect = earbudStatus.mIsDongleConnect;
        mDongleConnCount = earbudStatus.mDongleConnCount;
        mEarbudsConnectState = earbudStatus.mEarbudsConnectState;
    }

    public boolean getInfoFromEarBud() {
        return is_info_from_earbud;
    }

    public void setInfoFromEarBud(boolean value) {
        is_info_from_earbud = value;
    }

    public int getRightSw() {
        return right_sw;
    }

    public void setRightSw(int rightSw) {
        right_sw = rightSw;
    }

    public int getLeftSw() {
        return left_sw;
    }

    public void setLeftSw(int leftSw) {
        left_sw = leftSw;
    }

    public int getBoxsw() {
        return boxsw;
    }

    public void setBoxsw(int boxsw) {
        this.boxsw = boxsw;
    }

    public int getRightHw() {
        return right_hw;
    }

    public void setRightHw(int rightHw) {
        right_hw = rightHw;
    }

    public int getLeftHw() {
        return left_hw;
    }

    public void setLeftHw(int leftHw) {
        left_hw = leftHw;
    }

    public int getBoxHw() {
        return boxHw;
    }

    public void setBoxHw(int boxHw) {
        this.boxHw = boxHw;
    }

    public int getLeftBattery() {
        return left_battery;
    }

    public void setLeftBattery(int leftBattery) {
        left_battery = leftBattery;
    }

    public int getRightBattery() {
        return right_battery;
    }

    public void setRightBattery(int rightBattery) {
        right_battery = rightBattery;
    }

    public int getBoxBattery() {
        return box_battery;
    }

    public void setBoxBattery(int boxBattery) {
        this.box_battery = boxBattery;
    }

    public String getFeatures() {
        return features;
    }

    public void setFeatures(String features) {
        this.features = features;
    }

    public EarbudFeatures getEarFeatures() {
        return earFeatures;
    }

    public void setEarFeatures(EarbudFeatures features) {
        this.earFeatures = features;
    }

    public EarbudAttr getAttr() {
        return attr;
    }

    public void setAttr(EarbudAttr attr) {
        this.attr = attr;
    }

    public int getChargeState() {
        return chargeState;
    }

    public void setChargeState(int chargeState) {
        this.chargeState = chargeState;
    }

    public int getEarState() {
        return earState;
    }

    public void setEarState(int earState) {
        this.earState = earState;
    }

    public int getPrimary() {
        return primary;
    }

    public void setPrimary(int primary) {
        this.primary = primary;
    }

    public int getLeftShipState() {
        return leftShipState;
    }

    public void setLeftShipState(int shipState) {
        this.leftShipState = shipState;
    }

    public int getRightShipState() {
        return rightShipState;
    }

    public void setRightShipState(int shipState) {
        this.rightShipState = shipState;
    }

    public int getLeftLimitState() {
        return leftLimitState;
    }

    public void setLeftLimitState(int limitState) {
        this.leftLimitState = limitState;
    }

    public int getRightLimitState() {
        return rightLimitState;
    }

    public void setRightLimitState(int limitState) {
        this.rightLimitState = limitState;
    }

    public boolean isSupportCallNoiseReduction() {
        return isSupportCallNoiseReduction;
    }

    public void setSupportCallNoiseReduction(boolean isSupportCallNoiseReduction) {
        this.isSupportCallNoiseReduction = isSupportCallNoiseReduction;
    }

    /**
     * 0 after every reset method; any other value comes from setEarbudsConnectState or cloneFrom.
     */
    public int getEarbudsConnectState() {
        return mEarbudsConnectState;
    }

    public void setEarbudsConnectState(int state) {
        mEarbudsConnectState = state;
    }

    public boolean isDongleConnect() {
        return mIsDongleConnect;
    }

    public void setDongleConnect(boolean isDongleConnect) {
        this.mIsDongleConnect = isDongleConnect;
    }

    public int getDongleConnCount() {
        return mDongleConnCount;
    }

    public void setDongleConnCount(int dongleConnCount) {
        this.mDongleConnCount = dongleConnCount;
    }

    /**
     * Reads mIsDongleUpgraded, which cloneFrom does not copy, so a cloned status keeps its own
     * value.
     */
    public boolean isDongleUpdate() {
        return mIsDongleUpgraded;
    }

    public void setDongleUpdate(boolean state) {
        mIsDongleUpgraded = state;
    }
}
