// Stand-in for Tencent's MMKV (com.tencent:mmkv) store handle that is passed between processes:
// it carries the store id.
package com.tencent.mmkv;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelableMMKV implements Parcelable {
    private final String mmapID;

    private ParcelableMMKV(String mmapID) {
        this.mmapID = mmapID;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mmapID);
    }

    public static final Creator<ParcelableMMKV> CREATOR = new Creator<ParcelableMMKV>() {
        @Override
        public ParcelableMMKV createFromParcel(Parcel source) {
            return new ParcelableMMKV(source.readString());
        }

        @Override
        public ParcelableMMKV[] newArray(int size) {
            return new ParcelableMMKV[size];
        }
    };
}
