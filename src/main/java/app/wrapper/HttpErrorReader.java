/*
 * Builds a failure message for an HttpURLConnection: null for any 2xx status, otherwise the URL,
 * the status code and the error body from readErrorStream. close disconnects, so call it only
 * after the message has been read.
 */
package app.wrapper;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;

import lottie.util.LottieLog;

public final class HttpErrorReader implements Closeable {

    public final HttpURLConnection connection;

    public HttpErrorReader(HttpURLConnection connection) {
        this.connection = connection;
    }

    /**
     * Returns an empty string when there is no error stream; otherwise each line gets a trailing
     * newline and is decoded in the platform default charset.
     */
    public static String readErrorStream(HttpURLConnection conn) throws IOException {
        InputStream errorStream = conn.getErrorStream();
        if (errorStream == null) {
            return "";
        }
        BufferedReader reader = new BufferedReader(new InputStreamReader(errorStream));
        StringBuilder content = new StringBuilder();
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                content.append(line);
                content.append('\n');
            }
        } finally {
            try {
                reader.close();
            } catch (Exception ignored) {
            }
        }
        return content.toString();
    }

    public final String getErrorMessage() {
        boolean ok;
        HttpURLConnection conn = connection;
        try {
            int responseCode = conn.getResponseCode();
            // The hundreds digit decides: 204 gives 2, which is success; 404 gives 4, which is
            // failure. An IOException while reading the code also counts as failure.
            ok = (responseCode / 100) == 2;
        } catch (IOException ignored) {
            ok = false;
        }
        if (ok) {
            return null;
        }
        try {
            return "Unable to fetch " + conn.getURL() + ". Failed with " + conn.getResponseCode() + "\n" + readErrorStream(conn);
        } catch (IOException e) {
            // Reading the code or the body a second time can throw; the exception's message, which
            // may be null, is then returned in place of the text.
            LottieLog.warnOnceWithThrowable("get error failed ", e);
            return e.getMessage();
        }
    }

    @Override
    public final void close() {
        connection.disconnect();
    }
}
