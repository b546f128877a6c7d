/*
 * Holds schedule comparison input: a select type starting at 0, a calendar date and time, a range
 * start and end, a recent count with its unit, and a value; validate always returns false.
 */
package com.vivo.ai.gptlinksdk.atom.entity.shortcut.v4;

import com.vivo.ai.gptlinksdk.atom.base.Entity;

import annotation2.Keep;

@Keep
public class ScheduleCompareEntity extends Entity {
    public int selectType = 0;
    public String selectCalenderDate;
    public String selectCalenderTime;
    public String scheduleRangeStartDate;
    public String scheduleRangeStartTime;
    public String scheduleRangeEndDate;
    public String scheduleRangeEndTime;
    public String recentDateUnit;
    public int recentDateNum;
    public String value;
 
    @Override
    public boolean validate() {
        return false;
    }
}
