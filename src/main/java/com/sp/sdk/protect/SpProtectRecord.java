/*
 * Describes one process to protect: its package, process name and uid, its memory, speed-up and
 * pem protection levels, a time limit in minutes, pull-up settings and an extra Bundle. The
 * constructors clamp the time limit and stamp the start time, which getReTime uses to report the
 * minutes left. The record crosses process boundaries as a Parcelable whose stream starts with a
 * version number, so writeToParcel and readFromParcel must list the fields in the same order.
 * Equality and hashing look only at the identity fields, not at the levels or the timeout.
 */
package com.sp.sdk.protect;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;

import com.sp.sdk.util.ParcelUtils;

import java.util.Objects;

public class SpProtectRecord implements Parcelable {

    public String pkgName;
    public String procName;
    public int uid;
    public int memoryProtectLevel;
    public int speedUpProtectLevel;
    public int pemProtectLevel;
    // 限制保护时间，单位：分钟。
    public int timeout;
    // 是否需要拉活
    public int pullUp;
    public int pullLevel;
    public String cls;
    public String action;
    public Bundle extra;
    /**
     * Uptime in milliseconds at construction, which is the start of the countdown read by
     * getReTime. It is never written to the parcel.
     */
    private long lastTime;

    public SpProtectRecord(String pkgName, String procName, int uid, int memoryProtectLevel, int speedUpProtectLevel, int pemProtectLevel, int timeout, int pullUp, int pullLevel, String cls, String action, Bundle extra) {
        this.pkgName = pkgName;
        this.procName = procName;
        this.uid = uid;
        this.memoryProtectLevel = memoryProtectLevel;
        this.speedUpProtectLevel = speedUpProtectLevel;
        this.pemProtectLevel = pemProtectLevel;
        // Values of zero or below, or of 720 minutes (12 hours) and above, become 720. For
        // example, timeout 0 gives 720, 30 stays 30, and 1000 gives 720.
        if (timeout <= 0 || timeout >= 12 * 60) {
            timeout = 12 * 60;
        }
        this.timeout = timeout;
        this.lastTime = SystemClock.uptimeMillis();
        this.pullUp = pullUp;
        this.pullLevel = pullLevel;
        this.cls = cls;
        this.action = action;
        this.extra = extra;
    }

    /**
     * Shorter form without pull-up data. pullUp is set to 0, which toString prints as false.
     * pullLevel is set to 2, and cls and action are null.
     */
    public SpProtectRecord(String pkgName, String procName, int uid, int memoryProtectLevel, int speedUpProtectLevel, int pemProtectLevel, int timeout, Bundle extra) {
        this.pkgName = pkgName;
        this.procName = procName;
        this.uid = uid;
        this.memoryProtectLevel = memoryProtectLevel;
        this.speedUpProtectLevel = speedUpProtectLevel;
        this.pemProtectLevel = pemProtectLevel;
        if (timeout <= 0 || timeout >= 12 * 60) {
            timeout = 12 * 60;
        }
        this.timeout = timeout;
        this.lastTime = SystemClock.uptimeMillis();
        this.pullUp = 0;
        this.pullLevel = 2;
        this.cls = null;
        this.action = null;
        this.extra = extra;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof SpProtectRecord)) {
            return false;
        }
        SpProtectRecord rec = (SpProtectRecord) obj;
        // Two records for the same uid, package and process are equal even when their levels or
        // timeouts differ, so a list or set treats them as one entry.
        return this.uid == rec.uid
                && Objects.equals(this.pkgName, rec.pkgName)
                && Objects.equals(this.procName, rec.procName);
    }

    public int getReTime() {
        long currTime = SystemClock.uptimeMillis();
        // Elapsed uptime is truncated to whole minutes. For example, 90,500 ms gives 90 s, then 1
        // minute, so a 30-minute timeout returns 29. uptimeMillis does not advance during deep
        // sleep. The result turns negative once the timeout has passed.
        int timeCost = (int) ((currTime - lastTime) / 1000 / 60);
        return timeout - timeCost;
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, which keeps equal records in the same
        // hash bucket.
        return Objects.hash(pkgName, procName, uid);
    }

    // 反序列化
    public void readFromParcel(Parcel parcel) {
        // If the leading version is below 1, the version int is still consumed but every field
        // keeps its current value.
        int VERSIONED_RECORD = 1;
        int VERSION = parcel.readInt();
        if (VERSION >= VERSIONED_RECORD) {
            pkgName = ParcelUtils.readString(parcel);
            procName = ParcelUtils.readString(parcel);
            uid = parcel.readInt();
            memoryProtectLevel = parcel.readInt();
            speedUpProtectLevel = parcel.readInt();
            pemProtectLevel = parcel.readInt();
            // timeout is taken as sent, without the constructor's clamp to 720.
            timeout = parcel.readInt();
            pullUp = parcel.readInt();
            pullLevel = parcel.readInt();
            cls = ParcelUtils.readString(parcel);
            action = ParcelUtils.readString(parcel);
            extra = parcel.readBundle();
        }
    }

    // 序列化
    @SuppressWarnings("SameReturnValue")
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "pkgName: " + pkgName +
                ", procName: " + procName +
                ", uid: " + uid +
                ", memoryProtectLevel: " + memoryProtectLevel +
                ", speedUpProtectLevel: " + speedUpProtectLevel +
                ", pemProtectLevel: " + pemProtectLevel +
                ", timeout: " + timeout +
                ", pullUp: " + (pullUp != 0) +
                ", pullUp level: " + pullLevel +
                ", class: " + cls +
                ", action: " + action +
                ", extra: " + (extra != null ? extra.toString() : "");
    }

    @Override
    public void writeToParcel(Parcel dest, @SuppressWarnings("unused") int flags) {
        // Written first so that readFromParcel can check for a version of at least 1 before
        // reading the fields in this exact order.
        int VERSION = 1;
        // 版本控制
        dest.writeInt(VERSION);
        ParcelUtils.writeString(dest, pkgName);
        ParcelUtils.writeString(dest, procName);
        dest.writeInt(uid);
        dest.writeInt(memoryProtectLevel);
        dest.writeInt(speedUpProtectLevel);
        dest.writeInt(pemProtectLevel);
        dest.writeInt(timeout);
        dest.writeInt(pullUp);
        dest.writeInt(pullLevel);
        ParcelUtils.writeString(dest, cls);
        ParcelUtils.writeString(dest, action);
        dest.writeBundle(extra);
    }

    // 反序列化
    public SpProtectRecord(Parcel in) {
        readFromParcel(in);
        // readFromParcel never sets lastTime, so a received record starts a fresh countdown at
        // unmarshalling time, using the timeout as sent.
        this.lastTime = SystemClock.uptimeMillis();
    }

    // 反序列化
    public static final Creator<SpProtectRecord> CREATOR = new Creator<SpProtectRecord>() {
        public SpProtectRecord createFromParcel(Parcel in) {
            return new SpProtectRecord(in);
        }

        public SpProtectRecord[] newArray(int size) {
            return new SpProtectRecord[size];
        }
    };
}
