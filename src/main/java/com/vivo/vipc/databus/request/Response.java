/*
 * Carries a server reply as a Parcelable: an int status code, an optional byte payload, a message
 * and an optional Bundle of complex data. The static obtain methods build success replies from a
 * Parcelable or a String, error replies with a given code or the server-unknown code, and
 * Bundle-only replies. body and message return this for chaining. writeToParcel and the Parcel
 * constructor must keep the same field order: code, data, message, complexData. Code lists the
 * status values, with 0 for success and negative numbers for failures.
 */
package com.vivo.vipc.databus.request;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.vivo.vipc.databus.interfaces.Body;
import com.vivo.vipc.databus.utils.BusUtil;
import com.vivo.vipc.databus.utils.ParcelHelp;
import com.vivo.vipc.internal.utils.LogUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 应答类，构成应答消息体，可以提供接收消息服务端回复的返回信息，通过该类可以解析返回的数据，也可以直接获取返回的
 * byte 数组。
 */
public class Response implements Parcelable {
    private static final String TAG = "Response";
    public static final Creator<Response> CREATOR = new Creator<Response>() {
        @Override
        public Response createFromParcel(Parcel in) {
            return new Response(in);
        }

        @Override
        public Response[] newArray(int size) {
            return new Response[size];
        }
    };
    private int code;
    private byte[] data;
    private String message;
    private Bundle complexData;

    /**
     * Used by the byte-based factories; complexData stays null, so the proxy stores such a reply
     * as parcelled bytes.
     */
    private Response(int code, byte[] data, String message) {
        this.code = code;
        this.data = data;
        this.message = message;
    }

    /**
     * code keeps its default 0, which equals Code.SUCCESS, so a Bundle-only reply counts as
     * successful; data and message stay null.
     */
    private Response(Bundle data) {
        this.complexData = data;
    }

    public static Response obtainComplexResp(Bundle data) {
        return new Response(data);
    }

    /**
     * A null Parcelable gives a success reply with no payload; otherwise ParcelBody flattens the
     * object into bytes.
     */
    public static Response obtainData(Parcelable data) {
        if (data == null) {
            return new Response(Code.SUCCESS, null, "");
        }
        byte[] d = ParcelBody.create(data).data();
        return new Response(Code.SUCCESS, d, "");
    }

    public static Response obtainData(String data) {
        byte[] d = null;
        if (data != null) {
            d = StringBody.create(data).data();
        }
        return new Response(Code.SUCCESS, d, "");
    }

    /**
     * Error replies never carry data; only the code and message describe the failure.
     */
    public static Response obtainError(int errorCode, String errMsg) {
        return new Response(errorCode, null, errMsg);
    }

    public static Response obtainError(String errMsg) {
        return new Response(Code.SERVER_UNKNOW_ERROR, null, errMsg);
    }

    public Response(Parcel in) {
        code = in.readInt();
        data = in.createByteArray();
        message = in.readString();
        // The Bundle is read with the Bundle class loader rather than the default one.
        complexData = in.readBundle(Bundle.class.getClassLoader());
    }

    /**
     * Replaces the payload with the body's bytes; body must be non-null because data() is called
     * on it.
     */
    public Response body(Body body) {
        this.data = body.data();
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getCode() {
        return code;
    }

    public Bundle getComplexData() {
        return complexData;
    }

    public byte[] getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Same decoding as Param.getParcelData; the bytes must come from the matching Parcelable
     * class.
     */
    public <T extends Parcelable> T getParcelData(Class<T> clazz) {
        BusUtil.checkNull(clazz, "Class can not be null");
        return (T) ParcelHelp.getParcelable(clazz, data);
    }

    public String getStringData() {
        if (data == null) {
            return null;
        }
        return new String(data);
    }

    /**
     * Only code 0 counts as success; any other code is logged at debug level through toString
     * before false is returned.
     */
    public boolean isSuccess() {
        if (code == Code.SUCCESS) {
            return true;
        }
        LogUtils.d(TAG, toString());
        return false;
    }

    public Response message(String message) {
        this.message = message;
        return this;
    }

    @Deprecated
    public void setCode(int code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "{" +
                "code=" + code +
                ", data='" + data + '\'' +
                ", message='" + message + '\'' +
                ", complexData='" + complexData + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeByteArray(data);
        dest.writeString(message);
        dest.writeBundle(complexData);
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Code {
        /**
         * 请求返回数据正常
         */
        int SUCCESS = 0;
        /**
         * 服务端不存在
         */
        int UNKNOW_TARGET_APP = -1;
        /**
         * 服务端处理异常
         */
        int SERVER_UNKNOW_ERROR = -2;
        /**
         * 服务端未处理
         */
        int UNKNOW_ERROR = -3;
        /**
         * 客户端与服务端的版本不一致
         */
        int ERROR_VERSION = -4;
        /**
         * 取出数据时错误
         */
        int TAKE_DATA_ERROR = -5;
        /**
         * 请求超时
         */
        int TIME_OUT = -6;
        /**
         * 服务端放入返回数据时失败
         */
        int PUT_DATA_ERROR = -7;
    }
}
