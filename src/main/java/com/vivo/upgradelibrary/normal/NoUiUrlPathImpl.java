/*
 * Builds the HTTPS endpoints the no-UI upgrade flow calls, and resolves the check-upgrade host
 * through an HTTP DNS service. getCheckUpgradeUrl and getReportUrl pick a host from
 * SdkConfig.getAppType() and, for most types, ExtendUtils.countryCode, pass it through
 * DomainManager, and cache the resulting URL in a public field so later calls skip the work.
 * getHttpDnsIpList builds a list of DNS server URLs from a saved preference, HttpDnsUtils.ipList
 * or two built-in addresses, posts a signed JSON query to them in rotating order, and returns the
 * first non-empty "ips" array. All three read shared static state (ExtendUtils,
 * ModuleBridgeHolder.config) rather than parameters.
 */
package com.vivo.upgradelibrary.normal;

import android.app.Application;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.vivo.upgrade.library.common.SdkConfig;
import com.vivo.upgradelibrary.common.domain.DomainManager;
import com.vivo.upgradelibrary.common.log.LogUtils;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeHolder;
import com.vivo.upgradelibrary.common.modulebridge.bridge.UrlPathBridge;
import com.vivo.upgradelibrary.common.network.HttpClientUtils;
import com.vivo.upgradelibrary.common.sharedpreference.PreferenceHolder;
import com.vivo.upgradelibrary.common.utils.Sha256Utils;
import com.vivo.upgradelibrary.common.utils.ExtendUtils;
import com.vivo.upgradelibrary.normal.util.HttpDnsUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Random;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class NoUiUrlPathImpl implements UrlPathBridge {

    /**
     * Cached result of getCheckUpgradeUrl; while null or empty the next call rebuilds it, and
     * assigning it directly bypasses host selection.
     */
    public String checkUpgradeUrl;
    /**
     * Cached result of getReportUrl, with the same rebuild-on-empty rule as checkUpgradeUrl.
     */
    public String reportUrl;

    /**
     * Resolves the check-upgrade host through HTTP DNS, trying each known server once
     * starting at a random one. Returns null when nothing could be resolved.
     */
    public final ArrayList getHttpDnsIpList() {
        boolean hasMore;
        String sign;
        // Overseas configurations skip HTTP DNS entirely, so callers must handle a null result.
        if (ExtendUtils.isOverseas) {
            return null;
        }
        // This encoded host is the same value getCheckUpgradeUrl uses as its DOMESTIC default, so
        // the lookup resolves that host.
        String host = new String(Base64.decode("YXBwdXBncmFkZS52aXZvLmNvbS5jbg==", 0));
        String ipList = HttpDnsUtils.ipList;
        if (!TextUtils.isEmpty(host)) {
            // A null built-in list stops the lookup before preferences are read, so a saved list
            // alone is not enough to trigger a query.
            if (HttpDnsUtils.ipList == null) {
                return null;
            }
            // A server list saved from an earlier response replaces the built-in one
            SharedPreferences preferences = PreferenceHolder.instance.preferences;
            String savedIpList = preferences == null ? null : preferences.getString("vivo_upgrade_response_config_ip_list", null);
            if (!TextUtils.isEmpty(savedIpList)) {
                HttpDnsUtils.ipList = savedIpList;
            }
            ArrayList urls = new ArrayList();
            try {
                // The list must be a JSON array of strings; entries not matching
                // ExtendUtils.ipPattern are dropped, and a parse error is logged and keeps
                // whatever was added before it.
                JSONArray ipArray = new JSONArray(HttpDnsUtils.ipList);
                for (int i = 0; i < ipArray.length(); i++) {
                    String ip = ipArray.getString(i);
                    if (ExtendUtils.ipPattern.matcher(ip).matches()) {
                        urls.add("https://" + ip + "/index");
                    }
                }
            } catch (Exception e) {
                LogUtils.error("HttpDnsUtils", e.getMessage());
            }
            // With no usable entry, two built-in addresses are added, so the loop below has at
            // least one target.
            if (urls.isEmpty()) {
                StringBuilder sb = new StringBuilder("https://");
                sb.append(new String(Base64.decode("MTEyLjEyNi44My4xODI=", 0)));
                sb.append("/index");
                urls.add(sb.toString());
                StringBuilder sb2 = new StringBuilder("https://");
                sb2.append(new String(Base64.decode("MTIzLjU2LjE0NS4xNTA=", 0)));
                sb2.append("/index");
                urls.add(sb2.toString());
            }
            if (urls != null && !urls.isEmpty()) {
                int size = urls.size();
                // Random start index; with 3 URLs and a start of 2, the order tried is 2, 0, 1.
                int nextInt = new Random().nextInt(size);
                // Seconds since the epoch, cast to int. The sign is the SHA-256 hex of host +
                // "-vendor-" + timestamp, so for timestamp 1000 it hashes "<host>-vendor-1000".
                int timestamp = (int) (System.currentTimeMillis() / 1000);
                String signSource = host + "-vendor-" + timestamp;
                JSONObject request = new JSONObject();
                try {
                    byte[] bytes = signSource.getBytes("UTF-8");
                    try {
                        MessageDigest digest = MessageDigest.getInstance("SHA-256");
                        digest.update(bytes, 0, bytes.length);
                        sign = Sha256Utils.toHex(digest.digest());
                    } catch (NoSuchAlgorithmException unused) {
                        // A null sign is passed to JSONObject.put, which removes the "sign" key,
                        // so the request goes out without it; any exception while filling the
                        // object also leaves it partial but still sent.
                        sign = null;
                    }
                    request.put("query", 4);
                    request.put("host", host);
                    request.put("timestamp", timestamp);
                    request.put("from", ModuleBridgeHolder.config.source);
                    request.put("sign", sign);
                } catch (Exception unused2) {
                }
                String body = request.toString();
                for (int i2 = 0; i2 < size; i2++) {
                    // The modulo wraps the rotating index back to 0 after the last URL, so each
                    // URL is tried exactly once.
                    nextInt %= size;
                    HttpsURLConnection connection = null;
                    try {
                        // Each attempt opens a new connection with the same body and two 10000 ms
                        // limits; the finally block disconnects it whatever the outcome.
                        connection = HttpClientUtils.openConnection(new URL((String) urls.get(nextInt)), body, 10000, 10000, "httpdns.upgrade.example", "application/json; charset=UTF-8");
                        int responseCode = connection.getResponseCode();
                        LogUtils.debug("HttpDnsUtils", "http dns request rep:" + responseCode);
                        // A non-200 code, a missing or empty "ips" array, or any exception falls
                        // through to the next URL.
                        if (responseCode == 200) {
                            InputStream inputStream = connection.getInputStream();
                            ByteArrayOutputStream output = new ByteArrayOutputStream();
                            byte[] buffer = new byte[1024];
                            // Reads until read returns 0 or -1, collecting the whole body in
                            // memory.
                            do {
                                int read = inputStream.read(buffer);
                                if (read > 0) {
                                    output.write(buffer, 0, read);
                                    hasMore = true;
                                    continue;
                                } else {
                                    hasMore = false;
                                    continue;
                                }
                            } while (hasMore);
                            inputStream.close();
                            // ByteArrayOutputStream.toString() decodes with the platform default
                            // charset.
                            String response = output.toString();
                            ArrayList result = null;
                            try {
                                JSONArray ips = new JSONObject(response).optJSONArray("ips");
                                if (ips != null) {
                                    result = new ArrayList();
                                    for (int i3 = 0; i3 < ips.length(); i3++) {
                                        // Elements are turned to text with String.valueOf and are
                                        // not checked against ipPattern, unlike the server list.
                                        result.add(String.valueOf(ips.get(i3)));
                                    }
                                }
                            } catch (JSONException e2) {
                                e2.printStackTrace();
                            }
                            if (result != null && !result.isEmpty()) {
                                return result;
                            }
                        }
                    } catch (Exception e3) {
                        LogUtils.error("HttpDnsUtils", e3.getMessage());
                    } finally {
                        if (connection != null) {
                            connection.disconnect();
                        }
                    }
                    nextInt++;
                }
            }
        }
        // Reached when the host is empty or every server attempt failed.
        return null;
    }

    /**
     * Computed once per instance. DOMESTIC_OPEN uses a fixed host. DOMESTIC has one default host,
     * EX and EX_OPEN choose one by country (IN, RU, else a general host); DomainManager may replace
     * the default under the given key.
     */
    public final String getReportUrl(Application application) {
        // Once set, the cached value is returned even if the app type or country code later
        // changes.
        if (TextUtils.isEmpty(this.reportUrl)) {
            String countryCode = ExtendUtils.countryCode;
            // A new DomainManager is made on each rebuild; resolveDomain gets a key, the default
            // host and a library name, and its result is used as returned.
            DomainManager domainHelper = new DomainManager(application);
            String domain;
            switch (SdkConfig.getAppType()) {
                case DOMESTIC:
                    domain = domainHelper.resolveDomain("appupgrade_report_key", new String(Base64.decode("c3RhcHB1cGdyYWRlLnZpdm8uY29tLmNu", 0)), "com.vivo.upgradelibrary");
                    break;
                case EX: {
                    LogUtils.debug("NoUiUrlPathImpl", "current country code: " + countryCode);
                    // Country codes are compared case-sensitively with "IN" and "RU"; null or any
                    // other value selects the third, general host.
                    String defaultDomain = "IN".equals(countryCode) ? new String(Base64.decode("c3QtZXhhcHB1cGdyYWRlLnZpdm9nbG9iYWwuY29t", 0)) : "RU".equals(countryCode) ? new String(Base64.decode("cnUtc3QtZXhhcHB1cGdyYWRlLnZpdm9nbG9iYWwuY29t", 0)) : new String(Base64.decode("YXNpYS1zdC1leGFwcHVwZ3JhZGUudml2b2dsb2JhbC5jb20=", 0));
                    LogUtils.debug("NoUiUrlPathImpl", "before domain helper, self upgrade domain: ".concat(defaultDomain));
                    domain = domainHelper.resolveDomain("appupgrade_report_key", defaultDomain, "com.vivo.upgradelibrary");
                    LogUtils.debug("NoUiUrlPathImpl", "after domain helper, self upgrade domain: " + domain);
                    break;
                }
                case DOMESTIC_OPEN:
                    // DOMESTIC_OPEN never goes through DomainManager, so no stored override can
                    // change this host.
                    domain = new String(Base64.decode("c3RhcHB1cGdyYWRlY3Audml2by5jb20uY24=", 0));
                    break;
                case EX_OPEN:
                    // EX_OPEN passes a different key and a different library name than DOMESTIC
                    // and EX, so it reads its own override entry.
                    domain = domainHelper.resolveDomain("appupgrade_report_key_open", "IN".equals(countryCode) ? new String(Base64.decode("c3QtZXhhcHB1cGdyYWRlY3Audml2b2dsb2JhbC5jb20=", 0)) : "RU".equals(countryCode) ? new String(Base64.decode("cnUtc3QtZXhhcHB1cGdyYWRlY3Audml2b2dsb2JhbC5jb20=", 0)) : new String(Base64.decode("YXNpYS1zdC1leGFwcHVwZ3JhZGVjcC52aXZvZ2xvYmFsLmNvbQ==", 0)), "com.vivo.upgrade.library");
                    break;
                default:
                    // An unmatched app type leaves an empty domain; the URL is still built and
                    // cached from it.
                    domain = "";
                    break;
            }
            this.reportUrl = androidx.activity.StringConcatHelpers.q("https://", domain, "/userOperationLog");
        }
        return this.reportUrl;
    }

    /**
     * Same caching and host selection as getReportUrl, but with checkupgrade keys and a path that
     * depends on the type: /appSelfUpgrade for DOMESTIC and EX, /openapi/checkUpgrade for the open
     * types.
     */
    public final String getCheckUpgradeUrl(Application application) {
        if (TextUtils.isEmpty(this.checkUpgradeUrl)) {
            String countryCode = ExtendUtils.countryCode;
            DomainManager domainHelper = new DomainManager(application);
            String path = "/appSelfUpgrade";
            String domain;
            switch (SdkConfig.getAppType()) {
                case DOMESTIC:
                    domain = domainHelper.resolveDomain("appupgrade_checkupgrade_key", new String(Base64.decode("YXBwdXBncmFkZS52aXZvLmNvbS5jbg==", 0)), "com.vivo.upgradelibrary");
                    break;
                case EX: {
                    LogUtils.debug("NoUiUrlPathImpl", "current country code: " + countryCode);
                    // Picks among three encoded hosts by country code, like getReportUrl's EX
                    // branch, before DomainManager may replace the choice.
                    String defaultDomain = "IN".equals(countryCode) ? new String(Base64.decode("ZXhhcHB1cGdyYWRlLnZpdm9nbG9iYWwuY29t", 0)) : "RU".equals(countryCode) ? new String(Base64.decode("cnUtZXhhcHB1cGdyYWRlLnZpdm9nbG9iYWwuY29t", 0)) : new String(Base64.decode("YXNpYS1leGFwcHVwZ3JhZGUudml2b2dsb2JhbC5jb20=", 0));
                    LogUtils.debug("NoUiUrlPathImpl", "before domain helper, self upgrade domain: ".concat(defaultDomain));
                    domain = domainHelper.resolveDomain("appupgrade_checkupgrade_key", defaultDomain, "com.vivo.upgradelibrary");
                    LogUtils.debug("NoUiUrlPathImpl", "after domain helper, self upgrade domain: " + domain);
                    break;
                }
                case DOMESTIC_OPEN:
                    path = "/openapi/checkUpgrade";
                    domain = new String(Base64.decode("YXBwdXBncmFkZWNwLnZpdm8uY29tLmNu", 0));
                    break;
                case EX_OPEN:
                    path = "/openapi/checkUpgrade";
                    domain = domainHelper.resolveDomain("appupgrade_checkupgrade_key_open", "IN".equals(countryCode) ? new String(Base64.decode("ZXhhcHB1cGdyYWRlY3Audml2b2dsb2JhbC5jb20=", 0)) : "RU".equals(countryCode) ? new String(Base64.decode("cnUtZXhhcHB1cGdyYWRlY3Audml2b2dsb2JhbC5jb20=", 0)) : new String(Base64.decode("YXNpYS1leGFwcHVwZ3JhZGVjcC52aXZvZ2xvYmFsLmNvbQ==", 0)), "com.vivo.upgrade.library");
                    break;
                default:
                    domain = "";
                    // An unmatched type clears both domain and path, leaving only the scheme.
                    path = "";
                    break;
            }
            this.checkUpgradeUrl = androidx.activity.StringConcatHelpers.q("https://", domain, path);
        }
        return this.checkUpgradeUrl;
    }
}
