/*
 * Plain holder for a response: return code, message, redirect, success flag and theme size, plus a
 * nested DataBean describing one resource version. DataBean reuses ResListBean.Zip for its
 * download entry, so both response types share one Zip shape.
 */
package com.vivo.commonbase.bean;

public class ResBean {
    private DataBean data;
    private String message;
    private String redirect;
    private int retcode;
    private boolean success;
    private String themeSize;

    public DataBean getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public String getRedirect() {
        return redirect;
    }

    public int getRetcode() {
        return retcode;
    }

    public String getThemeSize() {
        return themeSize;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setRedirect(String redirect) {
        this.redirect = redirect;
    }

    public void setRetcode(int retcode) {
        this.retcode = retcode;
    }

    public void setThemeSize(String themeSize) {
        this.themeSize = themeSize;
    }

    /**
     * Unlike ResListBean.DataBean, this class is not Parcelable. It adds log, logDef and way, and
     * it has no deviceName.
     */
    public static class DataBean {
        private String icon;
        private String log;
        private String logDef;
        private int vercode;
        private String version;
        private int way;
        /**
         * Holds the length, url and md5 strings of the download. getZip returns the stored
         * reference, and setZip stores the given object as is.
         */
        private ResListBean.Zip zip;

        public String getIcon() {
            return icon;
        }

        public String getLog() {
            return log;
        }

        public String getLogDef() {
            return logDef;
        }

        public int getVercode() {
            return vercode;
        }

        public String getVersion() {
            return version;
        }

        public int getWay() {
            return way;
        }

        public ResListBean.Zip getZip() {
            return zip;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setLog(String log) {
            this.log = log;
        }

        public void setLogDef(String logDef) {
            this.logDef = logDef;
        }

        public void setVercode(int vercode) {
            this.vercode = vercode;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public void setWay(int way) {
            this.way = way;
        }

        public void setZip(ResListBean.Zip zip) {
            this.zip = zip;
        }
    }
}
