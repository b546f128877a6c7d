/*
 * Reads domain metadata from a file on the device's oem partition whose name is the repo name.
 * isAvailable finds which directory holds that file and records it in repoPath. getDomain then
 * loads and parses the file once into cache and answers lookups from it. The candidate paths have
 * no leading slash, so File resolves them against the process's working directory.
 */
package com.vivo.upgradelibrary.common.domain;

import android.text.TextUtils;

import com.vivo.upgradelibrary.common.log.Logger2;

import java.io.File;
import java.lang.reflect.Method;
import java.util.HashMap;

public final class LocalDomainRepo extends DomainRepo {
    /**
     * Null until the first getDomain call. Once it is set, isAvailable returns true without
     * checking again, even if the load produced no entries.
     */
    public HashMap cache;
    public final DomainManager manager;
    /**
     * While empty, getDomain reads a file named just repoName.
     */
    public String repoPath = "";

    public LocalDomainRepo(DomainManager manager2, String repoName) {
        super(repoName);
        this.manager = manager2;
    }

    @Override
    public final boolean isAvailable() {
        if (this.cache != null) {
            return true;
        }
        try {
            // SystemProperties is reached by reflection. Any failure here or in invoke is logged,
            // and the method returns false.
            Class<?> sysProperties = Class.forName("android.os.SystemProperties");
            Method getMethod = sysProperties.getDeclaredMethod("get", new Class[]{String.class, String.class});
            // The property defaults to "no" when unset, and only the exact value "yes" takes the
            // oem-name branch.
            String isAIO = (String) getMethod.invoke((Object) null, new Object[]{"ro.vivo.oem.all.in.one.support", "no"});
            Logger2.info("DomainHelper", "LocalDefaultRepo  is AIO:" + isAIO);
            if (!"yes".equals(isAIO)) {
                // For repo "x" this checks "oem/etc/domains/x".
                StringBuilder localPath = new StringBuilder().append("oem/etc/domains/");
                if (new File(localPath.append(this.repoName).toString()).exists()) {
                    Logger2.info("DomainHelper", "LocalDefaultRepo DEFAULT_DOMAIN_PATH:oem/etc/domains/");
                    this.repoPath = "oem/etc/domains/";
                    return true;
                }
            } else {
                // With an oem name "abc", this checks "oem/abc/etc/domains/<repoName>" first.
                String oemname = (String) getMethod.invoke((Object) null, new Object[]{"ro.boot.oem_name", ""});
                Logger2.info("DomainHelper", "LocalDefaultRepo oemname:" + oemname);
                if (oemname != null && !oemname.isEmpty()) {
                    String temp = "oem/" + oemname + "/etc/domains/";
                    StringBuilder localPath2 = new StringBuilder().append(temp);
                    if (new File(localPath2.append(this.repoName).toString()).exists()) {
                        this.repoPath = temp;
                        Logger2.info("DomainHelper", "LocalDefaultRepo mRepoPath:" + this.repoPath);
                        return true;
                    }
                }
                // If the first oem name is empty or has no file, a second property supplies a
                // fallback oem name, checked with the same path pattern.
                String oemname2 = (String) getMethod.invoke((Object) null, new Object[]{"ro.vivo.default.oem.name", ""});
                Logger2.info("DomainHelper", "LocalDefaultRepo default oemname:" + oemname2);
                if (oemname2 != null && !oemname2.isEmpty()) {
                    String temp2 = "oem/" + oemname2 + "/etc/domains/";
                    StringBuilder localPath3 = new StringBuilder().append(temp2);
                    if (new File(localPath3.append(this.repoName).toString()).exists()) {
                        this.repoPath = temp2;
                        Logger2.info("DomainHelper", "LocalDefaultRepo default mRepoPath:" + this.repoPath);
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            Logger2.error("DomainHelper", "read oem path failed:" + e.toString());
        }
        // Also reached when no candidate file exists, which leaves repoPath unchanged.
        return false;
    }

    @Override
    public final String getDomain(String key) {
        // The file is loaded only once. A read or parse failure leaves an empty cache, so later
        // lookups return "" and never retry the load.
        if (this.cache == null) {
            this.cache = new HashMap();
            String str = this.repoPath;
            File file = new File(str + this.repoName);
            byte[] contents = DomainManager.readFile(this.manager, file);
            if (contents == null) {
                Logger2.error("DomainHelper", "read oem default error");
            } else {
                try {
                    HashMap<String, String> metadatas = DomainManager.parseMetadata(this.manager, contents);
                    if (metadatas != null) {
                        this.cache.putAll(metadatas);
                    }
                } catch (Exception e) {
                    Logger2.info("DomainHelper", "Exception:" + e, (Throwable) e);
                }
            }
        }
        // A missing key or empty value yields "", which DomainManager treats as no answer and so
        // moves on.
        String domain = (String) this.cache.get(key);
        if (TextUtils.isEmpty(domain)) {
            return "";
        }
        return domain;
    }
}
