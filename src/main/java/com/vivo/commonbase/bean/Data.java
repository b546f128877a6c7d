/*
 * Holds one Gson-mapped record of six values (two log strings, a version code and name, a way code
 * and a nested Zip), with plain getters and setters and a toString for logging. Each field is
 * keyed by its @SerializedName, so renaming a Java field leaves the JSON key unchanged.
 */
package com.vivo.commonbase.bean;

import com.google.gson.annotations.SerializedName;

public class Data {

    /**
     * The four way codes run from 0 to 3. setWay stores any Integer, null included, without
     * checking it against them.
     */
    public static final int WAY_DEFAULT = 0;
    public static final int WAY_SMART = 1;
    public static final int WAY_RECOMMAND = 2;
    public static final int WAY_PASSIVE_DETECTION = 3;


    @SerializedName("log")
    private String log;
    @SerializedName("logDef")
    private String logDef;
    /**
     * Boxed, so a parsed record without this key leaves it null. Unboxing getVercode or getWay
     * into an int then throws NullPointerException.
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
        return log;
    }

    public String getLogDef() {
        return logDef;
    }

    public Integer getVercode() {
        return vercode;
    }

    public String getVersion() {
        return version;
    }

    public Integer getWay() {
        return way;
    }

    public Zip getZip() {
        return zip;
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
        return "Data{" +
                "zip = '" + zip + '\'' +
                ",log = '" + log + '\'' +
                ",logDef = '" + logDef + '\'' +
                ",vercode = '" + vercode + '\'' +
                ",version = '" + version + '\'' +
                ",way = '" + way + '\'' +
                "}";
    }
}
