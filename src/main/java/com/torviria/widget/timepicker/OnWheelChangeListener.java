package com.torviria.widget.timepicker;

/**
 * Wheel-movement listener a wheel accepts; VScrollNumberPicker keeps none.
 */
public interface OnWheelChangeListener {
}
