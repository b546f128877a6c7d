// Stands in for the media-effect SDK's BeginEnd (com.vivo.mediaeffectsdk, not in this tree and not
// served): which end of a clip or video an effect sits at.
package com.vivo.mediaeffectsdk.motioneffect.base.enums;

public enum BeginEnd {
    BEGIN,
    END
}
