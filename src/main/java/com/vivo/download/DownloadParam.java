/*
 * Describes one download request and can be written to a Parcel. It carries source and storage
 * URIs, a title, a network type, a tag and a Bundle of extra properties. appendProperty adds
 * Integer or String extras. writeToParcel writes the five fields and then the Bundle, so whatever
 * reads the parcel must follow that order.
 */
package com.vivo.download;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.android.material.internal.SharedParcelableCreator;

import logutil.TwsLogUtils;

public class DownloadParam implements Parcelable {
    public static final Parcelable.Creator<DownloadParam> CREATOR = new SharedParcelableCreator(8);
    public String downloadUri;
    /**
     * Null after the no-arg constructor; appendProperty creates it on first use.
     */
    public Bundle extras;
    public int networkType;
    public String storageUri;
    public String tag;
    public String title;

    /**
     * Starts extras as an empty Bundle; the default assignments before it are all replaced by the
     * arguments.
     */
    public DownloadParam(String downloadUri, int networkType, String storageUri, String title, String tag) {
        this.downloadUri = null;
        this.storageUri = null;
        this.title = null;
        this.networkType = 2;
        this.extras = new Bundle();
        this.downloadUri = downloadUri;
        this.storageUri = storageUri;
        this.title = title;
        this.networkType = networkType;
        this.tag = tag;
    }

    /**
     * Stores an Integer with putInt or a String with putString under a non-empty key, and a later
     * call with the same key replaces the earlier value. Any other type, including null, is logged
     * and dropped, as is any value whose key is null or empty.
     */
    public final void appendProperty(Object obj, String str) {
        Bundle bundle = this.extras;
        if (!TextUtils.isEmpty(str)) {
            if (bundle == null) {
                bundle = new Bundle();
                this.extras = bundle;
            }
            if (obj instanceof Integer) {
                bundle.putInt(str, ((Integer) obj).intValue());
            } else if (obj instanceof String) {
                bundle.putString(str, (String) obj);
            } else {
                TwsLogUtils.logWarning("DownloadParam", "appendProperty error, unexpected type");
            }
        } else {
            TwsLogUtils.logWarning("DownloadParam", "appendProperty <" + str + "-" + obj + "> is empty");
        }
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final String toString() {
        return "DownloadParam{downloadUri='" + this.downloadUri + '\'' + ", storageUri='" + this.storageUri + '\'' + ", title='" + this.title + '\'' + ", networkType=" + this.networkType + ", tag='" + this.tag + '\'' + '}';
    }

    /**
     * Writes strings, then networkType, then tag, then extras; the reading side must consume them
     * in exactly this sequence.
     */
    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.downloadUri);
        parcel.writeString(this.storageUri);
        parcel.writeString(this.title);
        parcel.writeInt(this.networkType);
        parcel.writeString(this.tag);
        parcel.writeBundle(this.extras);
    }

    /**
     * Leaves every field at its Java default: strings and extras null, networkType 0.
     */
    public DownloadParam() {
    }
}
