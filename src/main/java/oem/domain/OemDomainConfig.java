/*
 * Resolves keys from a per-domain file under oem/etc/domains, loaded into a map on the first
 * resolve call and read from that map afterwards. Parsing goes through the helper's b_2.a calls; a
 * failed read or parse is logged and leaves the map empty. A missing, null or empty entry resolves
 * to an empty string.
 */
package oem.domain;

import android.text.TextUtils;
import android.util.Log;

import com.vivo.ic.dm.p.b_2;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public final class OemDomainConfig extends DomainConfig {

    public HashMap cache;
    public final b_2 helper;

    public OemDomainConfig(b_2 helper, String domain) {
        super(domain);
        this.helper = helper;
    }

    @Override
    public final String resolve(String key) {
        // The map is created before loading, so after a failed load the file is not read again and
        // every lookup gives an empty string.
        if (cache == null) {
            cache = new HashMap<>();
            File defaultFile = new File("oem/etc/domains/" + domain);
            byte[] fileJson = b_2.a(helper, defaultFile);
            if (fileJson == null) {
                Log.e(b_2.a(), "read oem default error");
            } else {
                try {
                    Map<String, String> defaultDomains = b_2.a(helper, fileJson);
                    if (defaultDomains != null) {
                        cache.putAll(defaultDomains);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        String target = (String) cache.get(key);
        return TextUtils.isEmpty(target) ? "" : target;
    }

    @Override
    public final boolean isAvailable() {
        // True once resolve has run, even if loading failed; before that, true only if the domain
        // file exists.
        return cache != null || new File("oem/etc/domains/" + domain).exists();
    }
}
