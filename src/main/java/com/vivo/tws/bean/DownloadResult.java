/*
 * Carries the outcome of a download as a Gson-mapped bean. The keys in the @SerializedName
 * annotations decide which JSON values are read and written, so a field can be renamed freely, but
 * changing a key stops existing data from parsing. Each accessor reads or replaces one field with
 * no checks, so any value may be null.
 */
package com.vivo.tws.bean;

import com.google.gson.annotations.SerializedName;
import com.vivo.commonbase.bean.UpdateInfo;

/**
 * 下载结果
 */
public class DownloadResult {

    @SerializedName("file_path")
    private String filePath;

    @SerializedName("update_info")
    private UpdateInfo updateInfo;

    /**
     * Held as text, so callers compare the code as a string rather than as a number.
     */
    @SerializedName("retcode")
    private String retcode;

    @SerializedName("timestamp")
    private String timestamp;

    @SerializedName("time_spent")
    private String timeSpent;

    public String getFilePath() {
        return filePath;
    }

    public String getRetcode() {
        return retcode;
    }

    public String getTimeSpent() {
        return timeSpent;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public UpdateInfo getUpdateInfo() {
        return updateInfo;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setRetcode(String retcode) {
        this.retcode = retcode;
    }

    public void setTimeSpent(String timeSpent) {
        this.timeSpent = timeSpent;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setUpdateInfo(UpdateInfo updateInfo) {
        this.updateInfo = updateInfo;
    }

    @Override
    public String toString() {
        // Labels each value with its JSON key rather than its field name, and a null field prints
        // as null.
        return "DownloadResult{" +
                "file_path = '" + filePath +
                "',update_info = '" + updateInfo +
                "',retcode = '" + retcode +
                "',timestamp = '" + timestamp +
                "',time_spent = '" + timeSpent + '\'' +
                '}';
    }

}
