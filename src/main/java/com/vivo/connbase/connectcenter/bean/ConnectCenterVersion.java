/*
 * Parcelable version record of a package: its name, an int version code, major and minor numbers
 * and a version name string. The fields are public and start as null or 0 until a caller sets
 * them.
 */
package com.vivo.connbase.connectcenter.bean;

import parcel.creators.ParcelCreator;

import android.os.Parcel;
import android.os.Parcelable;

public class ConnectCenterVersion implements Parcelable {
    public static final Creator<ConnectCenterVersion> CREATOR = new ParcelCreator(6);
    public int majorVersion;
    public int minorVersion;
    public String packageName;
    public int versionCode;
    public String versionName;

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("ConnectCenterVersion");
        sb.append("{packageName='");
        sb.append(this.packageName);
        sb.append('\'');
        // The ints print unquoted and the strings quoted, e.g. {packageName='p', versionCode=3,
        // majorVersion=1, minorVersion=2, versionName='x'}.
        sb.append(", versionCode=");
        sb.append(this.versionCode);
        sb.append(", majorVersion=");
        sb.append(this.majorVersion);
        sb.append(", minorVersion=");
        sb.append(this.minorVersion);
        sb.append(", versionName='");
        sb.append(this.versionName);
        sb.append('\'');
        sb.append('}');
        return sb.toString();
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // Write order is packageName, versionCode, majorVersion, minorVersion, versionName; ParcelCreator reads in the same order.
        parcel.writeString(this.packageName);
        // The three ints are written in a row, so a reader that misorders them fails silently;
        // e.g. a swap would read versionCode 3 as majorVersion.
        parcel.writeInt(this.versionCode);
        parcel.writeInt(this.majorVersion);
        parcel.writeInt(this.minorVersion);
        parcel.writeString(this.versionName);
    }
}
