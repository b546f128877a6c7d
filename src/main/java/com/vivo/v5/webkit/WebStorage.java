/*
 * Provides a single H5 storage manager that forwards deletes, quota changes and async origin,
 * quota and usage queries to an engine object obtained by reflection. Unlike the icon and database
 * wrappers, the constructor does not check V5Loader.useV5 and has no platform fallback; it always
 * goes through WebStorageAdapter. Query results arrive through a ValueCallback, which is never
 * invoked when no backend is held.
 */
package com.vivo.v5.webkit;

import android.webkit.ValueCallback;

import com.vivo.v5.interfaces.IWebStorage;

import java.util.Map;

import annotations.ProxyFactory;
import annotation2.Keep;
import reflect.Reflector2;

/**
 * 用来管理web前端的H5存储对象。
 * 这个类的实例应该从getInstance方法获得。
 */
@Keep
public class WebStorage {
    private static WebStorage sWebStorage;
    /**
     * Static backend shared by the singleton and set by the private constructor.
     */
    private static IWebStorage sVivoWebStorage;

    /**
     * 一个源及其存储配额和已使用的空间。
     */

    @Keep
    public static class Origin{
        private String mOrigin;
        private long mQuota;
        private long mUsage;

        /**
         * Plain value holder; the shorter constructors set quota and usage to 0.
         */
        public Origin(String origin, long quota, long usage) {
            mOrigin = origin;
            mQuota = quota;
            mUsage = usage;
        }
        public String getOrigin() {
            return mOrigin;
        }
        public long getQuota() {
            return mQuota;
        }
        public long getUsage() {
            return mUsage;
        }
        public Origin(String origin, long quota) {
            mOrigin = origin;
            mQuota = quota;
            mUsage = 0;
        }
        public Origin(String origin) {
            mOrigin = origin;
            mQuota = 0;
            mUsage = 0;
        }
    }

    /*
     * 用来更新H5存储配额的接口
     */

    @Keep
    public interface QuotaUpdater {
        public void updateQuota(long quota);
    }

    private WebStorage() {
        if (null == WebViewAdapters.webStorageAdapter) {
            // The adapter is loaded once and cached in WebViewAdapters for later constructions.
            WebViewAdapters.webStorageAdapter = WebViewAdapters.loadAdapter("WebStorageAdapter");
        }
        Reflector2 reflector = WebViewAdapters.webStorageAdapter;
        reflector.lookupMethodQuietly("getInstance");
        Object obj = reflector.call();
        if (obj != null && obj instanceof IWebStorage) {
            sVivoWebStorage = (IWebStorage) obj;
        } else {
            // A getInstance result that does not implement IWebStorage is wrapped in an
            // IWebStorage proxy built by ProxyFactory.
            sVivoWebStorage = (IWebStorage) ProxyFactory.createProxy(IWebStorage.class, obj);
        }
    }

    /**
     * 得到这个类的单实例
     */
    public static WebStorage getInstance() {
        // The first call builds the instance and its backend; later calls return it unchanged.
        if (sWebStorage == null) {
            sWebStorage = new WebStorage();
        }
        return sWebStorage;
    }

    /**
     * 删除所有储存的数据
     */
    public void deleteAllData() {
        if (null != sVivoWebStorage) {
            sVivoWebStorage.deleteAllData();
        }
    }

    /**
     * 删除指定地址下的所有配额
     */
    public void deleteOrigin(String origin) {
        if (null != sVivoWebStorage) {
            sVivoWebStorage.deleteOrigin(origin);
        }
    }

    /**
     * 得到当前所有源的信息。并使用valueCallback返回
     */
    public void getOrigins(ValueCallback<Map> callback) {
        // With no backend the callback is dropped, so a caller waiting on it gets no result.
        if (null != sVivoWebStorage) {
            sVivoWebStorage.getOrigins(callback);
        }
    }

    /**
     * 获得当前分配给所对应的源的储存配额
     */
    public void getQuotaForOrigin(String origin, ValueCallback<Long> callback) {
        if (null != sVivoWebStorage) {
            sVivoWebStorage.getQuotaForOrigin(origin, callback);
        }
    }

    /**
     * 得到当前指定的源的已使用的空间
     */
    public void getUsageForOrigin(String origin, ValueCallback<Long> callback) {
        if(null != sVivoWebStorage) {
            sVivoWebStorage.getUsageForOrigin(origin, callback);
        }
    }

    /**
     * 对指定的源的储存配额进行限制
     * @param origin 要配置的源
     * @param quota 新的配额
     */
    public void setQuotaForOrigin(String origin, long quota) {
        if (null != sVivoWebStorage) {
            // Silently ignored when there is no backend.
            sVivoWebStorage.setQuotaForOrigin(origin, quota);
        }
    }
}
