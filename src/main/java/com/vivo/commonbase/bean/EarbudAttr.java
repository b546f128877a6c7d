/*
 * Carries the identity of one earbud set as Gson-mapped strings (names, addresses, peer, platform,
 * project and serial) plus an int model, with getters, setters and a toString for logs. Gson fills
 * it through the implicit no-argument constructor, so keys missing from the JSON keep the initial
 * values set on the fields.
 */
package com.vivo.commonbase.bean;

import android.support.v4.media.session.EarbudHelpers;

import com.google.gson.annotations.SerializedName;

public class EarbudAttr {
    @SerializedName("deviceName")
    private String deviceName = "";
    @SerializedName("dongleMac")
    private String dongleMac = "";
    /**
     * leftAddress is a key separate from mac and peer, and nothing in this class keeps the three
     * consistent with one another.
     */
    @SerializedName("leftAddress")
    private String leftAddress = "";
    @SerializedName("mac")
    private String mac = "";
    /**
     * Starts at -1 rather than 0, so an instance whose model was never set reads as -1.
     */
    @SerializedName("model")
    private int model = -1;
    @SerializedName("peer")
    private String peer = "";
    @SerializedName("platform")
    private String platform = "";
    @SerializedName("project")
    private String project = "";
    @SerializedName("sn")
    private String sn = "";

    public String getDeviceName() {
        return deviceName;
    }

    public String getDongleMac() {
        return dongleMac;
    }

    public String getLeftAddress() {
        return leftAddress;
    }

    public String getMac() {
        return mac;
    }

    public int getModel() {
        return model;
    }

    public String getPeer() {
        return peer;
    }

    public String getPlatform() {
        return platform;
    }

    public String getProject() {
        return project;
    }

    public String getSn() {
        return sn;
    }

    /**
     * Each setter stores its argument as given, null included. After setDeviceName(null), for
     * example, the empty-string start value no longer holds and getDeviceName returns null.
     */
    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDongleMac(String dongleMac) {
        this.dongleMac = dongleMac;
    }

    public void setLeftAddress(String leftAddress) {
        this.leftAddress = leftAddress;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setModel(int model) {
        this.model = model;
    }

    public void setPeer(String peer) {
        this.peer = peer;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setProject(String project) {
        this.project = project;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    /**
     * Only peer, mac and leftAddress pass through EarbudHelpers.I, and only sn through
     * EarbudHelpers.M. Every other field prints as stored. The deviceName value appears under the
     * key devceName.
     */
    @Override
    public String toString() {
        // addresses and serial number are masked before being printed
        return "EarbudAttr{" + "peer = '" + EarbudHelpers.I(peer) + '\'' + ",project = '" + project + '\'' + ",model = '" + model + '\'' + ",sn = '" + EarbudHelpers.M(sn) + '\'' + ",mac = '" + EarbudHelpers.I(mac) + '\'' + ",platform = '" + platform + '\'' + ",leftAddress = '" + EarbudHelpers.I(leftAddress) + '\'' + ",devceName = '" + deviceName + '\'' + ",dongleMac = '" + dongleMac + '\'' + "}";
    }
}
