/*
 * Describes one silent reboot request and is passed across processes as a Parcelable. Two requests
 * count as the same when the three mode flags and the reason string match; extras travel with the
 * request but play no part in equality. The Parcel constructor and CREATOR rebuild an object from
 * the field order that writeToParcel writes.
 */
package com.sp.sdk.silent;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * 静默重启请求
 */
public class SpSilentRebootRequest implements Parcelable {

    // 是否包括了超省电
    public boolean includeSuperSavingMode;
    // 是否包括了活跃态
    public boolean includeActiveState;
    // 是否包括了测试模式
    public boolean includeTestMode;
    // 请求静默重启原因
    public String reason;
    // 额外参数
    public Bundle extras;

    public SpSilentRebootRequest(boolean includeSuperSavingMode, boolean includeActiveState, boolean includeTestMode,
                                 String reason, Bundle extras) {
        this.includeSuperSavingMode = includeSuperSavingMode;
        this.includeActiveState = includeActiveState;
        this.includeTestMode = includeTestMode;
        this.reason = reason;
        this.extras = extras;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SpSilentRebootRequest && isSameRequest((SpSilentRebootRequest) o);
    }

    @Override
    public int hashCode() {
        // A constant hash stays consistent with equals whatever fields match, at the cost of every
        // instance landing in the same hash bucket.
        return 0;
    }

    public boolean isSameRequest(SpSilentRebootRequest other) {
        // TextUtils.equals treats two null reasons as equal, so two requests with no reason and
        // equal flags match.
        return other != null && this.includeSuperSavingMode == other.includeSuperSavingMode
                && this.includeActiveState == other.includeActiveState
                && this.includeTestMode == other.includeTestMode
                && TextUtils.equals(reason, other.reason);
    }

    @Override
    public String toString() {
        return "includeSuperSavingMode：" + includeSuperSavingMode
                + ", includeActiveState：" + includeActiveState
                + ", includeTestMode：" + includeTestMode
                + ", reason：" + reason
                + ", extras: " + (extras != null ? extras.toString() : "null");
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Each boolean is stored as one byte, 1 or 0, and the reader maps any nonzero byte back to
        // true. The order must stay three flag bytes, then reason, then extras.
        out.writeByte((byte) (this.includeSuperSavingMode ? 1 : 0));
        out.writeByte((byte) (this.includeActiveState ? 1 : 0));
        out.writeByte((byte) (this.includeTestMode ? 1 : 0));
        out.writeString(this.reason);
        out.writeBundle(this.extras);
    }

    public SpSilentRebootRequest(Parcel in) {
        // The reads mirror writeToParcel exactly, so adding a field means changing both methods at
        // the same position.
        this.includeSuperSavingMode = in.readByte() != 0;
        this.includeActiveState = in.readByte() != 0;
        this.includeTestMode = in.readByte() != 0;
        this.reason = in.readString();
        this.extras = in.readBundle();
    }

    public static final Parcelable.Creator<SpSilentRebootRequest> CREATOR =
            new Parcelable.Creator<SpSilentRebootRequest>() {
        @Override
        public SpSilentRebootRequest createFromParcel(Parcel source) {
            return new SpSilentRebootRequest(source);
        }

        @Override
        public SpSilentRebootRequest[] newArray(int size) {
            return new SpSilentRebootRequest[size];
        }
    };
}
