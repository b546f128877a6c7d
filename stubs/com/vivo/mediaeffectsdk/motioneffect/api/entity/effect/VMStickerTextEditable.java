// Stands in for the media-effect SDK's VMStickerTextEditable (com.vivo.mediaeffectsdk, not in this tree and not
// served): whether a sticker's text may be edited.
package com.vivo.mediaeffectsdk.motioneffect.api.entity.effect;

public enum VMStickerTextEditable {
    TEXT_EDITABLE,
    TEXT_NOT_EDITABLE
}
