/*
 * Carries template effect settings over VMEffectData: a template version, whether the original is
 * a single segment, a multi-effect flag, two effect counts, a middle directory and a list of
 * sticker data. updateMidDir derives the middle directory from the version and the single-segment
 * flag, so it should run after both are set. deepClone and getDeepClone copy all of these onto
 * another template object.
 */
package com.vivo.videoeditorsdk.motioneffect.api.entity.input;

import androidx.activity.StringConcatHelpers;

import com.vivo.videoeditorsdk.editor.api.entity.input.VMEffectData;
import com.vivo.mediaeffectsdk.motioneffect.base.input.VMStickerData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VETemplateData extends VMEffectData {
    private static final String TAG = "VMTemplateData";
    private static final String TEMPLATE_MULTI_SEGMENTS = "multi";
    private static final String TEMPLATE_SINGLE_SEGMENT = "single";
    private boolean mIsMultiEffect;
    private boolean mIsSingleOriginalSeg;
    private String mMidDir = "";
    /**
     * Never reassigned, so getTemplateStickerData hands out this same list and changes made
     * through it affect this object directly.
     */
    private List<VMStickerData> mTemplateStickerData = new ArrayList<>();
    private int mTemplateVersion;
    private int mVMEffectNum;
    private int mVMEffectNumInit;

    /**
     * Names the two version values that updateMidDir tells apart.
     */
    public @interface TemplateVersion {
        public static final int AI_TEMPLATE = 1;
        public static final int OLD_TEMPLATE = 0;
    }

    @Override
    public void deepClone(VMEffectData vMEffectData) {
        super.deepClone(vMEffectData);
        if (vMEffectData instanceof VETemplateData) {
            VETemplateData vMTemplateData = (VETemplateData) vMEffectData;
            vMTemplateData.setIsSingleOriginalSeg(this.mIsSingleOriginalSeg);
            vMTemplateData.setTemplateVersion(this.mTemplateVersion);
            vMTemplateData.setIsMultiEffect(this.mIsMultiEffect);
            vMTemplateData.setVMEffectNum(this.mVMEffectNum);
            vMTemplateData.setVMEffectNumInit(this.mVMEffectNumInit);
            vMTemplateData.setMidDir(this.mMidDir);
            // Clearing before addAll makes the target's list match this one instead of growing it;
            // the two lists stay separate but hold the same sticker objects.
            vMTemplateData.mTemplateStickerData.clear();
            vMTemplateData.mTemplateStickerData.addAll(this.mTemplateStickerData);
        }
    }

    /**
     * Goes through the overriding deepClone, so the copy gets both base and template fields.
     */
    public VETemplateData getDeepClone() {
        VETemplateData data = new VETemplateData();
        deepClone(data);
        return data;
    }

    public String getMidDir() {
        return this.mMidDir;
    }

    public List<VMStickerData> getTemplateStickerData() {
        return this.mTemplateStickerData;
    }

    public int getTemplateVersion() {
        return this.mTemplateVersion;
    }

    public int getVMEffectNum() {
        return this.mVMEffectNum;
    }

    public int getVMEffectNumInit() {
        return this.mVMEffectNumInit;
    }

    public boolean isMultiEffect() {
        return this.mIsMultiEffect;
    }

    public boolean isSingleOriginalSeg() {
        return this.mIsSingleOriginalSeg;
    }

    public void setIsMultiEffect(boolean mIsMultiEffect) {
        this.mIsMultiEffect = mIsMultiEffect;
    }

    public void setIsSingleOriginalSeg(boolean mIsSingleOriginalSeg) {
        this.mIsSingleOriginalSeg = mIsSingleOriginalSeg;
    }

    public void setMidDir(String mMidDir) {
        this.mMidDir = mMidDir;
    }

    public void setTemplateVersion(int mTemplateVersion) {
        this.mTemplateVersion = mTemplateVersion;
    }

    public void setVMEffectNum(int mVMEffectNum) {
        this.mVMEffectNum = mVMEffectNum;
    }

    public void setVMEffectNumInit(int mVMEffectNumInit) {
        this.mVMEffectNumInit = mVMEffectNumInit;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("VMTemplateData{mIsSingleOriginalSeg=");
        sb.append(this.mIsSingleOriginalSeg);
        sb.append("', mTemplateVersion=");
        sb.append(this.mTemplateVersion);
        sb.append(", mMidDir='");
        return StringConcatHelpers.s(sb, this.mMidDir, '}');
    }

    /**
     * Version 0 clears the directory, version 1 sets it to the path separator followed by single
     * or multi according to mIsSingleOriginalSeg, and any other version leaves it unchanged. For
     * example, version 1 with the flag true on a system whose separator is / gives /single.
     */
    public void updateMidDir() {
        int version = this.mTemplateVersion;
        if (version != 0) {
            if (version != 1) {
                return;
            }
            this.mMidDir = new StringBuilder().append(File.separator).append(this.mIsSingleOriginalSeg ? TEMPLATE_SINGLE_SEGMENT : TEMPLATE_MULTI_SEGMENTS).toString();
            return;
        }
        this.mMidDir = "";
    }
}
