/*
 * Describes one device for passing between processes: its identity, type, state, ConnectInfo
 * entries, model, extra text and version. writeToParcel flattens these fields into the parcel and
 * the shared CREATOR rebuilds an object from them, so both sides depend on the same field order.
 */
package com.vivo.connbase.connectcenter.bean;

import parcel.creators.ParcelCreator;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class DeviceInfo implements Parcelable {
    public static final Creator<DeviceInfo> CREATOR = new ParcelCreator(8);
    /**
     * Starts empty rather than null, so toString prints [] and writeTypedList writes a zero count
     * when no connection was added.
     */
    public List<ConnectInfo> connectInfos = new ArrayList<>();
    public String deviceId;
    public String deviceName;
    /**
     * -1 until set, so an unset type is told apart from 0.
     */
    public int deviceType = -1;
    public String extra;
    public String model;
    public List<String> services = new ArrayList<>();
    public int state;
    public String tag = "";
    public int version;

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final String toString() {
        // services and tag are left out of the text as well.
        StringBuilder sb = new StringBuilder();
        sb.append("DeviceInfo{deviceId='");
        sb.append(this.deviceId);
        sb.append('\'');
        sb.append(", deviceName='");
        sb.append(this.deviceName);
        sb.append('\'');
        sb.append(", deviceType=");
        sb.append(this.deviceType);
        sb.append(", state=");
        sb.append(this.state);
        sb.append(", connectInfos=");
        sb.append(this.connectInfos);
        sb.append(", model='");
        sb.append(this.model);
        sb.append('\'');
        sb.append(", extra='");
        sb.append(this.extra);
        sb.append('\'');
        sb.append(", version=");
        sb.append(this.version);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // services and tag stay local and are not written; ParcelCreator reads the rest in this
        // order.
        parcel.writeString(this.deviceId);
        parcel.writeString(this.deviceName);
        parcel.writeInt(this.deviceType);
        parcel.writeInt(this.state);
        // The list size is written first, then each ConnectInfo through its own writeToParcel.
        parcel.writeTypedList(this.connectInfos);
        parcel.writeString(this.model);
        parcel.writeString(this.extra);
        parcel.writeInt(this.version);
    }
}
