/*
 * Gson-mapped record of one connection: address, connection type and an int state, alongside two
 * static state values, CON at 1 and DISCON.
 */
package com.vivo.commonbase.bean;

import com.google.gson.annotations.SerializedName;

public class ConnectionBean {
    public static int CONNECTION_STATE_CON = 1;
    /**
     * Left at the int default of 0.
     */
    public static int CONNECTION_STATE_DISCON;

    @SerializedName("address")
    private String address;

    @SerializedName("connectType")
    private String connectType;

    @SerializedName("state")
    private int state;

    public String getAddress() {
        return this.address;
    }

    public String getConnectType() {
        return this.connectType;
    }

    public int getState() {
        return this.state;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setConnectType(String connectType) {
        this.connectType = connectType;
    }

    public void setState(int state) {
        this.state = state;
    }
}
