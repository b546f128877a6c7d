/*
 * Holds one event of type "single" as a row for the event database, with plain getters and setters
 * over its payload and delivery fields; rid and eventTime are inherited from DbRecord.
 */
package com.vivo.vcodeimpl.db.single;

import com.vivo.vcodeimpl.db.interf.DbRecord;
import com.vivo.vcodeimpl.utils.DeviceInfoUtil;

public class SingleEvent2 extends DbRecord {
    private String ms;
    private String content;
    private String no;
    private long size;
    private int netLimit;
    private long startTime;
    /**
     * Unlike the other fields this one is protected, so subclasses can write it directly without
     * the setter.
     */
    protected String versionInfo;

    public SingleEvent2() {
        // A new event takes its record id from DeviceInfoUtil.createRecordId at construction.
        this.rid = DeviceInfoUtil.createRecordId();
    }

    public String getContent() {
        return this.content;
    }

    @Override
    public long getEventTime() {
        return this.eventTime;
    }

    public String getMs() {
        return this.ms;
    }

    public int getNetLimit() {
        return this.netLimit;
    }

    public String getNo() {
        return this.no;
    }

    public long getSize() {
        return this.size;
    }

    public long getStartTime() {
        return this.startTime;
    }

    @Override
    public String getType() {
        return "single";
    }

    public String getVersionInfo() {
        return this.versionInfo;
    }

    @Override
    public void setEventTime(long eventTime) {
        this.eventTime = eventTime;
    }

    public void setMs(String ms) {
        this.ms = ms;
    }

    public void setNetLimit(int netLimit) {
        this.netLimit = netLimit;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setVersionInfo(String versionInfo) {
        this.versionInfo = versionInfo;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Keeps the caller's rid instead of creating one; every other field stays at its Java default
     * (null or 0) until set.
     */
    public SingleEvent2(String rid) {
        this.rid = rid;
    }
}
