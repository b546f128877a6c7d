package com.vivo.vcodeimpl.module.http;

import com.vivo.vcodeimpl.http.BaseHttpRequest;
import com.vivo.vcodeimpl.http.HttpCallback;
import com.vivo.vcodeimpl.http.HttpResponseParser;
import com.vivo.vcodeimpl.http.HttpUrl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Asks the server which system module ids the device reports under. The answer's "data" object
 * holds one id list per layer ("fids", "nids", "kids"), handed on keyed as it came.
 */
public class ModuleIdRequest extends BaseHttpRequest<Map<String, List<String>>> {

    public ModuleIdRequest(String moduleId, HttpCallback<Map<String, List<String>>> callback) {
        super(moduleId, null, callback);
    }

    @Override
    public HttpResponseParser<Map<String, List<String>>> createParser() {
        return new HttpResponseParser<Map<String, List<String>>>() {
            @Override
            public Map<String, List<String>> parse(JSONObject response) {
                Map<String, List<String>> result = new HashMap<>();
                JSONObject data = response.optJSONObject("data");
                if (data == null) {
                    return result;
                }
                Iterator<String> keys = data.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    JSONArray array = data.optJSONArray(key);
                    if (array == null) {
                        continue;
                    }
                    List<String> ids = new ArrayList<>(array.length());
                    for (int i = 0; i < array.length(); i++) {
                        ids.add(array.optString(i));
                    }
                    result.put(key, ids);
                }
                return result;
            }
        };
    }

    @Override
    public HttpUrl createRequestConfig() {
        return new HttpUrl.HttpUrlBuilder()
                .setContentType("application/json;charset=utf-8")
                .setAppKey(moduleId)
                .setCompressed(false)
                .setSensitive(false)
                .build();
    }

    @Override
    public byte[] getBody() {
        return null;
    }

    @Override
    public int getMethod() {
        return 0;
    }
}
