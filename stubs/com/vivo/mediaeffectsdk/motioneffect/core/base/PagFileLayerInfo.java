// Stands in for the media-effect SDK's PAG layer info (com.vivo.mediaeffectsdk, not in this tree and
// not served): one layer of an animation file and where it is drawn.
package com.vivo.mediaeffectsdk.motioneffect.core.base;

import android.graphics.RectF;

public class PagFileLayerInfo {
    public RectF bounds = new RectF();
}
