/*
 * Fetches domain configuration from a remote HTTP service and turns it into DomainsData entries.
 * startPullDomains sends the device's country code as a query parameter and downloads a
 * gzip-compressed JSON body through getUrlContent. It records that body's CRC-32 for
 * getOriginContentCheckSum, then hands the body to parseDomainContent, which checks status and
 * sizes and fills the caller's list. getDomainsVersion takes the same request path with an
 * uncompressed body and extracts a version string. The only state kept between calls is the static
 * checksum of the most recent downloaded body.
 */
package com.vivo.weldezo.utils.domainsync;

import android.content.Context;

import com.vivo.tws.weldezo.twsutilslibrary.VOSManager;
import com.vivo.vivotwslibrary.utils.CountryCodeUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class DomainsPuller {
    private static final String TAG = "DomainSync.DP";

    private static final String DOMAINS_ASIA_BASE = "domaincfg.example";
    private static final String DOMAINS_SERVER_URL = "https://" + DOMAINS_ASIA_BASE + "/domain/v2?";
    private static final String DOMAINS_VERSION_URL = "https://" + DOMAINS_ASIA_BASE + "/domain/version?";


    private static final String PARAMS_PKGNAME = "pname";
    private static final String PARAMS_CODE = "code";

    /**
     * Upper bounds checked in parseDomainContent: at most this many package entries, and at most
     * this many characters in each entry's serialized JSON.
     */
    private static final int MAX_METADATAS_COUNT = 1000;
    private static final int MAX_METADATAS_LENGTH = 10000;

    public static final int SERVER_STAT_SUCCESS = 200;

    private static final String TAG_STATUS = "status";
    private static final String TAG_MESSAGE = "msg";
    private static final String TAG_DOMAIN_DATA = "data";
    private static final String TAG_DOMAIN_CONTENT = "domainContents";
    private static final String TAG_DOMAIN_METADATAS = "metadatas";
    private static final String TAG_DOMAIN_KEY = "key";
    private static final String TAG_DOMAIN_VALUE = "value";
    private static final String TAG_DOMAIN_VERSION = "version";
    private static final boolean COMPRESSED = true;
    private static final boolean UNCOMPRESSED = false;


    private static final String DEFALUT_COUNTRYCODE_NONE ="NONE";

    /**
     * Starts empty and keeps the checksum of the most recent downloaded body until the next
     * download replaces it.
     */
    private static String sOriginElementDataCRC32 = "";

    /**
     * Clears source first, so after a false return the list may be empty or may hold the entries
     * parsed before a later entry failed. Returns false when no country code is found, the
     * download fails or parsing rejects the content.
     */
    static boolean startPullDomains(Context context, List<DomainsData> source) {
        source.clear();
        Map<String, String> request = new HashMap<String, String>();
        // A result equal to the supplied default is treated as a failed lookup, and no request is
        // made.
        String code = CountryCodeUtil.getCountryCode(context, DEFALUT_COUNTRYCODE_NONE);
        if(DEFALUT_COUNTRYCODE_NONE.equals(code)) {
            VOSManager.w(TAG, "getcountrycode failed:" + code);
            return false;
        } else {
            request.put(PARAMS_CODE, code);
        }
        String origin = getUrlContent(DOMAINS_SERVER_URL, request, COMPRESSED);
        if (origin == null) {
            return false;
        }
        try {
            CRC32 crc = new CRC32();
            crc.update(origin.getBytes("utf-8"));
            // This checksum covers the whole raw response, while each DomainsData checksums only
            // its own package JSON.
            sOriginElementDataCRC32 = String.format("%08x", crc.getValue());
        } catch (UnsupportedEncodingException e) {
            VOSManager.w(TAG, "content.getBytes(utf-8) error:" + e.toString());
        }
        VOSManager.i(TAG, "got new content:" + origin);
        VOSManager.i(TAG, "content length:" + origin.length());
        return parseDomainContent(origin, source);
    }

    static String getDomainsVersion(Context context) {
        String version = null;
        Map<String, String> request = new HashMap<String, String>();
        // Unlike startPullDomains, the fallback here is "N", and the request is sent even when
        // that fallback comes back.
        String code = CountryCodeUtil.getCountryCode(context, "N");
        request.put(PARAMS_CODE,code);
        String retDomainVersion = getUrlContent(DOMAINS_VERSION_URL, request, UNCOMPRESSED);
        // A null body from a failed request is passed straight on, and parseDomainVersion turns it
        // into a null version.
        version = parseDomainVersion(retDomainVersion);
        VOSManager.i(TAG, "getDomainsVersion version:" + version);
        return version;
    }

    static String getOriginContentCheckSum() {
        return sOriginElementDataCRC32;
    }

    /**
     * Expects a body with status, msg and data, where data is read as a string and parsed again to
     * reach a domainContents array; each element needs a metadatas array and a pname. Any missing
     * field or JSON error lands in the catch and returns false.
     */
    private static boolean parseDomainContent(String dataContent, List<DomainsData> source) {
        if(dataContent != null && dataContent.length() > 0) {
            try {
                JSONObject json = new JSONObject(dataContent);
                int status = json.getInt(TAG_STATUS);
                String msg = json.getString(TAG_MESSAGE);
                String dataContentInfo = json.getString(TAG_DOMAIN_DATA);
                VOSManager.i(TAG, "dataContent after decryption: " + dataContentInfo);
                JSONObject metadatasjsonObj = new JSONObject(dataContentInfo);
                JSONArray contentsJArray = metadatasjsonObj.getJSONArray(TAG_DOMAIN_CONTENT);
                int contentsJArrayLen = contentsJArray.length();
                // This status is the field inside the JSON body, separate from the HTTP code
                // checked in getUrlContent; an empty domainContents array also counts as failure.
                if (status == SERVER_STAT_SUCCESS
                        && contentsJArray != null && contentsJArrayLen > 0) {
                    if (contentsJArrayLen <= MAX_METADATAS_COUNT) {
                        for (int index = 0; index < contentsJArrayLen; index++) {
                            JSONObject pkgJObj = contentsJArray.getJSONObject(index);
                            JSONArray metadatasJArray = pkgJObj.getJSONArray(TAG_DOMAIN_METADATAS);
                            String packageName = pkgJObj.getString(PARAMS_PKGNAME);
                            VOSManager.i(TAG, "packageName:" + packageName);
                            // This pass only reads and logs each key and value, but getString
                            // still throws if an item lacks either field, which rejects the whole
                            // content.
                            for (int metadatasIndex = 0; metadatasIndex < metadatasJArray.length(); metadatasIndex++) {
                                JSONObject metadatasJObj = metadatasJArray.getJSONObject(metadatasIndex);
                                String key = null;
                                String value = null;
                                if (metadatasJObj != null) {
                                    key = metadatasJObj.getString(TAG_DOMAIN_KEY);
                                    value = metadatasJObj.getString(TAG_DOMAIN_VALUE);
                                    VOSManager.i(TAG, "key:" + key);
                                    VOSManager.i(TAG, "value" + value);
                                }
                            }
                            // The stored datas string is the entire package object, pname
                            // included, so it can later be mapped onto DomainsData.Data through
                            // its metadatas field.
                            String metadatas = pkgJObj.toString();
                            int metaLength = metadatas.length();
                            // Example: an entry whose serialized JSON is 10001 characters fails
                            // here, and the method returns at once, so no later entry is added.
                            if (metaLength <= 0 || metaLength > MAX_METADATAS_LENGTH) {
                                VOSManager.w(TAG, "metadatas length must not correct! the length:" + metaLength);
                                return false;
                            }
                            source.add(new DomainsData(pkgJObj.getString(PARAMS_PKGNAME), metadatas));
                        }
                    } else {
                        VOSManager.w(TAG, "contentsJArray size is too bigger then MAX_METADATAS_COUNT! " + contentsJArrayLen);
                        VOSManager.w(TAG, "Error dataContent:" + dataContentInfo);
                        return false;
                    }
                } else {
                    return false;
                }
            } catch (Exception e) {
                VOSManager.w(TAG, "parseDomainContent error:" + e.toString());
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * Returns the version field from the nested data JSON, or null for an empty body, a status
     * other than 200, or any parsing error.
     */
    private static String parseDomainVersion(String dataContent) {
        if(dataContent != null && dataContent.length() > 0) {
            try {
                JSONObject json = new JSONObject(dataContent);
                int status = json.getInt(TAG_STATUS);
                String msg = json.getString(TAG_MESSAGE);
                String dataContentInfo = json.getString(TAG_DOMAIN_DATA);
                VOSManager.i(TAG, "version data: " + dataContentInfo);
                if (status == SERVER_STAT_SUCCESS) {
                    JSONObject dataObj = new JSONObject(dataContentInfo);
                    return dataObj.getString("version");
                }
            } catch (Exception e) {
                VOSManager.w(TAG, "parseDomainVersion error:" + e.toString());
            }
        }
        return null;
    }

    private static String getUrlContent(String urlAddress, Map<String, String> parms, boolean compressed) {
        HttpURLConnection conn = null;
        String content = null;
        try {
            StringBuilder paramsUrl = new StringBuilder();
            if (parms != null && !parms.isEmpty()) {
                for (Map.Entry<String, String> entry : parms.entrySet()) {
                    // With the single code entry that both callers pass, the URL becomes the base
                    // ending in "?" followed by code=<encoded value>.
                    paramsUrl.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append("=").append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                    VOSManager.i(TAG,"request params key:" + entry.getKey() +" vlaue:"+ entry.getValue());
                }
                urlAddress += paramsUrl.toString();
            }
            VOSManager.i(TAG, "requestUrl : " + urlAddress);
            URL url = new URL(urlAddress);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(20000);
            conn.setRequestMethod("GET");
            conn.setInstanceFollowRedirects(true);
            conn.connect();
            // Any HTTP status other than 200 leaves content null, which callers treat as a failed
            // download; exceptions also yield null, and the finally block disconnects in every
            // case.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                if (compressed) {
                    content = getCompressedContent(conn);
                } else {
                    content = getContent(conn);
                }
            }
        } catch (Exception e) {
            VOSManager.w(TAG, "getUrlContent error:" + e.toString());
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return content;
    }

    /**
     * Reads the raw body until the stream reports no more bytes, then converts it with
     * ByteArrayOutputStream.toString, which uses the platform default charset.
     */
    private static String getContent(HttpURLConnection conn) throws IOException {
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        InputStream in = null;
        try {
            in = conn.getInputStream();
            byte[] buffer = new byte[1024];
            int size;
            while ((size = in.read(buffer)) > 0) {
                content.write(buffer, 0, size);
            }
        } finally {
            if (in != null) {
                in.close();
            }
        }
        return content.toString();
    }

    /**
     * A body without a gzip header makes GZIPInputStream throw an IOException, which getUrlContent
     * turns into a null result.
     */
    private static String getCompressedContent(HttpURLConnection conn) throws IOException {
        InputStream in = null;
        ByteArrayOutputStream output = null;
        try {
            in = conn.getInputStream();
            output = new ByteArrayOutputStream();
            doUnGzip(in, output);
            output.flush();
            return new String(output.toByteArray(), "utf-8");
        } finally {
            if (in != null) {
                in.close();
            }
            if (output != null) {
                output.close();
            }
        }
    }

    /**
     * Copies decompressed bytes in 4 KB chunks until end of stream; closing the GZIPInputStream
     * also closes the stream passed in.
     */
    private static void doUnGzip(InputStream in, OutputStream out) throws IOException {
        GZIPInputStream gunzip = null;
        try {
            gunzip = new GZIPInputStream(in);
            byte[] buffer = new byte[4096];
            int len = -1;
            while ((len = gunzip.read(buffer, 0, buffer.length)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            if (gunzip != null) {
                gunzip.close();
            }
        }
    }
}
