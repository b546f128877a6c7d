/*
 * Abstract base holding the module id, event id and string parameter map that event subclasses
 * fill, mostly by assigning these protected fields directly. Setters store references as given,
 * with no copies or checks.
 */
package com.vivo.vcode.bean;

import annotation2.Keep;

import java.util.Map;

@Keep
public abstract class BaseEvent {
    protected String mModuleId;
    protected String mEventId;
    protected Map<String, String> mParams;

    public String getEventId() {
        return mEventId;
    }

    public String getModuleId() {
        return mModuleId;
    }

    public Map<String, String> getParams() {
        return mParams;
    }

    public void setEventId(String eventId) {
        mEventId = eventId;
    }

    public void setModuleId(String moduleId) {
        mModuleId = moduleId;
    }

    public void setParams(Map<String, String> params) {
        mParams = params;
    }
}
