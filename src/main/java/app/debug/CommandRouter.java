/*
 * Runs one debug command per router instance: the number fixed at construction selects a branch in
 * handle(), and each branch reads fields from the params JSON string, logs, and answers through
 * holder.reply(). Hierarchy and canvas dumps send further data through the shared DebugIpcClient,
 * but only when the debug server flag is on and the client and its hub exist. Parameter writes are
 * wrapped in a ParamUpdate that runs inline on the main thread or is posted to the Handler kept in
 * the context's extra field. Sticky clears and canvas toggles change the shared DebugParamRegistry
 * and RecordingCanvas state directly on the calling thread.
 */
package app.debug;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import app.analytics.DeviceHelper;
import app.blur.CallRecord;
import app.blur.RecordingCanvas;
import app.database.ViewHelper;
import app.debug.view.ViewDumper;
import app.flags.SystemEffectDebug;
import app.device.DeviceIdProvider;
import app.json.CommonUtils;
import app.msg.ViewEffectTask;
import app.registry.EffectAttacher;
import app.effect.EffectHolder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 调试命令处理器，按 commandType 执行对应的命令。
 */
public final class CommandRouter implements CommandHandler {

    // 命令编号，决定 handle() 执行哪条命令
    public final int commandType;

    public CommandRouter(int commandType) {
        this.commandType = commandType;
    }

    @Override
    public void handle(EffectHolder holder, String cmd, String paramsJson, ViewHelper ctx) {
        // Any commandType outside 0 to 13, including a negative one, falls to the default branch,
        // which is the setParam stub.
        switch (commandType) {
            case 0:
                // The ping reply names the command with the literal "ping" rather than the cmd
                // that was received.
                holder.reply(CommonUtils.buildResultJson("ping", "pong", true));
                break;

            case 1:
                DeviceHelper.logDebug("effectDebugRouter", "play effect=" + CommonUtils.getJsonStringValue(paramsJson, "effect"));
                // Play and stop only log the effect name and reply with success false; neither one
                // starts or stops an effect.
                holder.reply(CommonUtils.buildResultJson(cmd, "no handler registered for play, override via registerHandler()", false));
                break;

            case 2:
                DeviceHelper.logDebug("effectDebugRouter", "stop effect=" + CommonUtils.getJsonStringValue(paramsJson, "effect"));
                holder.reply(CommonUtils.buildResultJson(cmd, "no handler registered for stop, override via registerHandler()", false));
                break;

            case 3:
                handleRequestHierarchy(holder, cmd);
                break;

            case 4:
                handleRequestCanvasCommands(holder, cmd);
                break;

            case 5:
                handleRequestShaderCode(holder, paramsJson);
                break;

            case 6:
                handleGetEffectParams(holder);
                break;

            case 7:
                handleSetClassParam(holder, paramsJson, ctx);
                break;

            case 8:
                handleClearClassParam(holder, cmd, paramsJson);
                break;

            case 9:
                handleClearStickyParams(holder, cmd);
                break;

            case 10:
                handleSetEffectParam(holder, paramsJson, ctx);
                break;

            case 11:
                handleClearSticky(holder, cmd, paramsJson);
                break;

            case 12:
                handleToggleCanvasCommand(holder, cmd, paramsJson);
                break;

            case 13:
                String msg = CommonUtils.getJsonStringValue(paramsJson, "msg");
                // A missing msg becomes empty, so the log reads "[PC] " instead of "[PC] null".
                if (msg == null) msg = "";
                DeviceHelper.logDebug("effectDebugRouter", "[PC] " + msg);
                holder.reply(CommonUtils.buildResultJson("log", "received", true));
                break;

            default:
                // These three fields are read only for the log line; a missing field shows up
                // there as "null" through string concatenation.
                String setParamEffect = CommonUtils.getJsonStringValue(paramsJson, "effect");
                String setParamKey = CommonUtils.getJsonStringValue(paramsJson, "param");
                String setParamVal = CommonUtils.getJsonStringValue(paramsJson, "value");
                DeviceHelper.logDebug("effectDebugRouter", "setParam effect=" + setParamEffect + " param=" + setParamKey + " value=" + setParamVal);
                holder.reply(CommonUtils.buildResultJson(cmd, "no handler registered for setParam, override via registerHandler()", false));
                break;
        }
    }

    /** 触发所有活跃 ViewEffect 重新广播层级 */
    private static void handleRequestHierarchy(EffectHolder holder, String cmd) {
        DeviceHelper.logDebug("effectDebugRouter", "requestHierarchy: rebroadcasting all active ViewEffect hierarchies");
        // Install runs before the reply and whether or not the debug server flag is set.
        ViewDumper.install();
        // The reply goes out before any task is posted, so success here only means the request was
        // accepted, not that hierarchies were sent.
        holder.reply(CommonUtils.buildResultJson(cmd, "rebroadcasting hierarchies...", true));
        if (SystemEffectDebug.debugServerEnabled) {
            DebugIpcClient ipc = DeviceIdProvider.debugClient;
            // Without the IPC client or its hub there is nowhere to deliver a hierarchy, so
            // nothing is posted.
            if (ipc != null && ipc.hub != null) {
                CopyOnWriteArrayList receivers = EffectAttacher.listeners;
                List<View> activeViews = new ArrayList<>();
                // An explicit iterator is needed because entries whose view reference returns null
                // are removed from the shared viewEntries map during the walk.
                for (var it = EffectAttacher.viewEntries.entrySet().iterator(); it.hasNext(); ) {
                    View v = (View) ((app.registry.ViewEntry) ((Map.Entry) it.next()).getValue()).viewRef.get();
                    if (v == null) {
                        it.remove();
                        continue;
                    }
                    // Views are gathered first and posted afterwards, so the map walk ends before
                    // any main-thread task is queued.
                    activeViews.add(v);
                }
                for (View view : activeViews) {
                    // Each view gets its own ViewEffectTask with argument 1, run later on the main
                    // thread through ViewDumper's handler.
                    if (view != null) ViewDumper.mainHandler.post(new ViewEffectTask(1, view));
                }
            }
        }
    }

    /** 广播所有活跃 RecordingCanvas proxy 的完整命令流，按 proxy 去重 */
    private static void handleRequestCanvasCommands(EffectHolder holder, String cmd) {
        DeviceHelper.logDebug("effectDebugRouter", "requestCanvasCommands");
        // The reply is sent before the flag and client checks, so it reports success even when
        // nothing is broadcast.
        holder.reply(CommonUtils.buildResultJson(cmd, "broadcasting canvas commands...", true));
        Handler mainHandler = ViewDumper.mainHandler;
        if (!SystemEffectDebug.debugServerEnabled) return;
        DebugIpcClient ipc = DeviceIdProvider.debugClient;
        if (ipc == null || ipc.hub == null) return;

        LinkedHashMap<String, RecordingCanvas> proxies = RecordingCanvas.liveInstances();
        if (proxies.isEmpty()) {
            // An empty registry still yields one message, with zero counts, the key "(none)" and
            // an empty array, so the client receives an answer.
            ipc.sendJson(CommonUtils.buildCanvasCommandsJson(0, 0, "(none)", "[]"));
            return;
        }

        // 按 proxy 值去重（同一个 RecordingCanvas 可能注册了多个 key）
        LinkedHashMap<RecordingCanvas, String> uniqueProxies = new LinkedHashMap<>();
        for (Map.Entry<String, RecordingCanvas> entry : proxies.entrySet()) {
            RecordingCanvas proxy = entry.getValue();
            // The first key seen wins in insertion order; for example, keys "a" and "b" both
            // mapping to proxy P give one message labelled "a".
            if (!uniqueProxies.containsKey(proxy)) {
                uniqueProxies.put(proxy, entry.getKey());
            }
        }

        for (Map.Entry<RecordingCanvas, String> entry : uniqueProxies.entrySet()) {
            RecordingCanvas proxy = entry.getKey();
            String key = entry.getValue();
            List<CallRecord> history = proxy.history;
            int pending = proxy.pendingCount;
            int errors = proxy.errorCount;

            // A proxy with no recorded calls sends nothing, so if every proxy is empty no message
            // goes out at all, unlike the empty-registry case.
            if (history.isEmpty()) continue;

            // The array is built by hand: method and params are escaped strings, while seq and
            // enabled are written raw as a number and a boolean.
            StringBuilder commandsJson = new StringBuilder("[");
            for (int i = 0; i < history.size(); i++) {
                // A comma goes before every element except the first, so an array of three records
                // has two commas.
                if (i > 0) commandsJson.append(",");
                CallRecord r = history.get(i);
                commandsJson.append("{\"seq\":").append(r.seq)
                        .append(",\"method\":\"").append(CallRecord.escapeJson(r.method)).append("\"")
                        .append(",\"params\":\"").append(CallRecord.escapeJson(r.params)).append("\"")
                        .append(",\"enabled\":").append(r.enabled)
                        .append("}");
            }
            commandsJson.append("]");

            // One message is sent per distinct proxy, carrying that proxy's pending and error
            // counts with its first key.
            ipc.sendJson(CommonUtils.buildCanvasCommandsJson(pending, errors, key, commandsJson.toString()));
        }
    }

    /** 按类名查询着色器源码 */
    private static void handleRequestShaderCode(EffectHolder holder, String paramsJson) {
        String shaderClass = CommonUtils.getJsonStringValue(paramsJson, "shaderClass");
        // A null or empty shaderClass gets an error reply and no registry lookup.
        if (shaderClass == null || shaderClass.isEmpty()) {
            holder.reply(CommonUtils.buildErrorJson("requestShaderCode: missing shaderClass"));
            return;
        }
        // The registry value is cast to String; a missing class gives null, which becomes an empty
        // code string with found false.
        String code = (String) RecordingCanvas.typeRegistry.get(shaderClass);
        StringBuilder sb = new StringBuilder("{");
        sb.append("\"type\":\"shaderCode\",");
        sb.append("\"shaderClass\":\"").append(CommonUtils.escapeJson(shaderClass)).append("\",");
        // Backslashes are escaped first so the backslashes added by later replacements are not
        // doubled, and "\r\n" is replaced before lone "\n" and "\r" so a Windows line ending
        // becomes one escaped newline: "a\r\nb" turns into a, backslash, n, b.
        sb.append("\"code\":\"").append(code != null
                ? code.replace("\\", "\\\\").replace("\"", "\\\"").replace("\r\n", "\\n")
                        .replace("\n", "\\n").replace("\r", "\\n").replace("\t", "\\t")
                : "").append("\",");
        sb.append("\"found\":").append(code != null);
        sb.append("}");
        // The shader source is returned through the holder's reply, not the IPC client, and the
        // log comes after the reply.
        holder.reply(sb.toString());
        DeviceHelper.logDebug("effectDebugRouter", "requestShaderCode: " + shaderClass + " found=" + (code != null));
    }

    /** 返回所有已注册的效果参数 */
    private static void handleGetEffectParams(EffectHolder holder) {
        DeviceHelper.logDebug("effectDebugRouter", "getEffectParams");
        // Two replies are sent in order: the per-instance parameter view, then the same registry
        // grouped by class name.
        DebugParamRegistry registry = DebugParamRegistry.getInstance();
        // 按实例
        holder.reply(CommonUtils.buildEffectParamsJson(registry.toJson()));
        // 按类名分组
        holder.reply(CommonUtils.buildEffectParamsByClassJson(registry.toJsonByClass()));
    }

    /** 按 effectId 设置参数值，在主线程执行 */
    private static void handleSetEffectParam(EffectHolder holder, String paramsJson, ViewHelper ctx) {
        String effectId = CommonUtils.getJsonStringValue(paramsJson, "effectId");
        String key = CommonUtils.getJsonStringValue(paramsJson, "key");
        String value = CommonUtils.getJsonStringValue(paramsJson, "value");
        // Any missing field gets an error reply and no task is created; empty strings pass this
        // check.
        if (effectId == null || key == null || value == null) {
            holder.reply(CommonUtils.buildErrorJson("setEffectParam: missing effectId/key/value"));
            return;
        }
        DeviceHelper.logDebug("effectDebugRouter", "setEffectParam effectId=" + effectId + " key=" + key + " value=" + value);
        // Mode 0 makes the task address a single registered instance by effectId.
        ParamUpdate task = new ParamUpdate(effectId, key, value, ctx, 0);
        // On the main thread the task runs at once; otherwise it is posted to the Handler held in
        // ctx.extra. In either case the result reaches the PC through ParamUpdate's IPC message,
        // not through holder.reply().
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            ((Handler) ctx.extra).post(task);
        }
    }

    /** 按类名设置参数值并持久化 sticky，在主线程执行 */
    private static void handleSetClassParam(EffectHolder holder, String paramsJson, ViewHelper ctx) {
        String className = CommonUtils.getJsonStringValue(paramsJson, "className");
        String key = CommonUtils.getJsonStringValue(paramsJson, "key");
        String value = CommonUtils.getJsonStringValue(paramsJson, "value");
        if (className == null || key == null || value == null) {
            holder.reply(CommonUtils.buildErrorJson("setClassParam: missing className/key/value"));
            return;
        }
        DeviceHelper.logDebug("effectDebugRouter", "setClassParam className=" + className + " key=" + key + " value=" + value);
        // Mode 1 passes the class name in the task's effectId slot, and the task then updates
        // every live instance of that class.
        ParamUpdate task = new ParamUpdate(className, key, value, ctx, 1);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            ((Handler) ctx.extra).post(task);
        }
    }

    /** 清除全部 sticky params */
    private static void handleClearStickyParams(EffectHolder holder, String cmd) {
        ConcurrentHashMap<String, ConcurrentHashMap<String, String>> sticky =
                DebugParamRegistry.getInstance().stickyParams;
        // The number of classes is captured before clearing, only for the log; no refresh is
        // scheduled here.
        int oldSize = sticky.size();
        sticky.clear();
        DeviceHelper.logDebug("debugParamRegistry", "sticky cleared all classes=" + oldSize);
        holder.reply(CommonUtils.buildResultJson(cmd, "all sticky cleared", true));
    }

    /** 清除指定类名的某个 sticky param；未给 key 时清除该类全部 */
    private static void handleClearClassParam(EffectHolder holder, String cmd, String paramsJson) {
        String className = CommonUtils.getJsonStringValue(paramsJson, "className");
        String key = CommonUtils.getJsonStringValue(paramsJson, "key");
        // A key may be absent, but a null or empty className is rejected.
        if (className == null || className.isEmpty()) {
            holder.reply(CommonUtils.buildErrorJson("clearClassParam: missing className"));
            return;
        }
        DebugParamRegistry registry = DebugParamRegistry.getInstance();
        // A null key clears the whole class through clearSticky and then schedules a refresh.
        if (key == null) {
            registry.clearSticky(className);
            registry.scheduleRefresh();
        } else {
            Map<String, String> params = registry.stickyParams.get(className);
            // If the class has no sticky map, nothing is removed and no refresh is scheduled, yet
            // the reply below still reports the class as cleared.
            if (params != null) {
                params.remove(key);
                DeviceHelper.logDebug("debugParamRegistry", "clearClassParam className=" + className + " key=" + key);
                registry.scheduleRefresh();
            }
        }
        // Every path that reaches this reply reports success true, with " (all)" shown when no key
        // was given.
        holder.reply(CommonUtils.buildResultJson(cmd,
                "cleared className=" + className + (key != null ? " key=" + key : " (all)"), true));
    }

    /** 清除指定类名（或全部）的 sticky params */
    private static void handleClearSticky(EffectHolder holder, String cmd, String paramsJson) {
        String className = CommonUtils.getJsonStringValue(paramsJson, "className");
        // With no className this does the same thing as command 9, clearing every class's sticky
        // map.
        if (className == null || className.isEmpty()) {
            // 不带参数时清除所有 sticky
            ConcurrentHashMap<String, ConcurrentHashMap<String, String>> sticky =
                    DebugParamRegistry.getInstance().stickyParams;
            int oldSize = sticky.size();
            sticky.clear();
            DeviceHelper.logDebug("debugParamRegistry", "sticky cleared all classes=" + oldSize);
            holder.reply(CommonUtils.buildResultJson(cmd, "sticky cleared all", true));
            return;
        }
        // A single-class clear here schedules no refresh, unlike the keyless path of command 8.
        DebugParamRegistry.getInstance().clearSticky(className);
        holder.reply(CommonUtils.buildResultJson(cmd, "sticky cleared: " + className, true));
    }

    /** 启用/禁用指定序号的 canvas 命令 */
    private void handleToggleCanvasCommand(EffectHolder holder, String cmd, String paramsJson) {
        String effectId = CommonUtils.getJsonStringValue(paramsJson, "effectId");
        String seqStr = CommonUtils.getJsonStringValue(paramsJson, "seq");
        String enabledStr = CommonUtils.getJsonStringValue(paramsJson, "enabled");
        if (effectId == null || seqStr == null || enabledStr == null) {
            holder.reply(CommonUtils.buildErrorJson("toggleCanvasCommand: missing effectId/seq/enabled"));
            return;
        }
        final int seq;
        final boolean enabled;
        try {
            // Input is trimmed before parsing. Only the seq parse can throw, because parseBoolean
            // returns false for anything but "true" in any case, so "yes" disables the command.
            seq = Integer.parseInt(seqStr.trim());
            enabled = Boolean.parseBoolean(enabledStr.trim());
        } catch (NumberFormatException e) {
            holder.reply(CommonUtils.buildErrorJson("toggleCanvasCommand: invalid seq=" + seqStr));
            return;
        }
        // The effectId must exactly match a key in the live canvas registry.
        RecordingCanvas proxy = RecordingCanvas.liveInstances().get(effectId);
        if (proxy == null) {
            holder.reply(CommonUtils.buildErrorJson(
                    "toggleCanvasCommand: proxy not found for effectId=" + effectId));
            return;
        }
        // Enabling removes the boxed seq from suppressedIds and disabling adds it; repeating
        // either call changes nothing.
        if (enabled) {
            proxy.suppressedIds.remove(seq);
        } else {
            proxy.suppressedIds.add(seq);
        }
        DeviceHelper.logDebug("effectDebugRouter",
                "toggleCanvasCommand effectId=" + effectId + " seq=" + seq + " enabled=" + enabled);
        holder.reply(CommonUtils.buildResultJson(cmd,
                "seq=" + seq + " enabled=" + enabled, true));
    }
}
