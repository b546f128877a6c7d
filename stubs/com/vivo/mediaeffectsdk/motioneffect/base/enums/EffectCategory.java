// Stands in for the media-effect SDK's EffectCategory (com.vivo.mediaeffectsdk, not in this tree and not
// served): the kind of effect package; stored by ordinal in parcels.
package com.vivo.mediaeffectsdk.motioneffect.base.enums;

public enum EffectCategory {
    NONE,
    MOTION_EFFECT,
    NANJING_EFFECT,
    AE_JSON_EFFECT
}
