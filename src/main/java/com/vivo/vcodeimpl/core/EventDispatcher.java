/*
 * Routes tracking work to the single-event, file and trace managers, and chooses for each call
 * whether it runs on the caller's thread or on VCodeThreadPool. Immediate events are reported at
 * once. Delayed events are only saved for a later upload. reportData drives that upload by
 * draining all three stores for one module, but only when the network is up. The thread is chosen
 * from the current thread's name, so the name prefixes checked here must match the names the pools
 * give their threads.
 */
package com.vivo.vcodeimpl.core;

import android.text.TextUtils;

import com.vivo.vcode.bean.DataEvent;
import com.vivo.vcode.bean.SingleEvent;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodecommon.net.NetworkUtils;
import com.vivo.vcodeimpl.db.trace.TraceDbEntity;
import com.vivo.vcodeimpl.file.FileReportManager;
import com.vivo.vcodeimpl.logcat.DbLogger;
import com.vivo.vcodeimpl.single.SingleManager;
import com.vivo.vcodeimpl.trace.TraceManager;

public final class EventDispatcher {
    private static final String logTag = RuleUtil.genTag("VCodeDispatcher");

    private EventDispatcher() {
    }

    /**
     * The instance is created when SingletonHolder is first loaded, which the JVM does once and in
     * a thread-safe way.
     */
    public static EventDispatcher getInstance() {
        return SingletonHolder.get();
    }

    public static class SingletonHolder {
        private static final EventDispatcher INSTANCE = new EventDispatcher();

        public static EventDispatcher get() {
            return INSTANCE;
        }
    }

    /**
     * Drains one module's stored single events, file data and traces, in that order, each through
     * its own manager; all three run synchronously on whatever thread calls this.
     */
    private void reportToStorages(String moduleId) {
        LogUtil.d(logTag, "start report " + moduleId);
        SingleManager.getInstance().reportFromDb(moduleId, true);
        FileReportManager.getInstance().reportFileDataFromDb(moduleId, true);
        TraceManager.getInstance().uploadTraceFromDb(moduleId, true);
    }

    /**
     * resetTraceCache runs as soon as reportData returns. That can be before the upload submitted
     * to VCodeThreadPool has run, and it also runs when the network is down and nothing was
     * uploaded.
     */
    public void reportPending() {
        String moduleId = ModuleIdManager.getSelfModuleId();
        reportData(moduleId);
        TraceManager.getInstance().resetTraceCache(moduleId);
    }

    public void reportData(final String moduleId) {
        // With no network the call returns at once and nothing is queued, so stored data stays
        // where it is until the next trigger.
        if (!NetworkUtils.isAvailable()) {
            LogUtil.i(logTag, "network unavailable! do not upload!");
            return;
        }

        String currentThreadName = Thread.currentThread().getName();
        // An IoThreadPool worker, whose name contains VCodeIOThreadPool#, runs the upload inline
        // rather than submitting it again. Any other thread, including the main thread or one with
        // an empty name, hands the upload to VCodeThreadPool.
        if (!TextUtils.isEmpty(currentThreadName) && currentThreadName.contains(IoThreadPool.getInstance().getThreadNamePrefix())) {
            reportToStorages(moduleId);
        } else {
            VCodeThreadPool.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    reportToStorages(moduleId);
                }
            });
        }
    }

    public void onSingleImmediate(final SingleEvent event) {
        // Only callers on a thread whose name starts with TrackerCore are moved to the pool; every
        // other thread, including the main thread, reports on the spot.
        if (Thread.currentThread().getName().startsWith("TrackerCore")) {
            VCodeThreadPool.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    SingleManager.getInstance().reportImmediately(event);
                }
            });
        } else {
            SingleManager.getInstance().reportImmediately(event);
        }
    }

    public void onTraceImmediate(final TraceDbEntity traceDbEntity) {
        DbLogger.log(logTag, String.format("onTraceImmediateEvent eventId: %s", traceDbEntity.getEventId()));
        // This is the reverse of the test in onSingleImmediate: the report runs inline only when
        // the caller is already on a VCodeThreadPool thread, and is submitted otherwise.
        if (!Thread.currentThread().getName().startsWith("VCodeThreadPool")) {
            VCodeThreadPool.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    TraceManager.getInstance().reportImmediate(traceDbEntity);
                }
            });
        } else {
            TraceManager.getInstance().reportImmediate(traceDbEntity);
        }
    }

    public void onSingleDelayed(final SingleEvent event) {
        DbLogger.log(logTag, "doSingleDelayEvent: moduleId = " + event.getModuleId() + "-" + event.getEventId());
        // Saving always happens on the pool and never inline, so callers on any thread return
        // before storage is touched.
        VCodeThreadPool.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                SingleManager.getInstance().saveSingleEvent(event);
            }
        });
    }

    public void onTraceDelayed(final TraceDbEntity traceDbEntity) {
        DbLogger.log(logTag, String.format("onTraceDelayEvent eventId: %s", traceDbEntity.getEventId()));
        VCodeThreadPool.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                TraceManager.getInstance().saveTraceEntity(traceDbEntity);
            }
        });
    }

    public void onDataImmediate(final DataEvent event) {
        // Unlike the single and trace paths, data events are always submitted, whatever the
        // calling thread.
        VCodeThreadPool.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                FileReportManager.getInstance().handleImmediateEvent(event);
            }
        });
    }


    public void onFileDelayed(final DataEvent event) {
        DbLogger.log(logTag, "onFileDelayEvent: eventId = " + event.getModuleId() + "-" + event.getEventId());
        VCodeThreadPool.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                FileReportManager.getInstance().handleDelayEvent(event, false);
            }
        });
    }
}
