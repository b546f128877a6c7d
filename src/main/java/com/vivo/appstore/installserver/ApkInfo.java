/*
 * Holds an APK file path and its MD5 string so both can cross process boundaries as a Parcelable.
 * writeToParcel flattens the two strings in a fixed order, and toString joins them into one
 * readable line.
 */
package com.vivo.appstore.installserver;

import android.os.Parcel;
import android.os.Parcelable;

public class ApkInfo implements Parcelable {
    private String mApkPath;
    private String mApkMd5;
    public static final Parcelable.Creator CREATOR = new ApkInfoCreator();

    public final String getApkPath() {
        return this.mApkPath;
    }

    public final void setApkPath(String path) {
        this.mApkPath = path;
    }

    public final void setApkMd5(String md5) {
        this.mApkMd5 = md5;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("ApkInfo==> ");
        sb.append("mApkPath: ").append(mApkPath);
        sb.append(" mApkMd5: ").append(mApkMd5);
        return sb.toString();
    }

    @Override
    public int describeContents() {
        // Zero because the parcel carries only two strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The path is written before the MD5, so whatever reads this parcel back must read the two
        // strings in the same order, or the values end up swapped.
        dest.writeString(this.mApkPath);
        dest.writeString(this.mApkMd5);
    }
}
