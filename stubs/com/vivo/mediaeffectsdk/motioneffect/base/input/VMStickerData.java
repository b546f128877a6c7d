// Stands in for the media-effect SDK's sticker data (com.vivo.mediaeffectsdk, not in this tree and not
// served): an effect entry placed on the video at a center point, with its name, source folder and
// whether it belongs to a template.
package com.vivo.mediaeffectsdk.motioneffect.base.input;

import com.vivo.mediaeffectsdk.motioneffect.api.entity.effect.VMStickerIsInTemplate;
import com.vivo.mediaeffectsdk.motioneffect.api.entity.effect.VMStickerSourceDir;
import com.vivo.videoeditorsdk.editor.api.entity.input.VMEffectData;

public class VMStickerData extends VMEffectData {
    protected float mCenterX = -1f;
    protected float mCenterY = -1f;
    protected String mStickerName = "";
    protected VMStickerSourceDir mSourceDir;
    protected VMStickerIsInTemplate mStickerIsInTemplate = VMStickerIsInTemplate.NOT_IN_TEMPLATE;

    public float getCenterX() {
        return mCenterX;
    }

    public void setCenterX(float centerX) {
        mCenterX = centerX;
    }

    public float getCenterY() {
        return mCenterY;
    }

    public void setCenterY(float centerY) {
        mCenterY = centerY;
    }

    public String getStickerName() {
        return mStickerName;
    }

    public void setStickerName(String stickerName) {
        mStickerName = stickerName;
    }

    public VMStickerSourceDir getSourceDir() {
        return mSourceDir;
    }

    public void setSourceDir(VMStickerSourceDir sourceDir) {
        mSourceDir = sourceDir;
    }

    public VMStickerIsInTemplate getStickerIsInTemplate() {
        return mStickerIsInTemplate;
    }

    public void setStickerIsInTemplate(VMStickerIsInTemplate isInTemplate) {
        mStickerIsInTemplate = isInTemplate;
    }
}
