/*
 * Attribute id arrays for reading styled attributes. ATTRS holds raw ids; LAYOUT holds named
 * layout attributes.
 */
package seekbar;

import com.vivo.weldezo.R;

public abstract class SeekBarAttrs {
    /**
     * The ids are in ascending order, as obtainStyledAttributes expects. Values are read by
     * position, so inserting or reordering entries shifts every index that readers use.
     */
    public static final int[] ATTRS;
    
    static {
        ATTRS = new int[] {
            2130969201, 2130969202, 2130969203, 2130969204, 2130969205, 2130969368,
            2130969369, 2130969371, 2130969385, 2130969386, 2130969387, 2130969549,
            2130969651, 2130970004, 2130970018, 2130970019, 2130970020, 2130970021,
            2130970022, 2130970170, 2130970173, 2130970178, 2130970183, 2130970184,
            2130970259
        };
    }
    /**
     * Icons and stretch of VProgressSeekbarCompat, read by index.
     */
    public static final int[] LAYOUT = {
            R.attr.seekBarLayout_endDrawable, R.attr.seekBarLayout_endHeight,
            R.attr.seekBarLayout_endMarginEnd, R.attr.seekBarLayout_endMargin,
            R.attr.seekBarLayout_endWidth, R.attr.seekBarLayout_stretchEnabled,
            R.attr.seekBarLayout_useDefault, R.attr.seekBarLayout_slot7,
            R.attr.seekBarLayout_showEffect, R.attr.seekBarLayout_effectColor,
            R.attr.seekBarLayout_thumbMaterial, R.attr.seekBarLayout_stretchMode,
            R.attr.seekBarLayout_mirrorForRtl, R.attr.seekBarLayout_slot13,
            R.attr.seekBarLayout_startDrawable, R.attr.seekBarLayout_startHeight,
            R.attr.seekBarLayout_startMarginEnd, R.attr.seekBarLayout_startMargin,
            R.attr.seekBarLayout_startWidth
    };
}
