/*
 * Routes single analytics events either straight to upload or into the local database, and later
 * drains that database per module in batches. reportImmediately checks module and event config,
 * the report switch, network match and screen/permission state; each of these checks that fails,
 * and any failed upload, stores the event through saveSingleEvent instead. reportFromDb filters
 * stored records by event config and network, cuts them into batches bounded by content size and
 * by version info, and uploads each batch through reportRecordList. The per-module maps
 * uploadBusy, uploadCounts and sendingFlags coordinate these rounds: a round claims the module as
 * busy, each batch raises a counter, and every success, failure or early exit lowers it through
 * releaseModule until the busy flag drops. Successful responses may refresh the stored ptime and
 * ctime values and trigger a config request.
 */
package com.vivo.vcodeimpl.single;

import android.content.Context;
import android.os.Bundle;

import com.vivo.vcode.bean.ModuleInfo;
import com.vivo.vcode.bean.SingleEvent;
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
import com.vivo.vcodeimpl.db.single.SingleDao;
import com.vivo.vcodeimpl.db.single.SingleEvent2;
import com.vivo.vcodeimpl.desen.DesenManager;
import com.vivo.vcodeimpl.event.quality.QualityEventReporter;
import com.vivo.vcodeimpl.http.HttpCallback;
import com.vivo.vcodeimpl.listenerbus.ListenerBus;
import com.vivo.vcodeimpl.listenerbus.NetworkListener;
import com.vivo.vcodeimpl.utils.CollectionUtil2;
import com.vivo.vcodeimpl.utils.CounterUtil;
import com.vivo.vcodeimpl.utils.DeviceInfoUtil;
import com.vivo.vcodeimpl.utils.EventEntityUtil;
import com.vivo.vcodeimpl.utils.MapUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * 针对单条事件上报的统一处理类
 * 管理立即上报和延迟上报的逻辑
 * 该类为单例
 * 同时监听网络的变化
 */
public final class SingleManager implements NetworkListener {

    private final static String TAG = RuleUtil.genTag("SingleManager");
    private static final Object LOCK = new Object();
    /**
     * True from the moment a database round claims the module under LOCK until releaseModule sees
     * its counter reach zero; reportFromDb returns at once while it is true.
     */
    private static final Map<String, Boolean> uploadBusy = new ConcurrentHashMap<String, Boolean>(); // 数据库上报中
    /**
     * Number of database batch uploads still awaiting a callback per module, raised in
     * reportRecordList and lowered in releaseModule.
     */
    private static final Map<String, Integer> uploadCounts = new HashMap<String, Integer>();  // 用来判断库内是否在上报
    /**
     * Set when a non-forced round finds the database empty; the next non-forced reportFromDb
     * consumes it and returns, and a network change of type 1 clears all of them.
     */
    private static final Map<String, Boolean> sendingFlags = new ConcurrentHashMap<String, Boolean>(); // 用于跳过下一次库内上报的标记
    private static SingleManager instance;
    /**
     * Taken from TrackerConfigImpl once at construction and used for the network-match checks.
     */
    private final Context context;

    private SingleManager() {
        context = TrackerConfigImpl.getInstance().getContext();
        // Registration lets onNetworkChanged receive network events for the life of the singleton.
        ListenerBus.register(this);
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * Created lazily with a second null check under LOCK, the same lock that makes the busy check
     * and claim in reportFromDb atomic.
     */
    public static SingleManager getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new SingleManager();
                }
            }
        }
        return instance;
    }

    /**
     * 释放模块上报中的状态
     *
     * @param moduleId 模块id
     */
    private void releaseModule(String moduleId) {
        /**
         * 释放时同时更新uploadCounts中的上报标记
         */
        CounterUtil.decrease(uploadCounts, moduleId);
        // 更新忙碌标志
        if (CounterUtil.getCount(uploadCounts, moduleId) == 0) {
            // The busy flag is only dropped after the last outstanding batch finishes; with two
            // batches in flight the first release leaves the count at 1 and the module stays busy,
            // the second brings it to 0.
            uploadBusy.put(moduleId, false);
        }
    }

    /**
     * 入库单条事件
     *
     * @param singleEvent single事件
     */
    public void saveSingleEvent(SingleEvent singleEvent) {

        String moduleId = singleEvent.getModuleId();

        // Without enough storage the event is dropped, not kept: quality code 1 is reported and
        // the PC connection gets status 3.
        if (!ModuleConfigManager.getInstance().hasEnoughSpace()) {
            LogUtil.e(TAG, "sdcard no enough space");
            QualityEventReporter.getInstance().report(moduleId, 1, singleEvent.getEventId());
            PCConnUtil.eventReport(singleEvent.getRid(), 3,
                    "no left space");
            return;
        }

        // 数据脱敏
        DesenManager.getInstance().deSensitization(singleEvent);
        // Desensitization runs before the record is built, so the JSON content and params stored
        // in the record are the masked values.
        SingleEvent2 dbRecord = SingleUtil.buildRecord(singleEvent);

        // buildRecord returns null only when the event cannot be serialized to JSON; such an event
        // is discarded rather than stored.
        if (dbRecord == null) {
            PCConnUtil.eventReport(singleEvent.getRid(), 3,
                    "event null");
            return;
        }

        // Params are bound onto the record in addition to its JSON content, before the single
        // insert.
        EventEntityUtil.bindParams(singleEvent.getParams(), dbRecord);

        SingleDao.getInstance().insert(dbRecord);
    }

    /**
     * single 事件从数据库里移除
     */
    public void removeFromDb(String moduleId) {
        // Removes every stored single event of the module, whatever its state.
        SingleDao.getInstance().deleteByModule(moduleId);
    }


    /**
     * single事件直接上报
     *
     * @param singleEvent single事件
     */
    public void reportImmediately(final SingleEvent singleEvent) {
        final String moduleId = singleEvent.getModuleId();
        // Without a module config the event cannot be routed, so it is stored for a later database
        // round and the PC connection gets status 1.
        ModuleConfig moduleConfig = ModuleConfigManager.getInstance().getModuleConfig(moduleId);
        if (moduleConfig == null) {
            LogUtil.e(TAG, "single imme -> delay. config is null " + singleEvent.getEventId());
            getInstance().saveSingleEvent(singleEvent);
            PCConnUtil.eventReport(singleEvent.getRid(), 1, "module config null");
            return;
        }

        // An event missing from the module config is handled as a delayed event.
        ModuleConfig.EventConfig eventConfig = moduleConfig.getEventConfig(singleEvent.getEventId());
        if (eventConfig == null) {
            // 延时策略，直接转化为DELAY策略
            LogUtil.d(TAG, "single event config null! immediate -> delay " + singleEvent.getEventId());
            getInstance().saveSingleEvent(singleEvent);
            PCConnUtil.eventReport(singleEvent.getRid(), 1, "event config null");
            return;
        }
        LogUtil.d(TAG, "onSingleImmediateEvent moduleId:" + moduleId + "eventID : " + singleEvent.getEventId() + " netType: " + eventConfig.getNetType());
        // 模块上报开关判断
        if (!ConfigSwitch.isReportEnabled(moduleConfig)) {
            LogUtil.d(TAG, "module report switch close! immediate -> delay " + singleEvent.getEventId());
            getInstance().saveSingleEvent(singleEvent);
            PCConnUtil.eventReport(singleEvent.getRid(), 1, "report switch close");
            return;
        }

        // 事件网络判断
        if (!ConfigSwitch.isNetworkMatched(context, moduleId, singleEvent.getEventId())) {
            LogUtil.d(TAG, "event network not match! immediate -> delay " + singleEvent.getEventId());
            getInstance().saveSingleEvent(singleEvent);
            PCConnUtil.eventReport(singleEvent.getRid(), 1, "net no match");
            QualityEventReporter.getInstance().report(moduleId, 2);
            return;
        }

        // 数据脱敏
        DesenManager.getInstance().deSensitization(singleEvent);
        // The record is built only after the config, switch and network checks have passed, so
        // rejected events are built once, inside saveSingleEvent.
        SingleEvent2 dbRecord = SingleUtil.buildRecord(singleEvent);
        
        if (dbRecord == null) {
            PCConnUtil.eventReport(singleEvent.getRid(), 3,
                    "event is null");
            return;
        }
        
        // 交互判断
        final ModuleConfig finalConfig = moduleConfig;
        // Screen off or a disallowed state also sends the event to the database instead of
        // uploading now.
        if (!ConditionManager.getInstance().isScreenOn() || !ConditionManager.getInstance().isAllowed()) {
            LogUtil.i(TAG, "single imm break by screen off or eip");
            getInstance().saveSingleEvent(singleEvent);
            PCConnUtil.eventReport(singleEvent.getRid(), 1, "screen off");
            return;
        }

        // Both flags come from this one event: eventMsisdnFlag is true when the module's msisdn
        // rule contains the event's msisdn type, immMsisdnFlag is true unless the event has msisdn
        // closed.
        boolean eventMsisdnFlag = CollectionUtil2.contains(finalConfig.getReportRule().getMsisdnRule(), eventConfig.getMsisdnType());
        boolean immMsisdnFlag = !eventConfig.isMsisdnClosed();

        // The single record is wrapped in a one-element list so it can go through the same list
        // upload as database batches, but with the immediate model.
        List<SingleEvent2> dbTemps = new ArrayList<SingleEvent2>(1);
        dbTemps.add(dbRecord);

        // Immediate uploads never touch uploadCounts or uploadBusy, so they run independently of
        // any database round for the same module.
        SingleUtil.reportRecordList(moduleId, dbTemps, finalConfig.getReportRule().getImmediateModel(), DeviceInfoUtil.getVersionInfo(moduleId), new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                LogUtil.i(TAG, "immediate single upload success");
                PCConnUtil.eventReport(singleEvent.getRid(), 2, null);
                QualityEventReporter.getInstance().reportSuccess(moduleId, 1,
                        new String[]{dbRecord.getEventId()});
                ConditionManager.getInstance().markReported(moduleId);
                applyConfigFromResponse(data, moduleId);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                LogUtil.i(TAG, "imme single upload fail immediate -> delay " + singleEvent.getEventId() + ", " + errorMsg);
                PCConnUtil.eventReport(singleEvent.getRid(), 1, "upload fail");
                // A failed immediate upload is not lost: the event is stored for delayed reporting
                // and the error code is mapped to a quality code.
                SingleManager.getInstance().saveSingleEvent(singleEvent);
                recordUploadError(moduleId, errorCode);
            }
        }, eventMsisdnFlag, immMsisdnFlag);
    }


    /**
     * 批量入库single事件
     *
     * @param eventList
     */
    public void saveRecords(List<SingleEvent2> eventList) {
        // Null or empty lists are ignored so no empty insert reaches the DAO.
        if (CollectionUtil2.isEmpty(eventList)) {
            return;
        }
        SingleDao.getInstance().insertAll(eventList);
    }

    /**
     * 上报数据库中的延迟上报数据
     *
     * @param moduleId 模块id
     * @param ignoreInterval 是否跳过发送标记和触发数量的检查
     */
    public void reportFromDb(String moduleId, boolean ignoreInterval) {
        LogUtil.i(TAG, "reportSingleDataFromDB moduleId: " + moduleId);

        // 检测发送标记
        if (!ignoreInterval && (Boolean) MapUtil.getOrDefault(sendingFlags, moduleId, false)) {
            sendingFlags.put(moduleId, false);
            return;
        }

        ModuleConfig config;
        // The busy check, config lookup and claim share one lock so two callers cannot both start
        // a round for the same module.
        synchronized (LOCK) {
            // 检测db当前是否处于忙碌
            if ((Boolean) MapUtil.getOrDefault(uploadBusy, moduleId, false)) {
                LogUtil.i(TAG, "reportSingleDataFromDB: db is busy");
                return;
            }

            // 获取该模块对应的配置
            config = ModuleConfigManager.getInstance().getModuleConfig(moduleId);

            // 判断配置当前是否处于打开状态
            if (!ConfigSwitch.isReportEnabled(config)) {
                // Returning here happens before the claim, so a disabled module is never left
                // marked busy.
                return;
            }
            uploadBusy.put(moduleId, true);
        }

        List<SingleEvent2> records = SingleDao.getInstance().queryByModule(moduleId);
        if (records == null || records.size() == 0) {
            LogUtil.i(TAG, "get single db list is empty!");
            // 更新发送中标记
            if (!ignoreInterval) {
                // The module is marked so that its next non-forced round is skipped.
                synchronized (sendingFlags) {
                    sendingFlags.put(moduleId, true);
                }
            }
            // Every exit after the claim must go through clearModuleData or a batch callback,
            // otherwise uploadBusy stays true and later rounds return at once.
            clearModuleData(moduleId);
            return;
        }

        // 过滤网络不匹配事件
        List<SingleEvent2> tmpList = new ArrayList<SingleEvent2>();
        // Records whose event has no config, or is not a delay-report event, or fails the network
        // match, are left out of this round but stay in the database.
        for (int i = 0; i < records.size(); i++) {
            SingleEvent2 tmpEvent = records.get(i);
            String eventId = tmpEvent.getEventId();

            // 获取事件配置
            ModuleConfig.EventConfig eventConfig = config.getEventConfig(eventId);

            if (eventConfig == null) {
                continue;
            }

            // 延迟上报事件
            if (eventConfig.isDelayReport()) {
                // 判断网络标记
                if (!ConfigSwitch.isNetworkMatched(context, moduleId, eventId)) {
                    QualityEventReporter.getInstance().report(moduleId, 2);
                    continue;
                }
                tmpList.add(tmpEvent);
            }
        }

        LogUtil.d(TAG, "single db list size: " + records.size() + " tmp list size: " + tmpList.size());

        // Nothing eligible means nothing was sent, so the claim is released here.
        if (tmpList.size() == 0) {
            clearModuleData(moduleId);
            return;
        }

        // The threshold counts all stored records, not just the filtered ones; with a trigger size
        // of 50 the limit is (int)(5.0) = 5, so 4 stored records end a non-forced round without
        // uploading.
        if (!ignoreInterval && records.size() < (int) (config.getReportRule().getTriggerSize() * 0.1)) {
            LogUtil.i(TAG, "get db list size smaller than 0.1 of trigger size!");
            clearModuleData(moduleId);
            return;
        }

        List<SingleEvent2> tempList = new ArrayList<SingleEvent2>();
        SingleEvent2 temp;
        // Batches are grouped by version info, starting from the module's current version; records
        // whose stored version differs start a new batch.
        VersionInfo topVersionInfo = DeviceInfoUtil.getVersionInfo(moduleId);
        long len = 0;
        boolean hasReported = false;
        boolean msisdnFlag = false;
        boolean immMsisdnFlag = false;
        boolean isNeedReport = false;

        // Records accumulate in tempList until the content size limit is exceeded or a record with
        // a different version appears, at which point the batch is flushed.
        for (int i = 0; i < tmpList.size(); i++) {
            // 判断交互状态
            if (ConditionManager.getInstance().isLimited() || !ConditionManager.getInstance().isScreenOn() || !ConditionManager.getInstance().isAllowed()) {
                LogUtil.i(TAG, "sigle report break by power saving or eip");
                if (!hasReported) {
                    clearModuleData(moduleId);
                }
                return;
            }
            temp = tmpList.get(i);

            // Null when the record has no version info or it cannot be parsed; such a record is
            // treated as matching the current batch.
            VersionInfo versionInfo = parseVersionInfo(temp);

            if (topVersionInfo == null) {
                topVersionInfo = versionInfo;
            }

            // A record with a different version is not added yet; it forces the current batch out
            // and then starts the next one.
            if (versionInfo != null && !versionInfo.equals(topVersionInfo)) {
                isNeedReport = true;
            } else {
                tempList.add(temp);

                // Both msisdn flags are sticky per batch: once any record sets one to true it
                // stays true until the batch is flushed.
                if (!msisdnFlag) {
                    ModuleConfig.EventConfig eventConfig = config.getEventConfig(temp.getEventId());
                    if (eventConfig != null) {
                        msisdnFlag = CollectionUtil2.contains(config.getReportRule().getMsisdnRule(), eventConfig.getMsisdnType());
                    }
                }

                if (!immMsisdnFlag) {
                    ModuleConfig.EventConfig eventConfig = config.getEventConfig(temp.getEventId());
                    if (eventConfig != null) {
                        immMsisdnFlag = !eventConfig.isMsisdnClosed();
                    }
                }

                // A stored size of 0 falls back to the byte length of the content string.
                long contentSize = temp.getSize();
                if (contentSize == 0) {
                    contentSize = temp.getContent().getBytes().length;
                }
                len += contentSize;
            }

            // On a size flush the current record is already in the batch; on a version flush it is
            // held back. Example: versions A, A, B send [A, A] and leave tempList as [B] with B's
            // flags and B's version as the new top version.
            if (ConfigSwitch.isSizeExceeded((int) len) || isNeedReport) {
                if (topVersionInfo == null) {
                    topVersionInfo = DeviceInfoUtil.getVersionInfo(moduleId);
                }
                // The batch is copied because tempList is cleared and reused while the upload
                // callback still needs the sent records.
                List<SingleEvent2> reportList = new ArrayList<SingleEvent2>(tempList);
                LogUtil.i(TAG, "upload filled data count = :" + tempList.size());
                reportRecordList(moduleId, config.getReportRule().getDelayModel(), reportList, new VersionInfo(topVersionInfo),
                        msisdnFlag, immMsisdnFlag);
                len = 0;
                tempList.clear();
                msisdnFlag = false;
                immMsisdnFlag = false;
                if (isNeedReport) {
                    tempList.add(temp);
                    ModuleConfig.EventConfig eventConfig = config.getEventConfig(temp.getEventId());
                    if (eventConfig != null) {
                        msisdnFlag = CollectionUtil2.contains(config.getReportRule().getMsisdnRule(), eventConfig.getMsisdnType());
                        immMsisdnFlag = !eventConfig.isMsisdnClosed();
                    }
                }
                topVersionInfo = versionInfo;
                hasReported = true;
                isNeedReport = false;
            }
        }

        // 上报剩余的数据
        if (tempList.size() > 0) {
            if (topVersionInfo == null) {
                topVersionInfo = DeviceInfoUtil.getVersionInfo(moduleId);
            }
            List<SingleEvent2> reportList = new ArrayList<SingleEvent2>(tempList);
            LogUtil.i(TAG, "upload append data count: " + tempList.size());
            reportRecordList(moduleId, config.getReportRule().getDelayModel(), reportList, new VersionInfo(topVersionInfo),
                    msisdnFlag, immMsisdnFlag);
            tempList.clear();
            hasReported = true;
        }

        tmpList.clear();
        // If no batch was handed to reportRecordList, no callback will release the claim, so it is
        // released here.
        if (!hasReported) {
            clearModuleData(moduleId);
        }
    }

    /**
     * 结束指定模块的本轮库内上报，并重置上报占用标记
     *
     * @param moduleId 模块id
     */
    private void clearModuleData(String moduleId) {
        // Marks the module's upload as failed in the DAO before dropping this round's hold on the
        // module.
        SingleDao.getInstance().onUploadFail(moduleId);
        releaseModule(moduleId);
    }

    /**
     * 删除上报上去的single事件
     *
     * @param moduleId     模块id
     * @param fromDBRecord 上报上去的single事件
     */
    private void deleteUploaded(String moduleId, List<SingleEvent2> fromDBRecord) {
        // Called after a successful batch upload: deletes the sent records, releases the batch
        // and, if rows were removed, asks for another upload once no batch is left in flight.
        boolean sendData = false;
        if (fromDBRecord != null && fromDBRecord.size() > 0) {
            // 通知PC连接上报成功
            PCConnUtil.eventReport(fromDBRecord, 2, null);
            sendData = deleteFromDb(moduleId, fromDBRecord);
            releaseModule(moduleId);
            // 删除成功后，若此模块已无进行中的上报，再上报一次
            if (sendData) {
                uploadSingle(moduleId);
            }
        } else {
            LogUtil.e(TAG, "has no single event to delete");
            // 数据为空了需要重置一下
            clearModuleData(moduleId);
        }
    }

    /**
     * Any parse exception is logged and yields null, which reportFromDb treats like a record
     * without version info.
     */
    private VersionInfo parseVersionInfo(SingleEvent2 temp) {
        try {
            String s = temp.getVersionInfo();
            if (s != null) {
                return JsonUtil.json2versionInfo(s);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "parse version info error " + e);
        }
        return null;
    }


    /**
     * 根据模块id，model上报record列表
     *
     * @param moduleId 模块id
     * @param tempList record列表
     */
    private void reportRecordList(final String moduleId,
                                  String module, final List<SingleEvent2> tempList, VersionInfo versionInfo,
                                  boolean msisdnFlag, boolean immMsisdnFlag) {

        // The counter goes up before the upload so each callback's release balances it; the
        // illegal-params path in SingleUtil also ends in onFailure, which releases it.
        CounterUtil.increase(uploadCounts, moduleId);

        LogUtil.d(TAG, "reportSingleDataList");
        SingleUtil.reportRecordList(moduleId, tempList, module, versionInfo, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {

                // Event ids of the whole batch are collected for the success quality report.
                final String[] eventIds = new String[tempList.size()];

                for (int i = 0; i < tempList.size(); i++) {
                    eventIds[i] = tempList.get(i).getEventId();
                }

                LogUtil.i(TAG, "delay single upload success");
                QualityEventReporter.getInstance().reportSuccess(moduleId,
                        tempList.size(), eventIds);
                getInstance().deleteUploaded(moduleId, tempList);
                applyConfigFromResponse(data, moduleId);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                LogUtil.i(TAG, "delay single upload fail " + errorMsg);
                recordUploadError(moduleId, errorCode);
                // On failure the records stay in the database and this batch's hold on the module
                // is released.
                clearModuleData(moduleId);
            }
        }, msisdnFlag, immMsisdnFlag);
    }

    /**
     * 尝试上报single数据
     *
     * @param moduleId 模块id
     */
    private void uploadSingle(String moduleId) {
        // Only starts a new upload when no batch of the module is still awaiting a callback.
        if (CounterUtil.getCount(uploadCounts, moduleId) == 0) {
            LogUtil.i(TAG, "uploadSingle");
            SingleDao.getInstance().uploadIfNeeded(moduleId);
        }
    }

    /**
     * 从数据库移除single事件
     *
     * @param moduleId     模块id
     * @param fromDBRecord single事件集合
     * @return 是否移除成功
     */
    private boolean deleteFromDb(String moduleId, List<SingleEvent2> fromDBRecord) {
        // A single record uses the one-row delete; larger lists use the module-scoped batch
        // delete. Either way the result is true only if at least one row was removed.
        if (fromDBRecord == null || fromDBRecord.size() == 0) {
            return false;
        } else if (fromDBRecord.size() == 1) {
            return SingleDao.getInstance().delete(fromDBRecord.get(0)) > 0;
        } else {
            return SingleDao.getInstance().deleteAll(moduleId, fromDBRecord) > 0;
        }
    }

    /**
     * Maps upload error codes to quality codes; for example 6, which SingleUtil passes for illegal
     * parameters, becomes quality code 8, and any unlisted code becomes 5.
     */
    private void recordUploadError(String moduleId, int errorCode) {
        switch (errorCode) {
            case 1:
                QualityEventReporter.getInstance().report(moduleId, 1);
                break;
            case 300:
                QualityEventReporter.getInstance().report(moduleId, 9);
                break;
            case 5:
                QualityEventReporter.getInstance().report(moduleId, 7);
                break;
            case 6:
                QualityEventReporter.getInstance().report(moduleId, 8);
                break;
            case 7:
                QualityEventReporter.getInstance().report(moduleId, 6);
                break;
            default:
                QualityEventReporter.getInstance().report(moduleId, 5);
                break;
        }
    }

    /**
     * 根据上报结果的返回数据，更新配置时间并检测配置更新
     *
     * @param data     返回数据
     * @param moduleId 模块id
     */
    private void applyConfigFromResponse(JSONObject data, String moduleId) {
        // Only the nested "data" object is read; missing or zero values leave the stored times
        // untouched.
        JSONObject subRouter = data.optJSONObject("data");
        if (subRouter != null) {
            long cfgTime = subRouter.optLong("cfgUpTime", 0);
            long pTime = subRouter.optLong("ptime", 0);
            long cTime = subRouter.optLong("ctime", 0);
            if (pTime > 0) {
                long localPtime = ConfigSPManager.getPTime(moduleId);
                long lastPtimeUpdateTime = ConfigSPManager.getUpdatePTime(moduleId);
                // The stored time is rewritten when none is stored, when it differs, or when the
                // last write is over 60 seconds old; the same ptime seen again 30 seconds after
                // the last write is skipped.
                if (localPtime == 0 ||
                        localPtime != pTime ||
                        System.currentTimeMillis() - lastPtimeUpdateTime > 60 * 1000) {
                    ConfigSPManager.setPTime(moduleId, pTime);
                    ConfigSPManager.setUpdatePTime(moduleId, System.currentTimeMillis());
                }
            }
            if (cTime > 0) {
                long dbCTime = ConfigSPManager.getCTime(moduleId);
                long lastCtimeUpdateTime = ConfigSPManager.getUpdateCTime(moduleId);
                if (dbCTime == 0 ||
                        dbCTime != cTime ||
                        System.currentTimeMillis() - lastCtimeUpdateTime > 60 * 1000) {
                    ConfigSPManager.setCTime(moduleId, cTime);
                    ConfigSPManager.setUpdateCTime(moduleId, System.currentTimeMillis());
                }
            }

            // 检测更新
            if (cfgTime > ConfigSPManager.getUpdateTime(moduleId)) {
                ModuleInfo moduleInfos = ModuleIdManager.getModuleInfo(moduleId);
                if (moduleInfos != null) {
                    ConfigRequester.requestConfig(moduleInfos);
                }
            }
        }
    }

    @Override
    public void onNetworkChanged(Bundle bundle) {
        // Network type 1 clears every skip flag, so the next non-forced database round for any
        // module runs instead of being skipped.
        int changeNetType = bundle.getInt("network_type");
        if (changeNetType == 1) {
            // 网络变化 清除发送标记
            synchronized (sendingFlags) {
                sendingFlags.clear();
            }
        }
    }

}
