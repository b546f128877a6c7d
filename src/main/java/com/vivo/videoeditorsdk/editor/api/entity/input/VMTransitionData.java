/*
 * Extends the base effect with a public resource index; getDeepClone copies the base fields and
 * then the index into a new instance.
 */
package com.vivo.videoeditorsdk.editor.api.entity.input;

public class VMTransitionData extends VMEffectData {
    public int resIndex;

    public VMTransitionData getDeepClone() {
        VMTransitionData vmTransitionData = new VMTransitionData();
        this.deepClone(vmTransitionData);
        vmTransitionData.resIndex = this.resIndex;
        return vmTransitionData;
    }
}
