/*
 * A parcelable record of a remote device: its address, names, signal, version, band, type, MAC and
 * serial number, all in public mutable fields. Its identity rests on mac and serialNumber alone,
 * because equals and hashCode both use only those two. writeToParcel writes the fields in a fixed
 * order of its own, and CREATOR, built by ParcelCreator, supplies the reading side.
 */
package com.vivo.pcsuite.pcconnect;

import parcel.creators.ParcelCreator;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.activity.StringConcatHelpers;

import java.util.Objects;

public class Device implements Parcelable {
    public static final Creator<Device> CREATOR = new ParcelCreator(23);

    public String address;

    public String deviceName;

    public String userName;

    public boolean isOd;

    public int signal;

    public int version;

    public int band;

    public String mac;

    public String serialNumber;

    public int deviceType;

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        Device device = (Device) obj;
        // Devices with the same mac and serialNumber are equal even when their name, signal or any
        // other field differs.
        if (!this.mac.equals(device.mac) || !this.serialNumber.equals(device.serialNumber)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Hashes the same two fields that equals compares, so equal devices share a hash code.
        return Objects.hash(new Object[]{this.mac, this.serialNumber});
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("Device{, deviceName='");
        sb.append(this.deviceName);
        sb.append("', isOd=");
        sb.append(this.isOd);
        sb.append(", signal=");
        sb.append(this.signal);
        sb.append(", version=");
        sb.append(this.version);
        sb.append(", band=");
        sb.append(this.band);
        sb.append(", userName='");
        sb.append(this.userName);
        sb.append("', deviceType='");
        return StringConcatHelpers.n(this.deviceType, sb, "'}");
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.address);
        parcel.writeString(this.deviceName);
        parcel.writeByte(this.isOd ? (byte) 1 : 0);
        parcel.writeInt(this.signal);
        parcel.writeInt(this.version);
        parcel.writeInt(this.band);
        parcel.writeString(this.userName);
        parcel.writeString(this.mac);
        parcel.writeInt(this.deviceType);
        parcel.writeString(this.serialNumber);
    }
}
