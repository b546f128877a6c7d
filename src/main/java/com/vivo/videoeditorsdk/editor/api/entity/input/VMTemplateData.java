/*
 * Template effect data that adds a segment mode, a version, effect counts, a middle directory
 * string and a sticker list to the base fields. deepClone adds these fields to the base copy when
 * the target is also a template, and getDeepClone builds a new instance through it. updateMidDir
 * derives the middle directory from the version and segment mode. The setters do not recompute it,
 * so call updateMidDir after either one changes.
 */
package com.vivo.videoeditorsdk.editor.api.entity.input;

import com.vivo.mediaeffectsdk.motioneffect.base.input.VMStickerData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VMTemplateData extends VMEffectData {
    private static final String TEMPLATE_MULTI_SEGMENTS = "multi";
    private static final String TEMPLATE_SINGLE_SEGMENT = "single";
    private static final String TAG = "VMTemplateData";

    private boolean mIsSingleOriginalSeg;
    private int mVMEffectNum;
    private int mVMEffectNumInit;
    private int mTemplateVersion;
    private boolean mIsMultiEffect;
    private String mMidDir = "";
    /**
     * Created once and never replaced, so the getter never returns null and deepClone can refill a
     * target's list in place. Callers that change the returned list change this instance.
     */
    private List<VMStickerData> mTemplateStickerData = new ArrayList<>();

    /**
     * A target that is not a template receives only the base fields. The target's sticker list is
     * cleared and refilled with the same VMStickerData references, so the copy has its own list
     * but shares the element objects.
     */
    @Override
    public void deepClone(VMEffectData dest) {
        super.deepClone(dest);
        if (dest instanceof VMTemplateData) {
            VMTemplateData d = (VMTemplateData) dest;
            d.setIsSingleOriginalSeg(this.mIsSingleOriginalSeg);
            d.setTemplateVersion(this.mTemplateVersion);
            d.setIsMultiEffect(this.mIsMultiEffect);
            d.setVMEffectNum(this.mVMEffectNum);
            d.setVMEffectNumInit(this.mVMEffectNumInit);
            d.setMidDir(this.mMidDir);

            d.mTemplateStickerData.clear();
            d.mTemplateStickerData.addAll(this.mTemplateStickerData);
        }
    }

    public VMTemplateData getDeepClone() {
        VMTemplateData vmTemplateData = new VMTemplateData();
        deepClone(vmTemplateData);
        return vmTemplateData;
    }

    public String getMidDir() {
        return this.mMidDir;
    }

    public List<VMStickerData> getTemplateStickerData() {
        return mTemplateStickerData;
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

    public void setIsMultiEffect(boolean isMultiEffect) {
        this.mIsMultiEffect = isMultiEffect;
    }

    public void setIsSingleOriginalSeg(boolean isSingleOriginalSeg) {
        this.mIsSingleOriginalSeg = isSingleOriginalSeg;
    }

    public void setMidDir(String midDir) {
        this.mMidDir = midDir;
    }

    public void setTemplateVersion(int templateVersion) {
        this.mTemplateVersion = templateVersion;
    }

    public void setVMEffectNum(int effectNum) {
        this.mVMEffectNum = effectNum;
    }

    public void setVMEffectNumInit(int effectNumInit) {
        this.mVMEffectNumInit = effectNumInit;
    }

    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("VMTemplateData{mIsSingleOriginalSeg=");
        stringBuilder.append(this.mIsSingleOriginalSeg);
        stringBuilder.append("', mTemplateVersion=");
        stringBuilder.append(this.mTemplateVersion);
        stringBuilder.append(", mMidDir='");
        stringBuilder.append(this.mMidDir);
        stringBuilder.append('\'');
        stringBuilder.append('}');
        return stringBuilder.toString();
    }

    /**
     * Version 1 yields the separator plus "single" or "multi", for example "/single" for a single
     * original segment on Android. Version 0 yields an empty string, and any other version leaves
     * the current value untouched.
     */
    public void updateMidDir() {
        if (this.mTemplateVersion == 1) {
            StringBuilder sb = new StringBuilder();
            sb.append(File.separator);
            sb.append(this.mIsSingleOriginalSeg ? TEMPLATE_SINGLE_SEGMENT : TEMPLATE_MULTI_SEGMENTS);
            this.mMidDir = sb.toString();
        } else if (this.mTemplateVersion == 0) {
            this.mMidDir = "";
        }
    }

    /**
     * Names the two version numbers that updateMidDir recognizes.
     */
    public static @interface TemplateVersion {
        public static final int AI_TEMPLATE = 1;
        public static final int OLD_TEMPLATE = 0;
    }

}
