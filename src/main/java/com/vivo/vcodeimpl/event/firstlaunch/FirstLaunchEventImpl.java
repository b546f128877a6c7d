/*
 * Reports each enabled event id at most once across launches, as a single first-launch event.
 * onEnabledListUpdated supplies the allowed ids, and onEvent filters each incoming id and posts
 * the work to the "FirstLaunchEvent" queue. There, reportFirstLaunch checks the set of ids already
 * reported, which is loaded lazily from AppPrefs. If the id is new, it sends the event and writes
 * the updated set back.
 */
package com.vivo.vcodeimpl.event.firstlaunch;

import android.text.TextUtils;

import com.vivo.vcode.bean.SingleEvent;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodecommon.module.CommonEventUtil;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.TrackerImpl;
import com.vivo.vcodeimpl.core.TaskScheduler;
import com.vivo.vcodeimpl.event.EventCallback;
import com.vivo.vcodeimpl.io.preference.AppPrefs;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Reports an enabled event the first time it occurs.
 */
public final class FirstLaunchEventImpl implements FirstLaunchListener, EventCallback {

    private static final String TAG = RuleUtil.genTag("FirstLaunchEvent");

    private ArrayList<String> enabledEvents;
    /**
     * Specifies the events triggered.
     */
    private ArrayList<String> triggeredEvents;

    public static FirstLaunchEventImpl getInstance() {
        return SingletonHolder.getInstance();
    }

    public static class SingletonHolder {
        private static final FirstLaunchEventImpl INSTANCE = new FirstLaunchEventImpl();

        public static FirstLaunchEventImpl getInstance() {
            return FirstLaunchEventImpl.SingletonHolder.INSTANCE;
        }
    }

    private FirstLaunchEventImpl() {
        // The holder builds the single instance once, so this queue exists before onEvent posts to
        // it by name.
        TaskScheduler.getInstance().registerQueue("FirstLaunchEvent", 2, null);
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * Load triggered events.
     */
    private ArrayList<String> loadTriggeredEvents() {
        // Loads only on the first call. The list is assigned before the empty check, so empty
        // prefs return null the first time and the empty list afterwards; both mean nothing has
        // been reported yet.
        if (triggeredEvents == null) {
            triggeredEvents = new ArrayList<>();
            String triggered = AppPrefs.FirstLaunchReportPrefs.getFirstLaunchReported();
            if (TextUtils.isEmpty(triggered)) {
                return null;
            }
            // For a stored value such as "&5001&5003&", the split yields "", "5001" and "5003",
            // because String.split drops trailing empty pieces; any piece failing
            // RuleUtil.isLegalEventId is skipped.
            String[] triggers = triggered.split("&");

            if (triggers.length > 0) {
                for (String event : triggers) {
                    if (RuleUtil.isLegalEventId(event)) {
                        triggeredEvents.add(event);
                    }
                }
            }
        }
        return triggeredEvents;
    }

    /**
     * Save triggered events.
     * eventId is legal.
     */
    private void saveTriggeredEvent(String eventId) {
        // Relies on loadTriggeredEvents having run first, so triggeredEvents is non-null; the
        // whole list is rewritten on every save.
        triggeredEvents.add(eventId);
        // "&5001&5003&"
        StringBuilder builder = new StringBuilder(triggeredEvents.size() * 2 + 1);
        builder.append("&");
        for (String str : triggeredEvents) {
            if (!TextUtils.isEmpty(str)) {
                builder.append(str).append("&");
            }
        }

        AppPrefs.FirstLaunchReportPrefs.setFirstLaunchReported(builder.toString());
    }

    /**
     * Updates the events enabled for first-launch reporting.
     */
    @Override
    public void onEnabledListUpdated(ArrayList<String> eventIds) {
        if (eventIds == null) {
            return;
        }

        // Keeps the caller's list by reference; a null update leaves the previous list in place.
        enabledEvents = eventIds;
    }

    @Override
    public void onEvent(final String eventId) {
        if (!TrackerConfigImpl.getInstance().isTrackerEnabled()) {
            return;
        }

        if (!RuleUtil.isLegalEventId(eventId)) {
            return;
        }

        // With no list, or an empty one, nothing is reported.
        if (enabledEvents == null || enabledEvents.size() <= 0 || !enabledEvents.contains(eventId)) {
            return;
        }

        TaskScheduler.getInstance().post("FirstLaunchEvent", new Runnable() {
            @Override
            public void run() {
                try {
                    // Catches everything so that a failure in prefs or reporting is only logged.
                    reportEventFromHolder(FirstLaunchEventImpl.this, eventId);
                } catch (Throwable e) {
                    LogUtil.e(getTag(), "report error ", e);
                }
            }
        });
    }

    public static void reportEventFromHolder(FirstLaunchEventImpl holder, String eventId) {
        holder.reportFirstLaunch(eventId);
    }

    private void reportFirstLaunch(String eventId) {
        ArrayList<String> triggered = loadTriggeredEvents();
        if (triggered != null) {
            if (triggered.contains(eventId)) {
                LogUtil.d(TAG, "fl has triggered:" + eventId);
                // Abort first launch event.
                return;
            }
        }

        String prod = TrackerConfigImpl.getInstance().getModuleId();
        HashMap<String, String> params = new HashMap<>(1);
        params.put("fl", eventId);
        long now = System.currentTimeMillis();
        // The reported event id is derived from the module id, and the triggering id travels in
        // the "fl" parameter, with a duration of 0.
        SingleEvent event = new SingleEvent(prod, CommonEventUtil.getFirstLaunchEventId(prod), now, 0L, params);

        TrackerImpl.getInstance().onSingleEvent(event);

        // Saving happens after reporting, so if onSingleEvent throws, the id stays unmarked and is
        // reported again the next time it occurs.
        saveTriggeredEvent(eventId);
    }
}
