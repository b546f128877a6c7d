/*
 * Prepares trace events before they are stored: it stamps each one with this instance's session
 * id, the network subtype and the main SIM. If the module has an event config, it also applies the
 * net limit, a trace id and, optionally, parameters carried over from earlier events. For each
 * module id it keeps a short chain of recent events in a concurrent map. The synchronized setup
 * method is the only writer of that chain, and it reads the chain before appending the current
 * event.
 */
package com.vivo.vcodeimpl.trace;

import android.text.TextUtils;

import com.vivo.vcodecommon.DeviceUtil;
import com.vivo.vcodecommon.JsonUtil;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodecommon.net.NetworkUtils;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.config.ModuleConfig;
import com.vivo.vcodeimpl.config.ModuleConfigManager;
import com.vivo.vcodeimpl.db.trace.TraceDbEntity;
import com.vivo.vcodeimpl.utils.EventEntityUtil;
import com.vivo.videoeditorsdk.superresolution.StringUtils2;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 某个行为序列的管理器
 *
 * 主要是补充filed的值
 */
public class SessionTraceManager {

    private final static String TAG = RuleUtil.genTag("SessionHolder");

    /** sid */
    private final String sessionId;
    /** moduleId/traceDb */
    private final Map<String, LinkedList<TraceDbEntity>> traceChains;


    /**
     * Each instance draws one random UUID as the session id shared by every entity it sets up, and
     * starts with no chains.
     */
    public SessionTraceManager() {
        sessionId = UUID.randomUUID().toString();
        traceChains = new ConcurrentHashMap<>();
    }

    /**
     * Size is the character length of the entity's JSON form, not its byte count, and is zero when
     * serialization yields null or an empty string.
     */
    private void fillSize(TraceDbEntity entity) {
        final String tmp = JsonUtil.traceDbEntity2json(entity);
        if (TextUtils.isEmpty(tmp)) {
            entity.setSize(0L);
            return;
        }
        entity.setSize(tmp.length());
    }

    /**
     * 将需要跟其它事件建立的家伙都安排好
     */
    public synchronized void setup(TraceDbEntity p) {
        if (p == null) {
            return;
        }
        // Entities already marked as set up are left untouched, so a repeated call neither
        // overwrites their fields nor re-enters them into the chain.
        if (p.isSetup()) {
            LogUtil.i(TAG, "has already setup, do not setup again");
            return;
        }
        p.setSid(sessionId);
        p.setNo(String.valueOf(NetworkUtils.getNetWorkSubType()));
        p.setMs(DeviceUtil.getMainSim(TrackerConfigImpl.getInstance().getContext()));
        // 置为默认false
        p.setSetup(false);

        // 模块配置
        final ModuleConfig.EventConfig config = ModuleConfigManager.getInstance().getEventConfig(p.getModuleId(), p.getEventId());
        // Without an event config, the entity keeps its session, network and SIM fields but stays
        // not set up, so a later call can set it up again.
        if (config == null) {
            return;
        }
        p.setNetLimit(config.getNetLimit());
        // 当前模块的traceChain
        LinkedList<TraceDbEntity> lk = traceChains.get(p.getModuleId());
        // Chains are created lazily per module id; because setup is synchronized, two events of
        // one module cannot create separate lists.
        if (lk == null) {
            lk = new LinkedList<>();
            traceChains.put(p.getModuleId(), lk);
        }
        // 前置事件参数获取
        if ("1".equals(config.getPreParamsFlag())) {
            // Pre-params and trace id are both computed before the current event is appended, so
            // they describe only earlier events.
            final Map<String, String> preParams = buildPreParams(lk);
            p.setPreParams(preParams);
        }
        // 由当前链生成traceId
        final String traceId = buildTraceId(lk);
        // With a chain of A then B the trace id is "A-B"; for the first event of a module it is
        // null.
        p.setTraceId(traceId);
        // 标记为准备好了
        p.setSetup(true);
        // 开关
        if ("1".equals(config.getTraceFlag())) {
            // 如果当前事件是lk的last，则不要再重复加进来了
            if (!lk.isEmpty()) {
                // A repeat of the newest event id is not appended, so events A, B, B leave the
                // chain as A, B.
                if (lk.getLast().getEventId().equals(p.getEventId())) {
                    fillSize(p);
                    // 同一事件相连
                    return;
                }
            }
            // 新增本事件
            lk.addLast(p);
            // 控制集合大小
            if (lk.size() > 5) {
                // Caps the chain at five entries: adding a sixth drops the oldest.
                lk.removeFirst();
            }
        }
        // Size is measured last, so it includes the trace id and pre-params set above.
        fillSize(p);
    }

    private Map<String, String> buildPreParams(LinkedList<TraceDbEntity> lk) {
        if (lk == null || lk.isEmpty()) {
            return null;
        }
        // 用来存放累积的前置事件参数
        final Map<String, String> preParams = new HashMap<>();
        // 前缀
        final StringBuilder prefixSb = new StringBuilder();
        // 构建前缀
        for (int i=0; i<lk.size(); i++) {
            prefixSb.append("@");
        }
        for (int i=0; i<lk.size(); i++) {
            final String prefix = prefixSb.toString();
            final TraceDbEntity preEvent = lk.get(i);
            // 获取前置事件参数
            final Map<String, String> params = preEvent.getPierceParams();
            if (params != null) {
                // 过滤关键字段
                Map<String, String> filte = EventEntityUtil.filterParams(preEvent.getModuleId(), preEvent.getEventId(), params);
                // When filtering yields null, the unfiltered pierce params are used as they are.
                if (filte == null) {
                    filte = params;
                }
                for (String k : filte.keySet()) {
                    // 构建参数：前缀+参数名
                    preParams.put(StringUtils2.concat(prefix, k), filte.get(k));
                }
            }
            // Drops one '@' so that the next, newer event gets a shorter prefix.
            prefixSb.deleteCharAt(prefix.length()-1);
        }
        return preParams;
    }

    /** traceId将日志链合并成一个新的 */
    private String buildTraceId(LinkedList<TraceDbEntity> lk) {
        if (lk == null || lk.isEmpty()) {
            return null;
        }
        final StringBuilder sb = new StringBuilder();
        for (TraceDbEntity p : lk) {
            sb.append(p.getEventId());
            sb.append("-");
        }
        if (sb.length() > 0) {
            // Removes the trailing dash appended after the last event id.
            sb.delete(sb.length()-1, sb.length());
        }
        return sb.toString();
    }

}
