/*
 * Sends a device id, a package name and an integer resource id through an Android Parcel. Its
 * CREATOR comes from the shared ParcelCreator, which must read the fields back in the order
 * writeToParcel writes them.
 */
package com.vivo.connbase.connectcenter.bean;

import parcel.creators.ParcelCreator;

import android.os.Parcel;
import android.os.Parcelable;

public class DynamicName implements Parcelable {
    public static final Creator<DynamicName> CREATOR = new ParcelCreator(11);
    public String deviceId;
    public String packageName;
    public int resourceId;

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("DynamicName{dd='");
        sb.append(this.deviceId);
        sb.append('\'');
        sb.append(", packageName='");
        sb.append(this.packageName);
        sb.append('\'');
        sb.append(", resourceId=");
        sb.append(this.resourceId);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // Layout is string, string, then int. A reader that takes the values in a different order
        // gets the wrong fields or a corrupt read.
        parcel.writeString(this.deviceId);
        parcel.writeString(this.packageName);
        parcel.writeInt(this.resourceId);
    }
}
