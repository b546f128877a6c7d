/*
 * Builds HTTPS connections and reads their replies as text. openConnection sets timeouts, turns
 * off caches, adds the optional headers and, when a body is given, writes it as a fixed-length
 * UTF-8 POST before returning; the caller then reads the status or calls readResponse, which
 * drains and closes the input stream.
 */
package com.vivo.upgradelibrary.common.network;

import android.text.TextUtils;

import com.vivo.upgradelibrary.common.utils.ExtendUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.HttpsURLConnection;

/**
 * Opens the library's HTTPS requests: the body is posted when there is one, and a non-empty host
 * is sent as the Host header (a request sent to a server's IP address).
 */
public final class HttpClientUtils {

    private HttpClientUtils() {
    }

    public static HttpsURLConnection openConnection(URL url, String body, int connectTimeout, int readTimeout,
            String host, String contentType) throws IOException {
        // The cast throws ClassCastException when the URL is not https.
        HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
        connection.setConnectTimeout(connectTimeout);
        connection.setReadTimeout(readTimeout);
        connection.setUseCaches(false);
        if (!TextUtils.isEmpty(host)) {
            connection.setRequestProperty("Host", host);
        }
        if (!TextUtils.isEmpty(contentType)) {
            connection.setRequestProperty("Content-Type", contentType);
        }
        // A null body leaves the method as GET; an empty string still becomes a POST of zero
        // length.
        if (body != null) {
            byte[] data = body.getBytes(StandardCharsets.UTF_8);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // Length is the UTF-8 byte count, not the character count: "é" is one char but two
            // bytes.
            connection.setFixedLengthStreamingMode(data.length);
            // Getting the output stream opens the connection, so all headers must be set above
            // this line.
            OutputStream output = connection.getOutputStream();
            try {
                output.write(data);
                output.flush();
            } finally {
                ExtendUtils.closeQuietly(output);
            }
        }
        return connection;
    }

    /**
     * The response body as UTF-8 text.
     */
    public static String readResponse(HttpURLConnection connection) throws IOException {
        InputStream input = connection.getInputStream();
        try {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            // Bytes are collected first and decoded once, so a multibyte character split across
            // two 4096-byte reads stays whole.
            while ((read = input.read(buffer)) != -1) {
                output.write(buffer, 0, read);
            }
            return new String(output.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            ExtendUtils.closeQuietly(input);
        }
    }
}
