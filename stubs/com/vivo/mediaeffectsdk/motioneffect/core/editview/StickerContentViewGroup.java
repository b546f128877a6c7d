// Stands in for the media-effect SDK's sticker edit view group (com.vivo.mediaeffectsdk, not in this
// tree and not served): the layout an app supplies to hold the box of the sticker being edited.
package com.vivo.mediaeffectsdk.motioneffect.core.editview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class StickerContentViewGroup extends FrameLayout {
    public StickerContentViewGroup(Context context) {
        super(context);
    }

    public StickerContentViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
