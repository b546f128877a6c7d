/*
 * Holds the template-level text sticker list beside the inherited index; the getter and setter
 * pass the list reference straight through, so it may be null and is never copied.
 */
package com.vivo.videoeditorsdk.motioneffect.api.entity.output;

import com.vivo.mediaeffectsdk.motioneffect.base.input.VMTextStickerData;

import java.util.List;

/**
 * 模板的数据(AE对接数据)
 */

public class TemplateEffectInfo extends EffectInfo {
    private List<VMTextStickerData> mTextStickerDataList;

    public List<VMTextStickerData> getTextStickerData() {
        return mTextStickerDataList;
    }

    public void setTextStickerData(List<VMTextStickerData> pTextStickerDataList) {
        mTextStickerDataList = pTextStickerDataList;
    }
}
