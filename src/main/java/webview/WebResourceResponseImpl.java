/*
 * Every method forwards to the one platform response built in the constructor, so the wrapper
 * keeps no state of its own and a value set through it is read back from that platform object.
 */
package webview;

import android.webkit.WebResourceResponse;

import com.vivo.v5.interfaces.IWebResourceResponse;

import java.io.InputStream;
import java.util.Map;

/**
 * The response a page request gets off the V5 path: the platform WebResourceResponse behind the
 * IWebResourceResponse interface, so the status code and reason phrase are checked the same way.
 */
public final class WebResourceResponseImpl implements IWebResourceResponse {
    public final WebResourceResponse response;

    /**
     * Only mime type, encoding and data are given here; status code, reason phrase and headers
     * keep the platform's defaults until their setters run.
     */
    public WebResourceResponseImpl(String mimeType, String encoding, InputStream data) {
        this.response = new WebResourceResponse(mimeType, encoding, data);
    }

    @Override
    public final String getMimeType() {
        return response.getMimeType();
    }

    @Override
    public final String getEncoding() {
        return response.getEncoding();
    }

    @Override
    public final int getStatusCode() {
        return response.getStatusCode();
    }

    @Override
    public final String getReasonPhrase() {
        return response.getReasonPhrase();
    }

    @Override
    public final Map<String, String> getResponseHeaders() {
        return response.getResponseHeaders();
    }

    @Override
    public final InputStream getData() {
        return response.getData();
    }

    /**
     * Setters change the wrapped response in place, so every getter sees the new value.
     */
    @Override
    public final void setMimeType(String mimeType) {
        response.setMimeType(mimeType);
    }

    @Override
    public final void setEncoding(String encoding) {
        response.setEncoding(encoding);
    }

    @Override
    public final void setData(InputStream data) {
        response.setData(data);
    }

    @Override
    public final void setStatusCodeAndReasonPhrase(int statusCode, String reasonPhrase) {
        // The platform throws IllegalArgumentException for a code below 100, from 300 to 399 or
        // above 599, and for a null or blank reason phrase or one with a non-ASCII character.
        response.setStatusCodeAndReasonPhrase(statusCode, reasonPhrase);
    }

    @Override
    public final void setResponseHeaders(Map<String, String> headers) {
        response.setResponseHeaders(headers);
    }
}
