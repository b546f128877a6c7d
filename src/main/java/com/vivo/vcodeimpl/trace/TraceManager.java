/*
 * Sends trace events to the server either at once or later in batches, with a local database as
 * the fallback and the retry store. reportImmediate checks an event's size, the module's report
 * switch, the network, the config and the screen state. If any check fails, or the upload fails,
 * the event goes to the database instead of the network. uploadTraceFromDb drains a module's
 * stored rows: it filters them by event config and network, then splits them into batches by
 * accumulated size and by the version info stored with each row. Each batch goes through
 * TraceRequest, and a success deletes the sent rows and may start another pass. Static maps shared
 * by all calls track, per module, the batches still in flight, whether a drain is running, and
 * whether the last read found the database empty.
 */
package com.vivo.vcodeimpl.trace;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.preference.LogJoiner;

import com.vivo.vcode.bean.ModuleInfo;
import com.vivo.vcode.bean.TraceEvent;
import com.vivo.vcodecommon.JsonUtil;
import com.vivo.vcodecommon.PCConnUtil;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.config.ConfigRequester;
import com.vivo.vcodeimpl.config.ConfigSwitch;
import com.vivo.vcodeimpl.config.ModuleConfig;
import com.vivo.vcodeimpl.config.ModuleConfigManager;
import com.vivo.vcodeimpl.config.sp.ConfigSPManager;
import com.vivo.vcodeimpl.core.ConditionManager;
import com.vivo.vcodeimpl.core.ModuleIdManager;
import com.vivo.vcodeimpl.db.interf.VersionInfo;
import com.vivo.vcodeimpl.db.trace.TraceDao;
import com.vivo.vcodeimpl.db.trace.TraceDbEntity;
import com.vivo.vcodeimpl.event.quality.QualityEventReporter;
import com.vivo.vcodeimpl.http.HttpCallback;
import com.vivo.vcodeimpl.listenerbus.ListenerBus;
import com.vivo.vcodeimpl.listenerbus.NetworkListener;
import com.vivo.vcodeimpl.utils.CollectionUtil2;
import com.vivo.vcodeimpl.utils.CounterUtil;
import com.vivo.vcodeimpl.utils.DeviceInfoUtil;
import com.vivo.vcodeimpl.utils.MapUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Singleton that also receives network changes through ListenerBus, which it uses to reset the
 * empty-database flags.
 */
public final class TraceManager implements NetworkListener {

    private static final String logTag = RuleUtil.genTag("TraceManager");

    /**
     * Guards both singleton creation and the check-and-set of reportingMap in uploadTraceFromDb,
     * so two drains of one module cannot both start.
     */
    private static final Object lock = new Object();

    private static volatile TraceManager instance;
    /**
     * Every entity passes through setup before its size is checked; resetTraceCache swaps in a
     * fresh instance.
     */
    private SessionTraceManager traceCache;
    private final Context context;

    // 控制入库的后台线程，保证同一时刻只有一个在执行
    private static final Map<String, Boolean> reportingMap = new ConcurrentHashMap<>();

    // 连上wifi时清空，非强制上报时用于判断是否跳过读库
    private static final Map<String, Boolean> dbUploadFlags = new ConcurrentHashMap<>();

    /**
     * Number of batches per module handed to TraceRequest and not yet finished:
     * reportTraceDataList raises it, onUploadFinished lowers it.
     */
    private static final Map<String, Integer> uploadCounts = new HashMap<>();

    public static String getTag() {
        return logTag;
    }

    /**
     * The context is taken from TrackerConfigImpl when the singleton is first built, and
     * registering here is what makes onNetworkChanged reach this instance.
     */
    private TraceManager() {
        traceCache = new SessionTraceManager();
        context = TrackerConfigImpl.getInstance().getContext();
        ListenerBus.register(this);
    }

    public static TraceManager getInstance() {
        // Double-checked locking; the volatile field lets other threads see the instance only once
        // it is fully constructed.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new TraceManager();
                }
            }
        }
        return instance;
    }

    /**
     * Called once per finished batch, from onTraceReported on success and from clearTraceFromDb on
     * failure or abort. The module leaves the reporting state only when the count reaches zero.
     * For example, with two batches in flight, the first success leaves the count at 1 and
     * reportingMap still true.
     */
    private void onUploadFinished(String moduleId) {
        CounterUtil.decrement(uploadCounts, moduleId);
        if (CounterUtil.getCount(uploadCounts, moduleId) == 0) {
            reportingMap.put(moduleId, false);
        }
    }

    /**
     * 判断异步消息是否发送完毕，如果发送完毕 去检查一次
     */
    private void uploadDbTrace(String moduleId) {
        // Asks TraceDao for more rows only after every pending batch has finished, so a follow-up
        // drain never overlaps batches still in flight.
        if (CounterUtil.getCount(uploadCounts, moduleId) == 0) {
            LogUtil.i(logTag, "uploadTrace");
            TraceDao.getInstance().uploadIfNeeded(moduleId);
        }
    }

    /**
     * The checks run in a fixed order. An oversized event is dropped without being stored; every
     * other failed check stores the event so a later drain can send it.
     */
    public void reportImmediate(final TraceDbEntity entity) {
        traceCache.setup(entity);
        final String moduleId = entity.getModuleId();
        // 判断入库数据的大小，超出限制不上报
        if (entity.getSize() > 20 * 1024) {
            LogUtil.e(logTag, "params length limit 20k bytes, event is oversize " + entity.getEventId());
            PCConnUtil.eventReport(entity.getRid(), 4, "params length limit 20k bytes, event is oversize");
            QualityEventReporter.getInstance().report(moduleId, 2, entity.getEventId());
            return;
        }
        // 需要根据option设置来判断是否需要入库，后面立刻上报
        ModuleConfig config = ModuleConfigManager.getInstance().getModuleConfig(moduleId);
        if (!ConfigSwitch.isReportEnabled(config)) {
            LogUtil.d(logTag, "module report switch close! immediate -> delay " + entity.getEventId());
            // Goes through saveTraceEntity, so the free-space check applies here, while the other
            // fallbacks below insert directly.
            getInstance().saveTraceEntity(entity);
            PCConnUtil.eventReport(entity.getRid(), 1, "report switch close");
            return;
        }
        if (!ConfigSwitch.isNetworkMatched(context, moduleId, entity.getEventId())) {
            TraceDao.getInstance().insert(entity);
            PCConnUtil.eventReport(entity.getRid(), 1, "net no match");
            QualityEventReporter.getInstance().report(moduleId, 2);
            return;
        }

        // TraceRequest.upload takes a list, so the single event is wrapped in one.
        final List<TraceDbEntity> entities = new ArrayList<>(1);
        entities.add(entity);
        if (config == null) {
            LogUtil.e(logTag, "trace imme event -> delay. config is null");
            PCConnUtil.eventReport(entity.getRid(), 1, "config is null");
            TraceDao.getInstance().insert(entity);
        } else {
            // Both the screen-on and the allowed condition must hold; otherwise the event is
            // stored for a later drain.
            boolean flag = ConditionManager.getInstance().isScreenOn() && ConditionManager.getInstance().isAllowed();
            if (flag) {
                final ModuleConfig.EventConfig eventConfig =
                        ModuleConfigManager.getInstance().getEventConfig(moduleId, entity.getEventId());
                // flagFirst is true when the event's level is one of the module's configured
                // levels, and flagSecond when its event config is not the default one; both stay
                // false when there is no event config.
                final boolean flagFirst = eventConfig != null &&
                        CollectionUtil2.contains(config.getConfig().getLevels(), eventConfig.getLevel());
                boolean flagSecond = eventConfig != null && !eventConfig.isDefault();

                // Uses the immediate server key and the device's current version info, whereas
                // batched rows carry the version stored with them.
                TraceRequest.upload(config.getConfig().getImmediateServerKey(), moduleId, entities,
                        DeviceInfoUtil.getVersionInfo(moduleId),
                        new HttpCallback<JSONObject>() {
                            @Override
                            public void onSuccess(JSONObject json) {
                                LogUtil.i(logTag, "immediate trace event upload success");
                                PCConnUtil.eventReport(entity.getRid(), 2, null);
                                QualityEventReporter.getInstance().reportSuccess(moduleId, entities.size(),
                                        new String[]{entity.getEventId()});
                                ConditionManager.getInstance().markReported(moduleId);
                                updateConfigTimes(json, moduleId);
                            }

                            @Override
                            public void onFailure(int code, String msg) {
                                LogUtil.i(logTag, "immediate trace event upload fail " + entity.getEventId() + ", " + msg);
                                PCConnUtil.eventReport(entity.getRid(), 1, "upload fail");
                                // Storing the event on failure lets the next database drain retry
                                // it.
                                TraceDao.getInstance().insert(entity);
                                reportFailCode(moduleId, code, msg);
                            }
                        }, flagFirst, flagSecond
                );
            } else {
                LogUtil.i(logTag, "trace imm break by screen off or eip");
                PCConnUtil.eventReport(entity.getRid(), 1, "screen off");
                TraceDao.getInstance().insert(entity);
            }
        }
    }

    /**
     * Drops the session state for every module at once by creating a new cache.
     */
    public void resetTraceCache(String moduleId) {
        traceCache = new SessionTraceManager();
    }

    /**
     * Returns null for null input, for an oversized entity and for a missing event or module id,
     * so callers must handle null; the size check runs before the id check.
     */
    public TraceDbEntity buildDbEntity(TraceEvent traceData) {
        if (traceData == null) {
            return null;
        }

        TraceDbEntity traceDbData = ConditionManager.toDbEntity(traceData);
        traceCache.setup(traceDbData);
        if (traceDbData.getSize() > 20 * 1024) {
            LogUtil.e(logTag, "params length limit 20k bytes, event is oversize " + traceDbData.getEventId());
            PCConnUtil.eventReport(traceData.getRid(), 3, "params length limit 20k bytes, event is oversize");
            QualityEventReporter.getInstance().report(traceData.getModuleId(), 2);
            return null;
        }
        if (!TextUtils.isEmpty(traceData.getEventId()) && !TextUtils.isEmpty(traceData.getModuleId())) {
            return traceDbData;
        }
        LogUtil.e(logTag, "db entity invalid!!!");
        PCConnUtil.eventReport(traceData.getRid(), 3, "db entity invalid!!!");
        return null;
    }

    public void deleteTraceByModule(String moduleId) {
        TraceDao.getInstance().deleteByModule(moduleId);
    }

    public void saveTraceEntity(TraceDbEntity dbEntity) {
        String moduleId = dbEntity.getModuleId();
        boolean hasSpace = ModuleConfigManager.getInstance().hasEnoughSpace();
        // Checked before setup and the size check, so on a full disk the entity is neither set up
        // nor stored.
        if (!hasSpace) {
            LogUtil.e(logTag, "sdcard no enough space");
            PCConnUtil.eventReport(dbEntity.getRid(), 3, "no left space");
            QualityEventReporter.getInstance().report(moduleId, 1, dbEntity.getEventId());
            return;
        }

        traceCache.setup(dbEntity);
        LogUtil.i(logTag, "entity data size:" + dbEntity.getSize());
        if (dbEntity.getSize() > 20 * 1024) {
            LogUtil.e(logTag, "params length limit 20k bytes, event is oversize " + dbEntity.getEventId());
            PCConnUtil.eventReport(dbEntity.getRid(), 3, "params length limit 20k bytes, event is oversize");
            QualityEventReporter.getInstance().report(moduleId, 2, dbEntity.getEventId());
            return;
        }
        TraceDao.getInstance().insert(dbEntity);
    }

    public void saveTraceList(List<TraceDbEntity> entities) {
        // An empty list returns without touching the database.
        if (CollectionUtil2.isEmpty(entities)) {
            return;
        }
        TraceDao.getInstance().insertAll(entities);
    }

    /**
     * 上报成功后更新缓存的P时间、C时间，必要时刷新config
     */
    private void updateConfigTimes(JSONObject cfg, String moduleId) {
        JSONObject data = cfg.optJSONObject("data");
        if (data != null) {
            long upTime = data.optLong("cfgUpTime", 0);
            long pTime = data.optLong("ptime", 0); // P时间
            long ctime = data.optLong("ctime", 0); // C时间

            if (pTime > 0) {
                long sptime = ConfigSPManager.getPTime(moduleId);
                if (sptime != 0 && sptime != pTime) {
                    ConfigSPManager.setPTime(moduleId, pTime);
                }
            }

            if (ctime > 0) {
                long sctime = ConfigSPManager.getCTime(moduleId);
                if (sctime != 0 && sctime != ctime) {
                    ConfigSPManager.setCTime(moduleId, ctime);
                }
            }

            if (upTime > ConfigSPManager.getUpdateTime(moduleId)) {
                ModuleInfo moduleInfo = ModuleIdManager.getModuleInfo(moduleId);
                if (moduleInfo != null) {
                    ConfigRequester.requestConfig(moduleInfo);
                }
            }
        }
    }

    /**
     * 批量上报的反馈
     *
     * @param list     数据库查出的数据list
     */
    private void onTraceReported(String moduleId, List<TraceDbEntity> list) {
        if (list == null || list.size() <= 0) {
            LogUtil.e(logTag, "has no trace event to delete");
            clearTraceFromDb(moduleId);
            return;
        }

        // 上报成功
        PCConnUtil.eventReport(list, 2, null);

        boolean deleted = deleteReportedTraces(moduleId, list);
        onUploadFinished(moduleId);
        if (deleted) {
            uploadDbTrace(moduleId);
        }
    }

    /**
     * One entity uses delete, and several use deleteAll for the module. The result is true only
     * when the count of removed rows is positive.
     */
    private boolean deleteReportedTraces(String moduleId, List<TraceDbEntity> list) {
        boolean isSuccess = false;
        int nums = 0;
        if (list != null && list.size() != 0) {
            if (list.size() == 1) {
                nums = TraceDao.getInstance().delete(list.get(0));
            } else {
                nums += TraceDao.getInstance().deleteAll(moduleId, list);
            }

            if (nums > 0) {
                isSuccess = true;
            }
        }
        return isSuccess;
    }

    /**
     * Fallback size used when a row has no stored size: the length in characters of its JSON form,
     * or 0 when that string is empty.
     */
    private int getEntitySize(TraceDbEntity entity) {
        String entityStr = JsonUtil.traceDbEntity2json(entity);
        int entityStrSize = 0;
        if (!TextUtils.isEmpty(entityStr)) {
            entityStrSize = entityStr.length();
        }
        return entityStrSize;
    }


    /**
     * 从数据库读取埋点并上报，force为false时会先检查上传标志
     */
    public void uploadTraceFromDb(String moduleId, boolean force) {
        LogUtil.d(logTag, "uploadTraceFromDb: " + moduleId);
        if (!force) {
            if (MapUtil.getOrDefault(dbUploadFlags, moduleId, false)) {
                dbUploadFlags.put(moduleId, false);
                return;
            }
        }
        ModuleConfig config;
        // The reporting check and the switch to true happen under one lock, so concurrent callers
        // see either the old state or the claimed one.
        synchronized (lock) {
            // 当前正在处理入库过程，跳过
            if (MapUtil.getOrDefault(reportingMap, moduleId, false)) {
                LogUtil.i(logTag, moduleId + " isReporting!");
                return;
            }

            // 当前不符合上报条件，不上报
            if (!ConfigSwitch.isReportEnabled(ModuleConfigManager.getInstance().getModuleConfig(moduleId))) {
                return;
            }

            // 检查本地是否有缓存config
            config = ModuleConfigManager.getInstance().getModuleConfig(moduleId);
            if (config == null) {
                LogUtil.i(logTag, "report trace delay, config is null!");
                return;
            }
            // From here on, every exit must either call clearTraceFromDb or hand batches to
            // callbacks that call onUploadFinished, or the module would stay marked as reporting.
            reportingMap.put(moduleId, true);
        }
        // 取出全部数据库中的Trace
        List<TraceDbEntity> dbList = TraceDao.getInstance().queryByModule(moduleId);
        if (dbList == null || dbList.size() <= 0) {
            LogUtil.i(logTag, "get trace db list is empty!");
            // Only non-forced calls record the empty state, so forced calls always read the
            // database.
            if (!force) {
                synchronized (dbUploadFlags) {
                    dbUploadFlags.put(moduleId, true);
                }
            }

            clearTraceFromDb(moduleId);
            return;
        }
        // 按事件配置和网络条件过滤
        List<TraceDbEntity> tmpList = new ArrayList<>();
        ModuleConfig.EventConfig eventConfig;
        // Rows with a missing or disabled event config, or whose network does not match, are
        // skipped but stay in the database.
        for (int i = 0; i < dbList.size(); i++) {
            TraceDbEntity traceDbEntity = dbList.get(i);
            String eventId = traceDbEntity.getEventId();
            eventConfig = config.getEventConfig(eventId);
            if (eventConfig == null || !eventConfig.isEnabled()) {
                LogJoiner.y("event config is null or no enabled, eventId: ", eventId, logTag);
            } else if (!ConfigSwitch.isNetworkMatched(context, moduleId, eventId)) {
                QualityEventReporter.getInstance().report(moduleId, 2);
            } else {
                tmpList.add(traceDbEntity);
            }
        }

        LogUtil.d(logTag, "trace db list size: " + dbList.size() + " trace tmp list size: " + tmpList.size());

        // 如果按配置过滤后列表大小为0直接停止上报流程
        if (tmpList.size() == 0) {
            clearTraceFromDb(moduleId);
            return;
        }

        // 非强制上报时，数据量不足trigger size的10%则不上报
        if (!force && (dbList.size() < (int) (config.getConfig().getTriggerSize() * 0.1))) {
            LogUtil.i(logTag, "get db list size smaller than 0.1 of trigger size!");
            clearTraceFromDb(moduleId);
            return;
        }

        boolean isReport = true;
        boolean isVersionDifferent = false;
        boolean handedOff = false;
        int totalDataSize = 0;
        boolean flagFirst = false;
        boolean flagSecond = false;
        VersionInfo oldVersionInfo = null;
        VersionInfo reportedVersionInfo;
        List<TraceDbEntity> traceTmpList = new ArrayList<>();
        for (int j = 0; j < tmpList.size(); j++) {
            // Re-checked before each entity. If batches were already handed off, clearTraceFromDb
            // is skipped because their callbacks will finish them.
            if (ConditionManager.getInstance().isLimited() || ConditionManager.getInstance().isScreenOn() == false
                    || ConditionManager.getInstance().isAllowed() == false) {
                LogUtil.i(logTag, "trace report break by power saving");
                if (!handedOff) {
                    clearTraceFromDb(moduleId);
                }
                return;
            }
            // 获取当前entity绑定 VersionInfo
            TraceDbEntity traceDbEntity = tmpList.get(j);
            VersionInfo entityVersionInfo = null;
            try {
                String versionInfoString = traceDbEntity.getVersionInfo();
                if (versionInfoString != null) {
                    entityVersionInfo = JsonUtil.json2versionInfo(versionInfoString);
                }
            } catch (Exception e) {
                LogUtil.e(logTag, "parse version info error " + e);
            }

            // The first entity's version becomes the batch version; if it failed to parse, the
            // batch version stays null.
            if (oldVersionInfo == null) {
                oldVersionInfo = entityVersionInfo;
            }

            // An entity whose version is null or failed to parse joins the current batch whatever
            // the batch version is.
            if (entityVersionInfo == null || entityVersionInfo.equals(oldVersionInfo)) {
                if (!traceDbEntity.isSetup()) {
                    traceCache.setup(traceDbEntity);
                }
                traceTmpList.add(traceDbEntity);

                // Each flag becomes true once any entity in the batch qualifies, and is reset
                // after each flush.
                if (!flagFirst) {
                    ModuleConfig.EventConfig ec = config.getEventConfig(traceDbEntity.getEventId());
                    if (ec != null) {
                        flagFirst = CollectionUtil2.contains(config.getConfig().getLevels(),
                                ec.getLevel());
                    }
                }

                if (!flagSecond) {
                    ModuleConfig.EventConfig ec = config.getEventConfig(traceDbEntity.getEventId());
                    if (ec != null) {
                        flagSecond = !ec.isDefault();
                    }
                }

                long byteSize = traceDbEntity.getSize();
                if (byteSize == 0) {
                    // 未记录大小时按json长度计算
                    byteSize = getEntitySize(traceDbEntity);
                }
                totalDataSize += byteSize;
            } else {
                isVersionDifferent = true;
            }

            // 达到大小上限或版本变化时上报当前批次
            if (ConfigSwitch.isSizeExceeded(totalDataSize) || isVersionDifferent) {
                isReport = true;
                // A batch with no version info is sent with the device's current version.
                if (oldVersionInfo == null) {
                    oldVersionInfo = DeviceInfoUtil.getVersionInfo(moduleId);
                }
                reportedVersionInfo = new VersionInfo(oldVersionInfo);
                // A copy is sent because traceTmpList is cleared and reused while the callback
                // still holds its list.
                List<TraceDbEntity> fillTmpList = new ArrayList<>(traceTmpList);
                LogUtil.i(logTag, "upload filled data count = :" + traceTmpList.size());
                reportTraceDataList(moduleId, config.getConfig().getDelayServerKey(), fillTmpList,
                        reportedVersionInfo, flagFirst, flagSecond);
                traceTmpList.clear();
                handedOff = true;
                totalDataSize = 0;
                oldVersionInfo = entityVersionInfo;
                flagFirst = false;
                flagSecond = false;
                if (isVersionDifferent) {
                    isVersionDifferent = false;
                    j--;
                }
            } else {
                isReport = false;
            }
        }

        // Any leftover rows under the size limit are sent as the final batch.
        if (traceTmpList.size() > 0) {
            isReport = true;
            if (oldVersionInfo == null) {
                oldVersionInfo = DeviceInfoUtil.getVersionInfo(moduleId);
            }
            reportedVersionInfo = new VersionInfo(oldVersionInfo);
            List<TraceDbEntity> fillTmpList = new ArrayList<>(traceTmpList);
            LogUtil.i(logTag, "upload append data count: " + traceTmpList.size());
            reportTraceDataList(moduleId, config.getConfig().getDelayServerKey(), fillTmpList,
                    reportedVersionInfo, flagFirst, flagSecond);
            traceTmpList.clear();
        }
        tmpList.clear();

        if (!isReport) {
            clearTraceFromDb(moduleId);
        }
    }

    /**
     * Tells TraceDao the upload failed for the module and counts one finished batch, which may
     * release the reporting state.
     */
    private void clearTraceFromDb(String moduleId) {
        // 结束本次上报流程并更新上报状态
        TraceDao.getInstance().onUploadFail(moduleId);
        onUploadFinished(moduleId);
    }

    private void reportTraceDataList(final String moduleId, String serverKey, final List<TraceDbEntity> list,
        VersionInfo entityVersionInfo, boolean flagFirst, boolean flagSecond) {
        // The count is raised before the upload because TraceRequest can call onFailure
        // synchronously on illegal parameters, and that callback lowers it again.
        CounterUtil.increment(uploadCounts, moduleId);
        LogUtil.d(logTag, "reportTraceDataList");
        TraceRequest.upload(serverKey, moduleId, list, entityVersionInfo, new HttpCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject json) {
                        String[] events = new String[list.size()];
                        for (int i = 0; i < list.size(); i++) {
                            events[i] = list.get(i).getEventId();
                        }
                        LogUtil.i(logTag, "delay trace upload success");
                        QualityEventReporter.getInstance().reportSuccess(moduleId, list.size(), events);
                        // Deletes the sent rows and, once no batches remain pending, may start the
                        // next drain.
                        getInstance().onTraceReported(moduleId, list);
                        updateConfigTimes(json, moduleId);
                    }

                    @Override
                    public void onFailure(int code, final String msg) {
                        LogUtil.i(logTag, "delay trace upload fail " + msg);
                        // The rows stay in the database, and the batch is counted as finished so a
                        // later drain can retry them.
                        clearTraceFromDb(moduleId);
                        reportFailCode(moduleId, code, msg);
                    }
                }, flagFirst, flagSecond
        );
    }

    /**
     * Maps callback failure codes to quality-report values. Code 6 is what TraceRequest passes for
     * illegal parameters, and any code not listed maps to 5.
     */
    private void reportFailCode(String moduleId, int code, String msg) {
        if (code == 1) {
            QualityEventReporter.getInstance().report(moduleId, 1);
        } else if (code == 300) {
            QualityEventReporter.getInstance().report(moduleId, 9);
        } else if (code == 5) {
            QualityEventReporter.getInstance().report(moduleId, 7);
        } else if (code == 6) {
            QualityEventReporter.getInstance().report(moduleId, 8);
        } else if (code == 7) {
            QualityEventReporter.getInstance().report(moduleId, 6);
        } else {
            QualityEventReporter.getInstance().report(moduleId, 5);
        }
    }

    @Override
    public void onNetworkChanged(Bundle bundle) {
        int type = bundle.getInt("network_type");
        // Only a wifi connection clears the empty-database flags, so the next non-forced drain of
        // every module reads the database again.
        if (type == ConnectivityManager.TYPE_WIFI) {
            synchronized (dbUploadFlags) {
                // 清空上传标志
                dbUploadFlags.clear();
            }
        }
    }
}
