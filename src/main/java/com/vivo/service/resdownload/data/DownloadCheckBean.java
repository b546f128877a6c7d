/*
 * Plain mutable holder for a download check result: a message, a return code and a success flag,
 * each read and set through its own accessor.
 */
package com.vivo.service.resdownload.data;

/**
 * 描述：下载检测结果数据bean
 */
public class DownloadCheckBean {

    /**
     * Until set, these fields read as null, 0 and false.
     */
    private String message;
    private int retcode;
    private boolean success;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getRetcode() {
        return retcode;
    }

    public void setRetcode(int retcode) {
        this.retcode = retcode;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

}
