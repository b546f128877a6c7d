/*
 * Mutable description of a resource response: MIME type, encoding, status code with reason phrase,
 * headers and a body stream, each readable through a getter and replaceable through a setter.
 */
package com.vivo.v5.interfaces;

import annotation2.Keep;

import annotations.RandomConfig;

import java.io.InputStream;
import java.util.Map;

@Keep
public interface IWebResourceResponse {

    @RandomConfig(value = 0)
    String getMimeType();

    @RandomConfig(value = 0)
    String getEncoding();

    @RandomConfig(value = 0)
    int getStatusCode();

    @RandomConfig(value = 0)
    String getReasonPhrase();

    @RandomConfig(value = 0)
    Map<String, String> getResponseHeaders();

    @RandomConfig(value = 0)
    InputStream getData();

    @RandomConfig(value = 0)
    void setMimeType(String mimeType);

    @RandomConfig(value = 0)
    void setEncoding(String encoding);

    @RandomConfig(value = 0)
    void setData(InputStream data);

    /**
     * Status code and reason phrase are set together in one call, so they change as a pair; no
     * setter takes either alone.
     */
    @RandomConfig(value = 0)
    void setStatusCodeAndReasonPhrase(int statusCode, String reasonPhrase);

    @RandomConfig(value = 0)
    void setResponseHeaders(Map<String, String> headers);
}
