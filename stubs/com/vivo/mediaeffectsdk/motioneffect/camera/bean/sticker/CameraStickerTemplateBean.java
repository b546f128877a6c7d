// Stands in for the media-effect SDK's sticker template bean (com.vivo.mediaeffectsdk, not in this tree and
// not served): a sticker's template.json as read by JsonParserUtil: timing, the text
// and whether it may be edited, the fonts per text layer and the placement effect.
package com.vivo.mediaeffectsdk.motioneffect.camera.bean.sticker;

public class CameraStickerTemplateBean {
    private int startTime;
    private int durationMs;
    private int endMs;
    private boolean editable;
    private boolean inTemplate;
    private String textContent;
    private CameraStickerTemplateTextBean[] fontInfo;
    private CameraStickerTemplateEffectBean effect;

    public int getStartTime() {
        return startTime;
    }

    public int getDurationMs() {
        return durationMs;
    }

    public int getEndMs() {
        return endMs;
    }

    public boolean isEditable() {
        return editable;
    }

    public boolean isInTemplate() {
        return inTemplate;
    }

    public String getTextContent() {
        return textContent;
    }

    public CameraStickerTemplateTextBean[] getFontInfo() {
        return fontInfo;
    }

    public CameraStickerTemplateEffectBean getEffect() {
        return effect;
    }
}
