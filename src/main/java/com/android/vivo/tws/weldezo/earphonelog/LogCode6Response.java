package com.android.vivo.tws.weldezo.earphonelog;

import androidx.annotation.Keep;

/**
 * The server's answer to a new log code request of type 6: besides the code, it names the batch
 * the upload belongs to.
 */
@Keep
class LogCode6Response {
    private String msg;
    /**
     * ret is -1 until it is set, so an object that was never filled in does not read as 0.
     */
    private int ret = -1;
    private Data data;

    public LogCode6Response() {}

    public String getMsg() {
        return msg;
    }

    public int getRet() {
        return ret;
    }

    public Data getData() {
        return data;
    }

    @Keep
    public static class Data {
        private String batchId;
        private int batchCode;

        public String getBatchId() {
            return batchId;
        }

        public int getBatchCode() {
            return batchCode;
        }
    }
}
