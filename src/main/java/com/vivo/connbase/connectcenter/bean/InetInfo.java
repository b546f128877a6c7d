/*
 * Carries a network address record between processes as four strings: IP, MAC, SSID and BSSID.
 * These strings make up the whole parcel, and toString shows them quoted.
 */
package com.vivo.connbase.connectcenter.bean;

import parcel.creators.ParcelCreator;

import android.os.Parcel;
import android.os.Parcelable;

public class InetInfo implements Parcelable {
    public static final Creator<InetInfo> CREATOR = new ParcelCreator(12);
    public String bssid;
    /**
     * Kept as text; nothing here checks its format.
     */
    public String ip;
    public String mac;
    public String ssid;

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final String toString() {
        // A null field prints as 'null' inside the quotes, e.g. ip='null'.
        StringBuilder sb = new StringBuilder();
        sb.append("InetInfo");
        sb.append("{ip='");
        sb.append(this.ip);
        sb.append('\'');
        sb.append(", mac='");
        sb.append(this.mac);
        sb.append('\'');
        sb.append(", ssid='");
        sb.append(this.ssid);
        sb.append('\'');
        sb.append(", bssid='");
        sb.append(this.bssid);
        sb.append('\'');
        sb.append('}');
        return sb.toString();
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // Write order is ip, mac, ssid, bssid; ParcelCreator reads in the same order.
        parcel.writeString(this.ip);
        parcel.writeString(this.mac);
        parcel.writeString(this.ssid);
        parcel.writeString(this.bssid);
    }
}
