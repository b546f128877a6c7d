// Stands in for the media-effect SDK's text sticker data (com.vivo.mediaeffectsdk, not in this tree
// and not served): a sticker with text, whether the text may be edited, the fixed text of a
// non-editable sticker and a font file per text layer.
package com.vivo.mediaeffectsdk.motioneffect.base.input;

import com.vivo.mediaeffectsdk.motioneffect.api.entity.effect.VMStickerTextEditable;

import java.util.HashMap;
import java.util.Map;

public class VMTextStickerData extends VMStickerData {
    private VMStickerTextEditable mTextEditable = VMStickerTextEditable.TEXT_NOT_EDITABLE;
    private String mNotEditableTextContent = "";
    private final Map<Integer, String> mTextFontPaths = new HashMap<>();

    public VMStickerTextEditable getTextEditable() {
        return mTextEditable;
    }

    public void setTextEditable(VMStickerTextEditable textEditable) {
        mTextEditable = textEditable;
    }

    public String getNotEditableTextContent() {
        return mNotEditableTextContent;
    }

    public void setNotEditableTextContent(String text) {
        mNotEditableTextContent = text;
    }

    public String getTextFontPath(int textLayer) {
        return mTextFontPaths.get(textLayer);
    }

    public void setTextFontPath(int textLayer, String fontPath) {
        mTextFontPaths.put(textLayer, fontPath);
    }
}
