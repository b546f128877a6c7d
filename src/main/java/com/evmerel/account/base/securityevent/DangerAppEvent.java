/*
 * Security event for a risky app. The builder gathers the app's name and source, and the
 * constructor writes them as JSON content only when a name is present, otherwise leaving content
 * as the base class set it. The event is not urgent, never suppressed, and has type 4.
 */
package com.evmerel.account.base.securityevent;

import android.content.Context;
import android.text.TextUtils;

import com.evmerel.account.base.utils.AccountLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 风险应用事件。
 *
 */

public final class DangerAppEvent extends BaseSecurityEvent {
    public DangerAppEvent(DangerAppEvent.Builder builder) {
        super(builder);

        // An empty or null name returns before content is assigned, so a source given without a
        // name is never recorded.
        if (TextUtils.isEmpty(builder.appName)) {
            return;
        }

        JSONObject contentJson = new JSONObject();
        try {
            contentJson.put("appName", builder.appName);
            // JSONObject.put with a null value removes the key, so with no source the content is
            // just {"appName":"X"} for name "X".
            contentJson.put("appSource", builder.appSource);
        } catch (JSONException e) {
            AccountLog.debug("security_event_client_security_event_client_DangerAppEvent",
                    "dangerAppEvent content to json error " + e.getMessage());
        }
        content = contentJson.toString();
    }

    @Override
    public boolean isUrgent() {
        return false;
    }

    @Override
    public boolean isSuppressed() {
        return false;
    }

    @Override
    public int getEventType() {
        return 4;
    }

    /**
     * Fields are public so the event constructor reads them directly; each setter returns the
     * builder for chaining.
     */
    public static final class Builder extends BaseSecurityEvent.BaseBuilder {
        public String appName;

        public String appSource;

        public Builder(Context context) {
            super(context);
        }

        public DangerAppEvent.Builder appName(String appName) {
            this.appName = appName;
            return this;
        }

        public DangerAppEvent.Builder appSource(String appSource) {
            this.appSource = appSource;
            return this;
        }

        @Override
        public BaseSecurityEvent build() {
            return new DangerAppEvent(this);
        }
    }
}
