package com.vivo.appstore.installserver;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds ApkInfo from a parcel: path first, then MD5, as ApkInfo.writeToParcel writes them.
 */
public class ApkInfoCreator implements Parcelable.Creator<ApkInfo> {
    @Override
    public ApkInfo createFromParcel(Parcel source) {
        ApkInfo info = new ApkInfo();
        info.setApkPath(source.readString());
        info.setApkMd5(source.readString());
        return info;
    }

    @Override
    public ApkInfo[] newArray(int size) {
        return new ApkInfo[size];
    }
}
