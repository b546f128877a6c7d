/*
 * Low-storage security event whose content holds the remaining amount from the builder.
 * Suppression depends on time: recordStorageTime stores the current time in the
 * "accountSdk_shared_info" preferences, and isSuppressed reports true for seven days after that
 * stored time. Until a time has been recorded the stored value reads as 0, so the event is not
 * suppressed. Not urgent, event type 3.
 */
package com.evmerel.account.base.securityevent;

import android.content.Context;
import android.content.SharedPreferences;

import com.evmerel.account.base.common.AccountBaseLib;
import com.evmerel.account.base.utils.AccountLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 存储不足事件。
 *
 */

public final class UnderStorageEvent extends BaseSecurityEvent {
    public UnderStorageEvent(Builder builder) {
        super(builder);

        JSONObject contentJson = new JSONObject();
        try {
            // Always written; if leftStorage was never called the value is 0.
            contentJson.put("leftRam", builder.leftRam);
        } catch (JSONException e) {
            AccountLog.debug("security_event_client_UnderStorageEvent",
                    "underStorageEvent content to json error " + e.getMessage());
        }
        content = contentJson.toString();
    }

    @Override
    public boolean isUrgent() {
        return false;
    }

    @Override
    public boolean isSuppressed() {
        boolean isInSuppress = false;
        Context mCtx = AccountBaseLib.getContext();
        long lastTime = 0L;
        try {
            // Mode 0 is MODE_PRIVATE. If the context is null or the read throws, lastTime stays 0
            // and the event is not suppressed.
            lastTime = mCtx.getSharedPreferences("accountSdk_shared_info", 0).getLong("under_storage_time", 0L);
        } catch (Exception e) {
            AccountLog.warn("AccountPreferencesHelper", "getLong failed key: " + "under_storage_time");
        }
        // 一周内只提示一次
        if (System.currentTimeMillis() - lastTime <= 7 * 24 * 3600 * 1000L) {
            isInSuppress = true;
        }
        return isInSuppress;
    }

    @Override
    public void recordStorageTime() {
        Context mCtx = AccountBaseLib.getContext();
        long currentTime = System.currentTimeMillis();
        try {
            // apply() writes asynchronously and returns at once; only exceptions thrown while
            // getting or editing the preferences are caught and logged.
            SharedPreferences.Editor editor = mCtx.getSharedPreferences("accountSdk_shared_info", 0).edit();
            editor.putLong("under_storage_time", currentTime);
            editor.apply();
        } catch (Exception e) {
            AccountLog.warn("AccountPreferencesHelper", "setLong failed key: " + "under_storage_time");
        }
    }

    @Override
    public int getEventType() {
        return 3;
    }

    public static final class Builder extends BaseSecurityEvent.BaseBuilder {
        public long leftRam;

        public Builder(Context context) {
            super(context);
        }

        /**
         * Sets leftRam, the value written into the JSON content.
         */
        public Builder leftStorage(long leftRam) {
            this.leftRam = leftRam;
            return this;
        }

        @Override
        public BaseSecurityEvent build() {
            return new UnderStorageEvent(this);
        }
    }
}
