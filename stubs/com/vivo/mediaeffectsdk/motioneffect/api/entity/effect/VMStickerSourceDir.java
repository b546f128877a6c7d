// Stands in for the media-effect SDK's VMStickerSourceDir (com.vivo.mediaeffectsdk, not in this tree and not
// served): the template folder a sticker was read from.
package com.vivo.mediaeffectsdk.motioneffect.api.entity.effect;

public enum VMStickerSourceDir {
    TEMPLATE,
    BEGIN,
    END
}
