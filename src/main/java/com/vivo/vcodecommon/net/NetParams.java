/*
 * Builds url-encoded query strings from a string map and appends them to a url.
 */
package com.vivo.vcodecommon.net;

import android.net.Uri;

import java.util.Map;

/**
 * Encodes request parameters as "a=1&b=2", url-encoded.
 */
public final class NetParams {

    private NetParams() {
    }

    public static String map2String(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        if (params == null) {
            return "";
        }
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            // Each key and value goes through Uri.encode and a null value becomes empty, so {a="x
            // y", b=null} gives "a=x%20y&b=", in the map's iteration order.
            sb.append(Uri.encode(entry.getKey())).append('=').append(Uri.encode(entry.getValue() == null ? "" : entry.getValue()));
        }
        return sb.toString();
    }

    /**
     * Appends the parameters to the url's query, after any it already has.
     */
    public static String combineUrl(String url, Map<String, String> params) {
        String query = map2String(params);
        if (query.isEmpty()) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + query;
    }
}
