/*
 * A mutable Gson-mapped description of a file transfer: path, checksum bytes, length and purpose.
 * Each field is read and written through its own plain getter and setter, and the SerializedName
 * annotations set its JSON key.
 */
package com.vivo.tws.bean.transfer;

import com.google.gson.annotations.SerializedName;
import com.torviria.core.utils.ByteUtils;

public class TwsTransferObject {
    @SerializedName("file_path")
    private String filePath;         //文件路径
    @SerializedName("checksum")
    private byte[] checksum;        //校验和
    @SerializedName("len")
    private long len;            //尺寸
    @SerializedName("purpose")
    private int purpose;

    public static final int THEME_TONE = 1;

    public void setChecksum(byte[] checksum) {
        this.checksum = checksum;
    }

    public byte[] getChecksum() {
        return checksum;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }


    public long getLen() {
        return len;
    }

    public void setLen(long len) {
        this.len = len;
    }

    public void setPurpose(int purpose) {
        this.purpose = purpose;
    }

    public int getPurpose() {
        return purpose;
    }

    @Override
    public String toString() {
        // Concatenating the byte array directly would print only its type and hash code, so the
        // checksum goes through ByteUtils.bytesToString first.
        return "TwsTransferObject{" +
                "filePath='" + filePath + '\'' +
                ", checksum='" + ByteUtils.bytesToString(checksum) + '\'' +
                ", len=" + len +
                ", purpose=" + purpose +
                '}';
    }
}
