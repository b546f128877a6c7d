/*
 * Draws a 31-column chart with one column per day, starting on the first of the current month. The
 * constructor sets drawCloseLine to false and builds 31 placeholder entries with -1 values, one
 * day apart from local midnight on the 1st. In shorter months the extra placeholders spill into
 * the next month. toEntry labels each reading as month/day and groups it by year and month.
 * isMarked and isDashed read each column's timestamp into the shared scratch calendar.
 */
package com.vivo.ui.base.widget.tmpchart;

import android.content.Context;
import android.util.AttributeSet;

import com.vivo.commonbase.temperature.SleepData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import app.barchart.AbstractBarChartView;
import app.barchart.ColumnData;

import app.compat.ViewUtils;

public class MonthLineChartView extends AbstractBarChartView {

    public final Calendar calendar = Calendar.getInstance();

    public MonthLineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.visibleCount = 31;
        this.drawCloseLine = false;

        setPerWidth(ViewUtils.getDimenPixelSize(getContext(), 2131167943));

        // Setting the first of the month and clearing the time fields gives local midnight on the
        // 1st as the first placeholder.
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        ArrayList<Object> emptyData = new ArrayList<>();
        for (int i = 0; i < visibleCount; i++) {
            emptyData.add(new SleepData(-1.0f, -1.0f, -1.0f, calendar.getTimeInMillis()));
            // add rolls over month ends, so in a 30-day month the 31st placeholder lands on the
            // 1st of the next month.
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        setEmptyData(emptyData);
    }

    @Override
    public final ColumnData toEntry(Object data) {
        SleepData sleepData = (SleepData) data;
        long timeStamp = sleepData.getTimeStamp();
        Date date = new Date(timeStamp);
        calendar.setTime(date);
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so adding 1 gives 1 to 12. For example, a reading on March
        // 9 gives the label "3/9" and the group key "<year>-3".
        int monthOfYear = calendar.get(Calendar.MONTH) + 1;
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        return new ColumnData(monthOfYear + "/" + dayOfMonth,
                sleepData.getMinValue(),
                sleepData.getMaxValue(),
                sleepData.getAvgValue(),
                year + "-" + monthOfYear,
                sleepData.getTimeStamp(), sleepData.getSize());
    }

    @Override
    public final boolean isMarked(ColumnData columnData) {
        // The check uses the column's timestamp, not its label, so placeholders and real columns
        // are treated the same way.
        calendar.setTimeInMillis(columnData.timeStamp);
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        return dayOfWeek == Calendar.MONDAY;
    }

    @Override
    public final boolean isDashed(ColumnData columnData) {
        calendar.setTimeInMillis(columnData.timeStamp);
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        // Only columns on the 1st of a month are drawn solid.
        return dayOfMonth != 1;
    }

}
