package com.vivo.vipc.internal.producer.nuwa;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A bean that reads itself from, and writes itself to, a JSON object of the nuwa card content.
 */
public interface JsonFormat {

    void fromJsonObj(JSONObject jsonObject);

    JSONObject toJsonObj() throws JSONException;
}
