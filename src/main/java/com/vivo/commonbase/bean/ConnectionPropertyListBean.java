/*
 * Gson-mapped holder that serializes a list of property objects of any IConnectionProperty
 * subclass under "propertyJson"; the list is set once through the constructor.
 */
package com.vivo.commonbase.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ConnectionPropertyListBean {

    @SerializedName("propertyJson")
    private List<ConnectionPropertyBean.IConnectionProperty> mConnectionProperty;

    public ConnectionPropertyListBean(List<ConnectionPropertyBean.IConnectionProperty> list) {
        this.mConnectionProperty = list;
    }
}
