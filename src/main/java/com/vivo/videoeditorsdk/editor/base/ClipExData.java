/*
 * A plain mutable holder for one clip's extra editing state: the split and trim time points set by
 * the user, the cover selection, and the saved crop ratio, rotations and crop corners. The
 * ClipCompositionParams constructor copies the ratio mode and value, both rotations and the eight
 * corner coordinates out of it. The defaults mark unset values: -1 for the left split and trim
 * points and Integer.MAX_VALUE for the right ones. A cropRatio of -1 together with cropRatioMode
 * 20 makes ClipCompositionParams reset itself to a full-frame crop. All corner coordinates and the
 * crop and preview sizes start at 0.
 */
package com.vivo.videoeditorsdk.editor.base;

/**
 * 剪辑的扩展数据
 */
public class ClipExData {

    /**
     * 新增
     */
    public boolean isNewAdded;

    /**
     * 用户点击左侧分割按钮时候的时间点
     */
    public int leftSplitPoint = -1;

    /**
     * 用户点击右侧分割按钮时候的时间点，刚开始为最大值.
     */
    public int rightSplitPoint = Integer.MAX_VALUE;

    /**
     * 用户左侧点击trim按钮的时间点
     */
    public int leftTrimPointByUser = -1;

    /**
     * 用户右侧点击trim按钮的时间点
     */
    public int rightTrimPointByUser = Integer.MAX_VALUE;

    /**
     * ===========================跟封面相关数据start
     */

    /**
     * 是否为封面数据源.如果为true,则是封面数据源
     */
    public boolean isCoverSource = false;

    /**
     * 封面时间点
     */
    public int coverPoint = 0;

    /**
     * ===========================跟封面相关数据end
     */

    /**
     * 裁剪比例，包含自由旋转的比例
     */
    public int cropRatioMode = 20;

    /**
     * 比例对应的值
     */
    public float cropRatio = -1.f;

    /**
     * 按钮旋转角度
     */
    public int buttonRotation = 0;

    /**
     * seek拖拽旋转角度
     */
    public float seekRotation = 0.f;

    /**
     * 预览界面缩放大小
     */
    public float transformScale;

    /**
     * 裁剪宽度
     */
    public float cropWidth;

    /**
     * 裁剪高度
     */
    public float cropHeight;

    /**
     * 上次的裁剪宽度
     */
    public float lastCropWidth;

    /**
     * 上次的裁剪高度
     */
    public float lastCropHeight;

    /**
     * 裁剪时候左上角的x坐标
     */
    public float cropLeftTopX;

    /**
     * 裁剪时候左上角的y坐标
     */
    public float cropLeftTopY;

    /**
     * 裁剪时候左下角的x坐标
     */
    public float cropLeftBottomX;

    /**
     * 裁剪时候左下角的y坐标
     */
    public float cropLeftBottomY;

    /**
     * 裁剪时候右上角的x坐标
     */
    public float cropRightTopX;

    /**
     * 裁剪时候右上角的y坐标
     */
    public float cropRightTopY;

    /**
     * 裁剪时候右下角的x坐标
     */
    public float cropRightBottomX;

    /**
     * 裁剪时候右下角的y坐标
     */
    public float cropRightBottomY;

    /**
     * Prints every field except isNewAdded, lastCropWidth and lastCropHeight, so those three never
     * appear in this output.
     */
    @Override
    public String toString() {
        return "ClipExData{" +
                "leftSplitPoint=" + leftSplitPoint +
                ", rightSplitPoint=" + rightSplitPoint +
                ", leftTrimPointByUser=" + leftTrimPointByUser +
                ", rightTrimPointByUser=" + rightTrimPointByUser +
                ", isCoverSource=" + isCoverSource +
                ", coverPoint=" + coverPoint +
                ", cropRatioMode=" + cropRatioMode +
                ", cropRatio=" + cropRatio +
                ", buttonRotation=" + buttonRotation +
                ", seekRotation=" + seekRotation +
                ", transformScale=" + transformScale +
                ", cropWidth=" + cropWidth +
                ", cropHeight=" + cropHeight +
                ", cropLeftTopX=" + cropLeftTopX +
                ", cropLeftTopY=" + cropLeftTopY +
                ", cropLeftBottomX=" + cropLeftBottomX +
                ", cropLeftBottomY=" + cropLeftBottomY +
                ", cropRightTopX=" + cropRightTopX +
                ", cropRightTopY=" + cropRightTopY +
                ", cropRightBottomX=" + cropRightBottomX +
                ", cropRightBottomY=" + cropRightBottomY +
                '}';
    }
}
