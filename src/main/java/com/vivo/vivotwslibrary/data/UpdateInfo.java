package com.vivo.vivotwslibrary.data;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the firmware update check response. The zip entry of data is itself a JSON
 * string, read into a Zip with Gson where it is needed.
 */
public class UpdateInfo {
    @SerializedName("retcode")
    private int retCode;
    @SerializedName("message")
    private String message;
    @SerializedName("redirect")
    private String redirect;
    @SerializedName("data")
    private Data data;

    public int getRetCode() {
        return retCode;
    }

    public String getMessage() {
        return message;
    }

    public String getRedirect() {
        return redirect;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        @SerializedName("log")
        private String log;
        @SerializedName("logDef")
        private String logDef;
        @SerializedName("vercode")
        private int verCode;
        @SerializedName("version")
        private String version;
        @SerializedName("way")
        private int way;
        @SerializedName("zip")
        private String zip;

        public String getLog() {
            return log;
        }

        public String getLogDef() {
            return logDef;
        }

        public int getVerCode() {
            return verCode;
        }

        public String getVersion() {
            return version;
        }

        /** 1 is a forced update, anything else a normal one. */
        public int getWay() {
            return way;
        }

        public String getZip() {
            return zip;
        }
    }

    /** The update package: where to download it, its length in bytes (as text) and its MD5. */
    public static class Zip {
        @SerializedName("url")
        private String url;
        @SerializedName("len")
        private String len;
        @SerializedName("md5")
        private String md5;

        public String getUrl() {
            return url;
        }

        public String getLen() {
            return len;
        }

        public String getMd5() {
            return md5;
        }
    }
}
