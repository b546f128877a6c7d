package com.torviria.widget.timepicker;

import com.vivo.weldezo.R;

public abstract class StyleableAttrs {
    /**
     * Attributes of VScrollNumberPicker, read by index.
     */
    public static final int[] SCROLL_NUMBER_PICKER = {
            R.attr.snp_slot0, R.attr.snp_slot1, R.attr.snp_slot2, R.attr.snp_slot3, R.attr.snp_slot4,
            R.attr.snp_slot5, R.attr.snp_slot6, R.attr.snp_slot7, R.attr.snp_slot8,
            R.attr.snp_atmospheric, R.attr.snp_curtain, R.attr.snp_curtainColor, R.attr.snp_curved,
            R.attr.snp_cyclic, R.attr.snp_slot14, R.attr.snp_globalColor, R.attr.snp_indicator,
            R.attr.snp_indicatorColor, R.attr.snp_slot18, R.attr.snp_slot19, R.attr.snp_stringTextSize,
            R.attr.snp_itemTextColor, R.attr.snp_slot22, R.attr.snp_slot23,
            R.attr.snp_maximumWidthText, R.attr.snp_maximumWidthTextPosition, R.attr.snp_sameWidth,
            R.attr.snp_selectedItemPosition, R.attr.snp_selectedItemTextColor,
            R.attr.snp_fontLevelLimit, R.attr.snp_changeTextSize, R.attr.snp_unitTextColor,
            R.attr.snp_slot32, R.attr.snp_unitTextSize, R.attr.snp_visibleItemCount, R.attr.snp_slot35,
            R.attr.snp_itemTextSize, R.attr.snp_itemAlign
    };
}
