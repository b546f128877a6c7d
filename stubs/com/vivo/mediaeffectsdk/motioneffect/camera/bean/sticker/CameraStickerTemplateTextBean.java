// Stands in for the media-effect SDK's sticker template text bean (com.vivo.mediaeffectsdk, not in this tree and
// not served): the font of one text layer of a sticker, from its
// template.json.
package com.vivo.mediaeffectsdk.motioneffect.camera.bean.sticker;

public class CameraStickerTemplateTextBean {
    private int textLayer;
    private String textFontName;

    public int getTextLayer() {
        return textLayer;
    }

    public String getTextFontName() {
        return textFontName;
    }
}
