/*
 * Refreshes the stored domain URL from the remote configuration on a background thread. It returns
 * early based on a saved timestamp and on whether a URL is already stored. It asks DomainsPuller
 * for the server's version and pulls the full content only when that version differs from the
 * saved one. From the pulled entries it stores the value for a fixed key as domain_url, then
 * records the new version. The Context is held weakly and checked again before each step, so the
 * work stops early if it has been released.
 */
package com.vivo.weldezo.utils.domainsync;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.tws.weldezo.twsutilslibrary.VOSManager;
import com.vivo.weldezo.utils.GsonUtil;
import com.vivo.weldezo.utils.SharedPreferenceUtil;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;

public class UpdateCountryThread extends Thread {
    private static final String DOMAIN_KEY = "weldezo_earbudUpgrade_key";
    private static final String TAG = "UpdateCountryThread";
    /**
     * Holds the application context weakly so this thread does not keep it alive; each use reads
     * it again because it can become null at any point.
     */
    private WeakReference<Context> weakReference;

    public UpdateCountryThread(Context context) {
        this.weakReference = new WeakReference(context.getApplicationContext());
    }

    @Override
    public void run() {
        if (this.weakReference.get() != null) {
            String domain = SharedPreferenceUtil.getString("domain_url", "", this.weakReference.get());
            VOSManager.i(TAG, "run: localUrl = " + domain);
            long updateCountryLastTime = SharedPreferenceUtil.getLong("update_country_lasttime", 0, this.weakReference.get());
            long currentTime = System.currentTimeMillis();
            // Refresh at most once a day unless no domain has been stored yet
            if (!TextUtils.isEmpty(domain) && currentTime - updateCountryLastTime < 86400000) {
                return;
            }
            // The timestamp is written before any network call, so while a URL is stored, a failed
            // version request or pull still waits out the interval.
            SharedPreferenceUtil.putLong("update_country_lasttime", currentTime, this.weakReference.get());
            String version = DomainsPuller.getDomainsVersion(this.weakReference.get());
            VOSManager.i(TAG, "run: version = " + version);
            if (this.weakReference.get() != null) {
                String localVersion = SharedPreferenceUtil.getString("domain_version", "", this.weakReference.get());
                VOSManager.i(TAG, "run: localVersion = " + localVersion);
                // A null or empty version from a failed request skips the pull and leaves the
                // saved version unchanged.
                if (!TextUtils.isEmpty(version) && !version.equals(localVersion)) {

                    if (this.weakReference.get() == null) {
                        return;
                    }
                    // The version is saved only after a successful pull, so a failed pull is
                    // retried on a later run.
                    LinkedList<DomainsData> domains = new LinkedList();
                    if (DomainsPuller.startPullDomains(this.weakReference.get(), domains)) {
                        saveData(domains);
                        Context context = this.weakReference.get();
                        if (context != null) {
                            // Saved whenever the pull succeeds, even if saveData found no matching
                            // key, so the same version is not pulled again.
                            SharedPreferenceUtil.putString("domain_version", version, context);
                        }
                    }
                }
            }
        }
    }

    /**
     * Looks only at entries for the app's own package name and, for each, only at its first
     * metadata item; the first one whose key equals DOMAIN_KEY is saved, and the method then
     * returns.
     */
    private void saveData(LinkedList<DomainsData> domains) {
        VOSManager.i(TAG, "run: dataList = " + domains);
        Iterator it = domains.iterator();
        while (it.hasNext()) {
            DomainsData domainsData = (DomainsData) it.next();
            if ("com.vivo.weldezo".equals(domainsData.packageName)) {
                VOSManager.i(TAG, "run: domainsData = " + domainsData);
                DomainsData.Data sData = GsonUtil.getInstance().getObjectFromJsonStr(domainsData.datas, DomainsData.Data.class);
                // Skips an entry whose parsed object, metadata list or first item is missing or
                // empty, and moves on to the next entry.
                if (!(sData == null || sData.getMetadatas() == null || sData.getMetadatas().size() <= 0 || sData.getMetadatas().get(0) == null)) {
                    String key = sData.getMetadatas().get(0).getKey();
                    String value = sData.getMetadatas().get(0).getValue();
                    VOSManager.i(TAG, "run: key = " + key + ", value = " + value);
                    if (this.weakReference.get() == null) {
                        break;
                    } else if (DOMAIN_KEY.equals(key)) {
                        SharedPreferenceUtil.putString("domain_url", value, this.weakReference.get());
                        VOSManager.i(TAG, "run: save successful");
                        return;
                    }
                }
            }
        }
    }
}
