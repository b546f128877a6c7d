package com.torviria.widget.timepicker;

/**
 * Told when a wheel of a VLunarDatePicker settles: which wheel (its type) and the text it shows
 * (dashes while no year is picked).
 */
public interface OnWheelSettledListener {
    void t(int type, String text);
}
