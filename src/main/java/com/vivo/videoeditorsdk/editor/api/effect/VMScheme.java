/*
 * Holds the description of one scheme: a path, a numeric id, an asset flag and two category enums.
 * Only the path is set at construction, and everything else is filled through setters and read
 * back by the getters. toString lists all five fields.
 */
package com.vivo.videoeditorsdk.editor.api.effect;

import com.vivo.videoeditorsdk.editor.api.entity.input.enums.EffectCategory;
import com.vivo.videoeditorsdk.editor.api.entity.input.enums.SchemeCategory;

public class VMScheme {
    private EffectCategory mEffectCategory;
    private int mId;
    private boolean mIsAsset;
    private String mPath;
    private SchemeCategory mSchemeCategory;

    /**
     * The id stays 0, the asset flag stays false and both categories stay null until their setters
     * run.
     */
    public VMScheme(String path) {
        this.mPath = path;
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

    public void setAsset(boolean isAsset) {
        this.mIsAsset = isAsset;
    }

    public void setEffectCategory(EffectCategory effectCategory) {
        this.mEffectCategory = effectCategory;
    }

    public void setId(int id) {
        this.mId = id;
    }

    public void setPath(String path) {
        this.mPath = path;
    }

    public void setSchemeCategory(SchemeCategory schemeCategory) {
        this.mSchemeCategory = schemeCategory;
    }

    @Override
    public String toString() {
        // Prints the enums through their own toString, so an unset category shows as null.
        return "VMScheme{mId=" + this.mId + ", mPath='" + this.mPath + "', mIsAsset=" + this.mIsAsset + ", mEffectCategory=" + this.mEffectCategory + ", mSchemeCategory=" + this.mSchemeCategory + '}';
    }
}
