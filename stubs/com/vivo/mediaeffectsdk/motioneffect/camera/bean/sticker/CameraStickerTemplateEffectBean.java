// Stands in for the media-effect SDK's sticker template effect bean (com.vivo.mediaeffectsdk, not in this tree and
// not served): where a sticker sits in landscape video, as centers
// from its template.json; -1 when unset.
package com.vivo.mediaeffectsdk.motioneffect.camera.bean.sticker;

public class CameraStickerTemplateEffectBean {
    private float centerX_landscape = -1f;
    private float centerY_landscape = -1f;

    public float getCenterX_landscape() {
        return centerX_landscape;
    }

    public float getCenterY_landscape() {
        return centerY_landscape;
    }
}
