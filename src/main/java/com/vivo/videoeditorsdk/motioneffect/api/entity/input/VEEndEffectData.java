/*
 * Holds the settings of an effect placed at the end, on top of VMEffectData: a category index, an
 * English name and a resource index, with getters, setters, a deep clone and a text form.
 */
package com.vivo.videoeditorsdk.motioneffect.api.entity.input;

import com.vivo.videoeditorsdk.editor.api.entity.input.VMEffectData;
import com.vivo.videoeditorsdk.superresolution.StringUtils2;

public class VEEndEffectData extends VMEffectData {
    private int endEffectCategoryIndex;
    private String endEffectEnglishName;
    /**
     * Starts at -1 rather than 0 until a resource index is set.
     */
    private int resIndex = -1;

    /**
     * Sets the three own fields on a new object, then lets the inherited deepClone fill in the
     * base fields; since the own fields are primitives or an immutable String, changing them on
     * the copy leaves this object as it was.
     */
    public VEEndEffectData getDeepClone() {
        VEEndEffectData data = new VEEndEffectData();
        data.setResIndex(this.resIndex);
        data.setEndEffectEnglishName(this.endEffectEnglishName);
        data.setEndEffectCategoryIndex(this.endEffectCategoryIndex);
        deepClone(data);
        return data;
    }

    public int getEndEffectCategoryIndex() {
        return this.endEffectCategoryIndex;
    }

    public String getEndEffectEnglishName() {
        return this.endEffectEnglishName;
    }

    public int getResIndex() {
        return this.resIndex;
    }

    public void setEndEffectCategoryIndex(int endEffectCategoryIndex) {
        this.endEffectCategoryIndex = endEffectCategoryIndex;
    }

    public void setEndEffectEnglishName(String endEffectEnglishName) {
        this.endEffectEnglishName = endEffectEnglishName;
    }

    public void setResIndex(int resIndex) {
        this.resIndex = resIndex;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("VMEndEffectData{resIndex=");
        sb.append(this.resIndex);
        sb.append(", endEffectCategoryIndex=");
        sb.append(this.endEffectCategoryIndex);
        sb.append(", endEffectEnglishName='");
        return StringUtils2.appendAndBuild(sb, this.endEffectEnglishName, "'}");
    }
}
