package com.vivo.vcodecommon.net;

/**
 * Where and how a request is sent: the url, GET or POST, and the content type of the body.
 */
public class UrlConfig {
    private final String mUrl;
    private final String mMethod;
    private final String mContentType;

    public UrlConfig(String url, String method, String contentType) {
        mUrl = url;
        mMethod = method;
        mContentType = contentType;
    }

    public String build() {
        return mUrl;
    }

    public String getMethod() {
        return mMethod;
    }

    public String getContentType() {
        return mContentType;
    }

    public interface HttpMethod {
        String GET = "GET";
        String POST = "POST";
    }
}
