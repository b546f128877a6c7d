package com.vivo.vcodeimpl.http;

import com.vivo.vcodeimpl.config.ModuleConfigManager;

/**
 * Where and how one request is sent: the url (the SDK's server address unless the request names
 * another), the body's content type, the app key, and whether the body is gzip-compressed or too
 * sensitive to be logged. The builder takes the callers' encryption flag, but no key is held here,
 * so bodies go unencrypted.
 */
public class HttpUrl {
    private final String url;
    private final String contentType;
    private final String appKey;
    private final boolean compressed;
    private final boolean sensitive;

    private HttpUrl(HttpUrlBuilder builder) {
        this.url = builder.url;
        this.contentType = builder.contentType;
        this.appKey = builder.appKey;
        this.compressed = builder.compressed;
        this.sensitive = builder.sensitive;
    }

    public String getUrl() {
        return url;
    }

    public String getContentType() {
        return contentType;
    }

    public String getAppKey() {
        return appKey;
    }

    public boolean isCompressed() {
        return compressed;
    }

    public boolean isSensitive() {
        return sensitive;
    }

    public static class HttpUrlBuilder {
        private String url = ModuleConfigManager.getServerUrl();
        private String contentType;
        private String appKey;
        private boolean compressed;
        private boolean sensitive;
        private boolean encrypted;

        public HttpUrlBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        public HttpUrlBuilder setContentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public HttpUrlBuilder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public HttpUrlBuilder setCompressed(boolean compressed) {
            this.compressed = compressed;
            return this;
        }

        public HttpUrlBuilder setSensitive(boolean sensitive) {
            this.sensitive = sensitive;
            return this;
        }

        public HttpUrlBuilder setEncrypted(boolean encrypted) {
            this.encrypted = encrypted;
            return this;
        }

        public HttpUrl build() {
            return new HttpUrl(this);
        }
    }
}
