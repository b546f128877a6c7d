package com.torviria.widget.timepicker;

/**
 * Set on a wheel that another picker keeps in step with; the wheel syncs it while scrolling past
 * its first or last index.
 */
public interface OnIndexBoundaryListener {
    void syncTimePicker();
}
