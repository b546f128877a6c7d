package com.vivo.vcodeimpl.db.interf;

import android.text.TextUtils;

import com.vivo.vcodecommon.logcat.LogUtil;

/**
 * One stored event row: its table id, record id (rid), event and module ids, event time, upload
 * delay and time-exception flag; getType names the kind of event.
 */
public abstract class DbRecord {
    protected int id;
    protected String rid;
    protected String eventId;
    protected String moduleId;
    protected long eventTime;
    protected int delayTime;
    // 1 when the event time was found to be wrong (the "te" column), else 0.
    protected int timeExc;

    public abstract String getType();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public long getEventTime() {
        return eventTime;
    }

    public void setEventTime(long eventTime) {
        this.eventTime = eventTime;
    }

    public int getDelayTime() {
        return delayTime;
    }

    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }

    public int getTimeExc() {
        return timeExc;
    }

    /**
     * Warns under the caller's tag when the record lacks the module id that names its table or
     * its event id.
     */
    public void checkValid(String tag) {
        if (TextUtils.isEmpty(moduleId) || TextUtils.isEmpty(eventId)) {
            LogUtil.w(tag, getType() + " record invalid, moduleId = " + moduleId + ", eventId = " + eventId);
        }
    }
}
