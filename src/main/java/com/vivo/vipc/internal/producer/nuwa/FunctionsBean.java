/*
 * Describes one function call as an id, a function name and an ordered list of ArgsBean arguments.
 * Parsing builds each argument through ArgsBean from the args array, and serializing writes each
 * one back under the same keys.
 */
package com.vivo.vipc.internal.producer.nuwa;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FunctionsBean implements JsonFormat {
    public String id;

    public String function;

    /**
     * Starts as an empty list, so the factories and fromJsonObj append to it without a null check.
     */
    public List<ArgsBean> args = new ArrayList<>();

    public static FunctionsBean staticFrom(String id, String method, ArgsBean argsBean) {
        FunctionsBean result = new FunctionsBean();
        result.id = id;
        result.function = method;
        result.args.add(argsBean);
        return result;
    }

    public static FunctionsBean staticFrom(String id, String method, List<ArgsBean> argsBeans) {
        FunctionsBean result = new FunctionsBean();
        result.id = id;
        result.function = method;
        result.args.addAll(argsBeans);
        return result;
    }

    public static FunctionsBean staticFrom(JSONObject jsonObject) {
        FunctionsBean result = new FunctionsBean();
        result.fromJsonObj(jsonObject);
        return result;
    }

    @Override
    public void fromJsonObj(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }

        id = jsonObject.optString("id");
        function = jsonObject.optString("function");
        JSONArray jsonArray = jsonObject.optJSONArray("args");

        // A missing or empty args array leaves the list as it was; parsing appends rather than
        // replaces, so calling fromJsonObj twice doubles the entries.
        if (jsonArray != null && jsonArray.length() > 0) {
            int length = jsonArray.length();

            for (int i = 0; i < length; i++) {
                // optJSONObject gives null for a non-object element, which becomes an ArgsBean
                // with null fields; for args [5] the list gets one such empty bean.
                args.add(ArgsBean.staticFrom(jsonArray.optJSONObject(i)));
            }
        }
    }

    @Override
    public JSONObject toJsonObj() throws JSONException {
        JSONObject jSONObject0 = new JSONObject();
        jSONObject0.putOpt("id", id);
        jSONObject0.putOpt("function", function);

        JSONArray jSONArray0 = new JSONArray();
        int count = args.size();

        for (int i = 0; i < count; i++) {
            jSONArray0.put(args.get(i).toJsonObj());
        }

        // The args array is always written, even when empty, so a call with no arguments carries
        // "args": [].
        jSONObject0.putOpt("args", jSONArray0);
        return jSONObject0;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder0 = new StringBuilder();
        stringBuilder0.append("FunctionsBean{id=\'");
        stringBuilder0.append(id);
        stringBuilder0.append("\', function=\'");
        stringBuilder0.append(function);
        stringBuilder0.append("', args=");
        stringBuilder0.append(args);
        stringBuilder0.append('}');
        return stringBuilder0.toString();
    }
}
