/*
 * Holds one clip's transform as thirteen floats: per-axis scale and rotation, width and height, X
 * and Y offset, area width and height, and an original scale. Callers fill it through plain
 * setters, then pass it across processes as a Parcelable. writeToParcel writes the fields in a
 * fixed order, and the Parcel constructor, reached through CREATOR, reads them back in that same
 * order. No setter validates or clamps its input, so any float, including NaN or a negative value,
 * is stored and sent as given.
 */
package com.vivo.videoeditorsdk.editor.base;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 指定媒体文件的变换参数
 */
public class ClipTransformParams implements Parcelable {
    /**
     * Parcelable requires this object: the system unmarshals through it, which hands the parcel to
     * the Parcel constructor, and newArray sizes typed arrays of this class.
     */
    public static final Parcelable.Creator<ClipTransformParams> CREATOR =
            new Parcelable.Creator<ClipTransformParams>() {
                @Override
                public ClipTransformParams createFromParcel(Parcel source) {
                    return new ClipTransformParams(source);
                }

                @Override
                public ClipTransformParams[] newArray(int size) {
                    return new ClipTransformParams[size];
                }
            };

    /**
     * The defaults describe an untouched transform: scale factors of one, no offset or rotation,
     * an area of one by one and an original scale of one. Width and height start at two.
     */
    private float mScaleX = 1.0F;

    private float mScaleY = 1.0F;

    private float mScaleZ = 1.0F;

    private float mWidth = 2.0F;

    private float mHeight = 2.0F;

    private float mOffsetX = 0.0F;

    private float mOffsetY = 0.0F;

    private float mRotationX = 0.0F;

    private float mRotationY = 0.0F;

    private float mRotationZ = 0.0F;

    private float mAreaWidth = 1.0F;

    private float mAreaHeight = 1.0F;

    private float mOriginalScale = 1.0F;

    /**
     * Leaves every field at its declared default.
     */
    public ClipTransformParams() {
    }

    /**
     * Reads the thirteen floats in exactly the order writeToParcel writes them. Inserting,
     * removing or reordering a field on one side without the other shifts every later value; for
     * example, mWidth would receive mHeight's float.
     */
    public ClipTransformParams(Parcel in) {
        mScaleX = in.readFloat();
        mScaleY = in.readFloat();
        mScaleZ = in.readFloat();
        mWidth = in.readFloat();
        mHeight = in.readFloat();
        mOffsetX = in.readFloat();
        mOffsetY = in.readFloat();
        mRotationX = in.readFloat();
        mRotationY = in.readFloat();
        mRotationZ = in.readFloat();
        mAreaWidth = in.readFloat();
        mAreaHeight = in.readFloat();
        mOriginalScale = in.readFloat();
    }

    public float getAreaHeight() {
        return mAreaHeight;
    }

    public float getAreaWidth() {
        return mAreaWidth;
    }

    public float getHeight() {
        return mHeight;
    }

    public float getOffsetX() {
        return mOffsetX;
    }

    public float getOffsetY() {
        return mOffsetY;
    }

    public float getOriginalScale() {
        return mOriginalScale;
    }

    public float getRotationX() {
        return mRotationX;
    }

    public float getRotationY() {
        return mRotationY;
    }

    public float getRotationZ() {
        return mRotationZ;
    }

    public float getScaleX() {
        return mScaleX;
    }

    public float getScaleY() {
        return mScaleY;
    }

    public float getScaleZ() {
        return mScaleZ;
    }

    public float getWidth() {
        return mWidth;
    }

    public void setAreaHeight(float pAreaHeight) {
        mAreaHeight = pAreaHeight;
    }

    public void setAreaWidth(float pAreaWidth) {
        mAreaWidth = pAreaWidth;
    }

    public void setHeight(float pHeight) {
        mHeight = pHeight;
    }

    public void setOffsetX(float pOffsetX) {
        mOffsetX = pOffsetX;
    }

    public void setOffsetY(float pOffsetY) {
        mOffsetY = pOffsetY;
    }

    public void setOriginalScale(float pOriginalScale) {
        mOriginalScale = pOriginalScale;
    }

    public void setRotationX(float pRotationX) {
        mRotationX = pRotationX;
    }

    public void setRotationY(float pRotationY) {
        mRotationY = pRotationY;
    }

    public void setRotationZ(float pRotationZ) {
        mRotationZ = pRotationZ;
    }

    public void setScaleX(float pScaleX) {
        mScaleX = pScaleX;
    }

    public void setScaleY(float pScaleY) {
        mScaleY = pScaleY;
    }

    public void setScaleZ(float pScaleZ) {
        mScaleZ = pScaleZ;
    }

    public void setWidth(float pWidth) {
        mWidth = pWidth;
    }

    /**
     * Returns zero because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This order is the wire format shared with the Parcel constructor: scale X, Y, Z, then width,
     * height, offset X, Y, rotation X, Y, Z, area width, area height, and original scale. Flags
     * are not used because every value is a primitive float.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(this.mScaleX);
        dest.writeFloat(this.mScaleY);
        dest.writeFloat(this.mScaleZ);
        dest.writeFloat(this.mWidth);
        dest.writeFloat(this.mHeight);
        dest.writeFloat(this.mOffsetX);
        dest.writeFloat(this.mOffsetY);
        dest.writeFloat(this.mRotationX);
        dest.writeFloat(this.mRotationY);
        dest.writeFloat(this.mRotationZ);
        dest.writeFloat(this.mAreaWidth);
        dest.writeFloat(this.mAreaHeight);
        dest.writeFloat(this.mOriginalScale);
    }

    @Override
    public String toString() {
        return "ClipTransformParams{"
                + "mScaleX=" + this.mScaleX
                + ", mScaleY=" + this.mScaleY
                + ", mScaleZ=" + this.mScaleZ
                + ", mWidth=" + this.mWidth
                + ", mHeight=" + this.mHeight
                + ", mOffsetX=" + this.mOffsetX
                + ", mOffsetY=" + this.mOffsetY
                + ", mRotationX=" + this.mRotationX
                + ", mRotationY=" + this.mRotationY
                + ", mRotationZ=" + this.mRotationZ
                + ", mAreaWidth=" + this.mAreaWidth
                + ", mAreaHeight=" + this.mAreaHeight
                + ", mOriginalScale=" + this.mOriginalScale
                + '}';
    }
}
