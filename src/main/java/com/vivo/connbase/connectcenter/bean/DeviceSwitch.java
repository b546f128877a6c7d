/*
 * Holds one device's bluetooth, wifi and NFC switch flags and its NFC state number, and sends them
 * through an Android Parcel. writeToParcel fixes the byte layout. The CREATOR, taken from the
 * shared ParcelCreator, has to read the fields back in that same layout.
 */
package com.vivo.connbase.connectcenter.bean;

import parcel.creators.ParcelCreator;

import android.os.Parcel;
import android.os.Parcelable;

public class DeviceSwitch implements Parcelable {
    public static final Creator<DeviceSwitch> CREATOR = new ParcelCreator(10);
    public String deviceId;
    public boolean bluetooth;
    public boolean nfc;
    public boolean nfcRead;
    public int nfcState;
    public boolean nfcTag;
    public boolean wifi;

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final String toString() {
        // The output labels deviceId as dd, so logs show dd rather than the field name.
        StringBuilder sb = new StringBuilder();
        sb.append("DeviceSwitch{dd='");
        sb.append(this.deviceId);
        sb.append('\'');
        sb.append(", bluetooth=");
        sb.append(this.bluetooth);
        sb.append(", wifi=");
        sb.append(this.wifi);
        sb.append(", nfc=");
        sb.append(this.nfc);
        sb.append(", nfcRead=");
        sb.append(this.nfcRead);
        sb.append(", nfcState=");
        sb.append(this.nfcState);
        sb.append(", nfcTag=");
        sb.append(this.nfcTag);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // Write order is deviceId, bluetooth, wifi, nfc, nfcRead, nfcState, nfcTag, which is not
        // the order the fields are declared in. Each boolean takes one byte, 1 for true and 0 for
        // false, and nfcState takes a full int. Changing this sequence breaks any reader of
        // parcels already built.
        parcel.writeString(this.deviceId);
        parcel.writeByte(this.bluetooth ? (byte) 1 : 0);
        parcel.writeByte(this.wifi ? (byte) 1 : 0);
        parcel.writeByte(this.nfc ? (byte) 1 : 0);
        parcel.writeByte(this.nfcRead ? (byte) 1 : 0);
        parcel.writeInt(this.nfcState);
        parcel.writeByte(this.nfcTag ? (byte) 1 : 0);
    }
}
