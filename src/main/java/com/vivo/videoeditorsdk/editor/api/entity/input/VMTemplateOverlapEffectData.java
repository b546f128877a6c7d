/*
 * Adds no fields to the base effect; getDeepClone creates a new instance and copies the base
 * fields into it.
 */
package com.vivo.videoeditorsdk.editor.api.entity.input;

//组合特效
public class VMTemplateOverlapEffectData extends VMEffectData {

    public VMTemplateOverlapEffectData getDeepClone() {
        VMTemplateOverlapEffectData vmTemplateOverlapEffectData = new VMTemplateOverlapEffectData();
        this.deepClone(vmTemplateOverlapEffectData);
        return vmTemplateOverlapEffectData;
    }
}
