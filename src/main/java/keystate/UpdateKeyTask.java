/*
 * Runs one key download as a Callable and never throws from call(): every outcome comes back in an
 * UpdateKeyResult, with error code 172 when params or the endpoint are missing and 171 for a
 * non-200 reply or any exception. Before any network work it checks the reply cache kept in static
 * fields, which all tasks share under the class lock. The cache is written only after a 200 reply
 * has been read in full, so a failed request leaves the previous cached reply in place.
 */
package keystate;

import android.content.Context;

import app.compat.SystemPropertiesUtils;

import com.vivo.seckeysdk.utils.SecurityKeyException;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import securitykey.CipherLog;

/**
 * Downloads the key set from the key server: posts the request params to the endpoint and returns
 * the reply body as key data. With response caching on, a reply younger than cacheResponseMaxTime
 * seconds is reused while the caller's RSA key cache is still valid.
 */
public final class UpdateKeyTask implements Callable<UpdateKeyResult> {
    /**
     * Last 200 reply body, shared by every task in the process; null until one download has
     * succeeded.
     */
    private static byte[] cachedResponse;
    /**
     * Wall-clock milliseconds when cachedResponse was stored.
     */
    private static long cachedTime;

    private final CipherState state;
    private final String params;
    private final String urlEndpoint;
    private final boolean isRSAKeyCacheValid;
    private final boolean cacheUpdateKeyResponse;
    /**
     * In seconds; call() multiplies it by 1000 to compare it with milliseconds.
     */
    private final int cacheResponseMaxTime;

    public UpdateKeyTask(CipherState state, String params, String urlEndpoint, boolean isRSAKeyCacheValid,
                         boolean cacheUpdateKeyResponse, int cacheResponseMaxTime) {
        this.state = state;
        this.params = params;
        this.urlEndpoint = urlEndpoint;
        this.isRSAKeyCacheValid = isRSAKeyCacheValid;
        this.cacheUpdateKeyResponse = cacheUpdateKeyResponse;
        this.cacheResponseMaxTime = cacheResponseMaxTime;
    }

    /** A system property, "unknown" when it is not set. */
    public static String readSystemProperty(Context context, String key) {
        return SystemPropertiesUtils.getProperty(key, "unknown");
    }

    @Override
    public UpdateKeyResult call() {
        UpdateKeyResult result = new UpdateKeyResult();
        // Example: cacheResponseMaxTime 60 gives 60000 ms; a reply stored at t=1000 ms is reused
        // by a call at t=50000 ms (49000 < 60000) but not by one at t=61000. The 1000L keeps the
        // product in long.
        synchronized (UpdateKeyTask.class) {
            if (cacheUpdateKeyResponse && isRSAKeyCacheValid && cachedResponse != null
                    && System.currentTimeMillis() - cachedTime < cacheResponseMaxTime * 1000L) {
                result.success = true;
                // The cached array itself goes to the caller, so every caller served from the
                // cache holds the same array.
                result.keyData = cachedResponse;
                return result;
            }
        }
        // Checked after the cache, so a cached reply is returned even when params or the endpoint
        // are null.
        if (params == null || urlEndpoint == null) {
            result.error = new SecurityKeyException("update key params error", 172);
            return result;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(urlEndpoint).openConnection();
            connection.setRequestMethod("POST");
            // Each timeout is 3000 ms; running past either ends in the catch with code 171.
            connection.setConnectTimeout(3000);
            connection.setReadTimeout(3000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // Closing the stream here ends the request body before getResponseCode reads the
            // reply.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(params.getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            // Any code other than 200, including other 2xx codes, counts as a failure.
            if (code != HttpURLConnection.HTTP_OK) {
                result.error = new SecurityKeyException("update key http code " + code, 171);
                return result;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[1024];
                int read;
                // Reads in 1 KB chunks until end of stream; an empty body gives a zero-length
                // keyData that still counts as success.
                while ((read = in.read(buffer)) != -1) {
                    body.write(buffer, 0, read);
                }
            }
            result.keyData = body.toByteArray();
            result.success = true;
            if (cacheUpdateKeyResponse) {
                synchronized (UpdateKeyTask.class) {
                    cachedResponse = result.keyData;
                    cachedTime = System.currentTimeMillis();
                }
            }
        } catch (Exception e) {
            // Covers a malformed URL and failures in connecting, writing or reading; the cause is
            // logged with the cipher state and wrapped.
            CipherLog.logException(state, "update key request error: " + e.getMessage(), e);
            result.error = new SecurityKeyException(e, 171);
        } finally {
            // Runs on the early return for a bad HTTP code as well as after success or an
            // exception.
            if (connection != null) {
                connection.disconnect();
            }
        }
        return result;
    }
}
