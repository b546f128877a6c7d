/*
 * Holds one device record tied to an account, with Gson mapping each field to the JSON key named
 * in its SerializedName annotation so the object can be built from or written to JSON. Only the
 * MAC address is supplied at construction; every other field is filled by deserialization or a
 * setter.
 */
package com.vivo.service.account.bean;

import com.google.gson.annotations.SerializedName;

import annotation2.Keep;

@Keep
public class BindAccountDeviceBean {

    @SerializedName("alias")
    private String alias;

    /**
     * An int, so it reads 0 when the JSON omits the key and no setter has been called.
     */
    @SerializedName("authorize")
    private int authorize;

    @SerializedName("authorize_timestamp")
    private long authorizeTimestamp;

    /**
     * The MAC address has no setter, so it can change only through the constructor or Gson
     * deserialization.
     */
    @SerializedName("mac")
    private String mac;

    @SerializedName("name")
    private String name;

    @SerializedName("peer")
    private String peer;

    @SerializedName("project")
    private String project;

    @SerializedName("sn")
    private String sn;

    public BindAccountDeviceBean(String mac) {
        this.mac = mac;
    }

    public String getAlias() {
        return alias;
    }

    public int getAuthorize() {
        return authorize;
    }

    public long getAuthorizeTimestamp() {
        return authorizeTimestamp;
    }

    public String getMac() {
        return mac;
    }

    public String getName() {
        return name;
    }

    public String getPeer() {
        return peer;
    }

    public String getProject() {
        return project;
    }

    public String getSn() {
        return sn;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setAuthorize(int authorize) {
        this.authorize = authorize;
    }

    public void setAuthorizeTimestamp(long authorizeTimestamp) {
        this.authorizeTimestamp = authorizeTimestamp;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPeer(String peer) {
        this.peer = peer;
    }

    public void setProject(String project) {
        this.project = project;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }
}
