/*
 * Gson-mapped envelope for an update response: the JSON keys data, message, redirect, retcode,
 * success and timestamp fill the same-named fields, and the payload is held in a Data object. Any
 * key missing from the JSON leaves its field null.
 */
package com.vivo.commonbase.bean;

import com.google.gson.annotations.SerializedName;
import com.vivo.videoeditorsdk.superresolution.StringUtils2;

public class UpdateInfo {

    @SerializedName("data")
    private Data data;

    @SerializedName("message")
    private String message;

    @SerializedName("redirect")
    private String redirect;

    /**
     * Boxed, so it is null rather than 0 when the JSON has no retcode.
     */
    @SerializedName("retcode")
    private Integer retcode;

    @SerializedName("success")
    private Boolean success;

    @SerializedName("timestamp")
    private String timestamp;

    public Data getData() {
        return this.data;
    }

    public String getMessage() {
        return this.message;
    }

    public String getRedirect() {
        return this.redirect;
    }

    public Integer getRetcode() {
        return this.retcode;
    }

    public String getTimestamp() {
        return this.timestamp;
    }

    /**
     * Unboxes success, so it throws NullPointerException when the JSON had no success key and
     * setSuccess was never called.
     */
    public boolean isSuccess() {
        return this.success.booleanValue();
    }

    public void setData(Data data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setRedirect(String redirect) {
        this.redirect = redirect;
    }

    public void setRetcode(Integer retcode) {
        this.retcode = retcode;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Wraps each value in single quotes; a null field appears as the text null, because
     * StringBuilder.append prints it that way.
     */
    public String toString() {
        StringBuilder builder = new StringBuilder("UpdateInfo{redirect = '");
        builder.append(this.redirect);
        builder.append("',data = '");
        builder.append(this.data);
        builder.append("',success = '");
        builder.append(this.success);
        builder.append("',message = '");
        builder.append(this.message);
        builder.append("',retcode = '");
        builder.append(this.retcode);
        builder.append("',timestamp = '");
        return StringUtils2.appendAndBuild(builder, this.timestamp, "'}");
    }
}
