/*
 * Parcelable status snapshot of a device. It holds identity strings, an online flag, the model,
 * the Bluetooth and Wi-Fi addresses, four ints (status, connectState, battery and version) and an
 * extra string. No constructor is declared, so the object is filled field by field, and unset ints
 * parcel as 0 and unset strings as null. toString uses the same field order as writeToParcel, so a
 * logged object shows the fields in the order they sit in the parcel.
 */
package com.vivo.connbase.connectcenter.bean;

import parcel.creators.ParcelCreator;

import android.os.Parcel;
import android.os.Parcelable;

public class CloudDeviceInfo implements Parcelable {
    public static final Creator<CloudDeviceInfo> CREATOR = new ParcelCreator(4);
    public int battery;
    public String btAddress;
    public int connectState;
    public String deviceId;
    public String deviceName;
    public String deviceType;
    public String extra;
    public String model;
    public boolean online;
    public int status;
    public int version;
    public String wifiAddress;

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("CloudDeviceInfo");
        sb.append("{deviceId='");
        sb.append(this.deviceId);
        sb.append('\'');
        sb.append(", deviceName='");
        sb.append(this.deviceName);
        sb.append('\'');
        sb.append(", deviceType='");
        sb.append(this.deviceType);
        sb.append('\'');
        // online and the four ints print unquoted, and the strings print quoted.
        sb.append(", online=");
        sb.append(this.online);
        sb.append(", model='");
        sb.append(this.model);
        sb.append('\'');
        sb.append(", btAddress='");
        sb.append(this.btAddress);
        sb.append('\'');
        sb.append(", wifiAddress='");
        sb.append(this.wifiAddress);
        sb.append('\'');
        sb.append(", status=");
        sb.append(this.status);
        sb.append(", connectState=");
        sb.append(this.connectState);
        sb.append(", battery=");
        sb.append(this.battery);
        sb.append(", version=");
        sb.append(this.version);
        sb.append(", extra='");
        sb.append(this.extra);
        sb.append('\'');
        sb.append('}');
        return sb.toString();
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // Write order is deviceId, deviceName, deviceType, online, model, btAddress, wifiAddress, status, connectState, battery, version, extra; ParcelCreator reads in the same order.
        parcel.writeString(this.deviceId);
        parcel.writeString(this.deviceName);
        parcel.writeString(this.deviceType);
        // The online flag is one byte, 1 or 0, placed between deviceType and model.
        parcel.writeByte(this.online ? (byte) 1 : 0);
        parcel.writeString(this.model);
        parcel.writeString(this.btAddress);
        parcel.writeString(this.wifiAddress);
        // The four ints are written in a row, so a reader that swaps two of them gets no error but
        // silently exchanges the values; e.g. a battery of 80 would be read as the version.
        parcel.writeInt(this.status);
        parcel.writeInt(this.connectState);
        parcel.writeInt(this.battery);
        parcel.writeInt(this.version);
        parcel.writeString(this.extra);
    }
}
