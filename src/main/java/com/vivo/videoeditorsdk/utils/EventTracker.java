/*
 * Creates tracking events under the fixed module id S739. Each event gets the given id combined
 * with the S739| prefix, the current time in milliseconds, and the caller's parameters.
 */
package com.vivo.videoeditorsdk.utils;

import com.vivo.vcode.bean.SingleEvent;
import com.vivo.videoeditorsdk.superresolution.StringUtils2;

import java.util.HashMap;

public class EventTracker {

    static String TAG = "EventTracker";
    String moduleId = "S739";

    public EventTracker() {
    }

    public SingleEvent createSingleEvent(int eventId, HashMap messageParams) {
        return new SingleEvent(moduleId, StringUtils2.concat(eventId, "S739|"), System.currentTimeMillis(), 1000L, messageParams);
    }
}
