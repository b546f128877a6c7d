/*
 * Wraps one untyped map of device states so it can cross processes; the whole map is written in
 * one call, and the shared CREATOR reads it back.
 */
package com.vivo.connbase.connectcenter.bean;

import parcel.creators.ParcelCreator;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class DeviceStateMap implements Parcelable {
    public static final Creator<DeviceStateMap> CREATOR = new ParcelCreator(9);
    public Map stateMap = new HashMap();

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final String toString() {
        return "DeviceStateMap{stateMap=" + this.stateMap + '}';
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // writeMap writes each key and value by its type; a type Parcel cannot write throws here.
        parcel.writeMap(this.stateMap);
    }
}
