/*
 * Draws a 7-column chart with one column per weekday, starting with the Monday of the current
 * week. The constructor moves the scratch calendar to that Monday at midnight and adds seven daily
 * placeholders with -1 values. toEntry labels each reading by weekday and groups it by the year
 * and week-of-year of the Saturday-to-Sunday shift described below, using a Monday-first week.
 * isDashed leaves only the Monday-labelled column solid, and isMarked marks every column.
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

public class WeekLineChartView extends AbstractBarChartView {

    public final Calendar calendar = Calendar.getInstance();

    public final String[] labels;
    public WeekLineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.visibleCount = 7;

        labels = context.getResources().getStringArray(2130903144);

        setPerWidth(ViewUtils.getDimenPixelSize(context, 2131167543));
        calendar.setTimeInMillis(System.currentTimeMillis());
        // This set resolves within the calendar's current week, which follows the calendar's first
        // day of week. In the constructor that is still the default, because setFirstDayOfWeek is
        // only called in toEntry.
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        ArrayList<Object> emptyData = new ArrayList<>();
        for (int i = 0; i < visibleCount; i++) {
            emptyData.add(new SleepData(-1.0f, -1.0f, -1.0f, calendar.getTimeInMillis()));
            calendar.add(Calendar.DAY_OF_WEEK, 1);
        }
        setEmptyData(emptyData);
    }

    @Override
    public final ColumnData toEntry(Object data) {
        SleepData sleepData = (SleepData) data;
        long timeStamp = sleepData.getTimeStamp();
        calendar.setTimeInMillis(timeStamp);
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so label indices run from 0 to 6. For
        // example, a Wednesday (4) uses labels[3].
        int label =  dayOfWeek - 1;
        // A Sunday is first moved back to Saturday, so that under the Monday-first week it stays
        // with the Monday before it.
        if (dayOfWeek == Calendar.SUNDAY) {
            calendar.add(Calendar.DAY_OF_MONTH, -1);
        }
        // 设置周日期也周一开始，获取本周最后一天的周期
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        int dayWeek = calendar.get(Calendar.DAY_OF_WEEK);
        // 获取这周最后一天的日期
        calendar.add(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek() - dayWeek + 6);

        int year = calendar.get(Calendar.YEAR);
        // Year and week number come from that Sunday, so all seven days of one Monday-to-Sunday
        // week share one group key.
        int weekOfYear = calendar.get(Calendar.WEEK_OF_YEAR);
        return new ColumnData(labels[label],
                sleepData.getMinValue(),
                sleepData.getMaxValue(),
                sleepData.getAvgValue(),
                year + "-" + weekOfYear,
                sleepData.getTimeStamp(), sleepData.getSize());
    }

    @Override
    public final boolean isDashed(ColumnData columnData) {
        // labels[1] is the Monday label because of the DAY_OF_WEEK - 1 indexing, so only Monday
        // columns are drawn solid.
        return !TextUtils.equals(labels[1], columnData.label);
    }

    @Override
    public final boolean isMarked(ColumnData columnData) {
        return true;
    }

}
