/*
 * Gson-mapped pairing of a connection list, serialized as "connections", with one property change,
 * serialized as "propertyChange".
 */
package com.vivo.commonbase.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ConnectionBusinessInfoBean {

    @SerializedName("connections")
    private List<ConnectionBean> mConnectionList;

    @SerializedName("propertyChange")
    private ConnectionPropertyBean.IConnectionProperty mConnectionProperty;

    public ConnectionBusinessInfoBean(List<ConnectionBean> list, ConnectionPropertyBean.IConnectionProperty iConnectionProperty) {
        // Stores the caller's list itself, not a copy, so later changes to that list show through
        // getConnectionList.
        this.mConnectionList = list;
        this.mConnectionProperty = iConnectionProperty;
    }

    public List<ConnectionBean> getConnectionList() {
        return this.mConnectionList;
    }

    public ConnectionPropertyBean.IConnectionProperty getConnectionProperty() {
        return this.mConnectionProperty;
    }

    public void setConnectionList(List<ConnectionBean> list) {
        this.mConnectionList = list;
    }

    public void setConnectionProperty(ConnectionPropertyBean.IConnectionProperty iConnectionProperty) {
        this.mConnectionProperty = iConnectionProperty;
    }
}
