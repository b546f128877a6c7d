// Stands in for the media-effect SDK's VMStickerIsInTemplate (com.vivo.mediaeffectsdk, not in this tree and not
// served): whether a sticker came with a template.
package com.vivo.mediaeffectsdk.motioneffect.api.entity.effect;

public enum VMStickerIsInTemplate {
    IN_TEMPLATE,
    NOT_IN_TEMPLATE
}
