// Stand-in for the phone account SDK (sign-in through the system account app), which is not on
// the class path. No account app runs here, so the device answers "not signed in".
package com.evmerel.account.base.securityevent;

import android.content.Context;

import java.util.UUID;

/** A security event the SDK reports: its id, type, content and how it is shown. */
public abstract class BaseSecurityEvent {
    public final Context context;
    public final String eventId;
    public final long createTime;
    public String content;

    public BaseSecurityEvent(BaseBuilder builder) {
        this.context = builder.context;
        this.eventId = UUID.randomUUID().toString();
        this.createTime = System.currentTimeMillis();
    }

    public String getEventId() {
        return eventId;
    }

    public String getContent() {
        return content;
    }

    public abstract boolean isUrgent();

    public abstract boolean isSuppressed();

    public abstract int getEventType();

    /** Remembers when the event was shown; only events that are suppressed for a while keep it. */
    public void recordStorageTime() {
    }

    public abstract static class BaseBuilder {
        public final Context context;

        public BaseBuilder(Context context) {
            this.context = context;
        }

        public abstract BaseSecurityEvent build();
    }
}
