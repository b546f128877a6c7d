/*
 * Carries a client request across processes as a Parcelable: a string header map, an optional byte
 * payload and an optional Bundle. writeToParcel writes the header count, then each key/value pair,
 * then the byte array and the Bundle. The Parcel constructor reads them back in exactly that
 * order, so the two methods must change together. obtain builds an instance in-process, and
 * recycle drops all three references.
 */
package com.vivo.vipc.databus.request;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.vivo.vipc.databus.utils.BusUtil;
import com.vivo.vipc.databus.utils.ParcelHelp;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求数据类，包含一个请求头（添加默认的 version 参数作为客户端版本，以供服务端鉴定） 、一个数组和一个可选的 bundle 数据。
 */
public class Param implements Parcelable {
    public static final String KEY_VERSION = "version";
    public static final Creator<Param> CREATOR = new Creator<Param>() {
        @Override
        public Param createFromParcel(Parcel in) {
            return new Param(in);
        }

        @Override
        public Param[] newArray(int size) {
            return new Param[size];
        }
    };
    private Map<String, String> headers;
    private byte[] data;
    private Bundle bundle;

    public Param(Parcel in) {
        int size = in.readInt();
        // The map is sized by the count written first; a count of 0 gives an empty map, never
        // null, so getHeaders is non-null after unparcelling.
        headers = new HashMap<>(size);
        String key;
        String value;
        for (int i = 0; i < size; i++) {
            key = in.readString();
            value = in.readString();
            headers.put(key, value);
        }
        // createByteArray yields null when a null array was written, so data may be null on the
        // receiving side.
        data = in.createByteArray();
        bundle = in.readBundle();
    }

    private Param(Map<String, String> headers, byte[] data, Bundle bundle) {
        this.headers = headers;
        this.data = data;
        this.bundle = bundle;
    }

    /**
     * Headers must be non-null because writeToParcel calls headers.size(); data and bundle may be
     * null.
     */
    public static Param obtain(Map<String, String> headers, byte[] data, Bundle bundle) {
        BusUtil.checkNull(headers, "headers can not be null");
        return new Param(headers, data, bundle);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public byte[] getData() {
        return data;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    /**
     * Decodes data through ParcelHelp as an object of the given class; the bytes must be those
     * written for such an object, for example by ParcelBody.
     */
    public <T extends Parcelable> T getParcelData(Class<T> clazz) {
        BusUtil.checkNull(clazz, "Class can not be null");
        return (T) ParcelHelp.getParcelable(clazz, data);
    }

    /**
     * Decodes with the platform default charset and returns null instead of throwing when there is
     * no payload.
     */
    public String getStringData() {
        if (data == null) {
            return null;
        }
        return new String(data);
    }

    /**
     * After recycle, writeToParcel would fail on the null header map, so a recycled Param must not
     * be sent again.
     */
    public void recycle() {
        headers = null;
        data = null;
        bundle = null;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    @Override
    public String toString() {
        return "{" +
                "headers=" + headers +
                ", data=" + data +
                ", bundle=" + bundle +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The leading count tells the reader how many key/value pairs follow.
        dest.writeInt(headers.size());
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }
        dest.writeByteArray(data);
        dest.writeBundle(bundle);
    }
}
