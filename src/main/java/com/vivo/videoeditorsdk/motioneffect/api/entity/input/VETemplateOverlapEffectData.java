/*
 * Adds nothing to VMEffectData; getDeepClone builds a new instance and lets the inherited
 * deepClone copy the base fields into it.
 */
package com.vivo.videoeditorsdk.motioneffect.api.entity.input;

import com.vivo.videoeditorsdk.editor.api.entity.input.VMEffectData;

public class VETemplateOverlapEffectData extends VMEffectData {
    public VETemplateOverlapEffectData getDeepClone() {
        VETemplateOverlapEffectData data = new VETemplateOverlapEffectData();
        deepClone(data);
        return data;
    }
}
