package com.torviria.widget.timepicker;

/**
 * Told when the wheel settles on another item, with the texts of the old and the new item.
 */
public interface OnSelectChangedListener {
    void onSelectChanged(String last, String current);
}
