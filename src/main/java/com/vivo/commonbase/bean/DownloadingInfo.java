/*
 * Describes one download by a database id, a resource id, a status code, two byte counts and a
 * file name, and gives it value equality over all six fields. equals and hashCode read the same
 * six fields, so two instances that are equal field by field share a hash. Both results change
 * when a setter runs, so an instance kept in a HashSet or used as a HashMap key must not be
 * modified while it is there.
 */
package com.vivo.commonbase.bean;

import android.text.TextUtils;

public class DownloadingInfo {
    private static final String TAG = "DownloadingInfo";

    private long dbId;
    private long resId;
    private int status;
    private long totalBytes;
    private long currentBytes;
    private String fileName;

    @Override
    public boolean equals(Object currentBean) {
        //数据结构与此不同或是null，则直接返回false
        if (currentBean == null) {
            return false;
        }
        if (currentBean instanceof DownloadingInfo) {
            DownloadingInfo info = (DownloadingInfo)currentBean;
            boolean idSame = this.dbId == info.dbId;
            boolean resIdSame = this.resId == info.resId;
            boolean statusSame = this.status == info.status;
            boolean totalSame = this.totalBytes == info.totalBytes;
            boolean currentSame = this.currentBytes == info.currentBytes;
            // TextUtils.equals treats two null names as equal, and a null name against a non-null
            // one as different.
            boolean pathSame = TextUtils.equals(this.fileName, info.fileName);
            return idSame && resIdSame && statusSame
                    && totalSame && currentSame && pathSame;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Each long is folded to an int by xoring its high and low halves, as Long.hashCode does.
        // For dbId 4294967297 (high half 1, low half 1) this gives 0. Each later field is mixed in
        // by multiplying the running result by 31.
        int result = (int) (dbId ^ (dbId >>> 32));
        result = 31 * result + (int) (resId ^ (resId >>> 32));
        result = 31 * result + status;
        result = 31 * result + (int) (totalBytes ^ (totalBytes >>> 32));
        result = 31 * result + (int) (currentBytes ^ (currentBytes >>> 32));
        result = 31 * result + (fileName == null ? 0 : fileName.hashCode());
        return result;
    }

    public long getCurrentBytes() {
        return currentBytes;
    }

    public long getDbId() {
        return dbId;
    }

    public String getFileName() {
        return fileName;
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

    @Override
    public String toString() {
        // The printed prefix is ThemeDownloadInfo, not the class name, so a search through the
        // logs must use that string.
        return "ThemeDownloadInfo{" + "dbId=" + dbId + ", resId=" + resId + ", status=" + status + ", totalBytes=" + totalBytes + ", currentBytes=" + currentBytes + ", fileName='" + fileName + '\'' + '}';
    }
}
