/*
 * Reports the state of one named switch on one device, passing the device id, the switch name and
 * an int state between processes. The shared CREATOR reads the three values back in write order.
 */
package com.vivo.connbase.connectcenter.bean;

import parcel.creators.ParcelCreator;

import android.os.Parcel;
import android.os.Parcelable;

public class SwitchInfo implements Parcelable {
    public static final Creator<SwitchInfo> CREATOR = new ParcelCreator(14);
    public String deviceId;
    /**
     * A plain int with no set default, so an unset state is written as 0.
     */
    public int state;
    public String switchName;

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("SwitchInfo");
        sb.append("{deviceId='");
        sb.append(this.deviceId);
        sb.append('\'');
        sb.append(", switchName='");
        sb.append(this.switchName);
        sb.append('\'');
        sb.append(", state=");
        sb.append(this.state);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // Write order is deviceId, switchName, state; ParcelCreator reads in the same order.
        parcel.writeString(this.deviceId);
        parcel.writeString(this.switchName);
        parcel.writeInt(this.state);
    }
}
