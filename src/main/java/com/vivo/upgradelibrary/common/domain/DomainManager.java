/*
 * Resolves a domain value for a key from named repositories of domain metadata, and falls back to
 * a caller default. For each repository name it builds and caches a list holding a
 * ServerDomainRepo and then a LocalDomainRepo, and queries them in that order. The first available
 * repo that returns a non-empty value wins. readFile and parseMetadata are static helpers the
 * repos use to load a file and turn its JSON "metadatas" array into a key/value map. resolveDomain
 * is synchronized, so concurrent callers build and share one cache.
 */
package com.vivo.upgradelibrary.common.domain;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.vivo.upgradelibrary.common.log.Logger2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DomainManager {
    public Context context;
    /**
     * Maps a repository name to its List of DomainRepo. It is created lazily in resolveDomain, so
     * it stays null until the first valid lookup.
     */
    public HashMap repoCache;

    /**
     * With a null ctx the context stays null, and every resolveDomain call then returns its
     * default value.
     */
    public DomainManager(Application ctx) {
        if (ctx == null) {
            Logger2.error("DomainHelper", "ctx is null when init");
        } else {
            this.context = ctx.getApplicationContext();
        }
    }

    /**
     * Reads the whole file into memory in 1024-byte chunks. Any Exception, such as a missing or
     * unreadable file, is logged and gives null after both streams are closed. Other Throwables
     * close the streams and are rethrown.
     */
    public static byte[] readFile(DomainManager manager, File file) {
        byte[] sBuffer = null;
        FileInputStream fis = null;
        ByteArrayOutputStream bos = null;
        try {
            fis = new FileInputStream(file);
            byte[] b = new byte[1024];
            bos = new ByteArrayOutputStream(1024);
            while (true) {
                int readLen = fis.read(b);
                if (readLen != -1) {
                    bos.write(b, 0, readLen);
                } else {
                    // End of stream, so the collected bytes are returned after the streams are
                    // closed.
                    sBuffer = bos.toByteArray();
                    try {
                        fis.close();
                    } catch (IOException ie) {
                        Logger2.info("DomainHelper", "Exception:" + ie, (Throwable) ie);
                    }
                    try {
                        bos.close();
                        return sBuffer;
                    } catch (IOException ie2) {
                        Logger2.info("DomainHelper", "Exception:" + ie2, (Throwable) ie2);
                        return sBuffer;
                    }
                }
            }
        } catch (Exception ex) {
            Logger2.info("DomainHelper", "read or parse error", (Throwable) ex);
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException ie3) {
                    Logger2.info("DomainHelper", "Exception:" + ie3, (Throwable) ie3);
                }
            }
            if (bos == null) {
                return null;
            }
            try {
                bos.close();
                return null;
            } catch (IOException ie4) {
                Logger2.info("DomainHelper", "Exception:" + ie4, (Throwable) ie4);
                return null;
            }
        } catch (Throwable th) {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException ie5) {
                    Logger2.info("DomainHelper", "Exception:" + ie5, (Throwable) ie5);
                }
            }
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException ie6) {
                    Logger2.info("DomainHelper", "Exception:" + ie6, (Throwable) ie6);
                }
            }
            throw th;
        }
    }

    /**
     * Expects a shape like {"metadatas":[{"key":"a","value":"b"}]}, which gives {a=b}. It returns
     * null when the "metadatas" field is absent. Entries with an empty key or value are skipped. A
     * repeated key keeps the last value. An entry missing either field makes getString throw
     * JSONException to the caller.
     */
    public static HashMap<String, String> parseMetadata(DomainManager manager, byte[] contents) throws UnsupportedEncodingException, JSONException {
        // Surrounding whitespace is trimmed before parsing, so leading blank lines or a trailing
        // newline in the file do not matter.
        JSONObject root = new JSONObject(new String(contents, "UTF-8").trim());
        if (!root.has("metadatas")) {
            return null;
        }
        JSONArray array = root.getJSONArray("metadatas");
        HashMap<String, String> metadatas = new HashMap<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject map = array.getJSONObject(i);
            String key = map.getString("key");
            String value = map.getString("value");
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                metadatas.put(key, value);
            }
        }
        return metadatas;
    }

    /**
     * The order of fallback is: null context or empty key returns defaultValue at once; otherwise
     * the cached repos for name are tried in order.
     */
    public final synchronized String resolveDomain(String key, String defaultValue, String name) {
        List<DomainRepo> repos;
        if (this.context == null) {
            Logger2.error("DomainHelper", "ctx is null when getDomain");
            return defaultValue;
        } else if (TextUtils.isEmpty(key)) {
            Logger2.error("DomainHelper", "key is empty");
            return defaultValue;
        } else {
            if (this.repoCache == null) {
                this.repoCache = new HashMap();
            }
            Logger2.info("DomainHelper", "test: domain repo size:" + this.repoCache.size());
            // Reusing the cached list keeps each repo's own loaded data across calls instead of
            // re-reading it.
            List<DomainRepo> repos2 = (List) this.repoCache.get(name);
            if (repos2 == null) {
                repos = new ArrayList<>();
                repos.add(new ServerDomainRepo(this, name));
                repos.add(new LocalDomainRepo(this, name));
                this.repoCache.put(name, repos);
            } else {
                repos = repos2;
            }
            String value = null;
            // Unavailable repos are skipped, and an empty answer moves on to the next repo, so the
            // server repo takes priority over the local one.
            for (DomainRepo repo : repos) {
                if (repo.isAvailable()) {
                    value = repo.getDomain(key);
                    if (!TextUtils.isEmpty(value)) {
                        break;
                    }
                }
            }
            // If no repo gave a non-empty value, defaultValue comes back unchanged.
            if (!TextUtils.isEmpty(value) && !"".equals(value)) {
                defaultValue = value;
            }
            return defaultValue;
        }
    }
}
