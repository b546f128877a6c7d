package com.vivo.upgradelibrary.common.network;

import android.net.Uri;

import com.vivo.upgradelibrary.common.log.Logger2;

import java.net.URL;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

/**
 * Sends a request to the server's IP addresses from http dns when its host name does not resolve:
 * each address in turn takes the host's place in the url, and the host goes as the Host header.
 * Returns the first connection that answers, or null.
 */
public final class HttpDnsConnector {

    private HttpDnsConnector() {
    }

    public static HttpsURLConnection openConnection(List<String> ips, String url, String body) {
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return null;
        }
        for (String ip : ips) {
            HttpsURLConnection connection = null;
            try {
                URL ipUrl = new URL(url.replaceFirst(host, ip));
                connection = HttpClientUtils.openConnection(ipUrl, body, 10000, 10000, host,
                        "application/x-www-form-urlencoded");
                connection.getResponseCode();
                return connection;
            } catch (Exception e) {
                Logger2.info("HttpDnsConnector", "request by ip failed " + e);
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
        return null;
    }
}
