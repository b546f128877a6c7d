/*
 * execute queues request on the single VCodeThreadPool thread, so requests run one after another
 * in submit order and the callback runs on that thread. request builds the config, opens a
 * connection with timeouts, sets the headers, writes the body for a POST, reads the whole answer
 * and parses it as JSON. Each failure stops at the step that failed and goes to fail, which logs
 * it and passes the code to the callback.
 */
package com.vivo.vcodeimpl.http;

import android.text.TextUtils;

import com.vivo.vcode.tests.TestUtil;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.io.IoUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.core.VCodeThreadPool;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import org.json.JSONObject;

/**
 * One request of a module to the SDK's server, sent on the SDK's thread pool. The subclass gives
 * the url and flags (createRequestConfig), the body and the parser; the callback gets the parsed
 * answer or an error code: 1 no url, 2 the request failed, 3 not answered with 200, 4 the answer
 * could not be parsed.
 */
public abstract class BaseHttpRequest<T> {
    private static final String TAG = RuleUtil.genTag("BaseHttpRequest");
    /**
     * In milliseconds, used for both the connect and the read timeout.
     */
    private static final int TIMEOUT = 10 * 1000;

    protected final String moduleId;
    private final Map<String, String> headers;
    /**
     * May be null; results and errors are then only logged.
     */
    private final HttpCallback<T> callback;

    public BaseHttpRequest(String moduleId, Map<String, String> headers, HttpCallback<T> callback) {
        this.moduleId = moduleId;
        this.headers = headers;
        this.callback = callback;
    }

    public abstract HttpResponseParser<T> createParser();

    public abstract HttpUrl createRequestConfig();

    public abstract byte[] getBody() throws UnsupportedEncodingException;

    /**
     * 0 sends a GET, any other value a POST with the body.
     */
    public abstract int getMethod();

    public void execute() {
        VCodeThreadPool.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                request();
            }
        });
    }

    private void request() {
        HttpUrl config = createRequestConfig();
        // A missing config and an empty url both end as error 1, before any connection is made.
        if (config == null || TextUtils.isEmpty(config.getUrl())) {
            fail(1, moduleId + " has no server url");
            return;
        }
        HttpURLConnection connection = null;
        String response;
        try {
            connection = (HttpURLConnection) new URL(config.getUrl()).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            // An empty content type or app key sends no header. The caller's headers are set
            // afterwards, so one of theirs with the same name replaces these.
            if (!TextUtils.isEmpty(config.getContentType())) {
                connection.setRequestProperty("Content-Type", config.getContentType());
            }
            if (!TextUtils.isEmpty(config.getAppKey())) {
                connection.setRequestProperty("appKey", config.getAppKey());
            }
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (getMethod() == 0) {
                connection.setRequestMethod("GET");
            } else {
                connection.setRequestMethod("POST");
                byte[] body = getBody();
                if (body != null) {
                    // The body is compressed just before writing, and the header says so; a null
                    // body sends a POST with no content.
                    if (config.isCompressed()) {
                        connection.setRequestProperty("Content-Encoding", "gzip");
                        body = gzip(body);
                    }
                    connection.setDoOutput(true);
                    OutputStream out = connection.getOutputStream();
                    try {
                        out.write(body);
                        out.flush();
                    } finally {
                        IoUtil.closeQuietly(out);
                    }
                }
            }
            // A status other than 200 ends as error 3 without reading the body; the finally block
            // still disconnects.
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                fail(3, "http status " + code);
                return;
            }
            response = read(connection.getInputStream());
        } catch (Exception e) {
            LogUtil.e(TAG, moduleId + " request error", e);
            fail(2, e.getMessage());
            return;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        // The raw answer is logged only in the test mode, and never for a sensitive request.
        if (!config.isSensitive() && TestUtil.isLogSensitiveTestMode()) {
            LogUtil.d(TAG, "response: " + response);
        }
        T result;
        try {
            // An answer that is not a JSON object, or that the parser rejects, ends as error 4;
            // only a parsed result reaches onSuccess.
            result = createParser().parse(new JSONObject(response));
        } catch (Exception e) {
            fail(4, e.getMessage());
            return;
        }
        if (callback != null) {
            callback.onSuccess(result);
        }
    }

    private void fail(int code, String msg) {
        LogUtil.e(TAG, moduleId + " request failed " + code + ", " + msg);
        if (callback != null) {
            callback.onFailure(code, msg);
        }
    }

    private static byte[] gzip(byte[] data) throws java.io.IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(bytes);
        gzip.write(data);
        // close finishes the gzip stream and writes its trailer, so it must come before
        // toByteArray.
        gzip.close();
        return bytes.toByteArray();
    }

    private static String read(InputStream in) throws java.io.IOException {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            // Reads to the end of the stream in 4 KB chunks, then decodes the whole answer at once
            // as UTF-8, so a character split across two chunks still decodes correctly.
            while ((len = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, len);
            }
            return bytes.toString("UTF-8");
        } finally {
            IoUtil.closeQuietly(in);
        }
    }
}
