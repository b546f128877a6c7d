package styleable;

import com.vivo.weldezo.R;

public abstract class Styleables {
    /**
     * Attributes of the vertical seek bar, read by index: 0 count, 1 itemWidth, 2 barBottom,
     * 3 barWidth, 4 labels, 5 textSize.
     */
    public static final int[] verticalSeekBar = {R.attr.vsb_count, R.attr.vsb_itemWidth, R.attr.vsb_barBottom, R.attr.vsb_barWidth, R.attr.vsb_labels, R.attr.vsb_textSize};
}
