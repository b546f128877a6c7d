/*
 * Holds a same-day time range as start and end hour/minute pairs with plain getters and setters;
 * validate checks that both ends are real clock times and that the start comes strictly before the
 * end.
 */
package com.vivo.ai.gptlinksdk.atom.entity;

import com.vivo.ai.gptlinksdk.atom.base.Entity;

import annotation2.Keep;

@Keep
public final class TimePointRangeEntity extends Entity {
    private int startHourInt;
    private int startMinuteInt;
    private int endHourInt;
    private int endMinuteInt;
    
    public TimePointRangeEntity(int startHourInt, int startMinuteInt, int endHourInt, int endMinuteInt) {
        this.startHourInt = startHourInt;
        this.startMinuteInt = startMinuteInt;
        this.endHourInt = endHourInt;
        this.endMinuteInt = endMinuteInt;
    }
    
    public final int getEndHourInt() {
        return endHourInt;
    }
    
    public final int getEndMinuteInt() {
        return endMinuteInt;
    }
    
    public final int getStartHourInt() {
        return startHourInt;
    }
    
    public final int getStartMinuteInt() {
        return startMinuteInt;
    }
    
    /**
     * Setters do no range checking, so call validate after changing values.
     */
    public final void setEndHourInt(int endHourInt) {
        this.endHourInt = endHourInt;
    }
    
    public final void setEndMinuteInt(int endMinuteInt) {
        this.endMinuteInt = endMinuteInt;
    }
    
    public final void setStartHourInt(int startHourInt) {
        this.startHourInt = startHourInt;
    }
    
    public final void setStartMinuteInt(int startMinuteInt) {
        this.startMinuteInt = startMinuteInt;
    }
    
    @Override
    public boolean validate() {
        // Each hour must be within 0-23 and each minute within 0-59; any value out of range falls
        // through to false.
        if (startHourInt>=0 && startHourInt < 24) {
            if (startMinuteInt>=0 && startMinuteInt < 60) {
                if (endHourInt>=0 && endHourInt < 24) {
                    if (endMinuteInt>=0 && endMinuteInt < 60) {
                        // The range may not cross midnight: 22:00-01:00 fails because start hour
                        // 22 is not below end hour 1.
                        if (startHourInt < endHourInt) {
                            return true;
                        } else if (startHourInt == endHourInt) {
                            return startMinuteInt < endMinuteInt;
                        }
                    }
                }
            }
        }
        return false;
    }
    
}
