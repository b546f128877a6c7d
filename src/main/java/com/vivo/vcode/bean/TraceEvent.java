/*
 * Event with module id, event id, copied parameter map, a separate pierce-parameter map, rid and
 * start time. Constructors chain to the three-argument form, which copies params and stamps the
 * current time.
 */
package com.vivo.vcode.bean;

import annotation2.Keep;

import java.util.HashMap;
import java.util.Map;

@Keep
public class TraceEvent extends BaseEvent {
    private Map<String, String> mPierceParams;

    private String mRid;
    private long mStartTime;

    public TraceEvent() {
        mStartTime = System.currentTimeMillis();
    }

    public TraceEvent(String moduleId, String eventId, Map<String, String> params) {
        mModuleId = moduleId;
        mEventId = eventId;
        assignmentParams(params);
        mStartTime = System.currentTimeMillis();
    }

    public TraceEvent(String eventId, Map<String, String> params) {
        this(null, eventId, params);
    }

    public TraceEvent(String moduleId, String eventId, long startTime, Map<String, String> params) {
        this(moduleId, eventId, params);
        // Overrides the stamped time with the caller's value, without the legality check
        // SingleEvent applies.
        mStartTime = startTime;
    }


    private void assignmentParams(Map<String, String> params) {
        // Null or empty input leaves mParams unassigned, so it stays null; non-empty maps are
        // copied.
        if (params != null && params.isEmpty() == false) {
            mParams = new HashMap<>(params);
        }
    }

    public Map<String, String> getPierceParams() {
        return mPierceParams;
    }

    public String getRid() {
        return mRid;
    }

    public long getStartTime() {
        return mStartTime;
    }

    /**
     * Stored by reference, not copied the way params are.
     */
    public void setPierceParams(Map<String, String> pierceParams) {
        mPierceParams = pierceParams;
    }

    public void setRid(String rid) {
        mRid = rid;
    }

    public void setStartTime(long startTime) {
        mStartTime = startTime;
    }

    @Override
    public String toString() {
        return "TraceEvent{" + "mModuleId='" + mModuleId + '\'' + ", mEventId='" + mEventId + '\'' + ", mParams=" + mParams + ", mPierceParams=" + mPierceParams + ", mStartTime=" + mStartTime + '}';
    }
}
