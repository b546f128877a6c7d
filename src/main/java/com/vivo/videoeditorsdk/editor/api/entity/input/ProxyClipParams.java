/*
 * Describes a proxy file for a clip: its path, MIME type, width, height, rotation, frame rate and
 * an audio flag. Values enter through setters or a Parcel and leave through getters, toString and
 * writeToParcel, and VMClip carries one as a nested Parcelable. The audio flag is held as an int
 * so that it can be written with writeInt, and its accessors convert it to and from boolean.
 */
package com.vivo.videoeditorsdk.editor.api.entity.input;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.activity.StringConcatHelpers;

public class ProxyClipParams implements Parcelable {
    public static final Parcelable.Creator<ProxyClipParams> CREATOR = new Parcelable.Creator<ProxyClipParams>() {
        @Override // android.os.Parcelable.Creator
        public ProxyClipParams createFromParcel(Parcel parcel) {
            return new ProxyClipParams(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public ProxyClipParams[] newArray(int i) {
            return new ProxyClipParams[i];
        }
    };
    private String mProxyFilePath;
    private int mProxyFrameRate;
    /**
     * Kept as an int because the Parcel and toString use the raw value, while isProxyHasAudio
     * treats only 1 as true.
     */
    private int mProxyHasAudio;
    private int mProxyHeight;
    private String mProxyMimeType;
    private int mProxyVideoRotation;
    private int mProxyWidth;

    public ProxyClipParams() {
        // The defaults are a null path and MIME type, -1 for width, height and frame rate, and 0
        // for rotation and the audio flag, so an unset size or rate reads as -1 rather than 0.
        String str = null;
        this.mProxyFilePath = str;
        this.mProxyMimeType = str;
        this.mProxyWidth = -1;
        this.mProxyHeight = -1;
        this.mProxyVideoRotation = 0;
        this.mProxyFrameRate = -1;
        this.mProxyHasAudio = 0;
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    public String getProxyFilePath() {
        return this.mProxyFilePath;
    }

    public int getProxyFrameRate() {
        return this.mProxyFrameRate;
    }

    public int getProxyHeight() {
        return this.mProxyHeight;
    }

    public String getProxyMimeType() {
        return this.mProxyMimeType;
    }

    public int getProxyVideoRotation() {
        return this.mProxyVideoRotation;
    }

    public int getProxyWidth() {
        return this.mProxyWidth;
    }

    public boolean isProxyHasAudio() {
        // Checks for exactly 1. A value read from a Parcel such as 2 or -1 gives false, and so
        // does the default 0.
        return this.mProxyHasAudio == 1;
    }

    public void setProxyFilePath(String proxyFilePath) {
        this.mProxyFilePath = proxyFilePath;
    }

    public void setProxyFrameRate(int proxyFrameRate) {
        this.mProxyFrameRate = proxyFrameRate;
    }

    public void setProxyHasAudio(boolean hasAudio) {
        // Maps true to 1 and false to 0, the only two values this setter ever stores.
        this.mProxyHasAudio = hasAudio ? 1 : 0;
    }

    public void setProxyHeight(int proxyHeight) {
        this.mProxyHeight = proxyHeight;
    }

    public void setProxyMimeType(String proxyMimeType) {
        this.mProxyMimeType = proxyMimeType;
    }

    public void setProxyVideoRotation(int proxyVideoRotation) {
        this.mProxyVideoRotation = proxyVideoRotation;
    }

    public void setProxyWidth(int proxyWidth) {
        this.mProxyWidth = proxyWidth;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("ProxyClipParams{mProxyFilePath='");
        sb.append(this.mProxyFilePath);
        sb.append('\'');
        sb.append(", mProxyMimeType='");
        sb.append(this.mProxyMimeType);
        sb.append('\'');
        sb.append(", mProxyWidth=");
        sb.append(this.mProxyWidth);
        sb.append(", mProxyHeight=");
        sb.append(this.mProxyHeight);
        sb.append(", mProxyVideoRotation=");
        sb.append(this.mProxyVideoRotation);
        sb.append(", mProxyFrameRate=");
        sb.append(this.mProxyFrameRate);
        sb.append(", mProxyHasAudio=");
        // Prints the raw int of the audio flag, so the text shows 1 or 0 rather than true or
        // false.
        return StringConcatHelpers.r(sb, this.mProxyHasAudio, '}');
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int i) {
        // Writes two strings, then five ints, in the order the Parcel constructor reads them. All
        // five ints share one type, so swapping any two of them here would silently exchange their
        // values on the reading side.
        parcel.writeString(this.mProxyFilePath);
        parcel.writeString(this.mProxyMimeType);
        parcel.writeInt(this.mProxyWidth);
        parcel.writeInt(this.mProxyHeight);
        parcel.writeInt(this.mProxyVideoRotation);
        parcel.writeInt(this.mProxyFrameRate);
        parcel.writeInt(this.mProxyHasAudio);
    }

    public ProxyClipParams(Parcel parcel) {
        this.mProxyFilePath = parcel.readString();
        this.mProxyMimeType = parcel.readString();
        this.mProxyWidth = parcel.readInt();
        this.mProxyHeight = parcel.readInt();
        this.mProxyVideoRotation = parcel.readInt();
        this.mProxyFrameRate = parcel.readInt();
        this.mProxyHasAudio = parcel.readInt();
    }
}
