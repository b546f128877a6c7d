package com.vivo.ai.gptlinksdk.client.bean;

import android.os.Parcel;
import android.os.Parcelable;

import parcel.metadata.ParcelableCreator;

/**
 * A resource handed to the assistant: three strings, written and read in a, b, c order.
 */
public final class ResourceContent implements Parcelable {
    public static final Parcelable.Creator CREATOR = new ParcelableCreator(26);

    public String a;
    public String b;
    public String c;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(a);
        dest.writeString(b);
        dest.writeString(c);
    }
}
