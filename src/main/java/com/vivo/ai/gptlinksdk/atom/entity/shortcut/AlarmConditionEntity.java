/*
 * Holds an alarm condition as an anytime flag, a list of alarm entities and a mode starting at 1.
 */
package com.vivo.ai.gptlinksdk.atom.entity.shortcut;

import com.vivo.ai.gptlinksdk.atom.base.Entity;
import com.vivo.ai.gptlinksdk.atom.entity.specific.AlarmEntity;

import annotation2.Keep;

import java.util.List;

@Keep
public class AlarmConditionEntity extends Entity {
    public boolean isAnytime;
    public List<AlarmEntity> alarmList;
    public int mode = 1;
    
    public AlarmConditionEntity(boolean isAnytime, List<AlarmEntity> alarmList) {
        this.isAnytime = isAnytime;
        // Stores the caller's list reference as given, so later changes to that list show up here.
        this.alarmList = alarmList;
    }
    
    @Override
    public boolean validate() {
        return false;
    }
}
