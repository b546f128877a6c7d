/*
 * Download callback given the URL, agent, disposition, type, length, md5, referer, trace id and
 * response headers.
 */
package com.vivo.v5.interfaces;

import annotations.RandomConfig;
import annotation2.Keep;

import java.util.Map;

@Keep
public interface IDownloadListener {
    @RandomConfig(value = 0)
    void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength, String md5, String referer,
                         String trace_id, Map<String, String> response_headers);
}
