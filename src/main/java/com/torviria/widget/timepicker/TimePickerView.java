/*
 * Final VTimePicker subclass whose constructor passes context, attributes and default style
 * straight through.
 */
package com.torviria.widget.timepicker;

import android.content.Context;
import android.util.AttributeSet;

public final class TimePickerView extends VTimePicker {
    public TimePickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
