/*
 * Holds a device address together with the reason it is kept off the home view. The reason starts
 * as WITHOUT_BLE and stays that way until setReason is called.
 */
package com.android.vivo.tws.caltavo.bean;

/**
 * 不在首页显示的bean
 */
public class CaltaVoWithoutViewBean {
    private String mAddress;
    private WithoutViewReason mReason =  WithoutViewReason.WITHOUT_BLE;

    public String getAddress() {
        return mAddress;
    }
    public WithoutViewReason getReason() {
        return mReason;
    }

    public void setAddress(String mAddress) {
        this.mAddress = mAddress;
    }

    public void setReason(WithoutViewReason mReason) {
        this.mReason = mReason;
    }

    public enum WithoutViewReason {
        WITHOUT_BLE,//ble断开
        CONFIG_UNSUPPORT,//配置不支持
        WITHOUT_BITMAPNAME,//没有bitmapName
        INSUFFICIENT_CONDITIONS;//不满足快速配对的条件
    }
}
