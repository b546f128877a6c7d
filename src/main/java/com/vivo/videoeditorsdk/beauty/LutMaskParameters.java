/*
 * Holds the settings of a LUT color filter with an optional mask overlay and converts them into
 * the render engine's LutMaskParam. The LUT bitmap reaches the engine only once: the first
 * transform call with a bitmap set sends it and marks it uploaded. Later calls send no LUT until
 * resetLutUploadStatus clears that flag. clone copies the settings but starts with the flag
 * cleared.
 */
package com.vivo.videoeditorsdk.beauty;

import android.graphics.Bitmap;

import com.vivo.videoeditorsdk.utils.Logger;
import com.vivo.videoeffect.ImageProcessRenderEngine;

public class LutMaskParameters extends BaseParameters {
    private static String TAG = "LutMaskParameters";
    private float intensity = 0.0f;                              // 混合强度
    public static final int MASK_STYLE_NONE = 0;                 // 蒙版类型：无
    public static final int MASK_STYLE_NOISE = 5;                // 蒙版类型：噪声
    public static final int MASK_STYLE_LIGHT_EFFECT = 6;         // 蒙版类型：光效
    private int maskStyle = MASK_STYLE_NONE;                     // 蒙版类型
    private int rotateZ = 0;                                     // 旋转角度
    /**
     * Flips are stored as 0 or 1 ints because transform copies them straight into the engine's int
     * fields.
     */
    private int bIsFlipHorizontal = 0;                           // 是否左右翻转
    private int bIsFlipVertical = 0;                             // 是否上下翻转
    private int randMode = 0;                                    // 随机类型
    private Bitmap lutBitmap = null;                             // Lut图片
    private Bitmap maskBitmap = null;                            // 蒙版图片
    /**
     * Not copied by clone and not reset by setLutBitmap, so after a new LUT is set,
     * resetLutUploadStatus must be called for the new LUT to reach the engine.
     */
    private boolean hasUploadedLut = false;                      // Lut图片是否已经上传
    private String filterName;

    public String getFilterName() {
        return filterName;
    }

    public void setFilterName(String filterName) {
        this.filterName = filterName;
    }

    public float getIntensity() {
        return intensity;
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }

    public int getMaskStyle() {
        return maskStyle;
    }

    public void setMaskStyle(int maskStyle) {
        this.maskStyle = maskStyle;
    }

    public int getRotateZ() {
        return rotateZ;
    }

    public void setRotateZ(int rotateZ) {
        this.rotateZ = rotateZ;
    }

    public boolean isFlipHorizontal() {
        return bIsFlipHorizontal != 0;
    }

    public void setFlipHorizontal(boolean bIsFlipHorizontal) {
        this.bIsFlipHorizontal = bIsFlipHorizontal ? 1 : 0;
    }

    public boolean isFlipVertical() {
        return bIsFlipVertical != 0;
    }

    public void setFlipVertical(boolean bIsFlipVertical) {
        this.bIsFlipVertical = bIsFlipVertical ? 1 : 0;
    }

    public void setRandMode(int randMode) {
        this.randMode = randMode;
    }

    public int getRandMode() {
        return randMode;
    }

    public Bitmap getLutBitmap() {
        return lutBitmap;
    }

    public void setLutBitmap(Bitmap lutBitmap) {
        this.lutBitmap = lutBitmap;
    }

    public Bitmap getMaskBitmap() {
        return maskBitmap;
    }

    public void setMaskBitmap(Bitmap maskBitmap) {
        this.maskBitmap = maskBitmap;
    }

    @Override
    public String toString() {
        // Bitmaps are shown by their size only, or as null.
        return "LutMaskParameters{" +
                "intensity=" + intensity +
                ", maskStyle=" + maskStyle +
                ", rotateZ=" + rotateZ +
                ", bIsFlipHorizontal=" + bIsFlipHorizontal +
                ", bIsFlipVertical=" + bIsFlipVertical +
                ", randMode=" + randMode +
                ", lutBitmap=" + ((lutBitmap != null) ? ("not null (" + lutBitmap.getWidth() + "x" + lutBitmap.getHeight() + ")") : "null") +
                ", maskBitmap=" + ((maskBitmap != null) ? ("not null (" + maskBitmap.getWidth() + "x" + maskBitmap.getHeight() + ")") : "null") +
                ", hasUploadLut=" + hasUploadedLut +
                ", filterName=" + filterName +
                '}';
    }

    @Override
    public Object transform() {
        ImageProcessRenderEngine.LutMaskParam lutMaskParam = new ImageProcessRenderEngine.LutMaskParam();
        lutMaskParam.intensity = intensity;
        lutMaskParam.maskStyle = maskStyle;
        lutMaskParam.rotateZ = rotateZ;
        lutMaskParam.bIsFlipHorizontal = bIsFlipHorizontal;
        lutMaskParam.bIsFlipVertical = bIsFlipVertical;
        lutMaskParam.randMode = randMode;
        lutMaskParam.maskBitmap = maskBitmap;

        // These defaults tell the engine that no new LUT is attached, which is what every call
        // sends after the first upload.
        lutMaskParam.bIsNewLut = 0;
        lutMaskParam.lutBitmap = null;
        if(!hasUploadedLut) {
            if (lutBitmap != null) {
                lutMaskParam.bIsNewLut = 1;
                lutMaskParam.lutBitmap = lutBitmap;
                hasUploadedLut = true;
            } else {
                // The flag stays false here, so the next transform tries again once a LUT is set.
                Logger.e(TAG, "Failed to set lutBitmap");
            }
        }
        return lutMaskParam;
    }

    @Override
    public LutMaskParameters clone() {
        LutMaskParameters pms = new LutMaskParameters();
        pms.intensity = intensity;
        pms.maskStyle = maskStyle;
        pms.rotateZ = rotateZ;
        pms.bIsFlipHorizontal = bIsFlipHorizontal;
        pms.bIsFlipVertical = bIsFlipVertical;
        pms.randMode = randMode;
        pms.lutBitmap = lutBitmap;
        pms.maskBitmap = maskBitmap;
        pms.filterName=filterName;
        return pms;
    }

    public void resetLutUploadStatus(){
        hasUploadedLut = false;
    }

}
