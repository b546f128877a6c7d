package com.torviria.widget.timepicker;

/**
 * Marks a helper that a VTimePicker holds to refresh its AM/PM wheel; it declares no members of
 * its own.
 */
public interface TimePickerListener {
}
