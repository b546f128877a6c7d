package checkbox;

import com.vivo.weldezo.R;

public abstract class VCheckBoxStyleable {
    /**
     * Attributes of VCheckBox: 1 background, 2 frame, 3 tick, 4 compat mode, 5 no global theme,
     * 6 follow system colour, 7 type.
     */
    public static final int[] ATTRS = {
            R.attr.checkBox_slot0, R.attr.checkBox_background, R.attr.checkBox_frame,
            R.attr.checkBox_tick, R.attr.checkBox_compatMode, R.attr.checkBox_noGlobalTheme,
            R.attr.checkBox_followSystemColor, R.attr.checkBox_type
    };
}
