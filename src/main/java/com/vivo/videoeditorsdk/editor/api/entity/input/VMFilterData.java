/*
 * Filter effect data that starts with the NANJING_EFFECT category and adds a float value and a
 * resource index to the base fields. Equality depends on the value, index, path and category, with
 * the float compared through a tolerance helper. hashCode stays consistent with equals by leaving
 * the float out. The Parcel form is the base block followed by the float and then the index, and
 * this class's own creator reads it back in that order.
 */
package com.vivo.videoeditorsdk.editor.api.entity.input;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.vivo.videoeditorsdk.editor.api.VMEditorUtils;
import com.vivo.videoeditorsdk.editor.api.entity.input.enums.EffectCategory;

import java.util.Objects;

public class VMFilterData extends VMEffectData {
    private float mFilterValue;
    private int resIndex;

    /**
     * Every new filter starts as NANJING_EFFECT until setEffectCategory or a copy replaces it.
     */
    public VMFilterData() {
        this.mEffectCategory = EffectCategory.NANJING_EFFECT;
    }

    /**
     * Requires exactly the same runtime class, so a subclass instance never equals a VMFilterData.
     * The uuid, name, times, track type and asset flag play no part, so two filters that differ
     * only in start time are equal.
     */
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object != null && this.getClass() == object.getClass()) {
            VMFilterData other = (VMFilterData)object;
            if (!(VMEditorUtils.isFloatEquals(other.mFilterValue, this.mFilterValue) && this.resIndex == other.resIndex && TextUtils.equals(this.mPath, other.mPath) && this.mEffectCategory == other.mEffectCategory)) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Builds a fresh filter and copies the asset flag, value, index, category, path and name. The
     * uuid, start time, duration and track type are not copied, so the copy keeps its defaults of
     * null, 0, 0 and null.
     */
    public VMFilterData getDeepClone() {
        VMFilterData filterData = new VMFilterData();
        filterData.setAsset(this.mIsAsset);
        filterData.setFilterValue(this.mFilterValue);
        filterData.setResIndex(this.resIndex);
        filterData.setEffectCategory(this.mEffectCategory);
        filterData.setPath(this.mPath);
        filterData.setEffectName(this.mEffectName);
        return filterData;
    }

    public float getFilterValue() {
        return this.mFilterValue;
    }

    public int getResIndex() {
        return this.resIndex;
    }

    /**
     * Hashes the index, path and category, all of which equals compares exactly. The value is left
     * out because equals compares it with a tolerance. Keep the fields hashed here a subset of
     * those compared in equals.
     */
    public int hashCode() {
        return Objects.hash(this.resIndex, this.mPath, this.mEffectCategory);
    }

    public void setFilterValue(float filterValue) {
        this.mFilterValue = filterValue;
    }

    public void setResIndex(int resIndex) {
        this.resIndex = resIndex;
    }

    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("VMFilterData{mFilterValue=");
        stringBuilder.append(this.mFilterValue);
        stringBuilder.append(", mIsAsset=");
        stringBuilder.append(this.mIsAsset);
        stringBuilder.append(", mUuid='");
        stringBuilder.append(this.mUuid);
        stringBuilder.append('\'');
        stringBuilder.append(", mEffectCategory=");
        stringBuilder.append(this.mEffectCategory);
        stringBuilder.append(", mEffectName='");
        stringBuilder.append(this.mEffectName);
        stringBuilder.append('\'');
        stringBuilder.append(", mPath='");
        stringBuilder.append(this.mPath);
        stringBuilder.append('\'');
        stringBuilder.append(", mStartTimeMs=");
        stringBuilder.append(this.mStartTimeMs);
        stringBuilder.append(", mDurationMs=");
        stringBuilder.append(this.mDurationMs);
        stringBuilder.append(", mVMEffectType=");
        stringBuilder.append(this.mVMEffectType);
        stringBuilder.append('}');
        return stringBuilder.toString();
    }

    /**
     * Writes the base fields first, then the float and the index. The Parcel constructor reads
     * them in the same order, so the two methods must change together.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeFloat(this.mFilterValue);
        parcel.writeInt(this.resIndex);
    }

    public VMFilterData(Parcel parcel) {
        super(parcel);
        this.mFilterValue = parcel.readFloat();
        this.resIndex = parcel.readInt();
    }

    public static final Parcelable.Creator<VMFilterData> CREATOR = new Parcelable.Creator<VMFilterData>() {

        public VMFilterData createFromParcel(Parcel parcel) {
            return new VMFilterData(parcel);
        }

        public VMFilterData[] newArray(int size) {
            return new VMFilterData[size];
        }
    };

}
