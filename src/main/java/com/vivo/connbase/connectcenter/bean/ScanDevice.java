/*
 * Describes one device found by a scan for passing between processes: its address, identifiers,
 * model, package and service names, extra text and rssi. Every field but rssi is a string. They
 * are written in the same order toString shows them, and the shared CREATOR reads them back in
 * that order.
 */
package com.vivo.connbase.connectcenter.bean;

import parcel.creators.ParcelCreator;

import android.os.Parcel;
import android.os.Parcelable;

public class ScanDevice implements Parcelable {
    public static final Creator<ScanDevice> CREATOR = new ParcelCreator(13);
    public String address;
    public String deviceId;
    public String deviceName;
    /**
     * A string here, while DeviceInfo holds its device type as an int, so the two do not convert
     * directly.
     */
    public String deviceType;
    public String extra;
    public String model;
    public String packageName;
    /**
     * Written last, after the eight strings; 0 if never set.
     */
    public int rssi;
    public String serviceId;

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("ScanDevice");
        sb.append("{deviceId='");
        sb.append(this.deviceId);
        sb.append('\'');
        sb.append(", deviceName='");
        sb.append(this.deviceName);
        sb.append('\'');
        sb.append(", deviceType='");
        sb.append(this.deviceType);
        sb.append('\'');
        sb.append(", address='");
        sb.append(this.address);
        sb.append('\'');
        sb.append(", model='");
        sb.append(this.model);
        sb.append('\'');
        sb.append(", packageName='");
        sb.append(this.packageName);
        sb.append('\'');
        sb.append(", serviceId='");
        sb.append(this.serviceId);
        sb.append('\'');
        sb.append(", extra='");
        sb.append(this.extra);
        sb.append('\'');
        sb.append(", rssi=");
        sb.append(this.rssi);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // Write order is deviceId, deviceName, deviceType, address, model, packageName, serviceId, extra, rssi; ParcelCreator reads in the same order.
        parcel.writeString(this.deviceId);
        parcel.writeString(this.deviceName);
        parcel.writeString(this.deviceType);
        parcel.writeString(this.address);
        parcel.writeString(this.model);
        parcel.writeString(this.packageName);
        parcel.writeString(this.serviceId);
        parcel.writeString(this.extra);
        parcel.writeInt(this.rssi);
    }
}
