/*
 * Applies one debug parameter write on whatever thread runs it, with mode choosing the target: 0
 * addresses one registered instance by effectId, and any other value treats effectId as a class
 * name and updates every live instance of that class. Both paths first record the value in the
 * registry's sticky map so later instances can pick it up. They then set the value through the
 * target's ParamMember, update the cached values, notify the receiver, and send a JSON result
 * through the DebugIpcClient held in ctx.primary.
 */
package app.debug;

import app.analytics.DeviceHelper;
import app.database.ViewHelper;
import app.json.CommonUtils;
import toolbar.MessageBuilder;

import java.util.concurrent.ConcurrentHashMap;

/** 参数更新任务：mode 0 按 effectId 设置，mode 1 按类名设置 */
public final class ParamUpdate implements Runnable {
    public final int mode; // 0=setEffectParam, 1=setClassParam
    public final String effectId;
    public final String key;
    public final String value;
    public final ViewHelper ctx;

    public ParamUpdate(String effectId, String key, String value, ViewHelper ctx, int mode) {
        this.mode = mode;
        this.effectId = effectId;
        this.key = key;
        this.value = value;
        this.ctx = ctx;
    }

    @Override
    public void run() {
        if (mode == 0) {
            // setEffectParam
            DebugParamRegistry reg = DebugParamRegistry.getInstance();
            // 提取 className 用于 sticky 持久化
            String className = effectId.isEmpty() ? null :
                    (effectId.indexOf('#') > 0 ? effectId.substring(0, effectId.indexOf('#')) : effectId);
            // sticky 先持久化
            if (className != null) {
                // Sticky values are keyed by the text before the first '#'. For example, "Blur#3"
                // stores under "Blur"; an id with no '#', or with '#' at index 0, is used whole,
                // and an empty id skips the sticky write.
                reg.stickyParams.computeIfAbsent(className, k -> new ConcurrentHashMap<>()).put(key, value);
            }
            boolean success = false;
            // A missing entry leaves the sticky write in place, so the value reaches the next
            // instance even though this call reports failure.
            DebugParamRegistry2 entry = reg.effects.get(effectId);
            if (entry == null) {
                DeviceHelper.logWarn("debugParamRegistry", "setParam: live instance gone, sticky-only effectId=" + effectId
                        + " (will apply to next instance via sticky)");
            } else {
                ParamListener receiver = entry.getFirstOwner();
                if (receiver == null) {
                    // An entry whose owner is gone is dropped from effects, so later writes to it
                    // take the missing-entry path.
                    reg.effects.remove(effectId);
                    DeviceHelper.logWarn("debugParamRegistry", "setParam: receiver GC'd, sticky-only effectId=" + effectId);
                } else {
                    ParamTarget target = entry.params.get(key);
                    if (target == null) {
                        DeviceHelper.logWarn("debugParamRegistry", "setParam: key not found=" + key + " in effectId=" + effectId);
                    } else {
                        ParamMember member = target.accessor;
                        // Only the accessor variant of a target can be applied; a field-only
                        // target leaves success false.
                        success = member != null && DebugParamRegistry.applyParam(receiver, member, value);
                        if (success) {
                            // The cached value is stored before the callback, so an exception
                            // thrown by the listener is logged and neither undoes the value nor
                            // changes success.
                            entry.values.put(key, value);
                            try {
                                receiver.onParamChanged(key, value);
                            } catch (Exception e) {
                                MessageBuilder.logException(e, "onDebugParamChanged error: key=" + key + " ", "debugParamRegistry");
                            }
                        }
                    }
                }
            }
            // 发送响应回 PC
            String paramChangedJson = "{\"type\":\"paramChanged\","
                    + "\"effectId\":\"" + CommonUtils.escapeJson(effectId) + "\","
                    + "\"key\":\"" + CommonUtils.escapeJson(key) + "\","
                    + "\"value\":\"" + CommonUtils.escapeJson(value) + "\","
                    + "\"success\":" + success + ","
                    + "\"time\":" + System.currentTimeMillis() + "}";
            ((DebugIpcClient) ctx.primary).sendJson(paramChangedJson);
            // The response is sent on every path; this warning is logged in addition whenever the
            // lookup or the apply failed.
            if (!success)
                DeviceHelper.logWarn("effectDebugRouter", "setEffectParam failed: effectId=" + effectId + " key=" + key);
        } else {
            // setClassParam
            DebugParamRegistry reg = DebugParamRegistry.getInstance();

            boolean success = false;
            // An empty class name skips the sticky write, the scan and the refresh, so the reply
            // carries success false.
            if (!effectId.isEmpty()) {
                // sticky 先写入（无论有没有活跃实例，确保不丢值）
                reg.stickyParams.computeIfAbsent(effectId, k -> new ConcurrentHashMap<>()).put(key, value);

                // 对同类名的活跃实例立即应用
                int found = 0, applied = 0;
                // Every registered entry is scanned and compared by exact class name.
                for (var entry : reg.effects.values()) {
                    if (!effectId.equals(entry.className)) continue;
                    ParamListener receiver = entry.getFirstOwner();
                    // Unlike mode 0, entries whose owner is gone are skipped here but left in the
                    // map.
                    if (receiver == null) continue;
                    ParamTarget target = entry.params.get(key);
                    if (target == null) continue;
                    // found counts live instances that expose the key; applied counts those where
                    // the write succeeded.
                    found++;
                    ParamMember member = target.accessor;
                    if (member != null && DebugParamRegistry.applyParam(receiver, member, value)) {
                        entry.values.put(key, value);
                        try {
                            receiver.onParamChanged(key, value);
                        } catch (Exception e) {
                            MessageBuilder.logException(e, "setClassParam onDebugParamChanged error: key=" + key + " ", "debugParamRegistry");
                        }
                        applied++;
                    }
                }
                DeviceHelper.logDebug("debugParamRegistry", "setClassParam className=" + effectId + " key=" + key + " value=" + value + " live=" + found + " ok=" + applied);
                // Success means either no live instance had the key or at least one accepted it:
                // found 0 gives true, found 2 with applied 1 gives true, and found 2 with applied
                // 0 gives false.
                reg.scheduleRefresh();
                // 成功 = 没有活跃实例（仅写入 sticky），或至少一个实例应用成功
                success = (found == 0) || (applied > 0);
            }
            // 发送响应回 PC
            String resp = "{\"type\":\"classParamChanged\","
                    + "\"className\":\"" + CommonUtils.escapeJson(effectId) + "\","
                    + "\"key\":\"" + CommonUtils.escapeJson(key) + "\","
                    + "\"value\":\"" + CommonUtils.escapeJson(value) + "\","
                    + "\"success\":" + success + ","
                    + "\"time\":" + System.currentTimeMillis() + "}";
            ((DebugIpcClient) ctx.primary).sendJson(resp);
        }
    }
}
