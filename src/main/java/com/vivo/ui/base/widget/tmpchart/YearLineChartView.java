/*
 * Draws a 12-column chart with one column per month of the current year. The constructor sets the
 * scratch calendar to local midnight on January 1 and adds twelve placeholders with -1 values, one
 * month apart. toEntry labels each reading with its month number and groups it by year alone.
 * isDashed draws January solid and every other month dashed, and isMarked marks every column.
 */
package com.vivo.ui.base.widget.tmpchart;

import android.content.Context;
import android.util.AttributeSet;

import com.vivo.commonbase.temperature.SleepData;

import java.util.ArrayList;
import java.util.Calendar;

import app.barchart.AbstractBarChartView;
import app.barchart.ColumnData;

import app.compat.ViewUtils;

public class YearLineChartView extends AbstractBarChartView {

    public final Calendar calendar = Calendar.getInstance();

    public YearLineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.visibleCount = 12;

        setPerWidth(ViewUtils.getDimenPixelSize(getContext(), 2131167476));
        calendar.setTimeInMillis(System.currentTimeMillis());
        // MONTH is zero-based, so 0 is January. With the day also set to the 1st, each placeholder
        // starts at the beginning of its month.
        calendar.set(Calendar.MONTH, 0);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        ArrayList<Object> emptyData = new ArrayList<>();
        for (int i = 0; i < visibleCount; i++) {
            emptyData.add(new SleepData(-1.0f, -1.0f, -1.0f,
                    calendar.getTimeInMillis()));
            // Adding a month to the 1st never needs month-end clamping, so each placeholder stays
            // on the 1st.
            calendar.add(Calendar.MONTH, 1);
        }
        setEmptyData(emptyData);
    }

    @Override
    public final ColumnData toEntry(Object data) {
        SleepData sleepData = (SleepData) data;
        long timeStamp = sleepData.getTimeStamp();
        calendar.setTimeInMillis(timeStamp);
        int year = calendar.get(Calendar.YEAR);
        // For example, a reading in October has MONTH 9, which gives the label "10" and the group
        // key "<year>".
        int monthOfYear = calendar.get(Calendar.MONTH) + 1;
        return new ColumnData(monthOfYear + "",
                sleepData.getMinValue(),
                sleepData.getMaxValue(),
                sleepData.getAvgValue(),
                year + "", sleepData.getTimeStamp(), sleepData.getSize());
    }

    @Override
    public final boolean isDashed(ColumnData columnData) {
        calendar.setTimeInMillis(columnData.timeStamp);
        int monthOfYear = calendar.get(Calendar.MONTH);
        // January, zero-based month 0, is the only month drawn solid.
        return monthOfYear != 0;
    }

    @Override
    public final boolean isMarked(ColumnData columnData) {
        return true;
    }
}
