package com.vivo.vcodeimpl.http;

import org.json.JSONObject;

/**
 * Turns the JSON a server answered into the request's result.
 */
public interface HttpResponseParser<T> {
    T parse(JSONObject response);
}
