package com.torviria.widget.timepicker;

import android.content.Context;
import android.view.View;

/**
 * Watches the dialog's card: when its size changes, the picker columns are laid out again for a
 * card taller than wide (equal column weights) or a wide one (the phone or tablet weights), see
 * TimePickerDialog.direction_change.
 */
public final class TimePickerLayoutListener implements View.OnLayoutChangeListener {
    public TimePickerDialog dialog;
    public View pickerView;
    public Context context;
    public float romVersion;

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        int width = right - left;
        int height = bottom - top;
        // Only a real size change re-lays out; the picker itself must already be set.
        if ((width == oldRight - oldLeft && height == oldBottom - oldTop) || pickerView == null) {
            return;
        }
        dialog.direction_change(height > width);
    }
}
