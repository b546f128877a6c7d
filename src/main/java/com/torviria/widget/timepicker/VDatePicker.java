package com.torviria.widget.timepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.Calendar;
import java.util.HashMap;

/**
 * Date picker. Its wheels show texts that k maps back to their numbers; the picked date is kept in
 * a Calendar and the day is held inside the length of the picked month.
 */
public class VDatePicker extends LinearLayout {
    // Shown wheel text -> number text.
    public final HashMap<String, String> k = new HashMap<>();
    // Set when the month wheel reports through m instead of through h().
    public boolean l;
    // The picked month, 1..12.
    public int m;
    public final Calendar calendar = Calendar.getInstance();

    public VDatePicker(Context context) {
        this(context, null);
    }

    public VDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        m = calendar.get(Calendar.MONTH) + 1;
    }

    /**
     * Applies the month held in m, keeping the day inside that month.
     */
    public static void i(VDatePicker picker) {
        h(picker, String.valueOf(picker.m), Calendar.MONTH);
    }

    /**
     * Sets one Calendar field (YEAR, MONTH as 1..12, or DAY_OF_MONTH) from its number text; text
     * that is no number leaves the date as it is.
     */
    public static void h(VDatePicker picker, String value, int field) {
        int number;
        try {
            number = Integer.parseInt(value);
        } catch (Exception e) {
            return;
        }
        Calendar calendar = picker.calendar;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        if (field == Calendar.MONTH) {
            calendar.set(Calendar.MONTH, number - 1);
            picker.m = number;
        } else if (field == Calendar.DAY_OF_MONTH) {
            day = number;
        } else {
            calendar.set(field, number);
        }
        calendar.set(Calendar.DAY_OF_MONTH, Math.min(Math.max(day, 1), calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
    }
}
