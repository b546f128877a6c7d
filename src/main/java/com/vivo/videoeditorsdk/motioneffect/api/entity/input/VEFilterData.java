/*
 * Describes a filter effect: a strength value and a resource index on top of VMEffectData, which
 * it can write to and rebuild from an Android Parcel. Equality compares the value within a small
 * tolerance plus the index, path and category, while the hash uses only the exact fields, so
 * objects that are equal also hash alike. A new object built with the no-argument constructor
 * starts in the NANJING_EFFECT category.
 */
package com.vivo.videoeditorsdk.motioneffect.api.entity.input;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.vivo.videoeditorsdk.editor.api.entity.input.enums.EffectCategory;
import com.vivo.videoeditorsdk.editor.api.entity.input.VMEffectData;

import java.util.Objects;

public class VEFilterData extends VMEffectData {
    /**
     * Rebuilds objects through the Parcel constructor below, so what it reads mirrors what
     * writeToParcel writes.
     */
    public static final Parcelable.Creator<VEFilterData> CREATOR = new Parcelable.Creator<VEFilterData>() {
        @Override
        public VEFilterData createFromParcel(Parcel parcel) {
            return new VEFilterData(parcel);
        }

        @Override
        public VEFilterData[] newArray(int size) {
            return new VEFilterData[size];
        }
    };
    private float mFilterValue;
    private int resIndex;

    public VEFilterData() {
        this.mEffectCategory = EffectCategory.NANJING_EFFECT;
    }

    /**
     * True when the two values differ by less than 0.0001; for example 0.5 and 0.50005 count as
     * equal, while 0.5 and 0.5002 do not.
     */
    private boolean isFloatEquals(float first, float second) {
        return Math.abs(first - second) < 0.0001;
    }

    @Override
    public boolean equals(Object obj) {
        boolean isEqual = true;

        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        VEFilterData vmFilterData = (VEFilterData) obj;
        // Only the value, resIndex, path and category decide equality; the name, asset flag, uuid
        // and timing shown in toString play no part.
        if (!isFloatEquals(vmFilterData.mFilterValue, this.mFilterValue) || this.resIndex != vmFilterData.resIndex || !TextUtils.equals(this.mPath, vmFilterData.mPath) || this.mEffectCategory != vmFilterData.mEffectCategory) {
            isEqual = false;
        }
        return isEqual;
    }

    /**
     * Builds the copy from the asset flag, value, index, category, path and name, set one by one
     * through setters.
     */
    public VEFilterData getDeepClone() {
        VEFilterData data = new VEFilterData();
        data.setAsset(this.mIsAsset);
        data.setFilterValue(this.mFilterValue);
        data.setResIndex(this.resIndex);
        data.setEffectCategory(this.mEffectCategory);
        data.setPath(this.mPath);
        data.setEffectName(this.mEffectName);
        return data;
    }

    public float getFilterValue() {
        return this.mFilterValue;
    }

    public int getResIndex() {
        return this.resIndex;
    }

    @Override
    public int hashCode() {
        // resIndex, path and category feed the hash; the value does not, as equals compares it with a tolerance.
        return Objects.hash(Integer.valueOf(this.resIndex), this.mPath, this.mEffectCategory);
    }

    public void setFilterValue(float mFilterValue) {
        this.mFilterValue = mFilterValue;
    }

    public void setResIndex(int resIndex) {
        this.resIndex = resIndex;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("VMFilterData{mFilterValue=");
        sb.append(this.mFilterValue);
        sb.append(", mIsAsset=");
        sb.append(this.mIsAsset);
        sb.append(", mUuid='");
        sb.append(this.mUuid);
        sb.append('\'');
        sb.append(", mEffectCategory=");
        sb.append(this.mEffectCategory);
        sb.append(", mEffectName='");
        sb.append(this.mEffectName);
        sb.append('\'');
        sb.append(", mPath='");
        sb.append(this.mPath);
        sb.append('\'');
        sb.append(", mStartTimeMs=");
        sb.append(this.mStartTimeMs);
        sb.append(", mDurationMs=");
        sb.append(this.mDurationMs);
        sb.append(", mVMEffectType=");
        sb.append(this.mVMEffectType);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        // The two own fields follow the base fields in this order, and the Parcel constructor must
        // read them back in the same order after super(parcel).
        parcel.writeFloat(this.mFilterValue);
        parcel.writeInt(this.resIndex);
    }

    /**
     * Reads the base fields first through super, then the float and the int in the order
     * writeToParcel wrote them; reading them in another order would mix up the values.
     */
    public VEFilterData(Parcel parcel) {
        super(parcel);
        this.mFilterValue = parcel.readFloat();
        this.resIndex = parcel.readInt();
    }
}
