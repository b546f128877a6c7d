package attr;

import com.vivo.weldezo.R;

public abstract class AnimationTarget {
    /**
     * Attributes of RoundRectImageView, read by index: 0 fill colour, 1 corner radius, 2 overlay
     * drawable, 3 bottom overlay height, 4 corner mode, 5 aspect ratio, 6 show border.
     */
    public static final int[] roundRectImageViewAttrs = {
            R.attr.rriv_fillColor, R.attr.rriv_cornerRadius, R.attr.rriv_overlayDrawable,
            R.attr.rriv_bottomOverlayHeight, R.attr.rriv_cornerMode, R.attr.rriv_aspectRatio,
            R.attr.rriv_showBorder
    };
}
