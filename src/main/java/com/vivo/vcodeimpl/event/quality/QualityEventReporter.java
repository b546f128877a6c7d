/*
 * Tallies per-module counters in memory under keys made from a code, a code plus an event id, or a
 * fixed name. Every report goes through add, which drops it while reporting is off, for a null
 * module, for a count below one, or for a module that has been stopped. A module counts from its
 * first report until stopReport, and startReport lets it count again.
 */
package com.vivo.vcodeimpl.event.quality;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Counts the SDK's own quality codes (failures, drops, successes and operations) per module, while
 * quality events are enabled, for the modules whose reporting has been started.
 */
public final class QualityEventReporter {
    private static final String KEY_SUCCESS = "success";
    private static final String KEY_OPERATION = "operation";
    private static final String KEY_DAILY_OPERATION = "dailyOperation";

    private static final QualityEventReporter INSTANCE = new QualityEventReporter();

    private final Map<String, Map<String, Long>> mCounts = new HashMap<>();
    private final Set<String> mStopped = new HashSet<>();
    /**
     * Turning this off stops new counts but keeps those already made.
     */
    private volatile boolean mEnabled = true;

    private QualityEventReporter() {
    }

    public static QualityEventReporter getInstance() {
        return INSTANCE;
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public synchronized void startReport(String moduleId) {
        mStopped.remove(moduleId);
    }

    public synchronized void stopReport(String moduleId) {
        mStopped.add(moduleId);
        // Stopping also drops the module's counts, so a restart begins from zero.
        mCounts.remove(moduleId);
    }

    public void report(String moduleId, int code) {
        add(moduleId, String.valueOf(code), 1);
    }

    public void report(String moduleId, int code, String eventId) {
        // Code 5 with event "e1" counts under "5_e1", apart from plain code 5.
        add(moduleId, code + "_" + eventId, 1);
    }

    public void report(String moduleId, int code, int count) {
        add(moduleId, String.valueOf(code), count);
    }

    public void report(String moduleId, int code, String[] eventIds) {
        if (eventIds == null) {
            return;
        }
        for (String eventId : eventIds) {
            report(moduleId, code, eventId);
        }
    }

    public void reportSuccess(String moduleId, int count, String[] eventIds) {
        // All successes add into one key; the event ids don't split it.
        add(moduleId, KEY_SUCCESS, count);
    }

    public void recordOperation(String moduleId) {
        add(moduleId, KEY_OPERATION, 1);
    }

    public void recordDailyOperation(String moduleId) {
        add(moduleId, KEY_DAILY_OPERATION, 1);
    }

    private synchronized void add(String moduleId, String key, long count) {
        if (!mEnabled || moduleId == null || count <= 0 || mStopped.contains(moduleId)) {
            return;
        }
        Map<String, Long> counts = mCounts.get(moduleId);
        if (counts == null) {
            counts = new HashMap<>();
            mCounts.put(moduleId, counts);
        }
        Long old = counts.get(key);
        // For example, report(m, 5) followed by report(m, 5, 3) leaves "5" at 4.
        counts.put(key, old == null ? count : old + count);
    }
}
