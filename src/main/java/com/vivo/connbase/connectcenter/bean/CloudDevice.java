/*
 * Parcelable description of a device: id, name, type, model, account, Bluetooth and Wi-Fi
 * addresses, an extra string, and nested InetInfo and ConnSwitch objects. writeToParcel writes the
 * eight strings first and then the two nested Parcelables, and it passes its own flags down to
 * them. toString lists the fields in the same order as the parcel. No constructor is declared, so
 * a new instance starts with every field null.
 */
package com.vivo.connbase.connectcenter.bean;

import parcel.creators.ParcelCreator;

import android.os.Parcel;
import android.os.Parcelable;

public class CloudDevice implements Parcelable {
    public static final Creator<CloudDevice> CREATOR = new ParcelCreator(3);
    public String account;
    public String btAddress;
    public ConnSwitch connSwitch;
    public String deviceId;
    public String deviceName;
    public String deviceType;
    public String extra;
    public InetInfo inetInfo;
    public String model;
    public String wifiAddress;

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("CloudDevice");
        sb.append("{deviceId='");
        sb.append(this.deviceId);
        sb.append('\'');
        sb.append(", deviceName='");
        sb.append(this.deviceName);
        sb.append('\'');
        sb.append(", deviceType='");
        sb.append(this.deviceType);
        sb.append('\'');
        sb.append(", model='");
        sb.append(this.model);
        sb.append('\'');
        sb.append(", account='");
        sb.append(this.account);
        sb.append('\'');
        sb.append(", btAddress='");
        sb.append(this.btAddress);
        sb.append('\'');
        sb.append(", wifiAddress='");
        sb.append(this.wifiAddress);
        sb.append('\'');
        sb.append(", extra='");
        sb.append(this.extra);
        sb.append('\'');
        sb.append(", inetInfo=");
        // Nested objects print through their own toString, e.g. ConnSwitch{wifiState=1,
        // bluetoothState=0}, and a null one prints as null.
        sb.append(this.inetInfo);
        sb.append(", connSwitch=");
        sb.append(this.connSwitch);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // Write order is deviceId, deviceName, deviceType, model, account, btAddress, wifiAddress, extra, inetInfo, connSwitch; ParcelCreator reads in the same order.
        parcel.writeString(this.deviceId);
        parcel.writeString(this.deviceName);
        parcel.writeString(this.deviceType);
        parcel.writeString(this.model);
        parcel.writeString(this.account);
        parcel.writeString(this.btAddress);
        parcel.writeString(this.wifiAddress);
        parcel.writeString(this.extra);
        // writeParcelable writes the object's class name before its content and writes a null
        // marker for a null field, so either nested field may be null. The reader then needs a
        // class loader that can find these classes.
        parcel.writeParcelable(this.inetInfo, i);
        // ConnSwitch's two ints, wifiState then bluetoothState, follow inside this same stream.
        parcel.writeParcelable(this.connSwitch, i);
    }
}
