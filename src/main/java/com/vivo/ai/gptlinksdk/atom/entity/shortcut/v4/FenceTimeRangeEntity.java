/*
 * Holds a fence time range as start and end strings, plus an all-day flag and a value; validate
 * always returns false.
 */
package com.vivo.ai.gptlinksdk.atom.entity.shortcut.v4;

import com.vivo.ai.gptlinksdk.atom.base.Entity;

import annotation2.Keep;

@Keep
public class FenceTimeRangeEntity extends Entity {
    public String value;
    public String startTimeValue;
    public String endTimeValue;
    public boolean allDay;
    
    @Override
    public boolean validate() {
        return false;
    }
}
