/*
 * Holds one HSL adjustment as three integers, hue, saturation and value, each starting at zero.
 * HslParam treats this zero state as unchanged. equals compares the three values through
 * VMEditorUtils.isFloatEquals after widening them to float, while hashCode hashes the exact ints
 * with Objects.hash.
 */
package com.vivo.videoeditorsdk.editor.base;

import android.os.Parcel;
import android.os.Parcelable;

import com.vivo.videoeditorsdk.editor.api.VMEditorUtils;

import java.util.Objects;

/**
 * hsl调节单个参数
 */
public class SubHslParam implements Parcelable {
    public static final Parcelable.Creator<SubHslParam> CREATOR = new Parcelable.Creator<SubHslParam>() {
        @Override
        public SubHslParam createFromParcel(Parcel source) {
            return new SubHslParam(source);
        }

        @Override
        public SubHslParam[] newArray(int size) {
            return new SubHslParam[size];
        }
    };

    private int mHue = 0;

    private int mSat = 0;

    private int mVal = 0;

    public SubHslParam() {
    }

    /**
     * Reads hue, saturation and value in the order writeToParcel writes them; changing either side
     * alone mixes up the fields.
     */
    public SubHslParam(Parcel in) {
        this.mHue = in.readInt();
        this.mSat = in.readInt();
        this.mVal = in.readInt();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SubHslParam)) {
            return false;
        }
        SubHslParam param = (SubHslParam) obj;
        // Each int widens to float for the call, and all three comparisons must match for equals
        // to return true.
        return VMEditorUtils.isFloatEquals(param.getHue(), mHue)
                && VMEditorUtils.isFloatEquals(param.getSat(), mSat)
                && VMEditorUtils.isFloatEquals(param.getVal(), mVal);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mHue, mSat, mVal);
    }

    public int getHue() {
        return mHue;
    }

    public int getSat() {
        return mSat;
    }

    public int getVal() {
        return mVal;
    }

    public void setHue(int hue) {
        mHue = hue;
    }

    public void setSat(int sat) {
        mSat = sat;
    }

    public void setVal(int val) {
        mVal = val;
    }

    @Override
    public String toString() {
        return "SubHslParam{"
                + "mHue=" + this.mHue
                + ", mSat=" + this.mSat
                + ", mVal=" + this.mVal
                + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mHue);
        dest.writeInt(this.mSat);
        dest.writeInt(this.mVal);
    }
}
