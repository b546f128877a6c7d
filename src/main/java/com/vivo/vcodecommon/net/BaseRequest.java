/*
 * Performs a blocking HTTP GET or POST described by a UrlConfig, retries it, and reports the
 * outcome to a NetListener. request() calls doRequest(), which loops over buildUrlConnection() and
 * getResponseData() until a 200 response arrives. buildUrlConnection() sets the URL and headers
 * and, for POST, writes the encoded body from the subclass's buildParam(); getResponseData() reads
 * the body and unzips it when it is gzip-encoded. The body text goes to mParser, and failures
 * reach the listener as the code carried by NetworkException. Subclasses supply buildParam() and
 * set mParser.
 */
package com.vivo.vcodecommon.net;

import com.vivo.vcode.tests.TestUtil;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.io.IoUtil;
import com.vivo.vcodecommon.logcat.LogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.SSLException;

public abstract class BaseRequest<T> {
    private static final String TAG = RuleUtil.genTag(BaseRequest.class);

    protected UrlConfig mUrlConfig;
    /**
     * Used for both the connect and the read timeout, in milliseconds.
     */
    private int mTimeout = 10 * 1000;  //超时时间
    private int mMaxRetryTimes = 1;
    protected ResponseParser<T> mParser;
    protected NetListener<T> mNetListener;

    public BaseRequest(final UrlConfig urlConfig, final NetListener<T> netListener) {
        this(urlConfig, 10 * 1000, 1, netListener);
    }

    /**
     * A non-positive timeout or retry count keeps the defaults of 10000 ms and 1 retry instead of
     * being rejected.
     */
    public BaseRequest(UrlConfig urlConfig, int timeout, int maxRetryTimes, NetListener<T> netListener) {
        this.mUrlConfig = urlConfig;
        if (timeout > 0) {
            this.mTimeout = timeout;
        }
        if (maxRetryTimes > 0) {
            this.mMaxRetryTimes = maxRetryTimes;
        }
        this.mNetListener = netListener;
    }

    protected abstract Map<String, String> buildParam();

    /**
     * Runs on the calling thread and blocks through every attempt, so it must not run where
     * blocking network I/O is forbidden.
     */
    public void request() {
        try {
            String response = doRequest();

            if (TestUtil.isLogSensitiveTestMode()) {
                LogUtil.d(TAG, " response = " + response);
            }

            if (response == null) {
                if (mNetListener != null) {
                    mNetListener.onFailed(3);
                }
            } else {
                if (mNetListener != null) {
                    // Neither constructor sets mParser, so a subclass must assign it before
                    // request() runs or this line throws NullPointerException.
                    mNetListener.onSuccess(mParser.parse(response));
                }
            }
        } catch (NetworkException e) {
            LogUtil.e(TAG, "request error: ", e);
            if (mNetListener != null) {
                mNetListener.onFailed(e.getErrorCode());
            }
        }
    }

    private String doRequest() throws NetworkException {
        int tryTimes = 0;

        // The post-increment test runs the body mMaxRetryTimes + 1 times: with the default 1,
        // attempts run at tryTimes 0 and 1, then 1 < 1 fails and code 3 is thrown.
        do {
            LogUtil.d(TAG, "request retry time: " + tryTimes);

            HttpURLConnection httpUrlConnection = null;
            try {

                httpUrlConnection = buildUrlConnection();

                if (httpUrlConnection == null) {
                    throw new NetworkException(1);
                }

                int responseCode = httpUrlConnection.getResponseCode();
                LogUtil.i(TAG, "request statusCode = " + responseCode + " thread id:" + Thread.currentThread().getId());
                // A non-200 status is not thrown; the finally block disconnects and the loop tries
                // again.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    String response = getResponseData(httpUrlConnection);
                    LogUtil.d(TAG, "response: " + response);
                    return response;
                }
            } catch (SSLException e) {
                throw new NetworkException(2, e.getMessage());
            } catch (NetworkException e) {
                throw e;
            } catch (Exception e) {
                LogUtil.e(TAG, "doRequest error.", e);
            } finally {
                if (httpUrlConnection != null) {
                    httpUrlConnection.disconnect();
                }
            }
        } while (tryTimes++ < mMaxRetryTimes);


        throw new NetworkException(3);
    }

    /**
     * Returns null when the method is neither GET nor POST, which doRequest turns into code 1. GET
     * puts the parameters into the URL, while POST writes them as the body here, before
     * getResponseCode sends the request.
     */
    private HttpURLConnection buildUrlConnection() throws Exception {
        HttpURLConnection urlConnection = null;

        if (UrlConfig.HttpMethod.GET.equals(mUrlConfig.getMethod())) {
            String completeUrl = NetParams.combineUrl(mUrlConfig.build(), buildParam());

            URL url = new URL(completeUrl);
            urlConnection = (HttpURLConnection) url.openConnection();

            urlConnection.setRequestMethod("GET");
            buildConnectionProperty(urlConnection);
        } else if (UrlConfig.HttpMethod.POST.equals(mUrlConfig.getMethod())) {

            String completeUrl = mUrlConfig.build();

            URL url = new URL(completeUrl);
            urlConnection = (HttpURLConnection) url.openConnection();

            urlConnection.setRequestMethod("POST");
            buildConnectionProperty(urlConnection);

            OutputStream outputStream = null;
            try {
                outputStream = urlConnection.getOutputStream();
                String postParams = NetParams.map2String(buildParam());
                LogUtil.i(TAG, "post param: " + postParams);
                // getBytes() uses the platform default charset, which is UTF-8 on Android.
                outputStream.write(postParams.getBytes());
                outputStream.flush();
            } finally {
                IoUtil.closeQuietly(outputStream);
            }
        }
        return urlConnection;
    }

    private void buildConnectionProperty(HttpURLConnection urlConnection) {
        urlConnection.setConnectTimeout(mTimeout);
        urlConnection.setReadTimeout(mTimeout);
        urlConnection.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows; U; Windows NT 5.1; zh-CN; rv:1.9.2) Gecko/20100115 Firefox/3.6");
        urlConnection.setRequestProperty("Content-Type", mUrlConfig.getContentType());
        // Because gzip is advertised, the server may compress the body, which is why
        // getResponseData checks Content-Encoding.
        urlConnection.setRequestProperty("Accept-Encoding", "gzip");
        urlConnection.setUseCaches(false);
    }

    private String getResponseData(HttpURLConnection connection) throws IOException {
        InputStream inputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader reader = null;
        GZIPInputStream gzipInputStream = null;
        try {
            int length = connection.getContentLength();
            LogUtil.i(TAG, "getResponseData, size = " + length);
            inputStream = connection.getInputStream();

            String acceptEncoding = connection.getContentEncoding();
            // The match ignores case; any other encoding, or none, is read as plain text.
            if (acceptEncoding != null && acceptEncoding.toLowerCase().equals("gzip")) {
                gzipInputStream = new GZIPInputStream(inputStream);
                inputStreamReader = new InputStreamReader(gzipInputStream);
            } else {
                inputStreamReader = new InputStreamReader(inputStream);
            }
            reader = new BufferedReader(inputStreamReader);

            StringBuilder sb = new StringBuilder();
            String line;
            // readLine drops line terminators, so a multi-line body comes back joined with no
            // newlines.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }

            LogUtil.i(TAG, "getResponseData, read size = " + sb.length());
            return sb.toString();

        } finally {
            // Closed outermost first, then each underlying stream, each close ignoring its own
            // failure.
            IoUtil.closeQuietly(reader);
            IoUtil.closeQuietly(inputStreamReader);
            IoUtil.closeQuietly(gzipInputStream);
            IoUtil.closeQuietly(inputStream);
        }
    }
}
