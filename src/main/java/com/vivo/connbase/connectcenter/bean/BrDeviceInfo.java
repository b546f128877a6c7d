/*
 * Parcelable holder for a device's address, name, alias and connected flag. No constructor is
 * declared, so callers fill the public fields directly, and toString prints them for logging.
 */
package com.vivo.connbase.connectcenter.bean;

import parcel.creators.ParcelCreator;

import android.os.Parcel;
import android.os.Parcelable;

public class BrDeviceInfo implements Parcelable {
    public static final Creator<BrDeviceInfo> CREATOR = new ParcelCreator(2);
    public String address;
    public String alias;
    public boolean connected;
    public String name;

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final String toString() {
        // The strings are printed in single quotes and a null one prints as null, while connected
        // prints bare.
        StringBuilder sb = new StringBuilder();
        sb.append("BrDeviceInfo");
        sb.append("{address='");
        sb.append(this.address);
        sb.append('\'');
        sb.append(", name='");
        sb.append(this.name);
        sb.append('\'');
        sb.append(", alias='");
        sb.append(this.alias);
        sb.append('\'');
        sb.append(", connected=");
        sb.append(this.connected);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // Write order is address, name, alias, connected; ParcelCreator reads in the same order.
        parcel.writeString(this.address);
        parcel.writeString(this.name);
        parcel.writeString(this.alias);
        // The flag is written as one byte, 1 for true and 0 for false, so it has to be read back
        // as a byte and compared with nonzero.
        parcel.writeByte(this.connected ? (byte) 1 : 0);
    }
}
