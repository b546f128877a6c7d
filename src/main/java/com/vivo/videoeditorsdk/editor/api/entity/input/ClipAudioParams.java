/*
 * Carries the audio settings of one clip: an id string, a start time and a duration in
 * milliseconds, fade-in and fade-out lengths, a type code and a loop value. It is a plain holder
 * with getters and setters, and it implements Parcelable so that it can cross a Parcel. VMClip,
 * for example, writes it as one of its nested fields. writeToParcel and the Parcel constructor
 * must list the seven fields in the same order and with the same types.
 */
package com.vivo.videoeditorsdk.editor.api.entity.input;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.activity.StringConcatHelpers;

public class ClipAudioParams implements Parcelable {
    public static final Parcelable.Creator<ClipAudioParams> CREATOR = new Parcelable.Creator<ClipAudioParams>() {
        @Override // android.os.Parcelable.Creator
        public ClipAudioParams createFromParcel(Parcel parcel) {
            return new ClipAudioParams(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public ClipAudioParams[] newArray(int i) {
            return new ClipAudioParams[i];
        }
    };
    /**
     * These are the codes meant for mMusicType, but setMusicType stores any int without checking
     * it against them.
     */
    public static final int TYPE_MUSIC = 1;
    public static final int TYPE_RECORD = 3;
    public static final int TYPE_SOUND = 2;
    private long mFadeInDuration;
    private long mFadeOutDuration;
    private int mIsLoop;
    /**
     * Duration starts at -1 and start time at 0, so a fresh object differs from one whose duration
     * was set to 0. The fade lengths, type and loop value start at 0, and mUuid starts at null.
     */
    private long mMusicDurationMs = -1L;
    private long mMusicStartTimeMs = 0;
    private int mMusicType;
    private String mUuid;

    public ClipAudioParams() {
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    public long getFadeInDuration() {
        return this.mFadeInDuration;
    }

    public long getFadeOutDuration() {
        return this.mFadeOutDuration;
    }

    public long getMusicDurationMs() {
        return this.mMusicDurationMs;
    }

    public long getMusicStartTimeMs() {
        return this.mMusicStartTimeMs;
    }

    public int getMusicType() {
        return this.mMusicType;
    }

    public String getUuid() {
        return this.mUuid;
    }

    /**
     * Returns the stored int as it is, not as a boolean, so callers make the comparison
     * themselves.
     */
    public int isLoop() {
        return this.mIsLoop;
    }

    public void setFadeInDuration(long fadeInDuration) {
        this.mFadeInDuration = fadeInDuration;
    }

    public void setFadeOutDuration(long fadeOutDuration) {
        this.mFadeOutDuration = fadeOutDuration;
    }

    public void setIsLoop(int isLoop) {
        this.mIsLoop = isLoop;
    }

    public void setMusicDurationMs(long musicDurationMs) {
        this.mMusicDurationMs = musicDurationMs;
    }

    public void setMusicStartTimeMs(long musicStartTimeMs) {
        this.mMusicStartTimeMs = musicStartTimeMs;
    }

    public void setMusicType(int musicType) {
        this.mMusicType = musicType;
    }

    public void setUuid(String uuid) {
        this.mUuid = uuid;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("AudioParams{mUuid='");
        sb.append(this.mUuid);
        sb.append('\'');
        sb.append(", mMusicStartTimeMs=");
        sb.append(this.mMusicStartTimeMs);
        sb.append(", mMusicDurationMs=");
        sb.append(this.mMusicDurationMs);
        sb.append(", mFadeInDuration=");
        sb.append(this.mFadeInDuration);
        sb.append(", mFadeOutDuration=");
        sb.append(this.mFadeOutDuration);
        sb.append(", mMusicType=");
        sb.append(this.mMusicType);
        sb.append(", mIsLoop=");
        // The builder, mIsLoop and the closing brace go to the helper, and its return value is the
        // finished text.
        return StringConcatHelpers.r(sb, this.mIsLoop, '}');
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int i) {
        // This order is the wire format: one string, four longs, then two ints. Changing it
        // without changing the Parcel constructor below shifts every later read.
        parcel.writeString(this.mUuid);
        parcel.writeLong(this.mMusicStartTimeMs);
        parcel.writeLong(this.mMusicDurationMs);
        parcel.writeLong(this.mFadeInDuration);
        parcel.writeLong(this.mFadeOutDuration);
        parcel.writeInt(this.mMusicType);
        parcel.writeInt(this.mIsLoop);
    }

    public ClipAudioParams(Parcel parcel) {
        this.mUuid = parcel.readString();
        this.mMusicStartTimeMs = parcel.readLong();
        this.mMusicDurationMs = parcel.readLong();
        this.mFadeInDuration = parcel.readLong();
        this.mFadeOutDuration = parcel.readLong();
        this.mMusicType = parcel.readInt();
        this.mIsLoop = parcel.readInt();
    }
}
