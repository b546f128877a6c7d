/*
 * Gson-mapped bean for one JSON object carrying log text, a default log text, a version code and
 * version string, a way number and a nested Zip. Each field is bound through SerializedName to a
 * JSON key that matches its own name.
 */
package com.vivo.tws.bean;

import com.google.gson.annotations.SerializedName;
import com.vivo.commonbase.bean.Zip;

public class Data {
    public static final int WAY_DEFAULT = 0;
    public static final int WAY_PASSIVE_DETECTION = 3;
    public static final int WAY_RECOMMAND = 2;
    public static final int WAY_SMART = 1;
    @SerializedName("log")
    private String log;
    @SerializedName("logDef")
    private String logDef;
    /**
     * vercode and way are boxed Integers, so a key missing from the JSON leaves them null and
     * callers must check before unboxing.
     */
    @SerializedName("vercode")
    private Integer vercode;
    @SerializedName("version")
    private String version;
    @SerializedName("way")
    private Integer way;
    @SerializedName("zip")
    private Zip zip;

    public String getLog() {
        return this.log;
    }

    public String getLogDef() {
        return this.logDef;
    }

    public Integer getVercode() {
        return this.vercode;
    }

    public String getVersion() {
        return this.version;
    }

    public Integer getWay() {
        return this.way;
    }

    public Zip getZip() {
        return this.zip;
    }

    public void setLog(String log) {
        this.log = log;
    }

    public void setLogDef(String logDef) {
        this.logDef = logDef;
    }

    public void setVercode(Integer vercode) {
        this.vercode = vercode;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setWay(Integer way) {
        this.way = way;
    }

    public void setZip(Zip zip) {
        this.zip = zip;
    }

    @Override
    public String toString() {
        // Quotes every value, so a null field prints as 'null', and zip prints through its own
        // toString.
        return "Data{zip = '" + this.zip + "',log = '" + this.log + "',logDef = '" + this.logDef + "',vercode = '" + this.vercode + "',version = '" + this.version + "',way = '" + this.way + "'}";
    }
}
