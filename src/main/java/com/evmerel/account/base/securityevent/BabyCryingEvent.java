/*
 * Security event with no extra inputs: its content is JSON holding only its own event id, and it
 * reports itself urgent, never suppressed, with event type 5.
 */
package com.evmerel.account.base.securityevent;

import android.content.Context;

import com.evmerel.account.base.utils.AccountLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Baby Crying事件。
 *
 */

public final class BabyCryingEvent extends BaseSecurityEvent {
    public BabyCryingEvent(Builder builder) {
        super(builder);

        JSONObject contentJson = new JSONObject();
        // On a JSONException only a debug line is logged; content is still set to whatever the
        // object then holds, possibly "{}".
        try {
            contentJson.put("eventId", getEventId());
        } catch (JSONException e) {
            AccountLog.debug("security_event_client_BabyCryingEvent",
                    "BabyCryingEvent content to json error " + e.getMessage());
        }
        content = contentJson.toString();
    }

    @Override
    public boolean isUrgent() {
        return true;
    }

    @Override
    public boolean isSuppressed() {
        return false;
    }

    @Override
    public int getEventType() {
        return 5;
    }

    /**
     * Adds nothing to BaseBuilder; build() is how callers create the event from a Context.
     */
    public static final class Builder extends BaseSecurityEvent.BaseBuilder {

        public Builder(Context context) {
            super(context);
        }

        @Override
        public BaseSecurityEvent build() {
            return new BabyCryingEvent(this);
        }
    }
}
