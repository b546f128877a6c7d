/*
 * Carries an id, type, value and valueId as strings and converts them to and from a flat JSON
 * object, leaving value out of its text form unless a logging flag is set.
 */
package com.vivo.vipc.internal.producer.nuwa;

import com.vivo.vipc.internal.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class UpdateCommonValuesBean implements JsonFormat {
    public String id;

    public String type;

    public String value;

    public String valueId;

    public static UpdateCommonValuesBean staticFrom(String id, String type, String value, String valueId) {
        UpdateCommonValuesBean result = new UpdateCommonValuesBean();
        result.id = id;
        result.type = type;
        result.value = value;
        result.valueId = valueId;
        return result;
    }

    public static UpdateCommonValuesBean staticFrom(JSONObject jsonObject) {
        UpdateCommonValuesBean result = new UpdateCommonValuesBean();
        result.fromJsonObj(jsonObject);
        return result;
    }

    @Override
    public void fromJsonObj(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }

        // Each missing key becomes an empty string, so a parsed bean never holds null fields.
        id = jsonObject.optString("id");
        type = jsonObject.optString("type");
        value = jsonObject.optString("value");
        valueId = jsonObject.optString("valueId");
    }

    @Override
    public JSONObject toJsonObj() throws JSONException {
        JSONObject jSONObject0 = new JSONObject();
        // Null fields are left out of the JSON by putOpt rather than written as null.
        jSONObject0.putOpt("id", id);
        jSONObject0.putOpt("type", type);
        jSONObject0.putOpt("value", value);
        jSONObject0.putOpt("valueId", valueId);
        return jSONObject0;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder0 = new StringBuilder();
        stringBuilder0.append("UpdateCommonValuesBean{id=\'");
        stringBuilder0.append(id);
        stringBuilder0.append("\', type=\'");
        stringBuilder0.append(type);
        stringBuilder0.append("\', valueId=\'");
        stringBuilder0.append(valueId);
        stringBuilder0.append('\'');

        // value is printed only when LogUtils.sLogPiiEnable is true; with it off, id "a", type
        // "t", valueId "v" print as UpdateCommonValuesBean{id='a', type='t', valueId='v'}.
        if (LogUtils.sLogPiiEnable) {
            stringBuilder0.append(", value=\'");
            stringBuilder0.append(value);
            stringBuilder0.append('\'');
        }

        stringBuilder0.append('}');
        return stringBuilder0.toString();
    }
}
