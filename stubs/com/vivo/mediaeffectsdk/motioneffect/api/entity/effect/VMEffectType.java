// Stands in for the media-effect SDK's VMEffectType (com.vivo.mediaeffectsdk, not in this tree and not
// served): the kind of an added effect; stored by ordinal in parcels.
package com.vivo.mediaeffectsdk.motioneffect.api.entity.effect;

public enum VMEffectType {
    THEME,
    TEXT_STICKER
}
