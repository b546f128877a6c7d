/*
 * Holds nine SubHslParam entries as one HSL adjustment set; a fresh set has all nine at their zero
 * defaults. isChange compares the current array against nine new defaults, and equals and hashCode
 * delegate element by element to SubHslParam. The array crosses processes as a typed array.
 */
package com.vivo.videoeditorsdk.editor.base;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

/**
 * hsl调节参数集合
 */
public class HslParam implements Parcelable {
    public static final Parcelable.Creator<HslParam> CREATOR = new Parcelable.Creator<HslParam>() {
        @Override
        public HslParam createFromParcel(Parcel source) {
            return new HslParam(source);
        }

        @Override
        public HslParam[] newArray(int size) {
            return new HslParam[size];
        }
    };

    /**
     * The array is returned and replaced by reference, so edits made through getSubHslParam change
     * this object directly.
     */
    private SubHslParam[] mSubHslParam;

    public HslParam() {
        this.mSubHslParam = new SubHslParam[]{new SubHslParam(), new SubHslParam(), new SubHslParam(),
                new SubHslParam(), new SubHslParam(), new SubHslParam(), new SubHslParam(),
                new SubHslParam(), new SubHslParam()};
    }

    public HslParam(Parcel in) {
        // The array is pre-filled with nine entries because readTypedArray fills an existing
        // array. The parcel must carry the same length, or the read fails.
        this.mSubHslParam = new SubHslParam[]{new SubHslParam(), new SubHslParam(), new SubHslParam(),
                new SubHslParam(), new SubHslParam(), new SubHslParam(), new SubHslParam(),
                new SubHslParam(), new SubHslParam()};
        in.readTypedArray(this.mSubHslParam, SubHslParam.CREATOR);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof HslParam)) {
            return false;
        }
        HslParam param = (HslParam) obj;
        return Arrays.equals(param.getSubHslParam(), mSubHslParam);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(mSubHslParam);
    }

    public SubHslParam[] getSubHslParam() {
        return mSubHslParam;
    }

    /**
     * 判断是否经过hsl调节
     *
     * @return true代表经过hsl参数调节; false代表没经过hsl参数调节
     */
    public boolean isChange() {
        // Any entry with a non-zero hue, saturation or value makes the arrays unequal and returns
        // true. A replacement array of another length, or null, also counts as changed.
        SubHslParam[] param =
                new SubHslParam[]{new SubHslParam(), new SubHslParam(), new SubHslParam(), new SubHslParam(),
                        new SubHslParam(), new SubHslParam(), new SubHslParam(), new SubHslParam(),
                        new SubHslParam()};
        return !Arrays.equals(this.mSubHslParam, param);
    }

    public void setSubHslParam(SubHslParam[] subHslParam) {
        mSubHslParam = subHslParam;
    }

    @Override
    public String toString() {
        return "HslParam{"
                + "mSubHslParam=" + Arrays.toString(this.mSubHslParam)
                + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedArray(this.mSubHslParam, flags);
    }
}
