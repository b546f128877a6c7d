/*
 * Timed event with start time, duration, optional module id, parameter map and rid. Constructors
 * chain down to the five-argument form, which validates the start time and copies non-empty
 * params. Access to the params map is synchronized on the instance. getParams returns what
 * MapUtil.desensitizeParams produces, while getAllParams returns the raw map, including the
 * __vcode_needDesen flag.
 */
package com.vivo.vcode.bean;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.StringUtil;
import com.vivo.vcodeimpl.utils.MapUtil;

import annotation2.Keep;

import java.util.HashMap;
import java.util.Map;

/**
 * com.vivo.vcode.bean.SingleEvent
 * 单个事件对象
 */

@Keep
public class SingleEvent extends BaseEvent {
    private long mStartTime;
    private long mDuration;
    private String mRid;

    /**
     * Sets only the start time; ids and params stay null and duration stays 0.
     */
    public SingleEvent() {
        mStartTime = System.currentTimeMillis();
    }

    public SingleEvent(String eventId, long duration, Map<String, String> params) {
        this(eventId, System.currentTimeMillis(), duration, params);
    }

    public SingleEvent(String eventId, long starttime, long duration, Map<String, String> params) {
        this(null, eventId, starttime, duration, params);
    }

    public SingleEvent(String eventId, String starttime, String duration, Map<String, String> params) {
        // Strings that parse2Long cannot read fall back to 0L. A 0 start time then goes through
        // the same legality check.
        this(eventId, StringUtil.parse2Long(starttime, 0L), StringUtil.parse2Long(duration, 0L), params);
    }

    public SingleEvent(String moduleId, String eventId, long startTime, long duration, Map<String, String> params) {
        mModuleId = moduleId;
        mEventId = eventId;
        // A rejected start time is replaced by the current clock. Duration is stored without any
        // check.
        if (RuleUtil.isLegalStartTime(startTime)) {
            mStartTime = startTime;
        } else {
            mStartTime = System.currentTimeMillis();
        }
        mDuration = duration;
        // Copying detaches the event from the caller's map; null and empty params both end up as
        // null.
        if (params != null && !params.isEmpty()) {
            mParams = new HashMap<>(params);
        } else {
            mParams = null;
        }
    }

    public Map<String, String> getAllParams() {
        synchronized (this) {
            return mParams;
        }
    }

    public long getDuration() {
        return mDuration;
    }

    @Override
    public Map<String, String> getParams() {
        synchronized (this) {
            if (mParams == null || mParams.size() == 0) {
                return mParams;
            }
            // Null or empty maps are returned as they are, without calling MapUtil.
            return MapUtil.desensitizeParams(mModuleId, mEventId, mParams);
        }
    }

    public String getRid() {
        return mRid;
    }

    public long getStartTime() {
        return mStartTime;
    }

    public boolean isNeedDesen() {
        synchronized (this) {
            if (mParams == null || mParams.size() == 0) {
                return false;
            }
            String flag = mParams.get("__vcode_needDesen");
            // A missing flag counts as true, and only the exact string "false" turns desensitizing
            // off. An event without params reports false.
            return !"false".equals(flag);
        }
    }

    public void setDuration(long duration) {
        mDuration = duration;
    }

    public void setNeedDesen(boolean needDesen) {
        synchronized (this) {
            // With no params there is nowhere to store the flag, so the call is dropped and
            // isNeedDesen stays false.
            if (mParams == null || mParams.size() == 0) {
                return;
            }
            mParams.put("__vcode_needDesen", needDesen ? "true" : "false");
        }
    }

    @Override
    public void setParams(Map<String, String> params) {
        synchronized (this) {
            // Stores the reference without copying, unlike the constructor.
            mParams = params;
        }
    }

    public void setRid(String rid) {
        mRid = rid;
    }

    public void setStartTime(long startTime) {
        mStartTime = startTime;
    }

    @Override
    public String toString() {
        return StringUtil.concat("mEventId:", mEventId, " mStartTime:", mStartTime, " mDuration:", mDuration);
    }
}
