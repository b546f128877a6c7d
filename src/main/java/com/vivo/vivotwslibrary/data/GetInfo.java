/*
 * Each field is read and written only through its own getter and setter, with no checks, parsing
 * or conversion. Numeric-looking values such as the file length and the auto-download choice are
 * stored as Strings, so callers must parse them themselves. Until a setter runs, the Strings are
 * null, isSmartEnable is false and the two thresholds are 0.
 */
package com.vivo.vivotwslibrary.data;

/**
 * 设备端固件升级查询返回的信息
 */
public class GetInfo {
    private String version; //版本号
    private String type;
    /**
     * Kept as a String; nothing here checks or parses it, so a non-numeric value is stored as
     * given.
     */
    private String fileLength;
    private String fileName;
    /**
     * Stored as given; no digest is computed or compared in this class.
     */
    private String md5;
    private String logZip;
    private String logZipMd5;
    private String logUrl;
    private String logHead;

    private String downloadURL; //下载链接
    private String protocalVersion; //协议版本号
    /**
     * A String rather than a boolean, so it holds whatever text was set; nothing here interprets
     * it.
     */
    private String isAutoDownload; //是否自动下载
    private String activePackage;   //升级包包名
    private String updateLog;   //更新日志
    /**
     * The accessors are isSmartEnable and setSmartEnable, so under JavaBeans naming the property
     * is smartEnable, not isSmartEnable.
     */
    private boolean isSmartEnable;
    /**
     * Defaults to 0.0f; the setter accepts any float, including negative values or NaN.
     */
    private float smartThreshold;
    private String smartWay;
    /**
     * Defaults to 0 and is stored without a range check.
     */
    private int netSpeedThreshold ;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFileLength() {
        return fileLength;
    }

    public void setFileLength(String fileLength) {
        this.fileLength = fileLength;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getDownloadURL() {
        return downloadURL;
    }

    public void setDownloadURL(String downloadURL) {
        this.downloadURL = downloadURL;
    }

    public String getProtocalVersion() {
        return protocalVersion;
    }

    public void setProtocalVersion(String protocalVersion) {
        this.protocalVersion = protocalVersion;
    }

    public String getIsAutoDownload() {
        return isAutoDownload;
    }

    public void setIsAutoDownload(String isAutoDownload) {
        this.isAutoDownload = isAutoDownload;
    }

    public String getActivePackage() {
        return activePackage;
    }

    public void setActivePackage(String activePackage) {
        this.activePackage = activePackage;
    }

    public String getUpdateLog() {
        return updateLog;
    }

    public void setUpdateLog(String updateLog) {
        this.updateLog = updateLog;
    }

    public String getLogZip() {
        return logZip;
    }

    public void setLogZip(String logZip) {
        this.logZip = logZip;
    }

    public String getLogZipMd5() {
        return logZipMd5;
    }

    public void setLogZipMd5(String logZipMd5) {
        this.logZipMd5 = logZipMd5;
    }

    public String getLogUrl() {
        return logUrl;
    }

    public void setLogUrl(String logUrl) {
        this.logUrl = logUrl;
    }

    public String getLogHead() {
        return logHead;
    }

    public void setLogHead(String logHead) {
        this.logHead = logHead;
    }

    public boolean isSmartEnable() {
        return isSmartEnable;
    }

    public void setSmartEnable(boolean smartEnable) {
        isSmartEnable = smartEnable;
    }

    public float getSmartThreshold() {
        return smartThreshold;
    }

    public void setSmartThreshold(float smartThreshold) {
        this.smartThreshold = smartThreshold;
    }

    public String getSmartWay() {
        return smartWay;
    }

    public void setSmartWay(String smartWay) {
        this.smartWay = smartWay;
    }

    public int getNetSpeedThreshold() {
        return netSpeedThreshold;
    }

    public void setNetSpeedThreshold(int netSpeedThreshold) {
        this.netSpeedThreshold = netSpeedThreshold;
    }
}
