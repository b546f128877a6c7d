package com.vivo.v5.webkit;

import com.vivo.v5.interfaces.IWebResourceResponse;

import java.io.InputStream;
import java.util.Map;

import annotation2.Keep;

/**
 * 由应用程序创建的resoure response类，返回的资源数据通过输入流来获取
 */
@Keep
public class WebResourceResponse {
    /**
     * Null only if createWebResourceResponse returned null. In that case getters return null data
     * or empty strings, and setters do nothing.
     */
    IWebResourceResponse mVivoWebResourceResponse = null;

    /**
     * Wraps a response the engine made, such as an HTTP error response handed to the client.
     */
    WebResourceResponse(IWebResourceResponse response) {
        mVivoWebResourceResponse = response;
    }

    /**
     * 创建资源响应，将所返回数据的输入流对象保存下来
     */
    public WebResourceResponse(String mimeType, String encoding, InputStream data) {
        // The delegate is built from the same arguments, so the data stream is held by the
        // delegate, not by this class.
        mVivoWebResourceResponse = WebViewAdapters.createWebResourceResponse(
                mimeType, encoding, data);
    }

    /**
     * 创建资源响应，同时设置状态码、原因短语和响应头
     */
    public WebResourceResponse(String mimeType, String encoding, int statusCode, String reasonPhrase,
            Map<String, String> responseHeaders, InputStream data) {
        this(mimeType, encoding, data);
        if (mVivoWebResourceResponse != null) {
            mVivoWebResourceResponse.setStatusCodeAndReasonPhrase(statusCode, reasonPhrase);
            mVivoWebResourceResponse.setResponseHeaders(responseHeaders);
        }
    }

    /**
     * 获取数据流对象
     */
    public InputStream getData() {
        // Without a delegate no stream exists, so callers must handle null.
        if (mVivoWebResourceResponse != null) {
            return mVivoWebResourceResponse.getData();
        }
        return null;
    }

    /**
     * 获取所返回数据的编码方式
     */
    public String getEncoding() {
        if (mVivoWebResourceResponse != null) {
            return mVivoWebResourceResponse.getEncoding();
        }
        return "";
    }

    /**
     * 获取所返回数据的MimeType
     */
    public String getMimeType() {
        if (mVivoWebResourceResponse != null) {
            return mVivoWebResourceResponse.getMimeType();
        }
        return "";
    }

    /**
     * sets the data used to fill in the content of the resource.
     */
    public void setData(InputStream result) {
        // Replaces the stream held by the delegate; nothing is kept in this class.
        if (mVivoWebResourceResponse != null) {
            mVivoWebResourceResponse.setData(result);
        }
    }

    /**
     * sets the encoding of the resource data
     */
    public void setEncoding(String encoding) {
        if (mVivoWebResourceResponse != null) {
            mVivoWebResourceResponse.setEncoding(encoding);
        }
    }

    /**
     * sets the mimeType of the resource.
     */
    public void setMimeType(String mimeType) {
        if (mVivoWebResourceResponse != null) {
            mVivoWebResourceResponse.setMimeType(mimeType);
        }
    }
}
