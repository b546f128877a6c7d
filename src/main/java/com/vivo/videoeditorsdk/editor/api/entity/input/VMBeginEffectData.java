/*
 * Extends the effect data base type with three begin-effect fields (a category index, an English
 * name string and a resource index) and adds a deep copy. getDeepClone fills a new object with
 * these three values and then passes it to the inherited deepClone.
 */
package com.vivo.videoeditorsdk.editor.api.entity.input;

import com.vivo.videoeditorsdk.superresolution.StringUtils2;

public class VMBeginEffectData extends VMEffectData {
    private int beginEffectCategoryIndex;
    private String beginEffectEnglishName;
    /**
     * Starts at -1, while the category index starts at 0 and the name starts at null.
     */
    private int resIndex = -1;

    public int getBeginEffectCategoryIndex() {
        return this.beginEffectCategoryIndex;
    }

    public String getBeginEffectEnglishName() {
        return this.beginEffectEnglishName;
    }

    public VMBeginEffectData getDeepClone() {
        VMBeginEffectData clone = new VMBeginEffectData();
        clone.setBeginEffectCategoryIndex(this.beginEffectCategoryIndex);
        clone.setBeginEffectEnglishName(this.beginEffectEnglishName);
        clone.setResIndex(this.resIndex);
        // Runs after the three subclass fields are set, and it works on the same object that is
        // returned.
        deepClone(clone);
        return clone;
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

    @Override // java.lang.Object
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("VMBeginEffectData{resIndex=");
        sb.append(this.resIndex);
        sb.append(", beginEffectCategoryIndex=");
        sb.append(this.beginEffectCategoryIndex);
        sb.append(", beginEffectEnglishName='");
        // The builder, the name and the closing quote and brace go to the helper, and its return
        // value is the finished text.
        return StringUtils2.buildString(sb, this.beginEffectEnglishName, "'}");
    }
}
