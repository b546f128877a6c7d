// Stands in for the media-effect SDK's template sticker bean (com.vivo.mediaeffectsdk, not in this tree and
// not served): a template's sticker JSON: the text stickers it places.
package com.vivo.mediaeffectsdk.motioneffect.camera.bean;

public class CameraTemplateStickerBean {
    private CameraTemplateTextStickerInfoBean[] textStickerInfo;

    public CameraTemplateTextStickerInfoBean[] getTextStickerInfo() {
        return textStickerInfo;
    }
}
