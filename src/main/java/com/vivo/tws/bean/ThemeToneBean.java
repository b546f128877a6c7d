/*
 * Gson-mapped record of one theme tone resource: its id, a checksum byte array and a status.
 * toString prints the checksum through ByteUtils.bytesToString.
 */
package com.vivo.tws.bean;

import com.google.gson.annotations.SerializedName;
import com.torviria.core.utils.ByteUtils;

public class ThemeToneBean {
    @SerializedName(value = "res_id")
    private int resId;
    /**
     * The array is stored and returned by reference, with no copy made by the setter or getter.
     */
    @SerializedName(value = "checksum")
    private byte[] checksum;
    /**
     * Starts at -1 so that a status never set, or absent from the JSON Gson reads, differs from 0.
     */
    @SerializedName(value = "status")
    private int status = -1;

    public byte[] getChecksum() {
        return checksum;
    }

    public int getResId() {
        return resId;
    }

    public int getStatus() {
        return status;
    }

    public void setChecksum(byte[] checksum) {
        this.checksum = checksum;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("ThemeToneBean{");
        sb.append("resId=").append(resId);
        sb.append(", checksum=").append(ByteUtils.bytesToString(checksum));
        sb.append(", status=").append(status);
        sb.append('}');
        return sb.toString();
    }
}
