package com.vivo.ic.webkit;

import java.io.InputStream;
import java.util.Map;

/**
 * A response that a client hands to the web view instead of loading the resource, on either web
 * core: MIME type, encoding, status, headers and the data stream.
 */
public class WebResourceResponse extends android.webkit.WebResourceResponse {

    public WebResourceResponse(String mimeType, String encoding, InputStream data) {
        super(mimeType, encoding, data);
    }

    public WebResourceResponse(String mimeType, String encoding, int statusCode, String reasonPhrase, Map<String, String> responseHeaders, InputStream data) {
        super(mimeType, encoding, statusCode, reasonPhrase, responseHeaders, data);
    }
}
