/*
 * Models a list response: return code, message, success flag, redirect and a list of DataBean
 * entries. Each DataBean holds a version code, version string, icon, device name and a Zip with
 * length, url and md5 strings. DataBean and Zip implement Parcelable so they can travel in a
 * Parcel. Each one writes its fields in a fixed order and reads them back in that same order
 * through its Parcel constructor, which its CREATOR calls.
 */
package com.vivo.commonbase.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ResListBean {
    private String message;
    private int retcode;
    private boolean success;
    private List<DataBean> data;
    private String redirect;

    public List<DataBean> getData() {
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

    public boolean isSuccess() {
        return success;
    }

    public void setData(List<DataBean> data) {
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

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public static class DataBean implements Parcelable {
        /**
         * Parcelable requires this public static CREATOR field. createFromParcel delegates to the
         * Parcel constructor, and newArray returns an array of the requested size with every slot
         * null.
         */
        public static final Parcelable.Creator<ResListBean.DataBean> CREATOR = new Parcelable.Creator<ResListBean.DataBean>() {

            @Override
            public ResListBean.DataBean createFromParcel(Parcel source) {
                return new ResListBean.DataBean(source);
            }

            @Override
            public ResListBean.DataBean[] newArray(int size) {
                return new ResListBean.DataBean[size];
            }
        };

        private String icon;
        private int vercode;
        private String version;
        private ResListBean.Zip zip;

        /**
         * No-argument constructor for building an entry field by field through the setters.
         */
        public DataBean() {

        }

        public String getDeviceName() {
            return deviceName;
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }

        /**
         * Although it is declared after its accessors, this is an ordinary field. It is the last
         * value written to and read from the Parcel.
         */
        private String deviceName;

        public String getIcon() {
            return icon;
        }

        public int getVercode() {
            return vercode;
        }

        public String getVersion() {
            return version;
        }

        public Zip getZip() {
            return zip;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setVercode(int vercode) {
            this.vercode = vercode;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public void setZip(ResListBean.Zip zip) {
            this.zip = zip;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The write order vercode, version, zip, icon, deviceName must match the reads in
         * DataBean(Parcel). A new field must be added at the same position in both places, or
         * every later value is read into the wrong field.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.vercode);
            dest.writeString(this.version);
            // writeParcelable records the Zip class name along with its data, or a null marker
            // when zip is null, so the reading side gets null back in that case.
            dest.writeParcelable(this.zip, flags);
            dest.writeString(this.icon);
            dest.writeString(this.deviceName);
        }

        public DataBean(Parcel in) {
            this.vercode = in.readInt();
            this.version = in.readString();
            // Zip's class loader is passed so the nested Parcelable class can be found and
            // instantiated when it is read back.
            this.zip = in.readParcelable(ResListBean.Zip.class.getClassLoader());
            this.icon = in.readString();
            this.deviceName = in.readString();
        }

        @Override
        public String toString() {
            return "DataBean{" +
                    "vercode=" + vercode +
                    ", version='" + version + '\'' +
                    ", zip=" + zip +
                    ", icon='" + icon + '\'' +
                    ", deviceName='" + deviceName + '\'' +
                    '}';
        }
    }

    public static class Zip implements Parcelable {
        public static final Parcelable.Creator<ResListBean.Zip> CREATOR = new Parcelable.Creator<ResListBean.Zip>() {
            @Override
            public ResListBean.Zip createFromParcel(Parcel source) {
                return new ResListBean.Zip(source);
            }

            @Override
            public ResListBean.Zip[] newArray(int size) {
                return new ResListBean.Zip[size];
            }
        };

        private String len;
        private String url;
        private String md5;

        public String getLen() {
            return len;
        }

        public String getMd5() {
            return md5;
        }

        public String getUrl() {
            return url;
        }

        public void setLen(String len) {
            this.len = len;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        /**
         * Reads len, url and md5 in the same order that writeToParcel writes them.
         */
        public Zip(Parcel in) {
            this.len = in.readString();
            this.url = in.readString();
            this.md5 = in.readString();
        }

        /**
         * Builds JSON-like text in which the Length and Url values are quoted and the MD5 value is
         * inserted without quotes.
         */
        @Override
        public String toString() {
            return "{" +
                    "\"Length\":" + "\"" + len + "\"" + "," +
                    "\"Url\":" + "\"" + url + "\"" + "," +
                    "\"MD5\":" + md5 +
                    '}';
        }

        /**
         * Returning 0 means the written contents include no file descriptors.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(len);
            dest.writeString(url);
            dest.writeString(md5);
        }
    }
}
