/*
 * Bundles an earbud's settings, attributes and status into one Gson-mapped object under the JSON
 * keys settings, attr and status. Each part stays null when its key is absent, so callers must
 * check it before use.
 */
package com.vivo.tws.bean;

import com.google.gson.annotations.SerializedName;
import com.vivo.commonbase.bean.EarbudAttr;

/**
 * 耳机信息
 */
public class EarbudAllInfo {

    @SerializedName("settings")
    private EarbudSettings settings;

    @SerializedName("attr")
    private EarbudAttr attr;

    @SerializedName("status")
    private EarbudStatus status;

    public EarbudAttr getAttr() {
        return attr;
    }

    public EarbudSettings getSettings() {
        return settings;
    }

    public EarbudStatus getStatus() {
        return status;
    }

    public void setAttr(EarbudAttr attr) {
        this.attr = attr;
    }

    public void setSettings(EarbudSettings settings) {
        this.settings = settings;
    }

    public void setStatus(EarbudStatus status) {
        this.status = status;
    }

    @Override
    public String toString() {
        // Each part is printed through its own toString, so the output is only as detailed as
        // those types make it.
        return "EarbudAllInfo{" +
                "settings = '" + settings +
                "',attr = '" + attr +
                "',status = '" + status + '\'' +
                '}';
    }

}
