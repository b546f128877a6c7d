package com.vivo.connbase.nfc;

import parcel.creators.ParcelCreator;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One NFC touch reported to the find-device listeners (also read from JSON through
 * NfcTouchedInfoListType).
 */
public class NfcTouchedInfo implements Parcelable {
    public static final Creator<NfcTouchedInfo> CREATOR = new ParcelCreator(16);

    public NfcTouchedInfo() {
    }

    public NfcTouchedInfo(Parcel parcel) {
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final String toString() {
        return "NfcTouchedInfo{}";
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
    }
}
