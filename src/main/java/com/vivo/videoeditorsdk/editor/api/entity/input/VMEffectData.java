/*
 * Holds the fields shared by every timed effect: identifier, category, name, directory, start and
 * duration in milliseconds, track type and asset flag. It can copy them into another instance or
 * move them through a Parcel. writeToParcel and the Parcel constructor must handle the fields in
 * the same order, and enums travel as their ordinals with -1 for null. Subclasses call deepClone
 * to fill in these base fields. The filter subclass appends its own values after this base block
 * in its Parcel form.
 */
package com.vivo.videoeditorsdk.editor.api.entity.input;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import com.vivo.mediaeffectsdk.motioneffect.api.entity.effect.VMEffectType;
import com.vivo.videoeditorsdk.editor.api.entity.input.enums.EffectCategory;

public class VMEffectData implements Parcelable {
    protected String mUuid;  //特效对应的uuid
    protected EffectCategory mEffectCategory; //特效类型
    protected String mEffectName; // 特效名称
    protected String mPath;  // 真实特效目录

    protected long mStartTimeMs;  // 特效开始时间
    protected long mDurationMs; // 特效持续时间

    protected VMEffectType mVMEffectType; // 特效所在track类型
    protected boolean mIsAsset;   // 特效是否需集成在assets目录下

    public VMEffectData() {
    }

    /**
     * Copies each base field into dest through its setters, so a subclass that overrides a setter
     * sees the call, and any subclass-only fields of dest stay as they were. Strings and enum
     * constants are assigned by reference, not duplicated.
     */
    public void deepClone(VMEffectData dest) {
        dest.setUuid(this.mUuid);
        dest.setEffectCategory(this.mEffectCategory);
        dest.setEffectName(this.mEffectName);
        dest.setPath(this.mPath);
        dest.setStartTimeMs(this.mStartTimeMs);
        dest.setDurationMs(this.mDurationMs);
        dest.setVMEffectType(this.mVMEffectType);
        dest.setAsset(this.mIsAsset);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public long getDurationMs() {
        return this.mDurationMs;
    }

    public EffectCategory getEffectCategory() {
        return this.mEffectCategory;
    }

    public String getEffectName() {
        return this.mEffectName;
    }

    public String getPath() {
        return this.mPath;
    }

    public long getStartTimeMs() {
        return this.mStartTimeMs;
    }

    public String getUuid() {
        return this.mUuid;
    }

    public VMEffectType getVMEffectType() {
        return this.mVMEffectType;
    }

    public boolean isAsset() {
        return this.mIsAsset;
    }

    public void setAsset(boolean isAsset) {
        this.mIsAsset = isAsset;
    }

    public void setDurationMs(long durationMs) {
        this.mDurationMs = durationMs;
    }

    public void setEffectCategory(EffectCategory effectCategory) {
        this.mEffectCategory = effectCategory;
    }

    public void setEffectName(String effectName) {
        this.mEffectName = effectName;
    }

    public void setPath(String path) {
        this.mPath = path;
    }

    public void setStartTimeMs(long startTimeMs) {
        this.mStartTimeMs = startTimeMs;
    }

    public void setUuid(String uuid) {
        this.mUuid = uuid;
    }

    public void setVMEffectType(VMEffectType effectType) {
        this.mVMEffectType = effectType;
    }

    /**
     * The field order here is the wire format that the Parcel constructor reads back, so
     * reordering one side without the other shifts every later value. The lint suppression covers
     * the newer-API boolean calls.
     */
    @SuppressLint(value={"NewApi"})
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.mUuid);
        EffectCategory effectCategory = this.mEffectCategory;
        // A null category is written as -1 so it cannot be mistaken for ordinal 0; for example,
        // the third declared constant is written as 2.
        int ordinal = effectCategory == null ? -1 : effectCategory.ordinal();
        parcel.writeInt(ordinal);
        parcel.writeString(this.mEffectName);
        parcel.writeString(this.mPath);
        parcel.writeLong(this.mStartTimeMs);
        parcel.writeLong(this.mDurationMs);
        VMEffectType effectType = this.mVMEffectType;
        ordinal = effectType != null ? effectType.ordinal() : -1;
        parcel.writeInt(ordinal);
        parcel.writeBoolean(this.mIsAsset);
    }

    /**
     * Reads in exactly the order writeToParcel wrote. An ordinal of -1 restores null, and any
     * other value indexes values(), so reordering the enum constants changes what an existing
     * Parcel decodes to. An out-of-range ordinal throws ArrayIndexOutOfBoundsException.
     */
    @SuppressLint(value={"NewApi"})
    public VMEffectData(Parcel parcel) {
        this.mUuid = parcel.readString();
        int ordinal = parcel.readInt();
        this.mEffectCategory = ordinal == -1 ? null : EffectCategory.values()[ordinal];
        this.mEffectName = parcel.readString();
        this.mPath = parcel.readString();
        this.mStartTimeMs = parcel.readLong();
        this.mDurationMs = parcel.readLong();
        ordinal = parcel.readInt();
        this.mVMEffectType = ordinal == -1 ? null : VMEffectType.values()[ordinal];
        this.mIsAsset = parcel.readBoolean();
    }

    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("VMEffectData{mUuid='");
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
        stringBuilder.append(", mIsAsset=");
        stringBuilder.append(this.mIsAsset);
        stringBuilder.append('}');
        return stringBuilder.toString();
    }

    /**
     * Always builds a base VMEffectData. Subclasses that add Parcel fields, such as the filter
     * data, declare a creator of their own.
     */
    public static final Parcelable.Creator<VMEffectData> CREATOR = new Parcelable.Creator<VMEffectData>(){

        public VMEffectData createFromParcel(Parcel parcel) {
            return new VMEffectData(parcel);
        }

        public VMEffectData[] newArray(int size) {
            return new VMEffectData[size];
        }
    };

}
