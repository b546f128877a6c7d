/*
 * Holds a Boolean result and an EarbudAttr under the JSON keys result and attr.
 */
package com.vivo.tws.bean;

import com.google.gson.annotations.SerializedName;
import com.vivo.commonbase.bean.EarbudAttr;

public class PingEarbudResultNotification {
    @SerializedName("result")
    private Boolean result;

    @SerializedName("attr")
    private EarbudAttr attr;

    /**
     * Leaves result and attr null until they are set.
     */
    public PingEarbudResultNotification() {

    }

    public PingEarbudResultNotification(boolean result, EarbudAttr attr) {
        this.result = result;
        this.attr = attr;
    }

    /**
     * Unboxes the Boolean field, so it throws NullPointerException while result is null, for
     * example right after the no-argument constructor.
     */
    public boolean isResult() {
        return result;
    }

    public void setResult(Boolean result) {
        this.result = result;
    }

    public EarbudAttr getAttr() {
        return attr;
    }

    public void setAttr(EarbudAttr attr) {
        this.attr = attr;
    }

    @Override
    public String toString() {
        return "PingEarbudResultNotification{" +
                "result = '" + result + '\'' +
                ",attr = '" + attr + '\'' +
                '}';
    }
}
