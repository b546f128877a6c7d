/*
 * Final TimePickerDialog subclass that only hands its context and theme to the parent.
 */
package com.torviria.widget.timepicker;

import android.content.Context;

public final class CompactTimePickerDialog extends TimePickerDialog {
    public CompactTimePickerDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
