/*
 * Extends the base effect with a resource index that starts at -1, a category index and an English
 * name, and produces independent copies through getDeepClone.
 */
package com.vivo.videoeditorsdk.editor.api.entity.input;

//尾部标识特效
public class VMEndEffectData extends VMEffectData {
    private int resIndex = -1;
    private int endEffectCategoryIndex;// 尾部特效类型
    private String endEffectEnglishName;// 尾部特效英文名

    /**
     * Sets the three subclass fields first and then lets the base deepClone fill the shared ones.
     * The two steps touch separate fields, so their order does not change the result, and an unset
     * resIndex is copied as -1.
     */
    public VMEndEffectData getDeepClone() {
        VMEndEffectData vmEndEffectData = new VMEndEffectData();
        vmEndEffectData.setResIndex(this.resIndex);
        vmEndEffectData.setEndEffectEnglishName(this.endEffectEnglishName);
        vmEndEffectData.setEndEffectCategoryIndex(this.endEffectCategoryIndex);
        this.deepClone(vmEndEffectData);
        return vmEndEffectData;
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

    /**
     * Prints only the three subclass fields; base fields such as uuid and path do not appear.
     */
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("VMEndEffectData{");
        stringBuilder.append("resIndex=");
        stringBuilder.append(this.resIndex);
        stringBuilder.append(", endEffectCategoryIndex=");
        stringBuilder.append(this.endEffectCategoryIndex);
        stringBuilder.append(", endEffectEnglishName='");
        stringBuilder.append(this.endEffectEnglishName);
        stringBuilder.append("'}");
        return stringBuilder.toString();
    }
}
