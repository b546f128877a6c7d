/*
 * Parcelable bundle of connection details: device id, address, an int connect type, service id,
 * package name and an extra string. writeToParcel writes the two strings, then the one int, then
 * three strings. The reader has to switch types at exactly that position.
 */
package com.vivo.connbase.connectcenter.bean;

import parcel.creators.ParcelCreator;

import android.os.Parcel;
import android.os.Parcelable;

public class ConnectInfo implements Parcelable {
    public static final Creator<ConnectInfo> CREATOR = new ParcelCreator(7);
    public String address;
    public int connectType;
    public String deviceId;
    public String extra;
    public String packageName;
    public String serviceId;

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("ConnectInfo");
        sb.append("{deviceId='");
        sb.append(this.deviceId);
        sb.append('\'');
        sb.append(", address='");
        sb.append(this.address);
        sb.append('\'');
        sb.append(", connectType=");
        sb.append(this.connectType);
        sb.append(", serviceId='");
        sb.append(this.serviceId);
        sb.append('\'');
        sb.append(", packageName='");
        sb.append(this.packageName);
        sb.append('\'');
        sb.append(", extra='");
        sb.append(this.extra);
        sb.append('\'');
        sb.append('}');
        return sb.toString();
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // Write order is deviceId, address, connectType, serviceId, packageName, extra; ParcelCreator reads in the same order.
        parcel.writeString(this.deviceId);
        parcel.writeString(this.address);
        // connectType is the only int and comes third. If it is left unset it goes out as 0.
        parcel.writeInt(this.connectType);
        parcel.writeString(this.serviceId);
        parcel.writeString(this.packageName);
        // extra is written last, so a new field appended after it leaves the earlier positions
        // unchanged, as long as both sides append it.
        parcel.writeString(this.extra);
    }
}
