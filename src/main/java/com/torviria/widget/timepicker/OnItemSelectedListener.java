package com.torviria.widget.timepicker;

/**
 * Item-selection listener a wheel accepts; VScrollNumberPicker reports through
 * OnSelectChangedListener instead.
 */
public interface OnItemSelectedListener {
}
