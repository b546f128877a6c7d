/*
 * Holds one argument as a primitive label plus a string value, and converts it to and from a JSON
 * object with those two keys.
 */
package com.vivo.vipc.internal.producer.nuwa;

import com.vivo.videoeditorsdk.superresolution.StringUtils2;

import org.json.JSONException;
import org.json.JSONObject;

public final class ArgsBean implements JsonFormat {
    public String primitive;

    public String value;

    public static ArgsBean staticFrom(String primitive, String value) {
        ArgsBean result = new ArgsBean();
        result.primitive = primitive;
        result.value = value;
        return result;
    }

    public static ArgsBean staticFrom(JSONObject jsonObject) {
        ArgsBean result = new ArgsBean();
        result.fromJsonObj(jsonObject);
        return result;
    }

    @Override
    public void fromJsonObj(JSONObject jsonObject) {
        if (jsonObject == null) {
            return ;
        }

        // optString yields an empty string for a missing key, so parsing {} gives primitive and
        // value both equal to "" rather than null.
        primitive = jsonObject.optString("primitive");
        value = jsonObject.optString("value");
    }

    @Override
    public JSONObject toJsonObj() throws JSONException {
        JSONObject jSONObject0 = new JSONObject();
        // putOpt skips null values, so a bean with a null value is written without that key and
        // reads back as "".
        jSONObject0.putOpt("primitive", primitive);
        jSONObject0.putOpt("value", value);
        return jSONObject0;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder0 = new StringBuilder();
        stringBuilder0.append("ArgsBean{primitive=\'");
        stringBuilder0.append(primitive);
        stringBuilder0.append("\', value=\'");
        // The value and the closing quote-brace are handed to StringUtils2.wrapValue to finish the
        // text.
        return StringUtils2.wrapValue(stringBuilder0, value, "\'}");
    }
}
