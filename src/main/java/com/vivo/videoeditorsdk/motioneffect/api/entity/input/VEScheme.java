/*
 * Describes a scheme resource by its path, id, asset flag, effect category and scheme category, as
 * plain state with getters, setters and a text form.
 */
package com.vivo.videoeditorsdk.motioneffect.api.entity.input;

import com.vivo.videoeditorsdk.editor.api.entity.input.enums.EffectCategory;
import com.vivo.mediaeffectsdk.motioneffect.base.enums.SchemeCategory;

public class VEScheme {
    private EffectCategory mEffectCategory;
    private int mId;
    private boolean mIsAsset;
    private String mPath;
    private SchemeCategory mSchemeCategory;

    /**
     * The path is the only value the constructor takes; the id starts at 0, the asset flag at
     * false and both categories at null until their setters run.
     */
    public VEScheme(String mPath) {
        this.mPath = mPath;
    }

    public EffectCategory getEffectCategory() {
        return this.mEffectCategory;
    }

    public int getId() {
        return this.mId;
    }

    public String getPath() {
        return this.mPath;
    }

    public SchemeCategory getSchemeCategory() {
        return this.mSchemeCategory;
    }

    public boolean isAsset() {
        return this.mIsAsset;
    }

    public void setAsset(boolean mIsAsset) {
        this.mIsAsset = mIsAsset;
    }

    public void setEffectCategory(EffectCategory effectCategory) {
        this.mEffectCategory = effectCategory;
    }

    public void setId(int mId) {
        this.mId = mId;
    }

    public void setPath(String mPath) {
        this.mPath = mPath;
    }

    public void setSchemeCategory(SchemeCategory schemeCategory) {
        this.mSchemeCategory = schemeCategory;
    }

    @Override
    public String toString() {
        // Prints every field; a null path or category shows as the text null, since
        // StringBuilder.append writes a null reference that way.
        StringBuilder sb = new StringBuilder("VMScheme{mId=");
        sb.append(this.mId);
        sb.append(", mPath='");
        sb.append(this.mPath);
        sb.append('\'');
        sb.append(", mIsAsset=");
        sb.append(this.mIsAsset);
        sb.append(", mEffectCategory=");
        sb.append(this.mEffectCategory);
        sb.append(", mSchemeCategory=");
        sb.append(this.mSchemeCategory);
        sb.append('}');
        return sb.toString();
    }
}
