/*
 * Converts between JSON text and the SDK's lists, maps and records with org.json. Writers build a
 * JSONObject or JSONArray field by field under fixed short keys and return its text. Readers use
 * the opt getters, so absent keys give defaults instead of exceptions. Failures are logged under
 * the class tag, except in json2compatModulesId, which lets JSONException reach its caller.
 */
package com.vivo.vcodecommon;

import com.vivo.vcode.bean.ModuleInfo;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.bean.CompatModulesId;
import com.vivo.vcodeimpl.db.interf.VersionInfo;
import com.vivo.vcodeimpl.db.trace.TraceDbEntity;
import com.vivo.vcodeimpl.net.PostEventDataDto;
import com.vivo.vcodeimpl.net.RequestConfigDto;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON forms of the SDK's lists, maps and records. Writers give null and readers give null (or an
 * empty list) when the input can't be converted.
 */
public final class JsonUtil {
    private static final String TAG = RuleUtil.genTag("JsonUtil");

    private JsonUtil() {
    }

    public static String map2json(Map<String, ?> map) {
        if (map == null) {
            return null;
        }
        // A map with a null key makes the JSONObject constructor throw a NullPointerException, and
        // that exception reaches the caller.
        return new JSONObject(map).toString();
    }

    /**
     * "key=value" pairs joined by ", ", for logs.
     */
    public static String map2Str(Map<String, ?> map) {
        if (map == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        // Entries come out in the map's own iteration order. For example, {a=1, b=2} gives "a=1,
        // b=2", and an empty map gives "".
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            // The separator goes before every entry except the first, so the result never ends
            // with a trailing comma.
            if (builder.length() > 0) {
                builder.append(", ");
            }
            builder.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return builder.toString();
    }

    public static String strList2json(List<String> list) {
        if (list == null) {
            return null;
        }
        return new JSONArray(list).toString();
    }

    public static List<String> json2strArray(String json) {
        List<String> list = new ArrayList<>();
        try {
            // A JSONException can only come from parsing the whole text here, before the loop
            // runs, so malformed input returns an empty list, not null.
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                // optString turns each element into text: the number 5 becomes "5", and JSON null
                // becomes the text "null".
                list.add(array.optString(i));
            }
        } catch (JSONException e) {
            LogUtil.e(TAG, "json2strArray error", e);
        }
        return list;
    }

    /**
     * The lists "fCompat", "nCompat" and "kCompat" of a JSON object; throws on malformed JSON.
     */
    public static CompatModulesId json2compatModulesId(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        CompatModulesId compatModulesId = new CompatModulesId();
        // A missing key, or one whose value is not an array, gives null for that list rather than
        // an empty list. For example, {"fCompat":["a"]} gives fCompat [a] and null for the other
        // two lists.
        compatModulesId.setfCompat(toStrList(object.optJSONArray("fCompat")));
        compatModulesId.setnCompat(toStrList(object.optJSONArray("nCompat")));
        compatModulesId.setkCompat(toStrList(object.optJSONArray("kCompat")));
        return compatModulesId;
    }

    private static List<String> toStrList(JSONArray array) {
        if (array == null) {
            return null;
        }
        // The list is sized to the array length up front, and elements are converted as in
        // json2strArray.
        List<String> list = new ArrayList<>(array.length());
        for (int i = 0; i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }

    public static String moduleArray2json(List<ModuleInfo> modules) {
        if (modules == null) {
            return null;
        }
        JSONArray array = new JSONArray();
        try {
            for (ModuleInfo module : modules) {
                JSONObject object = new JSONObject();
                // If a getter returns null, that key is left out, because put with a null value
                // removes the name.
                object.put("moduleId", module.getModuleId());
                object.put("versionCode", module.getVersionCode());
                object.put("versionName", module.getVersionName());
                object.put("pkgName", module.getPkgName());
                object.put("type", module.getType());
                array.put(object);
            }
        } catch (JSONException e) {
            LogUtil.e(TAG, "moduleArray2json error", e);
            // Any JSONException from a put abandons the whole array, so the caller gets null
            // instead of a partial list.
            return null;
        }
        return array.toString();
    }

    public static List<ModuleInfo> json2moduleArray(String json) {
        List<ModuleInfo> modules = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                // optJSONObject gives null for any element that is not an object, so such elements
                // are skipped rather than failing the parse.
                JSONObject object = array.optJSONObject(i);
                if (object == null) {
                    continue;
                }
                // Missing keys come back as "" from optString and 0 from optInt, so a module read
                // here never has null strings.
                modules.add(new ModuleInfo(object.optString("moduleId"), object.optString("versionCode"),
                        object.optString("versionName"), object.optString("pkgName"), object.optInt("type")));
            }
        } catch (JSONException e) {
            // The JSONException can only come from parsing the whole text before any module is
            // added, so malformed input gives an empty list.
            LogUtil.e(TAG, "json2moduleArray error", e);
        }
        return modules;
    }

    /**
     * The fields of a trace record that are uploaded, as one JSON object.
     */
    public static String traceDbEntity2json(TraceDbEntity entity) {
        if (entity == null) {
            return null;
        }
        try {
            JSONObject object = new JSONObject();
            // Several keys (rid, sid, to, st, no, ms) match the per-event keys of
            // postEventDataDto2json. The event id, though, goes under "eid" here and under
            // "eventId" there.
            object.put("rid", entity.getRid());
            object.put("mid", entity.getModuleId());
            object.put("eid", entity.getEventId());
            object.put("tid", entity.getTraceId());
            object.put("sid", entity.getSid());
            object.put("to", entity.getEventTime());
            object.put("st", entity.getStartTime());
            object.put("no", entity.getNo());
            object.put("ms", entity.getMs());
            object.put("vi", entity.getVersionInfo());
            // Each parameter map is nested as a JSON object, not as a string, and its key is
            // absent when the map is null.
            if (entity.getParams() != null) {
                object.put("params", new JSONObject(entity.getParams()));
            }
            if (entity.getPierceParams() != null) {
                object.put("pierceParams", new JSONObject(entity.getPierceParams()));
            }
            if (entity.getPreParams() != null) {
                object.put("preParams", new JSONObject(entity.getPreParams()));
            }
            return object.toString();
        } catch (JSONException e) {
            LogUtil.e(TAG, "traceDbEntity2json error", e);
            return null;
        }
    }

    /**
     * The upload body: mid and ids when set, and the events array; fields left null are left out.
     */
    public static String postEventDataDto2json(PostEventDataDto dto) {
        if (dto == null) {
            return null;
        }
        try {
            JSONObject object = new JSONObject();
            object.put("mid", dto.getMid());
            object.put("ids", dto.getIds());
            if (dto.getEvents() != null) {
                JSONArray events = new JSONArray();
                for (PostEventDataDto.PostEvent e : dto.getEvents()) {
                    JSONObject event = new JSONObject();
                    event.put("eventId", e.getEventId());
                    event.put("type", e.getType());
                    event.put("no", e.getNo());
                    event.put("ms", e.getMs());
                    // params and preParams are put exactly as the getters return them, with none
                    // of the JSONObject wrapping used in traceDbEntity2json.
                    event.put("params", e.getParams());
                    event.put("preParams", e.getPreParams());
                    event.put("to", e.getTo());
                    event.put("st", e.getSt());
                    event.put("rid", e.getRid());
                    event.put("sid", e.getSid());
                    event.put("tid", e.getTid());
                    event.put("sct", e.getSct());
                    event.put("status", e.getStatus());
                    event.put("reason", e.getReason());
                    event.put("pk", e.getPk());
                    // duration is written only when it is positive: 1500 is written, while 0 or a
                    // negative value leaves the key out.
                    if (e.getDuration() > 0) {
                        event.put("duration", e.getDuration());
                    }
                    events.put(event);
                }
                // When getEvents is null, the body has no events key at all; an empty list instead
                // gives "events":[].
                object.put("events", events);
            }
            return object.toString();
        } catch (JSONException e) {
            LogUtil.e(TAG, "postEventDataDto2json error", e);
            return null;
        }
    }

    public static String requestConfigDto2json(RequestConfigDto dto) {
        if (dto == null) {
            return null;
        }
        try {
            JSONObject object = new JSONObject();
            object.put("sv", dto.getSv());
            object.put("type", dto.getType());
            object.put("vs", dto.getVs());
            // mdls is written only for a non-null module list, and each module becomes an object
            // with mid, mvs, ctime and ptime.
            if (dto.getMdls() != null) {
                JSONArray modules = new JSONArray();
                for (RequestConfigDto.RequestModuleDto m : dto.getMdls()) {
                    JSONObject module = new JSONObject();
                    module.put("mid", m.getMid());
                    module.put("mvs", m.getMvs());
                    module.put("ctime", m.getCtime());
                    module.put("ptime", m.getPtime());
                    modules.put(module);
                }
                object.put("mdls", modules);
            }
            return object.toString();
        } catch (JSONException e) {
            LogUtil.e(TAG, "requestConfigDto2json error", e);
            return null;
        }
    }

    public static String versionInfo2json(VersionInfo versionInfo) {
        if (versionInfo == null) {
            return null;
        }
        try {
            JSONObject object = new JSONObject();
            // These three keys are the ones json2versionInfo reads back, so the two methods
            // round-trip, and a null field reads back as null.
            object.put("versionCode", versionInfo.getVersionCode());
            object.put("versionName", versionInfo.getVersionName());
            object.put("softwareVersion", versionInfo.getSoftwareVersion());
            return object.toString();
        } catch (JSONException e) {
            LogUtil.e(TAG, "versionInfo2json error", e);
            return null;
        }
    }

    public static VersionInfo json2versionInfo(String json) {
        try {
            JSONObject object = new JSONObject(json);
            // optString with a null fallback returns null for a missing key, so absent fields stay
            // null rather than becoming "". A JSON null value, however, still reads as the text
            // "null".
            return new VersionInfo(object.optString("versionCode", null), object.optString("versionName", null),
                    object.optString("softwareVersion", null));
        } catch (JSONException e) {
            LogUtil.e(TAG, "json2versionInfo error", e);
            return null;
        }
    }
}
