/*
 * Gson-mapped holder of a ConnectionBean list under "connections", the same key
 * ConnectionBusinessInfoBean uses, so both write their connection lists in the same shape.
 */
package com.vivo.commonbase.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ConnectionsListBean {

    @SerializedName("connections")
    private List<ConnectionBean> mConnectionList;

    public ConnectionsListBean(List<ConnectionBean> list) {
        this.mConnectionList = list;
    }

    public List<ConnectionBean> getConnectionList() {
        return this.mConnectionList;
    }

    public void setConnectionList(List<ConnectionBean> list) {
        this.mConnectionList = list;
    }
}
