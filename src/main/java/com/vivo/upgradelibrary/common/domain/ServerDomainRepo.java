/*
 * Loads the server's domain file at most once, on the first getDomain call, parsing it with
 * DomainManager into the cache map that serves every later lookup.
 */
package com.vivo.upgradelibrary.common.domain;

import android.text.TextUtils;

import com.vivo.upgradelibrary.common.log.Logger2;

import java.io.File;
import java.util.HashMap;

/**
 * Domains sent by the server, kept in the app's files as domains/repoName in the same metadata
 * form as the local file. Available only once that file exists.
 */
public final class ServerDomainRepo extends DomainRepo {
    public HashMap cache;
    public final DomainManager manager;

    public ServerDomainRepo(DomainManager manager2, String repoName) {
        super(repoName);
        this.manager = manager2;
    }

    private File getFile() {
        return new File(new File(this.manager.context.getFilesDir(), "domains"), this.repoName);
    }

    @Override
    public final boolean isAvailable() {
        // A non-null cache means a load was already tried, so the repo stays available even if the
        // file is later removed.
        return this.cache != null || getFile().exists();
    }

    @Override
    public final String getDomain(String key) {
        if (this.cache == null) {
            // The map is set before reading, so a failed read or parse leaves it empty and the
            // file is never reread; every key then yields "".
            this.cache = new HashMap();
            byte[] contents = DomainManager.readFile(this.manager, getFile());
            if (contents == null) {
                Logger2.error("DomainHelper", "read server domains error");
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
        String domain = (String) this.cache.get(key);
        // A missing or empty value becomes "", which lets DomainManager move on to its next repo.
        if (TextUtils.isEmpty(domain)) {
            return "";
        }
        return domain;
    }
}
