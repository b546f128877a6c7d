/*
 * Holds a date and a time as separate strings; validate always returns false.
 */
package com.vivo.ai.gptlinksdk.atom.entity.shortcut.v4;

import com.vivo.ai.gptlinksdk.atom.base.Entity;

import annotation2.Keep;

@Keep
public class DateHourEntity extends Entity {
    public String date;
    public String time;
    
    @Override
    public boolean validate() {
        return false;
    }
}
