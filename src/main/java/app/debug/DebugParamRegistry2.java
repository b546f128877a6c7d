/*
 * Holds the debug-adjustable parameters of one owner: an insertion-ordered map from key to
 * ParamTarget and a concurrent map from key to the current value as text. One constructor fills
 * both maps from the entry list; the other reads annotated fields of a listener and its
 * superclasses by reflection. The owner is held only as a weak key, so the registry does not keep
 * it alive. The static helpers turn a ParamMember and a value string into the text of one JSON
 * object.
 */
package app.debug;

import app.analytics.DeviceHelper;
import app.debug.view.EffectParam;
import app.util3.CommonUtils;
import com.vivo.fastrenderengine.mirozo.MiroZoEffect;
import com.vivo.videoeditorsdk.superresolution.StringUtils2;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Two modes:
 *   1. Class-based: scan @EffectParam fields from a ParamListener instance
 *   2. Key-value: delegate to CommonUtils.buildEffectSettings(), zero reflection
 */
public final class DebugParamRegistry2 {
    public final String name;
    public final String className;
    /**
     * Each constructor puts exactly one owner here, and its entry disappears once that owner is
     * otherwise unreachable.
     */
    public final WeakHashMap<Object, Boolean> owners;
    public final LinkedHashMap<String, ParamTarget> params;
    public final ConcurrentHashMap<String, String> values;

    /**
     * Key-value constructor: takes the entries from CommonUtils.buildEffectSettings().
     */
    public DebugParamRegistry2(String displayName, MiroZoEffect effect) {
        this.name = displayName;
        this.className = "o";
        this.owners = new WeakHashMap<>();
        owners.put(effect, Boolean.TRUE);
        this.params = new LinkedHashMap<>();
        this.values = new ConcurrentHashMap<>();

        // A null list leaves both maps empty. If two entries share a key, the later one replaces
        // the earlier in both maps, whereas the field scan below keeps the first.
        List<ParamMember> members = CommonUtils.buildEffectSettings();
        if (members != null) {
            for (ParamMember member : members) {
                params.put(member.key, new ParamTarget(member));
                values.put(member.key, member.defaultValue);
            }
        }
    }

    /**
     * Class-based constructor: scan @EffectParam fields.
     */
    public DebugParamRegistry2(String displayName, ParamListener listener) {
        this.name = displayName;
        this.className = listener.getClass().getSimpleName();
        this.owners = new WeakHashMap<>();
        owners.put(listener, Boolean.TRUE);
        this.params = new LinkedHashMap<>();
        this.values = new ConcurrentHashMap<>();

        // 按继承链从父类到子类扫描字段，同 key 只取第一个并警告
        List<Class<?>> classChain = new ArrayList<>();
        Class<?> cls = listener.getClass();
        while (cls != null && cls != Object.class) {
            classChain.add(0, cls); // 插到头部 → 父类在前，子类在后
            cls = cls.getSuperclass();
        }
        // Because parents are scanned first, a subclass field that reuses a parent's key is
        // skipped with a warning and the parent's field is kept. Within one class, the winner
        // depends on getDeclaredFields order, which reflection does not fix.
        for (Class<?> klass : classChain) {
            for (Field field : klass.getDeclaredFields()) {
                EffectParam ann = field.getAnnotation(EffectParam.class);
                if (ann == null) continue;
                String key = ann.key();
                if (params.containsKey(key)) {
                    DeviceHelper.logWarn("debugParamRegistry",
                        StringUtils2.builderOf("duplicate DebugParam key=", key, " in ")
                            .append(klass.getSimpleName()).append(", skipped").toString());
                    continue;
                }
                params.put(key, new ParamTarget(field));
                values.put(key, readFieldValue(field, ann, listener));
            }
        }
    }

    /**
     * Converts the field's current value to the text stored in values, chosen by the annotation's
     * type. Enum and color are read as int, so a color comes out as a signed decimal such as -1.
     * Arrays are joined with commas and no spaces, so {0.5f, 2.0f} gives "0.5,2.0".
     */
    private static String readFieldValue(Field field, EffectParam ann, Object listener) {
        try {
            field.setAccessible(true);
            switch (ann.type()) {
                case "bool":    return String.valueOf(field.getBoolean(listener));
                case "int":     return String.valueOf(field.getInt(listener));
                case "float":   return String.valueOf(field.getFloat(listener));
                case "enum":    return String.valueOf(field.getInt(listener));
                case "color":   return String.valueOf(field.getInt(listener));
                case "float[]": {
                    float[] arr = (float[]) field.get(listener);
                    if (arr == null) return ann.defaultValue();
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < arr.length; i++) { if (i > 0) sb.append(","); sb.append(arr[i]); }
                    return sb.toString();
                }
                case "int[]": {
                    int[] arr = (int[]) field.get(listener);
                    if (arr == null) return ann.defaultValue();
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < arr.length; i++) { if (i > 0) sb.append(","); sb.append(arr[i]); }
                    return sb.toString();
                }
                default: return ann.defaultValue();
            }
        } catch (Exception e) {
            return ann.defaultValue();
        }
    }

    /**
     * Since each constructor registers one owner, this returns that owner while it is reachable
     * and null once it has been collected.
     */
    public final ParamListener getFirstOwner() {
        return owners.isEmpty() ? null : (ParamListener) owners.keySet().iterator().next();
    }

    // --- JSON helpers ---

    public static void appendParamJson(StringBuilder sb, ParamMember member, String value) {
        sb.append("{");
        sb.append("\"key\":\"").append(escapeJson(member.key)).append("\"");
        sb.append(",\"label\":\"").append(escapeJson(member.label)).append("\"");
        sb.append(",\"type\":\"").append(escapeJson(member.type)).append("\"");
        sb.append(",\"value\":").append(formatValue(member.type, value));
        sb.append(",\"defaultValue\":").append(formatValue(member.type, member.defaultValue));
        sb.append(",\"group\":\"").append(escapeJson(member.group)).append("\"");

        if (!member.min.isEmpty()) sb.append(",\"min\":").append(member.min);
        if (!member.max.isEmpty()) sb.append(",\"max\":").append(member.max);
        if (!member.step.isEmpty()) sb.append(",\"step\":").append(member.step);

        if (member.options.length > 0) {
            sb.append(",\"options\":[");
            for (int j = 0; j < member.options.length; j++) {
                if (j > 0) sb.append(",");
                sb.append("\"").append(escapeJson(member.options[j])).append("\"");
            }
            sb.append("]");
        }
        if ("float[]".equals(member.type) || "int[]".equals(member.type)) {
            // The length is the number of comma-separated parts in the default, so "0.1,0.2,0.3"
            // gives 3; an empty default still splits into one part.
            int len = member.defaultValue.split(",").length;
            sb.append(",\"length\":").append(len);
        }
        sb.append("}");
    }

    /**
     * Array types become a bracketed list with each part trimmed, so "1, 2,3" gives [1,2,3] and ""
     * gives []. Types other than bool and color pass through as bare tokens.
     */
    public static String formatValue(String type, String value) {
        if ("float[]".equals(type) || "int[]".equals(type)) {
            String[] parts = value.split(",");
            StringBuilder sb = new StringBuilder("[");
            for (int k = 0; k < parts.length; k++) {
                if (k > 0) sb.append(",");
                sb.append(parts[k].trim());
            }
            sb.append("]");
            return sb.toString();
        }
        if ("bool".equals(type)) {
            // The result is true when the text parses as true ignoring case or is exactly "1"; so
            // "1" gives true, while "0" or "yes" give false.
            return Boolean.toString(Boolean.parseBoolean(value) || "1".equals(value));
        }
        if ("color".equals(type)) {
            // Colors are wrapped in quotes without escaping, so a stored "-1" is emitted as a JSON
            // string.
            return "\"" + value + "\"";
        }
        return value;
    }

    public static String escapeJson(String s) {
        // Null becomes an empty string. Backslashes are replaced first so that the backslashes
        // added for quotes and control characters are not doubled again.
        if (s == null) return "";
        return s.replace("\\", "\\\\").replace("\"", "\\\"")
                .replace("\n", "\\n").replace("\r", "\\r").replace("\t", "\\t");
    }
}
