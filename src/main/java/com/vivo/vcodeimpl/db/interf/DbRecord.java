package com.vivo.vcodeimpl.db.interf;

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
}
