/*
 * Computes millisecond timestamps that start or end days, weeks, months and years, and converts
 * between timestamps and month counts or indexes. Most methods use a Calendar fixed to GMT+8 and
 * first step back one minute, so an instant exactly on a boundary falls in the earlier period.
 * getDaysOfMonth, getYearEndTime, dateToStamp and the Date-based month helpers use the default
 * time zone instead. getMonthIndexOfYears and getMonthStartTimeByIndex share one scheme: months
 * counted from January of the start year.
 */
package com.vivo.commonbase.temperature.utils;

import logutil.TwsLogUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateTimeUtil {
    public static final long DAY_OFFSET = 86400000;
    public static final int DAY_OF_WEEK_COUNT = 7;
    public static final long HOUR_OFFSET = 3600000;
    public static final int HOUR_OF_DAY_COUNT = 24;
    public static final int MONTH_OF_YEAR_COUNT = 12;
    public static final long ONE_MINUTE = 60000;
    public static final long WEEK_OFFSET = 604800000;
    private static final String TAG = "DateTimeUtil";

    /**
     * Parses a fourteen-digit year-month-day-hour-minute-second string in the default time zone;
     * an unparsable string is logged and gives 0.
     */
    public static long dateToStamp(String str) {
        long j;
        Date date;
        DateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        try {
            date = simpleDateFormat.parse(str);
            j = date.getTime();
        } catch (ParseException e) {
            TwsLogUtils.logErrorWithThrowable(TAG, "dateToStamp, ", e);
            j = 0;
        }
        return j;
    }

    /**
     * Midnight two days before the day holding j, so three days in all. Example: j at 00:00:30 on
     * day-of-year 10 becomes 23:59:30 on day 9, giving 00:00:00 on day 7; the lenient Calendar
     * carries negative days into the previous year.
     */
    public static long get3DaysStartTime(long j) {
        Calendar instance = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        instance.setTimeInMillis(j - ONE_MINUTE);
        instance.set(6, instance.get(6) - 2);
        instance.set(11, 0);
        instance.set(12, 0);
        instance.set(13, 0);
        return instance.getTimeInMillis();
    }

    public static int get3MonthDays() {
        Calendar instance = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        // In January or February the earlier months are negative indexes, which the lenient
        // Calendar rolls into the previous year, so month -1 counts December's 31 days.
        return getDaysOfMonth(instance.get(2) - 2) + getDaysOfMonth(instance.get(2) - 1) + getDaysOfMonth(instance.get(2));
    }

    public static long get3MonthStartTime(long j) {
        Calendar instance = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        instance.setTimeInMillis(j - ONE_MINUTE);
        // Same day two months back at midnight; the next line resets the day to the first,
        // covering three calendar months with the current one.
        instance.set(instance.get(1), instance.get(2) - 2, instance.get(5), 0, 0, 0);
        instance.set(5, instance.getActualMinimum(5));
        return instance.getTimeInMillis();
    }

    public static long get3WeekStartTime(long j) {
        Calendar instance = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        instance.setTimeInMillis(j - ONE_MINUTE);
        instance.set(instance.get(1), instance.get(2), instance.get(5), 0, 0, 0);
        // DAY_OF_WEEK 2 is Monday; which Monday is picked follows the default locale's first day
        // of week, and 21 days back gives the Monday three weeks earlier.
        instance.set(7, 2);
        instance.add(5, -21);
        return instance.getTimeInMillis();
    }

    public static long get3YearsStartTime(long j) {
        return getYearStartTime(j, -2);
    }

    public static long getDayEndTime() {
        Calendar instance = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        instance.set(instance.get(1), instance.get(2), instance.get(5), 23, 59, 59);
        TwsLogUtils.logInfo(TAG, "getDayEndTime: " + instance.getTimeInMillis());
        return instance.getTimeInMillis();
    }

    private static int getDaysOfMonth(int i) {
        Calendar instance = Calendar.getInstance();
        // Day 1 is forced so today's date can't overflow a shorter target month, such as the 31st
        // moving past a 30-day month.
        instance.set(5, 1);
        instance.set(2, i);
        int actualMaximum = instance.getActualMaximum(5);
        TwsLogUtils.logInfo(TAG, "getDaysOfMonth, month = " + i + " , days = " + actualMaximum);
        return actualMaximum;
    }

    /**
     * Twelve months per year crossed, plus j2's zero-based month, plus one; j's month is ignored.
     * Example: j in year Y, j2 in March of Y+1 gives 12 + 2 + 1 = 15.
     */
    public static int getMonthCountByTime(long j, long j2) {
        int year = new Date(j).getYear() + 1900;
        int year2 = new Date(j2).getYear() + 1900;
        int i2 = 0;
        while (year < year2) {
            i2 += MONTH_OF_YEAR_COUNT;
            year++;
        }
        Date date = new Date(j2);
        int month = date.getMonth();
        return i2 + month + 1;
    }

    public static long getMonthEndTime() {
        Calendar instance = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        instance.set(instance.get(1), instance.get(2), instance.get(5), 23, 59, 59);
        instance.set(5, instance.getActualMaximum(5));
        return instance.getTimeInMillis();
    }

    /**
     * j3's month counted from January of j's year; j2 is only logged. Example: j3 in May of the
     * following year gives 12 + 4 = 16.
     */
    public static int getMonthIndexOfYears(long j, long j2, long j3) {
        int year = new Date(j).getYear() + 1900;
        int year2 = new Date(j2).getYear() + 1900;
        Date date = new Date(j3);
        int year3 = date.getYear() + 1900;
        int i2 = 0;
        for (int i3 = year; i3 < year3; i3++) {
            i2 += MONTH_OF_YEAR_COUNT;
        }
        int index = date.getMonth() + i2;
        TwsLogUtils.logInfo(TAG, "getMonthOfYear: recordYear = " + year3 + " , startYear = " + year + ", endYear = " + year2 + ", index = " + index);
        return index;
    }

    public static long getMonthStartTimeByIndex(int i, long j, long j2) {
        int year = new Date(j).getYear() + 1900;
        Calendar instance = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        instance.setTimeInMillis(j2 - ONE_MINUTE);
        // Shifting j2's year back by the gap between j2's and j's years lands in j's year; months
        // 12 and above then roll forward, so index 16 gives May 1 of the next year.
        instance.set(instance.get(1) - ((new Date(j2).getYear() + 1900) - year), instance.get(2), instance.get(5), 0, 0, 0);
        instance.set(5, instance.getActualMinimum(5));
        instance.set(2, i);
        return instance.getTimeInMillis();
    }

    public static long getWeekEndTime() {
        Calendar instance = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        instance.set(instance.get(1), instance.get(2), instance.get(5), 23, 59, 59);
        instance.set(7, 2);
        instance.add(5, 6);
        return instance.getTimeInMillis();
    }

    public static long getYearEndTime() {
        Calendar instance = Calendar.getInstance();
        int i = instance.get(1);
        instance.clear();
        instance.set(1, i);
        instance.set(11, 23);
        instance.set(12, 59);
        instance.set(13, 59);
        // rolling day-of-year back from Jan 1 wraps to the last day of the year
        instance.roll(6, -1);
        return instance.getTimeInMillis();
    }

    /**
     * get3YearsStartTime passes -2, giving January 1 two years back at midnight.
     */
    private static long getYearStartTime(long j, int i) {
        Calendar instance = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        instance.setTimeInMillis(j - ONE_MINUTE);
        instance.add(1, i);
        instance.add(2, 0);
        instance.add(5, 0);
        instance.set(6, 1);
        instance.set(11, 0);
        instance.set(12, 0);
        instance.set(13, 0);
        return instance.getTimeInMillis();
    }
}
