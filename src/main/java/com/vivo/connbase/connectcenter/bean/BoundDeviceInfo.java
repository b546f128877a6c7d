package com.vivo.connbase.connectcenter.bean;

import parcel.creators.ParcelCreator;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A device bound to this phone, as the connect center lists it (also read from JSON through
 * BoundDeviceInfoListToken).
 */
public class BoundDeviceInfo implements Parcelable {
    public static final Creator<BoundDeviceInfo> CREATOR = new ParcelCreator(1);

    public BoundDeviceInfo() {
    }

    public BoundDeviceInfo(Parcel parcel) {
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final String toString() {
        return "BoundDeviceInfo{}";
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
    }
}
