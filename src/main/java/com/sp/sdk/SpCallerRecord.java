/*
 * Carries the identity of a caller through a Parcel. The Parcel constructor and writeToParcel keep
 * the same layout: two ints, then a flagged string. CREATOR lets the framework rebuild records and
 * arrays of them.
 */
package com.sp.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import com.sp.sdk.util.ParcelUtils;

/**
 * Identity of the caller sent along with each request to the service: uid, pid and package name.
 */
public class SpCallerRecord implements Parcelable {
    public int callingUid;
    public int callingPid;
    public String callingPkgName;

    public SpCallerRecord(int uid, int pid, String pkgName) {
        this.callingUid = uid;
        this.callingPid = pid;
        this.callingPkgName = pkgName;
    }

    // 反序列化
    public SpCallerRecord(Parcel in) {
        callingUid = in.readInt();
        callingPid = in.readInt();
        // Uses ParcelUtils so the presence flag is read first and a null package name comes back
        // as null.
        callingPkgName = ParcelUtils.readString(in);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    // 序列化, in the order the Parcel constructor reads
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(callingUid);
        dest.writeInt(callingPid);
        ParcelUtils.writeString(dest, callingPkgName);
    }

    @Override
    public String toString() {
        // A null package name prints as the text null.
        return "uid: " + callingUid +
                ", pid: " + callingPid +
                ", pkgName: " + callingPkgName;
    }

    public static final Creator<SpCallerRecord> CREATOR = new Creator<SpCallerRecord>() {
        public SpCallerRecord createFromParcel(Parcel in) {
            return new SpCallerRecord(in);
        }

        public SpCallerRecord[] newArray(int size) {
            return new SpCallerRecord[size];
        }
    };
}
