/*
 * A Gson- and Java-serializable record of one device entry for an analytics report, with five
 * string fields keyed dv_status, is_openid, is_ear, pos and dv_type. Values are set through the
 * setters and read back through the getters or typeOf. Every field starts as an empty string. A
 * report left unset, such as the one built for a null device, therefore serializes each key with
 * an empty value, whereas null fields would be skipped by Gson's default settings.
 */
package com.vivo.tws.quabetra;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

class QuabeTraDataReport implements Serializable {
    @SerializedName("dv_status")
    private String isConnect = "";
    @SerializedName("is_openid")
    private String isFromCloud = "";
    @SerializedName("is_ear")
    private String isFromEar = "";
    @SerializedName("pos")
    private String position = "";
    @SerializedName("dv_type")
    private String type = "";

    private QuabeTraDataReport() {
    }

    // Creates an empty report from other classes of the package
    public QuabeTraDataReport(int i) {
        // The int argument is ignored; the constructor only delegates to the private one.
        this();
    }

    /**
     * Returns the same value as getType; a null report throws NullPointerException.
     */
    public static String typeOf(QuabeTraDataReport quabeTraDataReport) {
        return quabeTraDataReport.type;
    }

    public final String getIsConnect() {
        return this.isConnect;
    }

    public final String getIsFromCloud() {
        return this.isFromCloud;
    }

    public final String getIsFromEar() {
        return this.isFromEar;
    }

    public final String getPosition() {
        return this.position;
    }

    public final String getType() {
        return this.type;
    }

    public final void setIsConnect(String str) {
        this.isConnect = str;
    }

    public final void setIsFromCloud(String str) {
        this.isFromCloud = str;
    }

    public final void setIsFromEar(String str) {
        this.isFromEar = str;
    }

    public final void setPosition(String str) {
        this.position = str;
    }

    public final void setType(String str) {
        this.type = str;
    }

    @Override
    public final String toString() {
        return "QuabeTraDataReport{type='" + this.type + "', position='" + this.position + "', isConnect='" + this.isConnect + "', isFromEar='" + this.isFromEar + "', isFromCloud='" + this.isFromCloud + "'}";
    }
}
