package com.torviria.widget.timepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.Calendar;

/**
 * Lunar date picker. The year may be left out (its wheel shows dashes, p); the picked year and
 * month are kept as wheel positions.
 */
public class VLunarDatePicker extends LinearLayout {
    // Set while the year wheel shows dashes (no year picked).
    public boolean p;
    // The month picked while no year is picked.
    public int q = 1;
    public int year = Calendar.getInstance().get(Calendar.YEAR);
    public int month = 1;

    public VLunarDatePicker(Context context) {
        this(context, null);
    }

    public VLunarDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Takes the yearless month q as the picked month.
     */
    public static void b(VLunarDatePicker picker) {
        picker.month = picker.q;
    }

    /**
     * Sets the year (Calendar.YEAR) or the month (Calendar.MONTH) to value.
     */
    public static void a(VLunarDatePicker picker, int value, int field) {
        if (field == Calendar.YEAR) {
            picker.year = value;
        } else if (field == Calendar.MONTH) {
            picker.month = value;
        }
    }
}
