/*
 * Mutable holder for one download record: a database id, a resource id, a status code, total and
 * current byte counts, and a file name. It offers field-by-field equality and a readable dump for
 * logs.
 */
package com.vivo.tws.theme.download;

import android.text.TextUtils;

public class DownloadingInfo {
    private long dbId;
    private long resId;
    private int status;
    private long totalBytes;
    private long currentBytes;
    /**
     * fileName has no getter. Outside this class it shows up only through equals and toString.
     */
    private String fileName;

    public long getCurrentBytes() {
        return currentBytes;
    }

    public long getDbId() {
        return dbId;
    }

    public long getResId() {
        return resId;
    }

    public int getStatus() {
        return status;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    /**
     * Two records are equal only when all six fields match. TextUtils.equals treats two null file
     * names as equal, so records that never had setFileName called still match on that field.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof DownloadingInfo)) {
            return false;
        }
        DownloadingInfo other = (DownloadingInfo) obj;
        boolean isDbId = dbId == other.dbId;
        boolean isResId = resId == other.resId;
        boolean isStatus = status == other.status;
        boolean isTotalBytes = totalBytes == other.totalBytes;
        boolean isCurrentBytes = currentBytes == other.currentBytes;
        boolean isFileName = TextUtils.equals(fileName, other.fileName);
        return isDbId && isResId && isStatus && isTotalBytes && isCurrentBytes && isFileName;
    }

    @Override
    public String toString() {
        // The printed label is ThemeDownloadInfo, so search for that name in logs.
        return "ThemeDownloadInfo{" +
                "dbId=" + dbId +
                ", resId=" + resId +
                ", status=" + status +
                ", totalBytes=" + totalBytes +
                ", currentBytes=" + currentBytes +
                ", fileName='" + fileName + '\'' +
                '}';
    }

    public void setCurrentBytes(long currentBytes) {
        this.currentBytes = currentBytes;
    }

    public void setDbId(long dbId) {
        this.dbId = dbId;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setResId(long resId) {
        this.resId = resId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }
}
