/*
 * Models one clip of an edit: its kind, source path, id string, start and duration in
 * milliseconds, volume, speed, rotation, and its mirror and sonic flags, plus a set of nested
 * parameter and effect objects. Most members are plain getters and setters. equals and hashCode
 * use only the path and the id. Parcelable support writes and reads the fields in one fixed order
 * so that a clip can cross a Parcel, while the Clip reference is held only in memory.
 */
package com.vivo.videoeditorsdk.editor.api.entity.input;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import com.vivo.mediaeffectsdk.motioneffect.base.input.VMTextStickerData;
import com.vivo.videoeditorsdk.editor.base.ClipAdjustEffectParams;
import com.vivo.videoeditorsdk.editor.base.ClipBackground;
import com.vivo.videoeditorsdk.editor.base.ClipCompositionParams;
import com.vivo.videoeditorsdk.editor.base.ClipTransformParams;
import com.vivo.videoeditorsdk.layer.Clip;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * writeBoolean and readBoolean on Parcel exist only from API level 29, and this annotation turns
 * off lint's API check on those calls.
 */
@SuppressLint({"NewApi"})
public class VMClip implements Parcelable {
    public static final Parcelable.Creator<VMClip> CREATOR = new Parcelable.Creator<VMClip>() {
        @Override // android.os.Parcelable.Creator
        public VMClip createFromParcel(Parcel parcel) {
            return new VMClip(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public VMClip[] newArray(int i) {
            return new VMClip[i];
        }
    };
    private ClipAdjustEffectParams mClipAdjustEffectParams;
    private ClipAudioParams mAudioParams;
    private VMBeginEffectData mBeginEffectData;
    // transient keeps this field out of Java serialization, and writeToParcel skips it as well, so
    // it lives only in the current process.
    private transient Clip mClip;
    private ClipCompositionParams mCompositionParams;
    private VMEndEffectData mEndEffectData;
    private VMFilterData mFilterData;
    private ProxyClipParams mProxyClipParams;
    // Speed and volume default to 1.0, while start time, duration and rotation default to 0 and
    // the sonic, mirror and broken flags default to false.
    private float mSpeed = 1.0f;
    private VMTemplateOverlapEffectData mTemplateOverlapEffectData;
    // Starts as an empty ArrayList because the Parcel constructor calls readList on it, and
    // readList adds to the list it is given rather than creating a new one.
    private List<VMTextStickerData> mTextEffectDataList = new ArrayList<>();
    private ClipTransformParams mTransformParams;
    private VMTransitionData mTransitionData;
    private Type mType;
    private String mUuid;
    private float mVolume = 1.0f;
    private String mPath;
    private long mStartTimeMs;
    private long mDurationMs;

    private boolean mAudioSonic = false;
    private int mRotation = 0;
    private boolean mMirror = false;
    private ClipBackground background;
    private boolean isBrokenVideo = false;

    // Kind of clip. mType has no default and stays null until setType is called.
    public enum Type {
        VIDEO,
        VOICE,
        BGM,
        PIC
    }

    public VMClip() {
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    @Override // java.lang.Object
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Compares with getClass rather than instanceof, so a subclass instance never equals a
        // plain VMClip, even with the same path and id.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        VMClip other = (VMClip) obj;
        // Only the path and the id decide equality, through Objects.equals. Two clips that both
        // have a null path and a null id are equal, and so are clips that differ only in timing or
        // effects.
        return Objects.equals(this.mPath, other.getPath()) && Objects.equals(this.mUuid, other.getUuid());
    }

    public ClipAudioParams getAudioParams() {
        return this.mAudioParams;
    }

    public ClipBackground getBackground() {
        return this.background;
    }

    public VMBeginEffectData getBeginEffectData() {
        return this.mBeginEffectData;
    }

    public Clip getClip() {
        return this.mClip;
    }

    public ClipAdjustEffectParams getClipAdjustEffectParams() {
        return this.mClipAdjustEffectParams;
    }

    public ClipCompositionParams getCompositionParams() {
        return this.mCompositionParams;
    }

    public long getDurationMs() {
        return this.mDurationMs;
    }

    public VMEndEffectData getEndEffectData() {
        return this.mEndEffectData;
    }

    public VMFilterData getFilterData() {
        return this.mFilterData;
    }

    public String getPath() {
        return this.mPath;
    }

    public ProxyClipParams getProxyClipParams() {
        return this.mProxyClipParams;
    }

    public int getRotation() {
        return this.mRotation;
    }

    public float getSpeed() {
        return this.mSpeed;
    }

    public long getStartTimeMs() {
        return this.mStartTimeMs;
    }

    public VMTemplateOverlapEffectData getTemplateOverlapEffectData() {
        return this.mTemplateOverlapEffectData;
    }

    // Returns the live list, so adding to it or removing from it changes this clip's text effects
    // directly.
    public List<VMTextStickerData> getTextEffectDataList() {
        return this.mTextEffectDataList;
    }

    public ClipTransformParams getTransformParams() {
        return this.mTransformParams;
    }

    public VMTransitionData getTransitionData() {
        return this.mTransitionData;
    }

    public Type getType() {
        return this.mType;
    }

    public String getUuid() {
        return this.mUuid;
    }

    public float getVolume() {
        return this.mVolume;
    }

    @Override // java.lang.Object
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal clips always get equal hash
        // codes; the argument order differs from equals, but that does not break the match.
        return Objects.hash(this.mUuid, this.mPath);
    }

    public boolean isAudioSonic() {
        return this.mAudioSonic;
    }

    public boolean isBrokenVideo() {
        return this.isBrokenVideo;
    }

    public boolean isMirror() {
        return this.mMirror;
    }

    public void setAudioParams(ClipAudioParams clipAudioParams) {
        this.mAudioParams = clipAudioParams;
    }

    public void setAudioSonic(boolean audioSonic) {
        this.mAudioSonic = audioSonic;
    }

    public void setBackground(ClipBackground clipBackground) {
        this.background = clipBackground;
    }

    public void setBeginEffectData(VMBeginEffectData beginEffectData) {
        this.mBeginEffectData = beginEffectData;
    }

    public void setBrokenVideo(boolean brokenVideo) {
        this.isBrokenVideo = brokenVideo;
    }

    // The only place that assigns mClip; neither the Parcel constructor nor any other member sets
    // it.
    public void setClip(Clip clip) {
        this.mClip = clip;
    }

    public void setClipAdjustEffectParams(ClipAdjustEffectParams clipAdjustEffectParams) {
        this.mClipAdjustEffectParams = clipAdjustEffectParams;
    }

    public void setCompositionParams(ClipCompositionParams clipCompositionParams) {
        this.mCompositionParams = clipCompositionParams;
    }

    public void setDurationMs(long durationMs) {
        this.mDurationMs = durationMs;
    }

    public void setEndEffectData(VMEndEffectData endEffectData) {
        this.mEndEffectData = endEffectData;
    }

    public void setFilterData(VMFilterData filterData) {
        this.mFilterData = filterData;
    }

    public void setMirror(boolean mirror) {
        this.mMirror = mirror;
    }

    public void setPath(String path) {
        this.mPath = path;
    }

    public void setProxyClipParams(ProxyClipParams proxyClipParams) {
        this.mProxyClipParams = proxyClipParams;
    }

    public void setRotation(int rotation) {
        this.mRotation = rotation;
    }

    public void setSpeed(float speed) {
        this.mSpeed = speed;
    }

    public void setStartTimeMs(long startTimeMs) {
        this.mStartTimeMs = startTimeMs;
    }

    public void setTemplateOverlapEffectData(VMTemplateOverlapEffectData templateOverlapEffectData) {
        this.mTemplateOverlapEffectData = templateOverlapEffectData;
    }

    // Stores the given list reference without copying it, replacing the empty default list.
    public void setTextEffectDataList(List<VMTextStickerData> list) {
        this.mTextEffectDataList = list;
    }

    public void setTransformParams(ClipTransformParams clipTransformParams) {
        this.mTransformParams = clipTransformParams;
    }

    public void setTransitionData(VMTransitionData transitionData) {
        this.mTransitionData = transitionData;
    }

    public void setType(Type type) {
        this.mType = type;
    }

    public void setUuid(String uuid) {
        this.mUuid = uuid;
    }

    public void setVolume(float volume) {
        this.mVolume = volume;
    }

    @Override // java.lang.Object
    public String toString() {
        // Lists every field, with the nested objects printed through their own toString, and ends
        // with the in-memory mClip reference.
        StringBuilder sb = new StringBuilder();
        sb.append("VMClip{mUuid='");
        sb.append(this.mUuid);
        sb.append('\'');
        sb.append(", mType=");
        sb.append(this.mType);
        sb.append(", mPath='");
        sb.append(this.mPath);
        sb.append('\'');
        sb.append(", mStartTimeMs=");
        sb.append(this.mStartTimeMs);
        sb.append(", mDurationMs=");
        sb.append(this.mDurationMs);
        sb.append(", mVolume=");
        sb.append(this.mVolume);
        sb.append(", mSpeed=");
        sb.append(this.mSpeed);
        sb.append(", mAudioSonic=");
        sb.append(this.mAudioSonic);
        sb.append(", mRotation=");
        sb.append(this.mRotation);
        sb.append(", mMirror=");
        sb.append(this.mMirror);
        sb.append(", background=");
        sb.append(this.background);
        sb.append(", mTransformParams=");
        sb.append(this.mTransformParams);
        sb.append(", mCompositionParams=");
        sb.append(this.mCompositionParams);
        sb.append(", mClipAdjustEffectParams=");
        sb.append(this.mClipAdjustEffectParams);
        sb.append(", mAudioParams=");
        sb.append(this.mAudioParams);
        sb.append(", mProxyClipParams=");
        sb.append(this.mProxyClipParams);
        sb.append(", isBrokenVideo=");
        sb.append(this.isBrokenVideo);
        sb.append(", mFilterData=");
        sb.append(this.mFilterData);
        sb.append(", mTextEffectDataList=");
        sb.append(this.mTextEffectDataList);
        sb.append(", mBeginEffectData=");
        sb.append(this.mBeginEffectData);
        sb.append(", mEndEffectData=");
        sb.append(this.mEndEffectData);
        sb.append(", mTransitionData=");
        sb.append(this.mTransitionData);
        sb.append(", mTemplateOverlapEffectData=");
        sb.append(this.mTemplateOverlapEffectData);
        sb.append(", mAudioParams=");
        sb.append(this.mAudioParams);
        sb.append(", mClip=");
        sb.append(this.mClip);
        sb.append('}');
        return sb.toString();
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int i) {
        // This sequence is the wire format and must match the Parcel constructor step for step.
        // Strings and longs come first, then floats, then booleans, ints and nested Parcelables
        // interleaved, with mMirror written after the composition params rather than beside
        // mRotation.
        parcel.writeString(this.mUuid);
        parcel.writeString(this.mPath);
        parcel.writeLong(this.mStartTimeMs);
        parcel.writeLong(this.mDurationMs);
        parcel.writeFloat(this.mVolume);
        parcel.writeFloat(this.mSpeed);
        parcel.writeBoolean(this.mAudioSonic);
        parcel.writeInt(this.mRotation);
        // writeParcelable accepts null and writes a null marker, which readParcelable turns back
        // into null, so unset nested objects come back as null after the round trip.
        parcel.writeParcelable(this.background, i);
        parcel.writeParcelable(this.mTransformParams, i);
        parcel.writeParcelable(this.mCompositionParams, i);
        parcel.writeBoolean(this.mMirror);
        parcel.writeParcelable(this.mClipAdjustEffectParams, i);
        parcel.writeParcelable(this.mAudioParams, i);
        parcel.writeParcelable(this.mProxyClipParams, i);
        parcel.writeBoolean(this.isBrokenVideo);
        parcel.writeParcelable(this.mFilterData, i);
        parcel.writeParcelable(this.mBeginEffectData, i);
        parcel.writeParcelable(this.mEndEffectData, i);
        parcel.writeParcelable(this.mTransitionData, i);
        // writeList records each element's class, so the class loader later passed to readList
        // must be able to find those element classes.
        parcel.writeList(this.mTextEffectDataList);
        parcel.writeParcelable(this.mTemplateOverlapEffectData, i);
    }

    // Restores only what writeToParcel wrote. mClip remains null, while the filter, begin, end,
    // transition and template overlap fields and the text list are filled.
    public VMClip(Parcel parcel) {
        this.mUuid = parcel.readString();
        this.mPath = parcel.readString();
        this.mStartTimeMs = parcel.readLong();
        this.mDurationMs = parcel.readLong();
        this.mVolume = parcel.readFloat();
        this.mSpeed = parcel.readFloat();
        this.mAudioSonic = parcel.readBoolean();
        this.mRotation = parcel.readInt();
        // Each nested object is read with its own class's loader so that Parcel can resolve the
        // concrete type, in exactly the order writeToParcel used.
        this.background = (ClipBackground) parcel.readParcelable(ClipBackground.class.getClassLoader());
        this.mTransformParams = (ClipTransformParams) parcel.readParcelable(ClipTransformParams.class.getClassLoader());
        this.mCompositionParams = (ClipCompositionParams) parcel.readParcelable(ClipCompositionParams.class.getClassLoader());
        // Read between the composition params and the adjust params, because that is where
        // writeToParcel put it.
        this.mMirror = parcel.readBoolean();
        this.mClipAdjustEffectParams = (ClipAdjustEffectParams) parcel.readParcelable(ClipAdjustEffectParams.class.getClassLoader());
        this.mAudioParams = (ClipAudioParams) parcel.readParcelable(ClipAudioParams.class.getClassLoader());
        this.mProxyClipParams = (ProxyClipParams) parcel.readParcelable(ProxyClipParams.class.getClassLoader());
        this.isBrokenVideo = parcel.readBoolean();
        // The effect data entries are read and kept
        this.mFilterData = (VMFilterData) parcel.readParcelable(VMFilterData.class.getClassLoader());
        this.mBeginEffectData = (VMBeginEffectData) parcel.readParcelable(VMBeginEffectData.class.getClassLoader());
        this.mEndEffectData = (VMEndEffectData) parcel.readParcelable(VMEndEffectData.class.getClassLoader());
        this.mTransitionData = (VMTransitionData) parcel.readParcelable(VMTransitionData.class.getClassLoader());
        // Uses the VMEffectData class loader to resolve the list's element classes and appends the
        // items to the list created by the field initializer.
        parcel.readList(this.mTextEffectDataList, VMEffectData.class.getClassLoader());
        this.mTemplateOverlapEffectData = (VMTemplateOverlapEffectData) parcel.readParcelable(VMTemplateOverlapEffectData.class.getClassLoader());
    }
}
