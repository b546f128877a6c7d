/*
 * Process-wide registry of debug-tunable effects and their parameters. registerEffect stores one
 * DebugParamRegistry2 per effect id, keeps a copy of its parameter table under its class name,
 * replays sticky values saved for that listener's class, and schedules a debounced refresh.
 * applyParam turns a string value into the parameter's declared type and hands it to the listener
 * by op id. toJson and toJsonByClass first drop registrations whose owner is gone, then build JSON
 * arrays by hand, one entry per effect or one per class.
 */
package app.debug;

import android.os.Handler;
import android.os.Looper;

import app.device.FunctionFactory;
import app.analytics.DeviceHelper;
import toolbar.MessageBuilder;
import text.LogHelper;
import logging.LogPrinter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class DebugParamRegistry {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    public static volatile DebugParamRegistry instance;
    /**
     * Posted by scheduleRefresh after its delay.
     */
    public final androidx.core.widget.PostedTaskRunnable refreshTask = new androidx.core.widget.PostedTaskRunnable(28, this);
    public final ConcurrentHashMap<String, DebugParamRegistry2> effects = new ConcurrentHashMap<>();
    /**
     * Simple class name to parameter key to string value; these values are applied to each new
     * registration of that class and win over instance values in toJsonByClass.
     */
    public final ConcurrentHashMap<String, ConcurrentHashMap<String, String>> stickyParams = new ConcurrentHashMap<>();
    /**
     * Class name to a copy of the parameter table of the latest registration of that class;
     * toJsonByClass falls back to it when a class has no live instance.
     */
    public final ConcurrentHashMap paramsByClass = new ConcurrentHashMap();
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * While true, scheduleRefresh posts nothing, so bursts of changes coalesce into one refresh.
     */
    public volatile boolean refreshPending = false;

    /**
     * Returns true once the value reaches the listener, false for an unknown type or a parse
     * failure; a parameter with a negative op id is logged and still reported as true.
     */
    public static boolean applyParam(ParamListener listener, ParamMember param, String value) {
        String type = param.type;
        int opId = param.effectOpId;
        String key = param.key;
        if (opId < 0) {
            LogPrinter.appendAndLog(new StringBuilder("applyParamViaOnDebug: no effectOpId for key="), key, "debugParamRegistry");
            return true;
        }
        try {
            switch (type) {
                case "bool":
                    // Accepts "true" in any case or "1"; anything else, such as "yes", becomes
                    // false.
                    boolean flag = Boolean.parseBoolean(value.trim()) || "1".equals(value.trim());
                    listener.onEvent(param.effectOpId, Boolean.valueOf(flag));
                    return true;
                case "color":
                    String trimmed = value.trim();
                    // A leading "#" means hex, parsed as long so eight-digit ARGB fits:
                    // "#FF00FF00" gives 4278255360, which the int cast turns into -16711936.
                    // Without "#" the text is read as decimal.
                    listener.onEvent(param.effectOpId, Integer.valueOf(trimmed.startsWith("#") ? (int) Long.parseLong(trimmed.substring(1), 16) : Integer.parseInt(trimmed)));
                    return true;
                case "enum":
                // Enum values travel as plain ints.
                case "int":
                    listener.onEvent(param.effectOpId, Integer.valueOf(Integer.parseInt(value.trim())));
                    return true;
                case "float":
                    listener.onEvent(param.effectOpId, Float.valueOf(Float.parseFloat(value.trim())));
                    return true;
                case "float[]":
                    listener.onEvent(param.effectOpId, parseFloats(value));
                    return true;
                case "int[]":
                    listener.onEvent(param.effectOpId, parseInts(value));
                    return true;
                default:
                    DeviceHelper.logWarn("debugParamRegistry", "applyParamViaOnDebug: unknown type=" + type);
                    return false;
            }
        } catch (Exception e) {
            // Reached for parse failures, including those thrown by parseFloats and parseInts, and
            // for a null value or type, all reported as false.
            MessageBuilder.appendErrorAndLog(e, new StringBuilder(LogHelper.concat("applyParamViaOnDebug error: key=", key, " value=", value, " ")), "debugParamRegistry");
            return false;
        }
    }

    /**
     * Strips one leading "[" and one trailing "]", then splits on commas: "[1.5, 2]" gives {1.5f,
     * 2.0f}. Empty input or "[]" leaves one empty part, and Float.parseFloat throws
     * NumberFormatException.
     */
    public static float[] parseFloats(String value) {
        String trimmed = value.trim();
        if (trimmed.startsWith("[")) {
            trimmed = trimmed.substring(1);
        }
        if (trimmed.endsWith("]")) {
            trimmed = trimmed.substring(0, trimmed.length() - 1);
        }
        String[] parts = trimmed.split(",");
        float[] result = new float[parts.length];
        for (int i = 0; i < parts.length; i++) {
            result[i] = Float.parseFloat(parts[i].trim());
        }
        return result;
    }

    /**
     * Same bracket and comma handling as parseFloats with int parsing; "[3,4]" gives {3, 4}, while
     * a part such as "2.5" throws.
     */
    public static int[] parseInts(String value) {
        String trimmed = value.trim();
        if (trimmed.startsWith("[")) {
            trimmed = trimmed.substring(1);
        }
        if (trimmed.endsWith("]")) {
            trimmed = trimmed.substring(0, trimmed.length() - 1);
        }
        String[] parts = trimmed.split(",");
        int[] result = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            result[i] = Integer.parseInt(parts[i].trim());
        }
        return result;
    }

    /**
     * The lock is taken only while instance is still null, and the second check inside it keeps
     * two racing threads from building two registries.
     */
    public static DebugParamRegistry getInstance() {
        if (instance == null) {
            synchronized (DebugParamRegistry.class) {
                if (instance == null) {
                    instance = new DebugParamRegistry();
                }
            }
        }
        return instance;
    }

    /**
     * Sticky values are found by the listener's simple class name. Each one whose key exists in
     * the registration's parameter table is applied, recorded in registration.values and reported
     * through onParamChanged; keys absent from the table are skipped without a log.
     */
    public final void applySticky(DebugParamRegistry2 registration, ParamListener listener) {
        String simpleName = listener.getClass().getSimpleName();
        Map stickyMap = (Map) this.stickyParams.get(simpleName);
        if (stickyMap == null || stickyMap.isEmpty()) {
            return;
        }
        int appliedCount = 0;
        for (Map.Entry entry : (Set<Map.Entry>) stickyMap.entrySet()) {
            String key = (String) entry.getKey();
            String value = (String) entry.getValue();
            ParamTarget paramTarget = (ParamTarget) registration.params.get(key);
            if (paramTarget == null) {
                continue;
            } else {
                ParamMember member = paramTarget.accessor;
                if (member != null) {
                    if (applyParam(listener, member, value)) {
                        registration.values.put(key, value);
                        try {
                            // A failing callback is logged, but the value still counts as applied
                            // because it is already recorded.
                            listener.onParamChanged(key, value);
                        } catch (Exception e) {
                            MessageBuilder.appendErrorAndLog(e,
                                    com.vivo.videoeditorsdk.superresolution.StringJoinUtils.k("applyStickyToEntry onDebugParamChanged error: key=", key, " "),
                                    "debugParamRegistry");
                        }
                        appliedCount++;
                    }
                } else {
                    DeviceHelper.logWarn("debugParamRegistry", "applyStickyToEntry: no accessor for key=" + key);
                }
            }
        }
        if (appliedCount > 0) {
            LogPrinter.appendAndLog(com.bumptech.glide.CommonUtilsAliases.c(appliedCount, "sticky applied ", " param(s) to new instance: "),
                    registration.name, "debugParamRegistry");
        }
    }

    /**
     * Drops every sticky value of the class at once and logs how many keys it held; an unknown
     * class does nothing.
     */
    public final void clearSticky(String className) {
        ConcurrentHashMap removedMap = (ConcurrentHashMap) this.stickyParams.remove(className);
        if (removedMap != null) {
            DeviceHelper.logDebug("debugParamRegistry",
                    com.vivo.videoeditorsdk.superresolution.StringJoinUtils.k("sticky cleared for class=", className, " keys=")
                            .append(removedMap.size()).toString());
        }
    }

    /**
     * Null or empty ids are ignored. Registering an id again replaces the earlier registration,
     * and the class's stored parameter table is replaced by this one's.
     */
    public final void registerEffect(String effectId, ParamListener listener) {
        if (effectId == null || effectId.isEmpty()) {
            return;
        }
        DebugParamRegistry2 registration = new DebugParamRegistry2(effectId, listener);
        this.effects.put(effectId, registration);
        this.paramsByClass.put(registration.className, new LinkedHashMap(registration.params));
        DeviceHelper.logDebug("debugParamRegistry", "registeredLite(no-params) effectId=".concat(effectId));
        // Runs after the registration is stored, so the values recorded by sticky replay are the
        // ones later serialised.
        applySticky(registration, listener);
        scheduleRefresh();
    }

    /**
     * Removes registrations whose getFirstOwner is null, and schedules a refresh only if at least
     * one was removed.
     */
    public final void removeStale() {
        boolean removed = false;
        for (Map.Entry entry : (Set<Map.Entry>) (Set) this.effects.entrySet()) {
            if (((DebugParamRegistry2) entry.getValue()).getFirstOwner() == null) {
                // The two-argument remove deletes the entry only if it still maps to this
                // registration, so one replaced meanwhile by registerEffect stays; removing while
                // iterating a ConcurrentHashMap does not throw.
                if (!this.effects.remove(entry.getKey(), entry.getValue())) {
                    continue;
                }
                LogPrinter.appendAndLog(new StringBuilder("cleaned stale effectId="), (String) entry.getKey(), "debugParamRegistry");
                removed = true;
            }
        }
        if (removed) {
            scheduleRefresh();
        }
    }

    public final void scheduleRefresh() {
        if (this.refreshPending) {
            return;
        }
        this.refreshPending = true;
        // Changes made within the 150 ms delay join the same refresh.
        this.handler.postDelayed(this.refreshTask, 150L);
    }

    /**
     * Builds an array with one object per live registration, shaped
     * {"effectId":...,"className":...,"params":[...]}, where each parameter's value is the one
     * recorded for that instance or else its default.
     */
    public final String toJson() {
        removeStale();
        ConcurrentHashMap effectMap = this.effects;
        if (effectMap.isEmpty()) {
            return "[]";
        }
        StringBuilder sb = new StringBuilder("[");
        boolean first = true;
        for (DebugParamRegistry2 registration : (Collection<DebugParamRegistry2>) effectMap.values()) {
            // An owner can vanish after removeStale, so each registration is checked again; if all
            // are skipped the result is still "[]".
            if (registration.getFirstOwner() != null) {
                if (!first) {
                    sb.append(",");
                }
                StringBuilder entryBuilder = androidx.activity.StringConcatHelpers.w("{\"effectId\":\"");
                entryBuilder.append(DebugParamRegistry2.escapeJson(registration.name));
                entryBuilder.append("\",\"className\":\"");
                entryBuilder.append(DebugParamRegistry2.escapeJson(registration.className));
                entryBuilder.append("\",\"params\":[");
                boolean firstParam = true;
                for (ParamTarget paramTarget : (Collection<ParamTarget>) registration.params.values()) {
                    if (!firstParam) {
                        entryBuilder.append(",");
                    }
                    ParamMember member = paramTarget.accessor;
                    DebugParamRegistry2.appendParamJson(entryBuilder, member, (String) registration.values.getOrDefault(member.key, member.defaultValue));
                    firstParam = false;
                }
                entryBuilder.append("]");
                entryBuilder.append("}");
                sb.append(entryBuilder.toString());
                first = false;
            }
        }
        sb.append("]");
        return sb.toString();
    }

    /**
     * Builds one object per class, shaped {"className":...,"instances":N,"params":[...]}. Classes
     * with live registrations come first in first-seen order, then classes known only from sticky
     * values, with an instance count of 0.
     */
    public final String toJsonByClass() {
        removeStale();
        LinkedHashMap grouped = new LinkedHashMap();
        for (DebugParamRegistry2 registration : (Collection<DebugParamRegistry2>) this.effects.values()) {
            // Live registrations are grouped into a list per class name, created on first use.
            if (registration.getFirstOwner() != null) {
                ((List) grouped.computeIfAbsent(registration.className, new FunctionFactory(9))).add(registration);
            }
        }
        ConcurrentHashMap stickyMap = this.stickyParams;
        for (Object stickyClass : stickyMap.keySet()) {
            String className = (String) stickyClass;
            if (!grouped.containsKey(className)) {
                grouped.put(className, new ArrayList());
            }
        }
        if (grouped.isEmpty()) {
            return "[]";
        }
        StringBuilder sb = new StringBuilder("[");
        boolean first = true;
        for (Map.Entry entry : (Set<Map.Entry>) grouped.entrySet()) {
            if (!first) {
                sb.append(",");
            }
            List list = (List) entry.getValue();
            String className = (String) entry.getKey();
            sb.append("{\"className\":\"");
            // Backslashes are escaped first so those added for quotes and control characters are
            // not doubled: a"b becomes a\"b. A null class name is written as empty.
            sb.append(className == null ? "" : className.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r").replace("\t", "\\t"));
            sb.append("\"");
            sb.append(",\"instances\":");
            sb.append(list.size());
            Map classSticky = (Map) stickyMap.get(className);
            DebugParamRegistry2 firstEntry = list.isEmpty() ? null : (DebugParamRegistry2) list.get(0);
            // Parameters come from the first live instance, or from the stored per-class copy when
            // only sticky values exist; with neither, the array is written empty.
            LinkedHashMap classParams = firstEntry != null ? firstEntry.params : (LinkedHashMap) this.paramsByClass.get(className);
            if (classParams != null && !classParams.isEmpty()) {
                sb.append(",\"params\":[");
                boolean firstParam = true;
                for (ParamTarget paramTarget : (Collection<ParamTarget>) classParams.values()) {
                    if (!firstParam) {
                        sb.append(",");
                    }
                    ParamMember member = paramTarget.accessor;
                    ParamMember member2 = paramTarget.accessor;
                    String paramKey = member.key;
                    // Each value is the class's sticky value if present, else the first instance's
                    // recorded value, else the parameter's default.
                    String paramValue = (classSticky == null || !classSticky.containsKey(paramKey)) ? firstEntry != null ? (String) firstEntry.values.getOrDefault(paramKey, member2.defaultValue) : member2.defaultValue : (String) classSticky.get(paramKey);
                    if (member2 == null) {
                        sb.append("{").append("\"key\":\"");
                        throw null;
                    }
                    DebugParamRegistry2.appendParamJson(sb, member2, paramValue);
                    firstParam = false;
                }
                sb.append("]");
                sb.append("}");
            } else {
                sb.append(",\"params\":[]");
                sb.append("}");
            }
            first = false;
        }
        sb.append("]");
        return sb.toString();
    }
}
