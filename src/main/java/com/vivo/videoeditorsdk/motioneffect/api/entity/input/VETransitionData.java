/*
 * Adds a public resource index to VMEffectData; getDeepClone copies the base fields through
 * deepClone, then the index.
 */
package com.vivo.videoeditorsdk.motioneffect.api.entity.input;

import com.vivo.videoeditorsdk.editor.api.entity.input.VMEffectData;

public class VETransitionData extends VMEffectData {
    public int resIndex;

    public VETransitionData getDeepClone() {
        VETransitionData data = new VETransitionData();
        deepClone(data);
        data.resIndex = this.resIndex;
        return data;
    }
}
