/*
 * Parcelable pair of Wi-Fi and Bluetooth state ints, parcelled with wifiState first and used as a
 * nested field of CloudDevice.
 */
package com.vivo.connbase.connectcenter.bean;

import parcel.creators.ParcelCreator;

import android.os.Parcel;
import android.os.Parcelable;

public class ConnSwitch implements Parcelable {
    public static final Creator<ConnSwitch> CREATOR = new ParcelCreator(5);
    public int bluetoothState;
    public int wifiState;

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("ConnSwitch");
        sb.append("{wifiState=");
        sb.append(this.wifiState);
        sb.append(", bluetoothState=");
        sb.append(this.bluetoothState);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // Write order is wifiState, bluetoothState; ParcelCreator reads in the same order.
        parcel.writeInt(this.wifiState);
        // A field left unset parcels as 0, the int default, and that 0 is indistinguishable from
        // an explicit 0.
        parcel.writeInt(this.bluetoothState);
    }
}
