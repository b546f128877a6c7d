/*
 * Data holder for a response with a message, a result code and a nested Data object. @Keep stops
 * shrinking tools from removing or renaming its members.
 */
package com.android.vivo.tws.weldezo.earphonelog;

import androidx.annotation.Keep;

@Keep
class UploadResponse {
    private String msg;
    /**
     * Starts at -1 rather than 0, so an instance whose ret is never set keeps -1.
     */
    private int ret = -1;
    private Data data;

    /**
     * A public no-argument constructor, with each field then set through its setter.
     */
    public UploadResponse() {}

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    @Keep
    public static class Data {
        private String uploadUrl;
        private String ur;
        private int code;
        private int postion;

        public String getUploadUrl() {
            return uploadUrl;
        }

        public void setUploadUrl(String uploadUrl) {
            this.uploadUrl = uploadUrl;
        }

        public String getUr() {
            return ur;
        }

        public void setUr(String ur) {
            this.ur = ur;
        }

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public int getPostion() {
            return postion;
        }

        public void setPostion(int postion) {
            this.postion = postion;
        }
    }
}
