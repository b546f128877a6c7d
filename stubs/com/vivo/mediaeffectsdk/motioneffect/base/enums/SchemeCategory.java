// Stands in for the media-effect SDK's SchemeCategory (com.vivo.mediaeffectsdk, not in this tree and not
// served): the part of a template scheme a folder holds.
package com.vivo.mediaeffectsdk.motioneffect.base.enums;

public enum SchemeCategory {
    SCHEME,
    BEGIN,
    END,
    TRANSITION
}
