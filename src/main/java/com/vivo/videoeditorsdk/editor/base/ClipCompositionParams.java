/*
 * Holds the crop-and-rotate state of one clip: the frame size after the clip's own rotation, a
 * ratio mode and ratio value, button and drag rotations, mirroring, translation, scale and four
 * crop corner coordinates in frame pixels. The Clip constructor seeds this state from the clip's
 * extended data and then resolves the ratio, while recovery() resets it to a full-frame, unrotated
 * crop. isChange() and isSupportRecovery() each compare the state with those full-frame defaults,
 * but by different rules, and equals() looks only at rotation, corners, ratio and mirroring. The
 * object is mutable and Parcelable, and writeToParcel and the Parcel constructor must keep the
 * same field order.
 */
package com.vivo.videoeditorsdk.editor.base;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import com.vivo.videoeditorsdk.editor.api.VMEditorUtils;
import com.vivo.videoeditorsdk.layer.Clip;

import java.util.Objects;

/**
 * The lint suppression lets the class call Parcel.readBoolean and writeBoolean without an API
 * level error, since those methods exist only on newer Android releases.
 */
@SuppressLint("NewApi")
public class ClipCompositionParams implements Parcelable {
    /**
     * 原始比例值
     */
    private float mOriginalRatio;
    /**
     * 拖拽旋转
     */
    private float mSeekRotation = 0.f;
    /**
     * 按钮旋转
     */
    private int mButtonRotation = 0;
    /**
     * x轴的偏移量
     */
    private float mTransitionX = 0.f;
    /**
     * y轴偏移量
     */
    private float mTransitionY = 0.f;
    /**
     * 缩放
     */
    private float mScale = 1.f;
    /**
     * 裁剪比例
     */
    private float mRatioValue = -1.f;
    /**
     * 裁剪比例标识
     */
    private int mRatioMode = 20;
    /**
     * 水平镜像
     */
    private boolean mMirrored = false;
    /**
     * 原始宽度
     */
    private int mClipWidth;
    /**
     * 原始高度
     */
    private int mClipHeight;
    /**
     * 预览视频时的缩放比例
     */
    private float mTransformScale;
    /**
     * 裁剪宽度
     */
    private float mCropWidth;
    /**
     * 裁剪高度
     */
    private float mCropHeight;
    /**
     * 裁剪左上角的x坐标
     */
    private float mLeftTopX;
    /**
     * 裁剪左上角的y坐标
     */
    private float mLeftTopY;
    /**
     * 裁剪右上角的x坐标
     */
    private float mRightTopX;
    /**
     * 裁剪右上角的y坐标
     */
    private float mRightTopY;
    /**
     * 裁剪左下角的x坐标
     */
    private float mLeftBottomX;
    /**
     * 裁剪左下角的y坐标
     */
    private float mLeftBottomY;
    /**
     * 裁剪右下角的x坐标
     */
    private float mRightBottomX;
    /**
     * 裁剪右下角的y坐标
     */
    private float mRightBottomY;

    /**
     * Builds the params from a clip: it stores the displayed frame size and the mirror flag,
     * copies the saved crop state from the clip's extended data, then settles mRatioValue from the
     * ratio mode.
     */
    public ClipCompositionParams(Clip clip) {
        int rotate = clip.getRotate();
        // A 90 or 270 degree clip has its width and height swapped so that the stored size is the
        // displayed frame; for example, a 1920x1080 clip at 90 degrees becomes 1080x1920. Any
        // other rotation value keeps the raw size.
        if (rotate == 90 || rotate == 270) {
            mClipWidth = clip.getHeight();
            mClipHeight = clip.getWidth();
        } else {
            mClipWidth = clip.getWidth();
            mClipHeight = clip.getHeight();
        }
        mMirrored = clip.getFlipHorizon();

        // 恢复视频上自己的旋转角度、裁剪比例等信息
        ClipExData exData = VMEditorUtils.getClipExData(clip);
        mRatioMode = exData.cropRatioMode;
        mRatioValue = exData.cropRatio;
        mButtonRotation = exData.buttonRotation;
        mSeekRotation = exData.seekRotation;
        mLeftTopX = exData.cropLeftTopX;
        mLeftTopY = exData.cropLeftTopY;
        mRightTopX = exData.cropRightTopX;
        mRightTopY = exData.cropRightTopY;
        mLeftBottomX = exData.cropLeftBottomX;
        mLeftBottomY = exData.cropLeftBottomY;
        mRightBottomX = exData.cropRightBottomX;
        mRightBottomY = exData.cropRightBottomY;

        //原始比例。
        mOriginalRatio = (float)mClipWidth / (float)mClipHeight;
        // mOriginalRatio is computed just above this branch because recovery() and mode 0 both
        // copy it into mRatioValue; for 1080x1920 it is 0.5625. In free mode a saved non-negative
        // ratio is kept, but the default -1 triggers recovery(), which discards the rotations,
        // mirroring and corners loaded above and sets a full-frame crop. Any mode other than 0 or
        // 20 takes its ratio from CropRatio.
        if (mRatioMode == 20) {
            //自由比例，如果mRatioValue小于0，则恢复默认值
            if (mRatioValue < 0) {
                recovery();
            }
        } else if (mRatioMode == 0) {
            //原始比例
            mRatioValue = mOriginalRatio;
        } else {
            mRatioValue = CropRatio.getRatioValue(mRatioMode);
        }
    }

    /**
     * All fields keep their initializers here: scale 1, ratio -1, mode 20, and zero for the size,
     * corners and original ratio. cloneParameter fills such an instance through setters.
     */
    public ClipCompositionParams() {

    }

    /**
     * Reads the fields in exactly the order that writeToParcel writes them. Changing one without
     * the other shifts every later field into the wrong slot.
     */
    public ClipCompositionParams(Parcel in) {
        mOriginalRatio = in.readFloat();
        mSeekRotation = in.readFloat();
        mButtonRotation = in.readInt();
        mTransitionX = in.readFloat();
        mTransitionY = in.readFloat();
        mScale = in.readFloat();
        mRatioValue = in.readFloat();
        mRatioMode = in.readInt();
        mMirrored = in.readBoolean();
        mClipWidth = in.readInt();
        mClipHeight = in.readInt();
        mTransformScale = in.readFloat();
        mCropWidth = in.readFloat();
        mCropHeight = in.readFloat();
        mLeftTopX = in.readFloat();
        mLeftTopY = in.readFloat();
        mRightTopX = in.readFloat();
        mRightTopY = in.readFloat();
        mLeftBottomX = in.readFloat();
        mLeftBottomY = in.readFloat();
        mRightBottomX = in.readFloat();
        mRightBottomY = in.readFloat();
    }

    /**
     * Android looks up this static field to rebuild instances from a Parcel, and createFromParcel
     * delegates to the Parcel constructor.
     */
    public static final Creator<ClipCompositionParams> CREATOR = new Creator<ClipCompositionParams>() {
        @Override
        public ClipCompositionParams createFromParcel(Parcel in) {
            return new ClipCompositionParams(in);
        }

        @Override
        public ClipCompositionParams[] newArray(int size) {
            return new ClipCompositionParams[size];
        }
    };

    public void addButtonRotation() {
        // Turns a quarter step and wraps, so 270 becomes 0. Java's % keeps the sign, so after
        // mirror() has negated the value, -180 steps to -90 and -90 steps to 0.
        mButtonRotation = (mButtonRotation + 90) % 360;
    }

    /**
     * 复制当前的裁剪参数
     *
     * @return 参数的副本
     */
    public ClipCompositionParams cloneParameter() {
        // The copy starts from the default constructor, so mTransformScale, which is not copied,
        // stays 0 in the clone.
        ClipCompositionParams paramsClone = new ClipCompositionParams();
        paramsClone.setScale(this.mScale);
        paramsClone.setMirrored(this.isMirrored());
        paramsClone.setButtonRotation(this.mButtonRotation);
        paramsClone.setSeekRotation(this.mSeekRotation);
        paramsClone.setClipHeight(this.mClipHeight);
        paramsClone.setClipWidth(this.mClipWidth);
        paramsClone.setCropWidth(this.getCropWidth());
        paramsClone.setCropHeight(this.getCropHeight());
        // setOriginalRatio must run before setRatioMode. For mode 0, setRatioMode copies the
        // original ratio. For modes other than 0 and 20, it replaces the value copied on the next
        // line with the CropRatio value.
        paramsClone.setOriginalRatio(this.mOriginalRatio);
        paramsClone.setRatioValue(this.mRatioValue);
        paramsClone.setRatioMode(this.mRatioMode);
        paramsClone.setTransitionX(this.mTransitionX);
        paramsClone.setTransitionY(this.mTransitionY);

        paramsClone.setLeftTopX(this.mLeftTopX);
        paramsClone.setLeftTopY(this.mLeftTopY);
        paramsClone.setLeftBottomX(this.mLeftBottomX);
        paramsClone.setLeftBottomY(this.mLeftBottomY);
        paramsClone.setRightTopX(this.mRightTopX);
        paramsClone.setRightTopY(this.mRightTopY);
        paramsClone.setRightBottomX(this.mRightBottomX);
        paramsClone.setRightBottomY(this.mRightBottomY);
        return paramsClone;
    }

    /**
     * 旋转按钮和拖拽旋转之后判断裁剪区域内容变化
     *
     * @return true 旋转之后,裁剪内容发生改变
     */
    public boolean isChange() {
        //改变了旋转角度,则为已经取景变化
        if (mButtonRotation != 0f) {
            return true;
        }

        //改变了水平镜像
        if (mMirrored) {
            return true;
        }

        //改变了拖拽角度
        if (mSeekRotation != 0f) {
            return true;
        }

        // Any translation at all counts as a change.
        if (mTransitionX != 0f) {
            return true;
        }

        if (mTransitionY != 0) {
            return true;
        }

        if (mLeftTopX != 0 ) {
            return true;
        }

        if (mLeftTopY != 0f) {
            return true;
        }

        // A right or bottom coordinate counts as unchanged either at the frame edge or at 0, so a
        // never-set all-zero corner set is not reported. In a 1920x1080 frame, mRightTopX of 1920
        // or 0 passes, while 1800 returns true.
        if (mRightTopX != mClipWidth && mRightTopX != 0f) {
            return true;
        }

        if (mRightTopY != 0f) {
            return true;
        }

        if (mLeftBottomX != 0f) {
            return true;
        }

        if (mLeftBottomY != mClipHeight && mLeftBottomY != 0f) {
            return true;
        }

        if (mRightBottomX != mClipWidth && mRightBottomX != 0f) {
            return true;
        }

        if (mRightBottomY != mClipHeight && mRightBottomY != 0f) {
            return true;
        }

        // Only zoom above 1 counts; the -1 set by recovery() and the initial 1 do not.
        if (mScale != -1f && mScale > 1f) {
            return true;
        }

        //改变了裁剪比例尺寸
        if (mRatioMode != 20) {
            return true;
        }

        // A free-mode ratio counts only when it differs from the original ratio and is not the -1
        // unset marker. Right after recovery() every earlier check fails and mRatioValue equals
        // mOriginalRatio, so the result is false.
        return mRatioValue != mOriginalRatio && mRatioValue != -1.0f;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof ClipCompositionParams)) return false;
        ClipCompositionParams params = (ClipCompositionParams)other;
        // Rotation is compared as the sum of drag and button rotation, so 90 by button plus 0 by
        // drag equals 0 by button plus 90 by drag. Translation, scale, clip size and crop width
        // and height are not compared.
        return VMEditorUtils.isFloatEquals(params.getTotalRotation(), this.getTotalRotation())
                && VMEditorUtils.isFloatEquals(params.getLeftTopX(), this.getLeftTopX())
                && VMEditorUtils.isFloatEquals(params.getLeftTopY(),this.getLeftTopY())
                && VMEditorUtils.isFloatEquals(params.getRightTopX(),this.getRightTopX())
                && VMEditorUtils.isFloatEquals(params.getRightTopY(),this.getRightTopY())
                && VMEditorUtils.isFloatEquals(params.getLeftBottomX(),this.getLeftBottomX())
                && VMEditorUtils.isFloatEquals(params.getLeftBottomY(),this.getLeftBottomY())
                && VMEditorUtils.isFloatEquals(params.getRightBottomX(),this.getRightBottomX())
                && VMEditorUtils.isFloatEquals(params.getRightBottomY(),this.getRightBottomY())
                && VMEditorUtils.isFloatEquals(params.getRatioValue(), this.getRatioValue())
                && params.getRatioMode() == this.getRatioMode()
                && params.isMirrored() == this.isMirrored();
    }

    @Override
    public int hashCode() {
        // Hashes the same values that equals compares, with the total rotation in place of its two
        // parts.
        return Objects.hash(getTotalRotation(), mLeftTopX, mLeftTopY, mRightTopX, mRightTopY, mLeftBottomX, mLeftBottomY, mRightBottomX, mRightBottomY, mRatioValue, mRatioMode, mMirrored);
    }

    @Override
    public int describeContents() {
        // Returning 0 reports that the parcelled contents hold no file descriptors.
        return 0;
    }

    public int getButtonRotation() {
        return mButtonRotation;
    }

    public int getClipHeight() {
        return mClipHeight;
    }

    public int getClipWidth() {
        return mClipWidth;
    }

    public float getCropHeight() {
        return mCropHeight;
    }

    public float getCropWidth() {
        return mCropWidth;
    }

    public float getLeftBottomX() {
        return mLeftBottomX;
    }

    public float getLeftBottomY() {
        return mLeftBottomY;
    }

    public float getLeftTopX() {
        return mLeftTopX;
    }

    public float getLeftTopY() {
        return mLeftTopY;
    }

    public float getOriginalRatio() {
        return mOriginalRatio;
    }

    public int getRatioMode() {
        return mRatioMode;
    }

    public float getRatioValue() {
        return mRatioValue;
    }

    public float getRightBottomX() {
        return mRightBottomX;
    }

    public float getRightBottomY() {
        return mRightBottomY;
    }

    public float getRightTopX() {
        return mRightTopX;
    }

    public float getRightTopY() {
        return mRightTopY;
    }

    public float getScale() {
        return mScale;
    }

    public float getSeekRotation() {
        return mSeekRotation;
    }

    public float getTotalRotation() {
        // For example, a drag rotation of 12.5 plus a button rotation of 90 gives 102.5. After
        // mirror() both parts are negated, so the sum becomes -102.5.
        return mSeekRotation + mButtonRotation;
    }

    public float getTransformScale() {
        return mTransformScale;
    }

    public float getTransitionX() {
        return mTransitionX;
    }

    public float getTransitionY() {
        return mTransitionY;
    }

    /**
     * 是否是自由比例裁剪
     * @return boolean
     */
    public boolean isFreeRatio() {
        // In this mode setRatioMode leaves mRatioValue as it was.
        return 20 == mRatioMode;
    }

    public boolean isMirrored() {
        return mMirrored;
    }

    /**
     * 当前裁剪的参数是否支持恢复
     * @return boolean
     */
    public boolean isSupportRecovery() {
        // Exact Float.compare checks whether the corners or the mirror flag differ from the
        // full-frame layout that recovery() sets. Unlike isChange, a right or bottom value of 0
        // counts as different, and rotation, translation, scale and ratio are not checked.
        // Float.compare also separates -0.0 from 0.
        if (Float.compare(mLeftTopX, 0) != 0) {
            return true;
        }
        if (isMirrored()) {
            return true;
        }
        if (Float.compare(mLeftTopY, 0) != 0) {
            return true;
        }
        if (Float.compare(mRightTopX, mClipWidth) != 0) {
            return true;
        }
        if (Float.compare(mRightTopY, 0) != 0) {
            return true;
        }
        if (Float.compare(mLeftBottomX, 0) != 0) {
            return true;
        }
        if (Float.compare(mLeftBottomY, mClipHeight) != 0) {
            return true;
        }
        if (Float.compare(mRightBottomX, mClipWidth) != 0) {
            return true;
        }
        if (Float.compare(mRightBottomY, mClipHeight) != 0) {
            return true;
        }
        return false;
    }

    /**
     * 进行镜像翻转
     */
    public void mirror() {
        // Reflects each corner's X about the frame width, so 100 becomes 1820 in a 1920-wide
        // frame, and negates both rotations. The corner names are not swapped, and mMirrored is
        // left as it was.
        mLeftTopX = mClipWidth - mLeftTopX;
        mRightTopX = mClipWidth - mRightTopX;
        mLeftBottomX = mClipWidth - mLeftBottomX;
        mRightBottomX = mClipWidth - mRightBottomX;
        mButtonRotation = -mButtonRotation;
        mSeekRotation = -mSeekRotation;
    }

    /**
     * 恢复裁剪的默认值
     */
    public void recovery() {
        // Resets to a full-frame crop with corners at (0,0), (w,0), (0,h) and (w,h) of the current
        // clip size, so the clip width, height and original ratio must already be set. On a
        // default-constructed object all of them are still 0.
        this.mButtonRotation = 0;
        this.mMirrored = false;
        this.mSeekRotation = 0;
        this.mTransitionX = 0;
        this.mTransitionY = 0;
        this.mLeftTopX = 0;
        this.mLeftTopY = 0;
        this.mRightTopX = mClipWidth;
        this.mRightTopY = 0;
        this.mLeftBottomX = 0;
        this.mLeftBottomY = mClipHeight;
        this.mRightBottomX = mClipWidth;
        this.mRightBottomY = mClipHeight;
        //预览的放大倍数
        this.mScale = -1f;
        //裁剪mode
        this.mRatioMode = 20;
        //比例尺寸
        this.mRatioValue = mOriginalRatio;
    }

    /**
     * 设置按钮旋转的角度
     * @param buttonRotation 按钮旋转的角度
     */
    public void setButtonRotation(int buttonRotation) {
        mButtonRotation = buttonRotation;
    }

    public void setClipHeight(int clipHeight) {
        mClipHeight = clipHeight;
    }

    public void setClipWidth(int clipWidth) {
        mClipWidth = clipWidth;
    }

    public void setCropHeight(float cropHeight) {
        mCropHeight = cropHeight;
    }

    public void setCropWidth(float cropWidth) {
        mCropWidth = cropWidth;
    }

    public void setLeftBottomX(float leftBottomX) {
        mLeftBottomX = leftBottomX;
    }

    public void setLeftBottomY(float leftBottomY) {
        mLeftBottomY = leftBottomY;
    }

    public void setLeftTopX(float leftTopX) {
        mLeftTopX = leftTopX;
    }

    public void setLeftTopY(float leftTopY) {
        mLeftTopY = leftTopY;
    }

    public void setMirrored(boolean mirrored) {
        mMirrored = mirrored;
    }

    /**
     * 设置原始比例，用于比较原始比例和裁剪比例是否发生变化.
     * @param originalRatio 原始比例
     */
    public void setOriginalRatio(float originalRatio) {
        mOriginalRatio = originalRatio;
    }

    /**
     * 设置比例标识，标识和具体比例想对应。这个比例可能没有相应的比例值
     * 这些比例可以在 CropRatio中去找
     * @param ratioMode 比例标识
     */
    public void setRatioMode(int ratioMode) {
        mRatioMode = ratioMode;

        // Mode 0 copies mOriginalRatio, so set that first. Mode 20 keeps the current mRatioValue.
        // Every other mode replaces it with CropRatio's value, which overrides any earlier
        // setRatioValue call.
        if (mRatioMode == 0) {
            mRatioValue = mOriginalRatio;
        } else if (mRatioMode != 20) {
            mRatioValue = CropRatio.getRatioValue(mRatioMode);
        }
    }

    /**
     * 裁剪比例，具体的比例值
     * @param ratioValue 比例值
     */
    public void setRatioValue(float ratioValue) {
        // The value is stored without any check against the ratio mode, so a later setRatioMode
        // call may overwrite it.
        mRatioValue = ratioValue;
    }

    public void setRightBottomX(float rightBottomX) {
        mRightBottomX = rightBottomX;
    }

    public void setRightBottomY(float rightBottomY) {
        mRightBottomY = rightBottomY;
    }

    public void setRightTopX(float rightTopX) {
        mRightTopX = rightTopX;
    }

    public void setRightTopY(float rightTopY) {
        mRightTopY = rightTopY;
    }

    public void setScale(float scale) {
        mScale = scale;
    }

    /**
     * 设置拖拽旋转的角度
     * @param seekRotation 拖拽旋转的角度
     */
    public void setSeekRotation(float seekRotation) {
        mSeekRotation = seekRotation;
    }

    /**
     * 设置在预览时候看到的缩放比例.
     * @param transformScale 当前预览时候的比例
     */
    public void setTransformScale(float transformScale) {
        mTransformScale = transformScale;
    }

    public void setTransitionX(float transitionX) {
        mTransitionX = transitionX;
    }

    public void setTransitionY(float transitionY) {
        mTransitionY = transitionY;
    }

    @Override
    public String toString() {
        return "ClipCompositionParams{" +
                "mOriginalRatio=" + mOriginalRatio +
                ", mSeekRotation=" + mSeekRotation +
                ", mButtonRotation=" + mButtonRotation +
                ", mTransitionX=" + mTransitionX +
                ", mTransitionY=" + mTransitionY +
                ", mScale=" + mScale +
                ", mRatioValue=" + mRatioValue +
                ", mRatioMode=" + mRatioMode +
                ", mMirrored=" + mMirrored +
                ", mClipWidth=" + mClipWidth +
                ", mClipHeight=" + mClipHeight +
                ", mTransformScale=" + mTransformScale +
                ", mCropWidth=" + mCropWidth +
                ", mCropHeight=" + mCropHeight +
                ", mLeftTopX=" + mLeftTopX +
                ", mLeftTopY=" + mLeftTopY +
                ", mRightTopX=" + mRightTopX +
                ", mRightTopY=" + mRightTopY +
                ", mLeftBottomX=" + mLeftBottomX +
                ", mLeftBottomY=" + mLeftBottomY +
                ", mRightBottomX=" + mRightBottomX +
                ", mRightBottomY=" + mRightBottomY +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here defines the parcel layout that the Parcel constructor reads back.
        // Rotation by button, ratio mode and clip size are written as ints, mirroring as a
        // boolean, and everything else as floats.
        dest.writeFloat(mOriginalRatio);
        dest.writeFloat(mSeekRotation);
        dest.writeInt(mButtonRotation);
        dest.writeFloat(mTransitionX);
        dest.writeFloat(mTransitionY);
        dest.writeFloat(mScale);
        dest.writeFloat(mRatioValue);
        dest.writeInt(mRatioMode);
        dest.writeBoolean(mMirrored);
        dest.writeInt(mClipWidth);
        dest.writeInt(mClipHeight);
        dest.writeFloat(mTransformScale);
        dest.writeFloat(mCropWidth);
        dest.writeFloat(mCropHeight);
        dest.writeFloat(mLeftTopX);
        dest.writeFloat(mLeftTopY);
        dest.writeFloat(mRightTopX);
        dest.writeFloat(mRightTopY);
        dest.writeFloat(mLeftBottomX);
        dest.writeFloat(mLeftBottomY);
        dest.writeFloat(mRightBottomX);
        dest.writeFloat(mRightBottomY);
    }
}
