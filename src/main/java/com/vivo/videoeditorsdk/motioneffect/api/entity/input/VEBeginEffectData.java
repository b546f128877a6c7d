/*
 * Holds the settings of an effect placed at the start, on top of the shared VMEffectData fields: a
 * category index, an English name and a resource index, with getters, setters, a deep clone and a
 * text form.
 */
package com.vivo.videoeditorsdk.motioneffect.api.entity.input;

import com.vivo.videoeditorsdk.editor.api.entity.input.VMEffectData;
import com.vivo.videoeditorsdk.superresolution.StringUtils2;

public class VEBeginEffectData extends VMEffectData {
    private int beginEffectCategoryIndex;
    private String beginEffectEnglishName;
    /**
     * Starts at -1 rather than 0 until a resource index is set, and getDeepClone carries it over.
     */
    private int resIndex = -1;

    public int getBeginEffectCategoryIndex() {
        return this.beginEffectCategoryIndex;
    }

    public String getBeginEffectEnglishName() {
        return this.beginEffectEnglishName;
    }

    /**
     * Sets the three own fields on a new object through its setters, then passes it to the
     * inherited deepClone so the base fields are filled in as well; the own fields are an int, an
     * int and an immutable String, so the copy can change them without touching this object.
     */
    public VEBeginEffectData getDeepClone() {
        VEBeginEffectData data = new VEBeginEffectData();
        data.setBeginEffectCategoryIndex(this.beginEffectCategoryIndex);
        data.setBeginEffectEnglishName(this.beginEffectEnglishName);
        data.setResIndex(this.resIndex);
        deepClone(data);
        return data;
    }

    public int getResIndex() {
        return this.resIndex;
    }

    public void setBeginEffectCategoryIndex(int beginEffectCategoryIndex) {
        this.beginEffectCategoryIndex = beginEffectCategoryIndex;
    }

    public void setBeginEffectEnglishName(String beginEffectEnglishName) {
        this.beginEffectEnglishName = beginEffectEnglishName;
    }

    public void setResIndex(int resIndex) {
        this.resIndex = resIndex;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("VMBeginEffectData{resIndex=");
        sb.append(this.resIndex);
        sb.append(", beginEffectCategoryIndex=");
        sb.append(this.beginEffectCategoryIndex);
        sb.append(", beginEffectEnglishName='");
        return StringUtils2.appendAndBuild(sb, this.beginEffectEnglishName, "'}");
    }
}
