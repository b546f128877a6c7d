/*
 * Security event for an emergency call. The builder collects the dialled number, whether the call
 * is active, and its duration; the constructor writes them as JSON content only when a number is
 * present, otherwise leaving content as the base class set it. Urgent, never suppressed, event
 * type 1.
 */
package com.evmerel.account.base.securityevent;

import android.content.Context;
import android.text.TextUtils;

import com.evmerel.account.base.utils.AccountLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 紧急呼叫事件。
 *
 */

public final class EmergencyCallEvent extends BaseSecurityEvent {
    public EmergencyCallEvent(EmergencyCallEvent.Builder builder) {
        super(builder);

        // Without a number nothing is written, even if the active flag or duration were set.
        if (TextUtils.isEmpty(builder.emergencyNum)) {
            return;
        }

        JSONObject contentJson = new JSONObject();
        try {
            contentJson.put("emergencyNum", builder.emergencyNum);
            // activeCall is a boxed Boolean, so if activeCall(...) was never called it is null and
            // put drops the key; callDuration is an int that defaults to 0 and is always written.
            // num("123") alone gives {"emergencyNum":"123","callDuration":0}.
            contentJson.put("activeCall", builder.activeCall);
            contentJson.put("callDuration", builder.callDuration);
        } catch (JSONException e) {
            AccountLog.debug("security_event_client_EmergencyCallEvent",
                    "emergencyCallEvent content to json error " + e.getMessage());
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
        return 1;
    }

    public static final class Builder extends BaseSecurityEvent.BaseBuilder {
        public String emergencyNum;
        /**
         * Boxed so that "not set" (null) can be told apart from false.
         */
        public Boolean activeCall;
        public int callDuration;

        public Builder(Context context) {
            super(context);
        }

        public EmergencyCallEvent.Builder num(String emergencyNum) {
            this.emergencyNum = emergencyNum;
            return this;
        }

        public EmergencyCallEvent.Builder activeCall(boolean activeCall) {
            this.activeCall = activeCall;
            return this;
        }

        /**
         * No range check; a negative or zero duration is stored as given.
         */
        public EmergencyCallEvent.Builder duration(int callDuration) {
            this.callDuration = callDuration;
            return this;
        }

        @Override
        public BaseSecurityEvent build() {
            return new EmergencyCallEvent(this);
        }
    }
}
