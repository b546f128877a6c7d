/*
 * Data holder for one alarm: the hour and minute are fixed at construction, while the ID, on/off
 * state and name are set afterwards and stay null until then. validate() reports whether the time
 * is a real clock time.
 */
package com.vivo.ai.gptlinksdk.atom.entity.specific;

import com.vivo.ai.gptlinksdk.atom.base.Entity;

import annotation2.Keep;

@Keep
public final class AlarmEntity extends Entity {
    // 闹钟ID
    private String alarmID;
    // 闹钟是否开启
    private Boolean enabled;
    // 闹钟名称
    private String name;
    // 时
    private final int hour;
    // 分
    private final int minute;

    /**
     * No range check is done here, so a time such as 25:70 is accepted and is only flagged later
     * by validate().
     */
    public AlarmEntity(int hour, int minute){
        this.hour = hour;
        this.minute = minute;
    }

    public final String getAlarmID() {
        return alarmID;
    }

    public final Boolean getEnabled() {
        return enabled;
    }

    public final int getHour() {
        return hour;
    }

    public final int getMinute() {
        return minute;
    }

    public final String getName() {
        return name;
    }

    public final void setAlarmID(String str) {
        this.alarmID = str;
    }

    public final void setEnabled(Boolean bool) {
        this.enabled = bool;
    }

    public final void setName(String str) {
        this.name = str;
    }

    @Override
    public boolean validate() {
        return hour >= 0 && hour < 24 && minute >= 0 && minute < 60;
    }
}
