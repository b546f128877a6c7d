package com.torviria.widget.timepicker;

/**
 * Told when the hour or minute of a VTimePicker changes.
 */
public interface TimeChangedListener {
    void onTimeChanged(VTimePicker view, int hourOfDay, int minute);
}
