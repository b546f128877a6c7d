package com.torviria.widget.timepicker;

/**
 * Told when the AM/PM wheel of a VTimePicker settles, with the text of the hour wheel and the new
 * AM/PM text.
 */
public interface OnTimeTextChangeListener {
    void onTimeChanged(String hourText, String amPmText);
}
