package com.vivo.vipc.databus;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;

import com.vivo.vipc.databus.interfaces.Scheduler;
import com.vivo.vipc.databus.storage.MemoryStorage;
import com.vivo.vipc.databus.storage.MmkvStorage;
import com.vivo.vipc.databus.storage.SQLiteSdCardStorage;
import com.vivo.vipc.databus.storage.SQLiteStorage;
import com.vivo.vipc.databus.storage.Storage;
import com.vivo.vipc.databus.storage.VipcCache;
import com.vivo.vipc.databus.utils.Schedulers;
import com.vivo.vipc.internal.utils.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * vipc bus system initialization configuration items: storage scheduler
 */
public class BusConfig {

    /**
     * Passed as-is as the flags argument of notifyChange, which is why the lint check is
     * suppressed there.
     */
    public static final int NOTIFY_NO_DELAY = 0x00008000;
    private static final String TAG = "BusConfig";
    private static Context applicationContext;
    /**
     * Volatile and also written and read under the class lock, so a change is seen by every
     * thread.
     */
    private static volatile boolean openPermissionCheck;
    private static volatile BusConfig mInstance;
    private Map<String, Storage> storageMap;
    private String defaultStorage;
    private Scheduler scheduler;

    private BusConfig(Builder builder) {
        this.storageMap = builder.storageMap;
        this.defaultStorage = builder.defaultStorage;
        this.scheduler = builder.scheduler;
    }

    public static synchronized void changeDefSize(int pageSize, int maxPageSize) {
        VipcCache.getInstance().changeDefSize(pageSize, maxPageSize);
    }

    /**
     * Clears the vipc-databus cache.
     */
    public static synchronized void clearCache() {
        VipcCache.getInstance().clearCache();
    }

    /**
     * Null until init has run; registerContentObserver and unregisterContentObserver then throw a
     * NullPointerException.
     */
    public static Context getApplicationContext() {
        return applicationContext;
    }

    public static String getDefaultStorageKey() {
        return getInstance().defaultStorage;
    }

    /**
     * Every instance accessor goes through here, so using the bus before init throws instead of
     * returning null fields.
     */
    private synchronized static BusConfig getInstance() {
        if (mInstance == null) {
            throw new IllegalStateException("BusConfig not initialized");
        }
        return mInstance;
    }

    public static Scheduler getScheduler() {
        return getInstance().scheduler;
    }

    /**
     * Get the corresponding storage according to the key
     *
     * @param key storage module key
     */

    public static Storage getStorage(String key) {
        // Null for a key that was neither built in nor added; callers report that as an error
        // response.
        return getInstance().storageMap.get(key);
    }

    /**
     * Initializes the vipc-databus system with the default configuration.
     *
     * @param context any context; its application context is kept
     */
    public static synchronized void init(Context context) {
        init(context, null);
    }

    /**
     * Returns whether the permission check is enabled; off unless enabled.
     */
    public synchronized static boolean isPermissionCheckOpen() {
        return openPermissionCheck;
    }

    /**
     * Notifies observers of a change at the uri without delay.
     */
    @SuppressLint("WrongConstant")
    public static void notifyChange(Context context, Uri uri) {
        try {
            // Any failure is logged and swallowed, so the caller cannot tell whether the
            // notification went out.
            context.getContentResolver().notifyChange(uri, null, NOTIFY_NO_DELAY);
        } catch (Throwable throwable) {
            LogUtils.e(TAG, "notifyChange exception: " + throwable.getMessage());
        }
    }

    /**
     * Enables or disables the permission check.
     *
     * @param throwException true to enable the check
     */
    public synchronized static void openPermissionCheck(boolean throwException) {
        // The argument only sets the flag read by isPermissionCheckOpen; nothing is thrown here.
        openPermissionCheck = throwException;
    }

    public static void registerContentObserver(Uri uri, boolean z, ContentObserver contentObserver) {
        getApplicationContext().getContentResolver().registerContentObserver(uri, z, contentObserver);
    }

    public static void unregisterContentObserver(ContentObserver contentObserver) {
        getApplicationContext().getContentResolver().unregisterContentObserver(contentObserver);
    }

    /**
     * Initializes the vipc-databus system.
     *
     * @param context any context; its application context is kept
     * @param builder Configuration, or null for the default one
     */
    public synchronized static void init(Context context, Builder builder) {
        if (context == null) {
            throw new IllegalStateException("applicationContext is null");
        }
        // Only the application context is kept, so the static field holds no Activity.
        applicationContext = context.getApplicationContext();
        if (builder == null) {
            builder = new Builder();
        }
        // A second init replaces the whole configuration, including storages and scheduler.
        mInstance = builder.build();
        LogUtils.d(TAG, "init");
    }

    public static class Builder {
        /**
         * Storages from addStorage are kept even if their key is not in the supported list. A
         * storage added under a built-in key takes the place of the built-in one.
         */
        private Map<String, Storage> storageMap = new HashMap<>(4);
        private String defaultStorage;
        private Scheduler scheduler;
        private List<String> supportStorageList;

        /**
         * Fills its defaults into the builder's own fields, so a builder that is built twice keeps
         * them.
         */
        private BusConfig build() {
            // With no default given, "memory" is the default key.
            if (defaultStorage == null) {
                defaultStorage = "memory";
            }
            // If not configured, use all
            if (supportStorageList == null) {
                // A mutable list is needed because the default key may be appended below.
                supportStorageList = new ArrayList<>(Arrays.asList("mmkv", "SQLite", "SQLiteSdCard", "memory"));
            }
            // Check if the default storage_key is in the list, if it is not, add it
            if (!supportStorageList.contains(defaultStorage)) {
                // A custom default key is listed here, but no storage is created for it. Unless it
                // was added with addStorage, getStorage returns null for it.
                supportStorageList.add(defaultStorage);
            }
            // Support for SQLite storage
            if (supportStorageList.contains("SQLite") && !storageMap.containsKey("SQLite")) {
                SQLiteStorage sQLiteStorage = SQLiteStorage.getInstance();
                storageMap.put("SQLite", sQLiteStorage);
            }

            // Support for SQLite storage on the sd card
            if (supportStorageList.contains("SQLiteSdCard") && !storageMap.containsKey("SQLiteSdCard")) {
                SQLiteSdCardStorage sQLiteSdCardStorage = SQLiteSdCardStorage.getInstance();
                storageMap.put("SQLiteSdCard", sQLiteSdCardStorage);
            }

            // Support for memory storage
            if (supportStorageList.contains("memory") && !storageMap.containsKey("memory")) {
                MemoryStorage mMemoryStorage = MemoryStorage.getInstance();
                storageMap.put("memory", mMemoryStorage);
            }

            // Support mmkv storage module
            if (supportStorageList.contains("mmkv") && !storageMap.containsKey("mmkv")) {
                MmkvStorage mmkvStorage = MmkvStorage.getInstance();
                storageMap.put("mmkv", mmkvStorage);
            }

            if (scheduler == null) {
                scheduler = Schedulers.getInstance();
            }
            return new BusConfig(this);
        }

        /**
         * Supports custom storage
         *
         * @param key     :Custom storage name
         * @param storage :Custom storage implementation class
         */
        public Builder addStorage(String key, Storage storage) {
            storageMap.put(key, storage);
            return this;
        }

        /**
         * Set the default storage
         *
         * @param key :The storage name corresponding to the cache class
         */
        public Builder defaultStorage(String key) {
            this.defaultStorage = key;
            return this;
        }

        public Builder scheduler(Scheduler scheduler) {
            this.scheduler = scheduler;
            return this;
        }

        /**
         * Set the supported storage module, if not set, use all supported storage modules
         *
         * @param key names of the supported storage modules
         */
        public Builder supportStorage(String... key) {
            // Copied into an ArrayList because Arrays.asList is fixed-size and build may add to
            // it. A call with no keys means no built-in storages except a built-in default.
            this.supportStorageList = new ArrayList<>(Arrays.asList(key));
            return this;
        }
    }

}
