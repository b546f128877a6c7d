package com.vivo.vcodeimpl.http;

import org.json.JSONObject;

/**
 * Hands the answered JSON on as it is.
 */
public class JsonResponseParser implements HttpResponseParser<JSONObject> {
    @Override
    public JSONObject parse(JSONObject response) {
        return response;
    }
}
