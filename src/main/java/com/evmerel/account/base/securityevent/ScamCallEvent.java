/*
 * Security event for a scam call. The builder collects the risky number and whether the call is
 * active; the constructor writes them as JSON content only when a number is present, otherwise
 * leaving content as the base class set it. Urgent, never suppressed, event type 2.
 */
package com.evmerel.account.base.securityevent;

import android.content.Context;
import android.text.TextUtils;

import com.evmerel.account.base.utils.AccountLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 诈骗呼叫事件。
 *
 */

public final class ScamCallEvent extends BaseSecurityEvent {
    public ScamCallEvent(ScamCallEvent.Builder builder) {
        super(builder);

        // Null or empty numbers return early, so the active flag alone is never recorded.
        if (TextUtils.isEmpty(builder.riskNum)) {
            return;
        }

        JSONObject contentJson = new JSONObject();
        try {
            contentJson.put("riskNum", builder.riskNum);
            // An unset activeCall is null and put removes it, so num("123") alone gives
            // {"riskNum":"123"}.
            contentJson.put("activeCall", builder.activeCall);
        } catch (JSONException e) {
            AccountLog.debug("security_event_client_ScamCallEvent",
                    "scamCallEvent content to json error " + e.getMessage());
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
        return 2;
    }

    public static final class Builder extends BaseSecurityEvent.BaseBuilder {
        public String riskNum;
        /**
         * Boxed so that an unset flag stays null instead of defaulting to false.
         */
        public Boolean activeCall;

        public Builder(Context context) {
            super(context);
        }

        public ScamCallEvent.Builder num(String riskNum) {
            this.riskNum = riskNum;
            return this;
        }

        public ScamCallEvent.Builder activeCall(boolean activeCall) {
            this.activeCall = activeCall;
            return this;
        }

        @Override
        public BaseSecurityEvent build() {
            return new ScamCallEvent(this);
        }
    }
}
