package com.sp.sdk.util;

import android.os.Parcel;

/**
 * Strings go into a parcel behind a presence flag, so a null string reads back as null.
 */
public class ParcelUtils {

    public static void writeString(Parcel parcel, String value) {
        if (value == null) {
            parcel.writeInt(0);
            return;
        }
        parcel.writeInt(1);
        parcel.writeString(value);
    }

    public static String readString(Parcel parcel) {
        if (parcel.readInt() == 0) {
            return null;
        }
        return parcel.readString();
    }
}
