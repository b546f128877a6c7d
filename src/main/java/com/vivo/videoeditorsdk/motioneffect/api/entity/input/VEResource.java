/*
 * Gathers what the sticker editing layer needs for one project: the edit container view, two
 * listeners, a custom content view group and the template data, plus the video orientation,
 * project aspect ratio and a current size ratio string. It is plain state with getters and setters
 * and no logic between the fields. The views, listeners and template are transient, so Java
 * serialization leaves them out and only orientation, aspect ratio and size ratio are kept.
 */
package com.vivo.videoeditorsdk.motioneffect.api.entity.input;

import android.view.ViewGroup;

import com.vivo.mediaeffectsdk.motioneffect.api.entity.listener.VMCustomStickerEditViewListener;
import com.vivo.mediaeffectsdk.motioneffect.api.entity.listener.VMEditStickerListener;
import com.vivo.mediaeffectsdk.motioneffect.core.editview.StickerContentViewGroup;

public class VEResource {
    private transient StickerContentViewGroup mCustomStickerContentViewGroup;
    private transient VMCustomStickerEditViewListener mCustomStickerEditViewListener;
    private transient ViewGroup mEditStickerContainer;
    private transient VMEditStickerListener mEditStickerListener;
    private transient VETemplateData mVETemplateData;
    /**
     * Defaults to portrait, in line with the default aspect ratio below.
     */
    private VideoOrientation mVideoOrientation = VideoOrientation.PORTRAIT;
    /**
     * 0.5625 equals 9 divided by 16, which fits the portrait default.
     */
    private float mProjectAspectRatio = 0.5625f;
    /**
     * Starts as an empty string rather than null, so reading it before any set never yields null.
     */
    private String mCurSizeRatio = "";

    public enum VideoOrientation {
        LANDSCAPE,
        PORTRAIT
    }

    public String getCurSizeRatio() {
        return this.mCurSizeRatio;
    }

    public StickerContentViewGroup getCustomStickerContentViewGroup() {
        return this.mCustomStickerContentViewGroup;
    }

    public VMCustomStickerEditViewListener getCustomStickerEditViewListener() {
        return this.mCustomStickerEditViewListener;
    }

    public ViewGroup getEditStickerContainer() {
        return this.mEditStickerContainer;
    }

    public VMEditStickerListener getEditStickerListener() {
        return this.mEditStickerListener;
    }

    public float getProjectAspectRatio() {
        return this.mProjectAspectRatio;
    }

    public VETemplateData getVMTemplateData() {
        return this.mVETemplateData;
    }

    public VideoOrientation getVideoOrientation() {
        return this.mVideoOrientation;
    }

    public void setCurSizeRatio(String mCurSizeRatio) {
        this.mCurSizeRatio = mCurSizeRatio;
    }

    public void setCustomStickerContentViewGroup(StickerContentViewGroup stickerContentViewGroup) {
        this.mCustomStickerContentViewGroup = stickerContentViewGroup;
    }

    public void setCustomStickerEditViewListener(VMCustomStickerEditViewListener vMCustomStickerEditViewListener) {
        this.mCustomStickerEditViewListener = vMCustomStickerEditViewListener;
    }

    public void setEditStickerContainer(ViewGroup viewGroup) {
        this.mEditStickerContainer = viewGroup;
    }

    public void setEditStickerListener(VMEditStickerListener vMEditStickerListener) {
        this.mEditStickerListener = vMEditStickerListener;
    }

    public void setProjectAspectRatio(float mProjectAspectRatio) {
        this.mProjectAspectRatio = mProjectAspectRatio;
    }

    public void setVMTemplateData(VETemplateData vETemplateData) {
        this.mVETemplateData = vETemplateData;
    }

    public void setVideoOrientation(VideoOrientation videoOrientation) {
        this.mVideoOrientation = videoOrientation;
    }

    @Override
    public String toString() {
        // Returns a fixed string and prints none of the fields.
        return "VMResource{}";
    }
}
