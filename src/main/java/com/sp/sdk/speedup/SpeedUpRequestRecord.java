/*
 * Carries one speed-up request, with its caller, cleanup switches, exclusions, reason, extras and
 * result observer, across a binder as a Parcelable. writeToParcel and readFromParcel handle the
 * fields in one fixed order, and a CREATOR rebuilds the record on the receiving side. The observer
 * travels as a binder object, so the receiving process can call back into the process that sent
 * the request.
 */
package com.sp.sdk.speedup;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.sp.sdk.SpCallerRecord;
import com.sp.sdk.observer.ISpMiscObserver;
import com.sp.sdk.observer.SpMiscObserverStub;
import com.sp.sdk.util.ParcelUtils;

import java.util.Arrays;

public class SpeedUpRequestRecord implements Parcelable {
    /**
     * Identity of the app that asked for the speed-up, given as uid, pid and package name.
     */
    public SpCallerRecord caller;
    // 是否需要清理最近任务
    public boolean needRemoveTask;
    // 清理最近任务时，是否包括被锁定的任务
    public boolean includeLockedTasks;
    // 是否清理用户可见的应用
    public boolean includeVisibleApps;
    // 是否清理用户会感知到的应用
    public boolean includePerceptibleApps;
    // 是否显示清理结果
    public boolean showResult;
    // 清理后台应用时，不清理的用户空间
    public int[] excludedUserId;
    // 不清理的包名
    public String[] excludedPkgNames;
    // 描述本次调用SpeedUp的场景
    public String reason;
    // 用于传递额外的业务数据
    public Bundle extras;

    // 清理完成后通过此回调把结果传回给调用方
    public ISpMiscObserver callback;

    /**
     * Only the caller is set here; the switches stay false and the arrays, reason, extras and
     * callback stay null until they are assigned.
     */
    public SpeedUpRequestRecord(int uid, int pid, String packageName) {
        caller = new SpCallerRecord(uid, pid, packageName);
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The write order here has to match readFromParcel field for field; adding or moving a
        // field on only one side makes every field after it read the wrong bytes.
        out.writeTypedObject(caller, flags);
        // Parcel has no boolean writer used here, so each flag is written as an int, 1 for true
        // and 0 for false.
        out.writeInt(needRemoveTask ? 1 : 0);
        out.writeInt(includeLockedTasks ? 1 : 0);
        out.writeInt(includeVisibleApps ? 1 : 0);
        out.writeInt(includePerceptibleApps ? 1 : 0);
        out.writeInt(showResult ? 1 : 0);
        out.writeIntArray(excludedUserId);
        out.writeStringArray(excludedPkgNames);
        ParcelUtils.writeString(out, reason);
        out.writeBundle(extras);
        // Only the observer's binder is sent, and a null binder is written when there is no
        // callback.
        out.writeStrongBinder(callback != null ? callback.asBinder() : null);
    }

    private void readFromParcel(Parcel in) {
        caller = in.readTypedObject(SpCallerRecord.CREATOR);
        // Only the value 1 reads back as true; any other int reads as false.
        needRemoveTask = in.readInt() == 1;
        includeLockedTasks = in.readInt() == 1;
        includeVisibleApps = in.readInt() == 1;
        includePerceptibleApps = in.readInt() == 1;
        showResult = in.readInt() == 1;
        // createIntArray and createStringArray give back a new array, or null if a null array was
        // written.
        excludedUserId = in.createIntArray();
        excludedPkgNames = in.createStringArray();
        reason = ParcelUtils.readString(in);
        extras = in.readBundle();
        // The received binder is turned back into an ISpMiscObserver, so calls made on it by the
        // receiver reach the sender's observer.
        callback = SpMiscObserverStub.asInterface(in.readStrongBinder());
    }

    /**
     * The arrays, bundle and observer are stored as the same references that were passed in, so
     * later changes the caller makes to them show up in this record.
     */
    public SpeedUpRequestRecord(int uid, int pid, String packageName, boolean needRemoveTask,
                                boolean includeLockedTasks, boolean includeVisibleApps,
                                boolean includePerceptibleApps, boolean showResult,
                                int[] excludedUserId, String[] excludedPkgNames,
                                String reason, Bundle extras,
                                ISpMiscObserver callback) {
        this.caller = new SpCallerRecord(uid, pid, packageName);
        this.needRemoveTask = needRemoveTask;
        this.includeLockedTasks = includeLockedTasks;
        this.includeVisibleApps = includeVisibleApps;
        this.includePerceptibleApps = includePerceptibleApps;
        this.showResult = showResult;
        this.excludedUserId = excludedUserId;
        this.excludedPkgNames = excludedPkgNames;
        this.reason = reason;
        this.extras = extras;

        this.callback = callback;
    }

    /**
     * Used by the Parcel framework to rebuild records, one at a time or as typed arrays, on the
     * receiving side.
     */
    public static final Parcelable.Creator<SpeedUpRequestRecord> CREATOR = new Parcelable.Creator<SpeedUpRequestRecord>() {
        @Override
        public SpeedUpRequestRecord createFromParcel(Parcel in) {
            return new SpeedUpRequestRecord(in);
        }

        @Override
        public SpeedUpRequestRecord[] newArray(int size) {
            return new SpeedUpRequestRecord[size];
        }
    };

    /**
     * Public so that CREATOR can call it; it reads every field straight from the current position
     * of the parcel.
     */
    public SpeedUpRequestRecord(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Arrays.toString prints "null" for a null array, and the extras check gives the same text
        // for a null bundle, so the log line has the same shape for every record.
        sb.append("caller:[")
                .append(caller.toString())
                .append("], needRemoveTask: ").append(needRemoveTask)
                .append(", includeLockedTasks: ").append(includeLockedTasks)
                .append(", includeVisibleApps: ").append(includeVisibleApps)
                .append(", includePerceptibleApps: ").append(includePerceptibleApps)
                .append(", showResult: ").append(showResult)
                .append(", excludedUserId: ").append(Arrays.toString(excludedUserId))
                .append(", excludedPkgNames: ").append(Arrays.toString(excludedPkgNames))
                .append(", reason: ").append(reason)
                .append(", extras: ").append(extras != null ? extras.toString() : "null")
                .append(", callback: ").append(callback);
        return sb.toString();
    }

    @Override
    public int describeContents() {
        // No special contents are flagged for this object.
        return 0;
    }
}
