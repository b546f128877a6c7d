/*
 * Plain mutable holder for one exception record: a Bluetooth address string, a numeric id with
 * description and detail text, and the receive time both as a long and as a string.
 */
package com.vivo.tws.bean;

/**
 * 异常埋点广播消息体
 */
public class LogBroadcastBean {
    /**
     * All fields start null or zero and have no checks; each setter stores its argument as given.
     */
    private String btAddress;
    private int exceptionId;
    private String exceptionDesc;
    private String exceptionDetail;
    /**
     * receiverTime and receiverTimeStr are set separately, and nothing here keeps the string in
     * step with the number.
     */
    private long receiverTime;
    private String receiverTimeStr;

    public String getBtAddress() {
        return btAddress;
    }

    public void setBtAddress(String btAddress) {
        this.btAddress = btAddress;
    }

    public int getExceptionId() {
        return exceptionId;
    }

    public void setExceptionId(int exceptionId) {
        this.exceptionId = exceptionId;
    }

    public String getExceptionDesc() {
        return exceptionDesc;
    }

    public void setExceptionDesc(String exceptionDesc) {
        this.exceptionDesc = exceptionDesc;
    }

    public String getExceptionDetail() {
        return exceptionDetail;
    }

    public void setExceptionDetail(String exceptionDetail) {
        this.exceptionDetail = exceptionDetail;
    }

    public long getReceiverTime() {
        return receiverTime;
    }

    public void setReceiverTime(long receiverTime) {
        this.receiverTime = receiverTime;
    }

    public String getReceiverTimeStr() {
        return receiverTimeStr;
    }

    public void setReceiverTimeStr(String receiverTimeStr) {
        this.receiverTimeStr = receiverTimeStr;
    }
}
