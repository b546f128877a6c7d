/*
 * Draws a 24-column chart with one column per hour of a day, each holding a minimum, maximum and
 * average value. The constructor builds 24 placeholder entries with -1 values, one per hour from
 * local midnight today, and passes them to the base chart through setEmptyData. toEntry turns each
 * data object into a column labelled by hour and grouped by year and day of year. isMarked and
 * isDashed choose columns by comparing label text. The calendar field is scratch space, and each
 * call overwrites its time.
 */
package com.vivo.ui.base.widget.tmpchart;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.vivo.commonbase.temperature.SleepData;

import java.util.ArrayList;
import java.util.Calendar;

import app.barchart.AbstractBarChartView;
import app.barchart.ColumnData;

import app.compat.ViewUtils;

public class DayLineChartView extends AbstractBarChartView {

    public final Calendar calendar = Calendar.getInstance();

    public final String[] labels;

    public DayLineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.visibleCount = 24;

        // The array is indexed by hour of day in toEntry, so it needs at least 24 entries,
        // including indices 0, 6, 12 and 18, which isMarked reads.
        labels = context.getResources().getStringArray(2130903143);

        setPerWidth(ViewUtils.getDimenPixelSize(context, 2131168165));
        ArrayList<Object> emptyData = new ArrayList<>();
        // Clearing the hour through the millisecond fields starts the placeholders at exactly
        // 00:00, so the 24 one-hour steps cover 00:00 to 23:00.
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        for (int i = 0; i < visibleCount; i++) {
            // Each placeholder has -1 for minimum, maximum and average, and its timestamp places
            // it on the time axis.
            emptyData.add(new SleepData(-1.0f, -1.0f, -1.0f,
                    calendar.getTimeInMillis()));
            calendar.add(Calendar.HOUR_OF_DAY, 1);
        }
        setEmptyData(emptyData);
    }

    @Override
    public final ColumnData toEntry(Object data) {
        SleepData sleepData = (SleepData) data;
        long timeStamp = sleepData.getTimeStamp();
        calendar.setTimeInMillis(timeStamp);
        // For example, a reading at 14:30 on day 45 of its year gets labels[14] and the group key
        // "<year>-45".
        int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
        int dayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
        int year = calendar.get(Calendar.YEAR);
        return new ColumnData(labels[hourOfDay],
                sleepData.getMinValue(),
                sleepData.getMaxValue(),
                sleepData.getAvgValue(),
                year + "-" + dayOfYear,
                sleepData.getTimeStamp(), sleepData.getSize());
    }

    @Override
    public final boolean isMarked(ColumnData columnData) {
        // Matching is by label text, so a column counts as hour 0, 6, 12 or 18 only if those
        // labels differ from the labels of the other hours.
        return TextUtils.equals(labels[0], columnData.label) || TextUtils.equals(labels[6], columnData.label) || TextUtils.equals(labels[12], columnData.label) || TextUtils.equals(labels[18], columnData.label);
    }

    @Override
    public final boolean isDashed(ColumnData columnData) {
        // Only the column whose label equals the midnight label is drawn solid.
        return !TextUtils.equals(labels[0], columnData.label);
    }

}
