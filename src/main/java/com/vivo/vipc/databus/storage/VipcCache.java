/*
 * Keeps two in-memory LRU caches, one for byte arrays and one for Bundles, both keyed by id string
 * and shared through a lazily created singleton. Each stored value is wrapped with the
 * elapsedRealtime of its insertion. Every put also calls clearExpiredData, which runs at most once
 * per five minutes and drops entries older than five minutes. Byte entries are weighed by array
 * length, and Bundle entries are each counted as one megabyte.
 */
package com.vivo.vipc.databus.storage;

import android.os.Bundle;
import android.os.SystemClock;
import android.util.LruCache;

import com.vivo.vipc.internal.utils.LogUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**
 *  跨进程优化缓存
 */
public class VipcCache {
    private static final String TAG = "VipcCache";

    /**
     * Budgets are bytes for coreCache, but for complexCoreCache they act as an entry count, since
     * every Bundle weighs one megabyte: 40 MB allows 40 Bundles.
     */
    private static final int MEGABYTE = 1024 * 1024;
    private static final int DEF_CORE_CACHE_SIZE = 5 * MEGABYTE;
    private static final int DEF_COMPLEXCORE_CACHE_SIZE = 40 * MEGABYTE;

    /**
     * Weighs entries by payload length, so a null payload costs nothing against the 5 MB budget.
     */
    private final LruCache<String, SimpleData> coreCache = new LruCache<String, SimpleData>(DEF_CORE_CACHE_SIZE) {
        @Override
        public int sizeOf(String key, SimpleData data) {
            if (data == null) {
                return 0;
            }
            byte[] bytes = data.bytes;
            if (bytes == null) {
                return 0;
            }
            return bytes.length;
        }
        @Override
        public void entryRemoved(boolean evicted, String key, SimpleData oldValue, SimpleData newValue) {
            // Called for evictions, explicit removals and replacements alike; each is only logged
            // here.
            super.entryRemoved(evicted, key, oldValue, newValue);
            LogUtils.w(TAG, "coreCache entryRemoved key=" + key);
        }
    };

    private final LruCache<String, ComplexData> complexCoreCache = new LruCache<String, ComplexData>(DEF_COMPLEXCORE_CACHE_SIZE) {
        @Override
        public int sizeOf(String key, ComplexData data) {
            // 每个Bundle按1M估算
            return MEGABYTE;
        }
        @Override
        public void entryRemoved(boolean evicted, String key, ComplexData oldValue, ComplexData newValue) {
            super.entryRemoved(evicted, key, oldValue, newValue);
            LogUtils.w(TAG, "complexCoreCache entryRemoved key=" + key);
        }
    };

    private VipcCache() {}

    private static volatile VipcCache sInstance = null;
    public static VipcCache getInstance() {
        if (sInstance != null) {
            return sInstance;
        }
        synchronized (VipcCache.class) {
            if (sInstance != null) {
                return sInstance;
            }
            sInstance = new VipcCache();
            return sInstance;
        }
    }

    /**
     * Arguments are megabytes. For example, (10, 20) gives coreCache 10,485,760 bytes and
     * complexCoreCache room for 20 Bundles. Shrinking evicts least recently used entries at once.
     */
    public void changeDefSize(int coreCacheSize, int complexCoreCacheSize) {
        LogUtils.w(TAG, "changeDefSize coreSize"+coreCacheSize+", complexCoreSize="+complexCoreCacheSize);
        coreCache.resize(coreCacheSize * MEGABYTE);
        complexCoreCache.resize(complexCoreCacheSize * MEGABYTE);
    }

    public void clearCache() {
        LogUtils.w(TAG, "clearCache");
        coreCache.evictAll();
        complexCoreCache.evictAll();
    }

    /**
     * lastClearTime starts at 0, so the first put after more than five minutes of device uptime
     * triggers a sweep. FIVE_MINUTES is 300,000 ms.
     */
    long lastClearTime = 0L;
    long FIVE_MINUTES = 5*60*1000;
    /**
     * Synchronized so that concurrent puts cannot run overlapping sweeps or race on lastClearTime.
     */
    private synchronized void clearExpiredData() {
        long now = SystemClock.elapsedRealtime();
        int removeCoreCacheItems = 0;
        int removeComplexCacheItems = 0;
        // Throttle: if less than five minutes have passed since the last sweep, nothing is
        // examined.
        if(now-lastClearTime < FIVE_MINUTES) {
            return;
        }else{
            lastClearTime = SystemClock.elapsedRealtime();
        }
        // snapshot() returns a copy, so removing from the live cache while looping cannot disturb
        // the iteration.
        Map<String, SimpleData> coreMap = coreCache.snapshot();
        if(coreMap != null && coreMap.size() > 0) {
            ArrayList<String> removeList = new ArrayList<>();
            for(Map.Entry<String, SimpleData> entry:coreMap.entrySet()) {
                SimpleData data = entry.getValue();
                if(data != null) {
                    // Age uses the same elapsedRealtime clock as the insertion time. An entry
                    // inserted 301,000 ms ago is removed, and one inserted 300,000 ms ago stays.
                    long same = now-data.time;
                    if(same > FIVE_MINUTES) {
                        removeList.add(entry.getKey());
                    }
                }
            }
            Iterator<String> it = removeList.iterator();
            while (it.hasNext()) {
                String next = it.next();
                coreCache.remove(next);
                removeCoreCacheItems++;
            }
        }
        // Same sweep as above, applied to the Bundle cache.
        Map<String, ComplexData> complexMap = complexCoreCache.snapshot();
        if(complexMap != null && complexMap.size() > 0) {
            ArrayList<String> removeList = new ArrayList<>();
            for(Map.Entry<String, ComplexData> entry:complexMap.entrySet()) {
                ComplexData data = entry.getValue();
                if(data != null) {
                    long same = now-data.time;
                    if(same > FIVE_MINUTES) {
                        removeList.add(entry.getKey());
                    }
                }
            }
            Iterator<String> it = removeList.iterator();
            while (it.hasNext()) {
                String next = it.next();
                complexCoreCache.remove(next);
                removeComplexCacheItems++;
            }
        }
        LogUtils.w(TAG, "clearExpiredData removeCoreCacheItems="+removeCoreCacheItems+", removeComplexCoreCacheItems="+removeComplexCacheItems);
    }

    /**
     * get also marks the entry most recently used. A missing or evicted id gives null, and reads
     * never trigger expiry.
     */
    public Bundle getComplex(String id) {
        ComplexData data = complexCoreCache.get(id);
        if(data != null) {
            return data.bundle;
        }else {
            return null;
        }
    }

    public byte[] getOriginal(final String id) {
        SimpleData data = coreCache.get(id);
        if(data != null) {
            return data.bytes;
        }else {
            return null;
        }
    }

    public void putComplex(String id, Bundle bundle) {
        // Replacing an existing id resets its timestamp, which restarts its five-minute lifetime.
        ComplexData data = new ComplexData(SystemClock.elapsedRealtime(), bundle);
        complexCoreCache.put(id, data);
        clearExpiredData();
    }

    public void putOriginal(final String id, final byte[] data) {
        // Timestamped with elapsedRealtime, so the age check ignores wall-clock changes.
        SimpleData simpleData = new SimpleData(SystemClock.elapsedRealtime(), data);
        coreCache.put(id, simpleData);
        clearExpiredData();
    }

    /**
     * Holds one byte payload plus the elapsedRealtime at which it was cached.
     */
    public static class SimpleData{
        long time;
        byte[] bytes;
        public SimpleData(long time, byte[]bytes) {
            this.time = time;
            this.bytes = bytes;
        }
    }

    /**
     * Holds one Bundle plus the elapsedRealtime at which it was cached.
     */
    public static class ComplexData{
        long time;
        Bundle bundle;
        public ComplexData(long time, Bundle bundle) {
            this.time = time;
            this.bundle = bundle;
        }
    }
}
