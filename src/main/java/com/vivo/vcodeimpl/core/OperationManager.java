/*
 * Buffers single and trace events in memory, writes them to storage in batches, and counts
 * operations for quality reporting. Each add appends to its list under that list's lock. It then
 * dispatches a flush if the list has reached batchSize, or otherwise re-arms a timer through
 * TaskScheduler; the callback registered in the constructor turns the timer message into
 * dispatchFlush. Flushes run on IoThreadPool, swap each list out under its lock, and hand the copy
 * to SingleManager or TraceManager, or drop it when storage space is short. The lists and batch
 * settings are static, so every caller shares one buffer.
 */
package com.vivo.vcodeimpl.core;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.vivo.vcode.bean.DataEvent;
import com.vivo.vcode.bean.SingleEvent;
import com.vivo.vcode.bean.TraceEvent;
import com.vivo.vcode.tests.TestUtil;
import com.vivo.vcodecommon.PCConnUtil;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.SystemUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.config.ModuleConfigManager;
import com.vivo.vcodeimpl.db.interf.DbRecord;
import com.vivo.vcodeimpl.db.single.SingleEvent2;
import com.vivo.vcodeimpl.db.trace.TraceDbEntity;
import com.vivo.vcodeimpl.desen.DesenManager;
import com.vivo.vcodeimpl.event.quality.QualityEventReporter;
import com.vivo.vcodeimpl.single.SingleManager;
import com.vivo.vcodeimpl.single.SingleUtil;
import com.vivo.vcodeimpl.trace.TraceManager;
import com.vivo.vcodeimpl.utils.CollectionUtil2;
import com.vivo.vcodeimpl.utils.EventEntityUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class OperationManager {
    private static final String logTag = RuleUtil.genTag("OperationManager");
    /**
     * Seconds from an add to the timed flush: 60 normally, or 10 in test mode.
     */
    private static final int DEFAULT_FLUSH_INTERVAL = TestUtil.isTestMode() ? 10 : 60;

    private static final List<SingleEvent2> singleEvents = new ArrayList<>();
    private static final List<TraceDbEntity> traceEvents = new ArrayList<>();

    /**
     * Static and written through setBatchConfig, so a new value applies to every caller. Adds
     * compare the list size with batchSize while holding no lock.
     */
    private static int batchSize = 100;
    private static int flushInterval = DEFAULT_FLUSH_INTERVAL;


    public static OperationManager getInstance() {
        return OperationManager.SingletonHolder.get();
    }


    public static String getLogTag() {
        return logTag;
    }

    /**
     * Each add that does not fill a batch calls cancel and then schedule on TaskScheduler, with a
     * delay of flushInterval seconds in milliseconds (60 gives 60 000 ms). Code 3 matches the case
     * in dispatchFlush that flushes both lists.
     */
    private void scheduleFlush() {
        TaskScheduler.getInstance().cancel("OperationManager", 1, null);
        TaskScheduler.getInstance().schedule("OperationManager", 3, flushInterval * 1000L);
    }

    /**
     * Takes flushInterval in seconds, then batchSize. A new interval applies from the next
     * scheduleFlush. A batchSize of 0 or less makes every add dispatch a flush at once, because
     * the size is at least 1 after the append.
     */
    public void setBatchConfig(int flushInterval, int batchSize) {
        this.batchSize = batchSize;
        this.flushInterval = flushInterval;
    }

    private void dispatchFlush(final int what) {
        // The flush is queued on IoThreadPool, whose DiscardPolicy can drop it when that pool is
        // saturated; the events then stay buffered until a later flush.
        IoThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // 3: flush both lists, 2: trace events only, 1: single events only
                switch (what) {
                    case 3:
                        LogUtil.d(getLogTag(), "DelayRunnable batch running");
                        flushSingleEvents();
                        flushTraceEvents();
                        break;
                    case 2:
                        flushTraceEvents();
                        break;
                    case 1:
                        flushSingleEvents();
                        break;
                }
            }
        });

        // Outside the AIE main process, each active module id is then handed to ConditionManager.
        // This runs on the calling thread, not inside the pooled task.
        boolean isMain = SystemUtil.isAIEMainProcess(TrackerConfigImpl.getInstance().getContext());
        if (!isMain) {
            List<String> s = ModuleIdManager.getActiveModuleIds();
            if (!CollectionUtil2.isEmpty(s)) {
                for (String moduleId : s) {
                    ConditionManager.getInstance().addModuleId(moduleId);
                }
            }
        }
    }

    public void addTraceEvent(TraceEvent trackerEvent) {
        String moduleId = trackerEvent.getModuleId();
        // An event with an empty module id is dropped without any record or report.
        if (TextUtils.isEmpty(moduleId)) {
            return;
        }
        // Operation type 1 counts toward the module's total and, if the event started today,
        // toward its daily count. The type key is then stripped so it is not stored with the
        // params.
        if (isSingleOperation(trackerEvent.getParams())) {
            QualityEventReporter.getInstance().recordOperation(moduleId);
            if (isToday(trackerEvent.getStartTime())) {
                QualityEventReporter.getInstance().recordDailyOperation(moduleId);
            }
        }
        removeOperationType(trackerEvent.getParams());
        TraceDbEntity traceDbEntity = TraceManager.getInstance().buildDbEntity(trackerEvent);
        if (TestUtil.isLogSensitiveTestMode()) {
            LogUtil.d(logTag, "addTrace :" + trackerEvent + " --- " + traceEvents.size());
        }
        synchronized (traceEvents) {
            traceEvents.add(traceDbEntity);
        }

        EventEntityUtil.bindParams(trackerEvent.getParams(), traceDbEntity);
        // Reaching batchSize flushes only the trace list (code 2); otherwise the timed flush is
        // re-armed.
        if (traceEvents.size() >= batchSize) {
            dispatchFlush(2);
        } else {
            scheduleFlush();
        }
    }

    /**
     * True only when vcode_operation_type is exactly "1"; a null or empty map, a missing key or
     * any other value gives false.
     */
    public boolean isSingleOperation(Map<String, String> map) {
        boolean isSingle = false;
        if (map == null || map.isEmpty()) {
            return false;
        }
        String type = map.get("vcode_operation_type");
        if (TextUtils.isEmpty(type)) {
            return false;
        }
        if ("1".equals(type)) {
            isSingle = true;
        }
        return isSingle;
    }

    /**
     * Accepts types "1" and "2", so every single operation also counts as a batch operation.
     */
    public boolean isBatchOperation(Map<String, String> map) {
        boolean isBatch = false;
        if (map == null || map.isEmpty()) {
            return false;
        }
        String type = map.get("vcode_operation_type");
        if (TextUtils.isEmpty(type)) {
            return false;
        }
        if ("2".equals(type) || "1".equals(type)) {
            isBatch = true;
        }
        if (isBatch && TestUtil.isInnerTestMode()) {
            LogUtil.d(logTag, " event is batch");
        }
        return isBatch;
    }

    /**
     * Changes the caller's map in place, so the event object afterwards holds the stripped map.
     */
    private void removeOperationType(Map<String, String> map) {
        if (map == null || map.isEmpty()) {
            return;
        }
        map.remove("vcode_operation_type");
    }

    public void addSingleEvent(SingleEvent singleEvent) {
        String moduleId = singleEvent.getModuleId();
        if (TextUtils.isEmpty(moduleId)) {
            return;
        }
        // An empty event id is reported through PCConnUtil with code 3 for the event's rid, and
        // then the event is dropped.
        if (TextUtils.isEmpty(singleEvent.getEventId()) || TextUtils.isEmpty(singleEvent.getModuleId())) {
            LogUtil.e(logTag, "db entity invalid!!!");
            PCConnUtil.eventReport(singleEvent.getRid(), 3, "db entity invalid!!!");
            return;
        }
        if (isSingleOperation(singleEvent.getParams())) {
            QualityEventReporter.getInstance().recordOperation(moduleId);
            if (isToday(singleEvent.getStartTime())) {
                QualityEventReporter.getInstance().recordDailyOperation(moduleId);
            }
        }
        removeOperationType(singleEvent.getParams());
        // Desensitisation runs on the event before buildRecord, so the buffered record is built
        // from the altered event.
        DesenManager.getInstance().deSensitization(singleEvent);
        SingleEvent2 record = SingleUtil.buildRecord(singleEvent);
        synchronized (singleEvents) {
            singleEvents.add(record);
        }
        EventEntityUtil.bindParams(singleEvent.getParams(), record);
        if (TestUtil.isLogSensitiveTestMode()) {
            LogUtil.d(logTag, "addSingle :" + singleEvent + " --- " + singleEvents.size());
        }
        // A full batch flushes only the single list (code 1).
        if (singleEvents.size() >= batchSize) {
            dispatchFlush(1);
        } else {
            scheduleFlush();
        }
    }

    /**
     * Counts every data event that has a module id, with no operation-type check and no daily
     * count; the event itself is not buffered here.
     */
    public void recordDataEvent(DataEvent dataEvent) {
        if (TextUtils.isEmpty(dataEvent.getModuleId())) {
            return;
        }
        QualityEventReporter.getInstance().recordOperation(dataEvent.getModuleId());
    }


    /**
     * Compares calendar days as yyyy-MM-dd strings in the device's default time zone, so 23:59 and
     * 00:01 fall on different days. A start time of 0 or below is never today. A new formatter per
     * call keeps SimpleDateFormat, which is not thread-safe, from being shared.
     */
    private boolean isToday(long startTime) {
        if (startTime <= 0) {
            return false;
        }
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            Date nowDate = new Date(System.currentTimeMillis());
            Date eventDate = new Date(startTime);
            String now = sdf.format(nowDate);
            String event = sdf.format(eventDate);

            return now.equals(event);
        } catch (Exception e) {
            LogUtil.e(logTag, "today is error ", e);
        }
        return false;
    }

    private void flushSingleEvents() {
        List<SingleEvent2> tmpSingleEvents;
        synchronized (singleEvents) {
            if (singleEvents.size() == 0) {
                return;
            }
            // Copying and clearing under the lock lets adds go on from other threads while the
            // storage write runs without the lock.
            tmpSingleEvents = new ArrayList<>(singleEvents);
            singleEvents.clear();
        }
        if (CollectionUtil2.isEmpty(tmpSingleEvents)) {
            LogUtil.i(logTag, "singleEvents is empty ");
            return;
        }

        boolean hasEnoughSpace = ModuleConfigManager.getInstance().hasEnoughSpace();
        // Without enough space the drained events are discarded, not put back. Each one is
        // reported through PCConnUtil with code 3 and counted for its module in
        // QualityEventReporter with code 1.
        if (!hasEnoughSpace) {
            LogUtil.e(logTag, "sdcard no enough space");
            if (!CollectionUtil2.isEmpty(tmpSingleEvents)) {
                for (DbRecord dbRecord : tmpSingleEvents) {
                    PCConnUtil.eventReport(dbRecord.getRid(), 3, "no left space");
                    QualityEventReporter.getInstance().report(dbRecord.getModuleId(), 1);
                }
            }
            return;
        }
        LogUtil.i(logTag, "bulkStorageSingle  count is " + tmpSingleEvents.size());
        SingleManager.getInstance().saveRecords(tmpSingleEvents);
    }

    private void flushTraceEvents() {
        List<TraceDbEntity> tmpTraceEvents;
        synchronized (traceEvents) {
            if (traceEvents.size() == 0) {
                return;
            }
            // Uses the same swap-and-clear as flushSingleEvents; trace events that arrive after
            // the swap wait for the next flush.
            tmpTraceEvents = new ArrayList<>(traceEvents);

            traceEvents.clear();
        }
        if (CollectionUtil2.isEmpty(tmpTraceEvents)) {
            LogUtil.i(logTag, "trace entities is empty ");
            return;
        }
        boolean hasEnoughSpace = ModuleConfigManager.getInstance().hasEnoughSpace();
        if (!hasEnoughSpace) {
            LogUtil.e(logTag, "sdcard no enough space");
            if (!CollectionUtil2.isEmpty(tmpTraceEvents)) {
                for (TraceDbEntity de : tmpTraceEvents) {
                    PCConnUtil.eventReport(de.getRid(), 3, "no left space");
                    QualityEventReporter.getInstance().report(de.getModuleId(), 1);
                }
            }
            return;
        }
        LogUtil.i(logTag, "bulkStorageTrace count is " + tmpTraceEvents.size());
        TraceManager.getInstance().saveTraceList(tmpTraceEvents);
    }

    public static class SingletonHolder {
        private static final OperationManager INSTANCE = new OperationManager();

        public static OperationManager get() {
            return INSTANCE;
        }
    }

    private OperationManager() {
        // The callback forwards msg.what to dispatchFlush for each message delivered under this
        // registration, and returns true to mark it handled. A null message is ignored.
        TaskScheduler.getInstance().register("OperationManager", 1, new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg != null) {
                    dispatchFlush(msg.what);
                }
                return true;
            }
        });
    }
}
