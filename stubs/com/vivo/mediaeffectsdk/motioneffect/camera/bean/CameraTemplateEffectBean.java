// Stands in for the media-effect SDK's template effect bean (com.vivo.mediaeffectsdk, not in this tree and
// not served): a template's effect JSON: the number and length of its
// segments and the effect files it uses.
package com.vivo.mediaeffectsdk.motioneffect.camera.bean;

public class CameraTemplateEffectBean {
    private int segNum;
    private int[] segDuration;
    private CameraTemplateEffectInfoBean[] effectInfo;

    public int getSegNum() {
        return segNum;
    }

    public int[] getSegDuration() {
        return segDuration;
    }

    public CameraTemplateEffectInfoBean[] getEffectInfo() {
        return effectInfo;
    }
}
