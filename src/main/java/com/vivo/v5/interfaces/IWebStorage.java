package com.vivo.v5.interfaces;

import android.webkit.ValueCallback;

import annotation2.Keep;

import annotations.RandomConfig;

import java.util.Map;

/**
 * Per-origin storage quota and usage. Queries answer through a ValueCallback, while
 * setQuotaForOrigin and the delete calls return nothing.
 */
@Keep
public interface IWebStorage {

    /**
     * Snapshot of one origin as reported by getOrigins. It only has getters, so quota changes go
     * through setQuotaForOrigin.
     */
    @Keep
    public interface Origin {

        // Gets the string representation of this origin. This is a string of the form scheme://hostname[:port]
        @RandomConfig(value = 0)
        String getOrigin();

        // Gets the quota for this origin, in bytes.
        @RandomConfig(value = 0)
        long getQuota();

        // Gets the amount that is currently being used for this origin by all sites in the database.
        @RandomConfig(value = 0)
        long getUsage();

    }

    /**
     * Handed to onExceededDatabaseQuota and onReachedMaxAppCacheSize in IWebChromeClient. The host
     * answers those requests through updateQuota.
     */
    @Keep
    public interface QuotaUpdater {

        /**
         * Callback to inform the WebStorage that a new quota has been set for
         * the current origin.
         */
        @RandomConfig(value = 0)
        void updateQuota(long newQuota);
    }

    // Gets a collection of all current origins with quota and usage information.
    @RandomConfig(value = 0)
    void getOrigins(ValueCallback<Map> callback);

    /**
     * The usage arrives through the callback as a Long, not as a return value.
     */
    @RandomConfig(value = 0)
    void getUsageForOrigin(String origin, ValueCallback<Long> callback);

    /**
     * The quota arrives through the callback as a Long, not as a return value.
     */
    @RandomConfig(value = 0)
    void getQuotaForOrigin(String origin, ValueCallback<Long> callback);

    /**
     * The quota is a long, in the same bytes unit Origin.getQuota reports.
     */
    @RandomConfig(value = 0)
    void setQuotaForOrigin(String origin, long quota);

    /**
     * Clears all storage currently being used by the JavaScript storage APIs, including the Application Cache, Web SQL Database and the HTML5 Web Storage APIs.
     */
    @RandomConfig(value = 0)
    void deleteAllData();

    /**
     * Clears the storage currently being used by the given origin.
     */
    @RandomConfig(value = 0)
    void deleteOrigin(String origin);
}
