/*
 * Resolves the config center url and sends one HTTPS request. The body of a 200 answer goes to
 * ConfigRequestCallback. Any other response code is dropped, and any failure is logged.
 */
package com.vivo.upgradelibrary.task;

import android.text.TextUtils;

import com.vivo.upgradelibrary.common.domain.DomainManager;
import com.vivo.upgradelibrary.common.log.Logger2;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeHolder;
import com.vivo.upgradelibrary.common.network.HttpClientUtils;

import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/**
 * Asks the config center for the library's config and hands the answer to the callback. The
 * config center's url is a domain entry (appupgrade_config_url); without one nothing is asked.
 */
public final class ConfigCenterTask implements Runnable {
    public final ConfigRequestCallback callback;

    public ConfigCenterTask(ConfigRequestCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        String url = new DomainManager(ModuleBridgeHolder.config.context).resolveDomain("appupgrade_config_url", "",
                "com.vivo.upgradelibrary");
        if (TextUtils.isEmpty(url)) {
            Logger2.debug("ConfigCenterTask", "no config center url");
            return;
        }
        HttpsURLConnection connection = null;
        try {
            connection = HttpClientUtils.openConnection(new URL(url), null, 10000, 10000, "", "");
            // Only a 200 counts. Any other code leaves the callback uncalled, so the saved domains
            // file is not rewritten.
            if (connection.getResponseCode() == 200) {
                callback.onResult(HttpClientUtils.readResponse(connection));
            }
        } catch (Exception e) {
            Logger2.error("ConfigCenterTask", "request config failed:" + e);
        } finally {
            // The disconnect sits in finally so the connection is released after success, failure
            // or a non-200 code. The null check covers the case where openConnection throws.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
