/*
 * Describes a scene by its package name, a transfer flag and an extra string, and sends them
 * through an Android Parcel using a CREATOR from the shared ParcelCreator.
 */
package com.vivo.connbase.nfc;

import parcel.creators.ParcelCreator;

import android.os.Parcel;
import android.os.Parcelable;

public class Scene implements Parcelable {
    public static final Creator<Scene> CREATOR = new ParcelCreator(17);
    public String extra;
    public boolean isTransferScene;
    public String packageName;

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Scene{packageName='");
        sb.append(this.packageName);
        sb.append('\'');
        sb.append(", isTransferScene=");
        sb.append(this.isTransferScene);
        sb.append(", extra='");
        sb.append(this.extra);
        sb.append('\'');
        sb.append('}');
        return sb.toString();
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // Layout is string, one byte for the flag (1 for true, 0 for false), then string. The
        // reader has to use the same sequence.
        parcel.writeString(this.packageName);
        parcel.writeByte(this.isTransferScene ? (byte) 1 : 0);
        parcel.writeString(this.extra);
    }
}
