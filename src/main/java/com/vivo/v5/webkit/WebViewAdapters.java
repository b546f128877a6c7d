/*
 * Locates classes of the chromium core by name through one class loader and caches each one as a
 * static Reflector2. initialize must run first: it records the loader, requires ten core adapters
 * to resolve and reports SDK version data to the core. The other getters load their adapter lazily
 * on first use. Two of them return copies of the cached reflector; the rest call a no-argument
 * accessor and return the result typed to an interface, proxied when it does not already implement
 * it. createWebResourceResponse chooses between a response built by the core and a local
 * implementation.
 */
package com.vivo.v5.webkit;

import android.content.SharedPreferences;

import com.vivo.v5.BuildInfo;
import com.vivo.v5.interfaces.IAdBlockManager;
import com.vivo.v5.interfaces.ICommonExtension;
import com.vivo.v5.interfaces.IGlobalSettings;
import com.vivo.v5.interfaces.IParamSetting;
import com.vivo.v5.interfaces.IReportSetting;
import com.vivo.v5.interfaces.IWebResourceResponse;
import com.vivo.v5.interfaces.IWebVideoService;
import com.vivo.v5.interfaces.extension.ICoreResources;

import java.io.InputStream;

import annotations.ProxyFactory;
import reflect.ReflectException;
import reflect.Reflector2;
import temperature.ChartCallbacks;
import app.trace.V5CoreHelper;
import app.util3.CommonUtils;
import webview.WebResourceResponseImpl;

public abstract class WebViewAdapters {
    /**
     * Each cache field holds the lookup result for one core class, whether it succeeded or failed.
     * A failed lookup is cached like any other and is not retried by the lazy getters.
     */
    public static Reflector2 adBlockManagerAdapter;
    public static Reflector2 brandsReportAdapter;
    /**
     * Null until initialize sets it. While it is null, loadAdapter returns a failed reflector for
     * every name.
     */
    public static ClassLoader classLoader;
    public static Reflector2 commonExtensionAdapter;
    public static Reflector2 cookieManagerAdapter;
    public static Reflector2 cookieSyncManagerAdapter;
    public static Reflector2 coreResourcesAdapter;
    public static Reflector2 geolocationPermissionsAdapter;
    public static Reflector2 globalSettingsAdapter;
    public static Reflector2 mimeTypeMapAdapter;
    public static Reflector2 paramSettingAdapter;
    public static Reflector2 reportManagerAdapter;
    public static Reflector2 reportSettingAdapter;
    public static Reflector2 urlUtilAdapter;
    public static Reflector2 webStorageAdapter;
    public static Reflector2 webVideoServiceAdapter;
    public static Reflector2 webViewAdapter;
    public static Reflector2 webViewDatabaseAdapter;
    public static Reflector2 webViewFactoryAdapter;
    public static Reflector2 webIconDatabaseAdapter;
    public static Reflector2 webResourceResponseAdapter;
    public static Reflector2 webResourceResponseAdapter2;

    public static IWebResourceResponse createWebResourceResponse(String mimeType, String encoding, InputStream data) {
        // The core class is consulted only when V5Loader reports the core in use.
        if (V5Loader.useV5()) {
            if (webResourceResponseAdapter2 == null) {
                webResourceResponseAdapter2 = loadAdapter("WebResourceResponseAdapter");
            }
            // Work happens on a copy, so the constructor lookup and any exception recorded below
            // land on it rather than on the cached field.
            Reflector2 reflector2 = webResourceResponseAdapter2.copy();
            Class[] parameterTypes = {String.class, String.class, InputStream.class};
            // Starts the copy with no recorded exception, so only this lookup's failure is kept.
            reflector2.exception = null;
            if (!reflector2.isUnusable()) {
                try {
                    // Looks up the (String, String, InputStream) constructor. A ReflectException
                    // is stored on the copy and printed only when DebugFlags reports debug; it is
                    // never thrown from here.
                    reflector2.lookupConstructor(parameterTypes);
                } catch (ReflectException e2) {
                    reflector2.exception = e2;
                    if (DebugFlags.isDebug()) {
                        e2.printStackTrace();
                    }
                }
            }
            Object[] args = {mimeType, encoding, data};
            // The new core object is returned behind a ProxyFactory proxy typed as
            // IWebResourceResponse.
            return (IWebResourceResponse) ProxyFactory.create(IWebResourceResponse.class, reflector2.newInstance(args));
        }
        // Without the core, the local WebResourceResponseImpl takes the same three arguments.
        return new WebResourceResponseImpl(mimeType, encoding, data);
    }

    public static Reflector2 getWebViewAdapter() {
        if (webViewAdapter == null) {
            webViewAdapter = loadAdapter("WebViewAdapter");
        }
        // Callers get a copy each time and work on it, not on the cached field.
        return webViewAdapter.copy();
    }

    // Resolves a class of the chromium core through the core's class loader; failures are kept in the result.
    public static Reflector2 loadAdapter(String name) {
        // For example, "WebViewAdapter" resolves to com.vivo.chromium.WebViewAdapter, and
        // "adblock.AdBlockManagerAdapter" resolves to a class in the adblock subpackage.
        String className = "com.vivo.chromium.".concat(name);
        ClassLoader loader = classLoader;
        Class cls = null;
        try {
            // className is never null after concat. The loader check sends a missing loader down
            // the same ClassNotFoundException path as a missing class.
            if (loader == null || className == null) {
                throw new ClassNotFoundException(className + " classloader is null");
            }
            // Passing true runs the class's static initializer now. Only ClassNotFoundException is
            // caught, so errors from that initializer propagate.
            cls = Class.forName(className, true, loader);
            return Reflector2.wrap(cls, null);
        } catch (ClassNotFoundException e2) {
            // cls is still null here, so the reflector carries only the exception.
            return Reflector2.wrap(cls, e2);
        }
    }

    public static Reflector2 getUrlUtilAdapter() {
        if (urlUtilAdapter == null) {
            urlUtilAdapter = loadAdapter("URLUtil");
        }
        return urlUtilAdapter.copy();
    }

    public static synchronized void initialize(ClassLoader classLoader2) {
        synchronized (WebViewAdapters.class) {
            // A second call keeps the first loader, logs a warning and loads nothing.
            if (classLoader != null) {
                CommonUtils.logWarning("VivoChromiumDelegate", "repeate initalize!");
                return;
            }
            // The loader is recorded before any lookup, so it stays set even when a lookup below
            // throws; a retry then only warns and returns.
            classLoader = classLoader2;
            try {
                Reflector2 loadAdapter = loadAdapter("CookieManagerAdapter");
                cookieManagerAdapter = loadAdapter;
                // Each of the ten required adapters is stored before its check, so adapters found
                // earlier stay cached after a later one fails.
                if (loadAdapter.isUnusable()) {
                    throw new Exception("V5 CookieManagerAdapter Not Found");
                }
                Reflector2 loadAdapter2 = loadAdapter("CookieSyncManagerAdapter");
                cookieSyncManagerAdapter = loadAdapter2;
                if (loadAdapter2.isUnusable()) {
                    throw new Exception("V5 CookieSyncManagerAdapter Not Found");
                }
                Reflector2 loadAdapter3 = loadAdapter("GeolocationPermissionsAdapter");
                geolocationPermissionsAdapter = loadAdapter3;
                if (loadAdapter3.isUnusable()) {
                    throw new Exception("V5 GeolocationPermissionsAdapter Not Found");
                }
                Reflector2 loadAdapter4 = loadAdapter("MimeTypeMapAdapter");
                mimeTypeMapAdapter = loadAdapter4;
                if (loadAdapter4.isUnusable()) {
                    throw new Exception("V5 MimeTypeMapAdapter Not Found");
                }
                Reflector2 loadAdapter5 = loadAdapter("URLUtil");
                urlUtilAdapter = loadAdapter5;
                if (loadAdapter5.isUnusable()) {
                    throw new Exception("V5 URLUtil Not Found");
                }
                Reflector2 loadAdapter6 = loadAdapter("WebStorageAdapter");
                webStorageAdapter = loadAdapter6;
                if (loadAdapter6.isUnusable()) {
                    throw new Exception("V5 WebStorageAdapter Not Found");
                }
                Reflector2 loadAdapter7 = loadAdapter("extension.WebViewFactoryV5Provider");
                webViewFactoryAdapter = loadAdapter7;
                if (loadAdapter7.isUnusable()) {
                    throw new Exception("V5 WebViewV5Factory Not Found");
                }
                Reflector2 loadAdapter8 = loadAdapter("WebViewAdapter");
                webViewAdapter = loadAdapter8;
                if (loadAdapter8.isUnusable()) {
                    throw new Exception("V5 WebViewAdapter Not Found");
                }
                Reflector2 loadAdapter9 = loadAdapter("WebViewDatabaseAdapter");
                webViewDatabaseAdapter = loadAdapter9;
                if (loadAdapter9.isUnusable()) {
                    throw new Exception("V5 WebViewDatabaseAdapter Not Found");
                }
                Reflector2 loadAdapter10 = loadAdapter("WebIconDatabaseAdapter");
                webIconDatabaseAdapter = loadAdapter10;
                if (loadAdapter10.isUnusable()) {
                    throw new Exception("V5 WebIconDatabaseAdapter Not Found");
                }
                long sdkVerCode = BuildInfo.getSdkVerCode();
                String sdkVerNumber = BuildInfo.getSdkVerNumber();
                ChartCallbacks chartCallbacks = V5CoreHelper.configHolder;
                // -1 is the host app id reported when no stored value is available.
                int i2 = -1;
                // The id is read only when configHolder is set and the other static value tested
                // here equals 0. configHolder's target is then used as SharedPreferences, and a
                // missing key also yields -1.
                if (chartCallbacks != null && android.support.v4.media.DeviceScreenShortcuts.m == 0) {
                    SharedPreferences sharedPreferences = (SharedPreferences) chartCallbacks.target;
                    if (sharedPreferences != null) {
                        i2 = sharedPreferences.getInt("v5_host_app_id", -1);
                    }
                }
                // Unlike the ten adapters above, this one is not checked for usability. It and its
                // setSDKReportInfo(long, String, int) method are looked up only while the field is
                // still null.
                if (reportManagerAdapter == null) {
                    Reflector2 loadAdapter11 = loadAdapter("extension.ReportManagerAdapter");
                    loadAdapter11.lookupMethodQuietly("setSDKReportInfo", Long.TYPE, String.class, Integer.TYPE);
                    reportManagerAdapter = loadAdapter11;
                }
                // The arguments match the looked-up signature: the version code boxed as Long, the
                // version string, and the host id boxed as Integer.
                reportManagerAdapter.call(Long.valueOf(sdkVerCode), sdkVerNumber, Integer.valueOf(i2));
            } catch (Exception e2) {
                // The caught exception is rethrown unchanged. For example, callers get the plain
                // Exception "V5 URLUtil Not Found" even though initialize declares no checked
                // exceptions.
                throw rethrow(e2);
            }
        }
    }

    public static IAdBlockManager getAdBlockManager() {
        if (adBlockManagerAdapter == null) {
            adBlockManagerAdapter = loadAdapter("adblock.AdBlockManagerAdapter");
        }
        Reflector2 reflector2 = adBlockManagerAdapter;
        // Looks up and calls a no-argument getInstance on the cached reflector itself, not on a
        // copy.
        reflector2.lookupMethodQuietly("getInstance", new Class[0]);
        Object call = reflector2.call(new Object[0]);
        // A result that already implements IAdBlockManager is returned as is; anything else, null
        // included, is wrapped by ProxyFactory.create.
        return (call == null || !(call instanceof IAdBlockManager)) ? (IAdBlockManager) ProxyFactory.create(IAdBlockManager.class, call) : (IAdBlockManager) call;
    }

    public static ICommonExtension getCommonExtension() {
        if (commonExtensionAdapter == null) {
            commonExtensionAdapter = loadAdapter("extension.CommonExtensionAdapter");
        }
        Reflector2 reflector2 = commonExtensionAdapter;
        reflector2.lookupMethodQuietly("getInstance", new Class[0]);
        Object call = reflector2.call(new Object[0]);
        return (call == null || !(call instanceof ICommonExtension)) ? (ICommonExtension) ProxyFactory.create(ICommonExtension.class, call) : (ICommonExtension) call;
    }

    public static ICoreResources getCoreResources() {
        if (coreResourcesAdapter == null) {
            coreResourcesAdapter = loadAdapter("extension.WebCoreResourceAdapter");
        }
        Reflector2 reflector2 = coreResourcesAdapter;
        // Follows the same pattern as the getInstance getters, but the accessor called is
        // getCoreResources.
        reflector2.lookupMethodQuietly("getCoreResources", new Class[0]);
        Object call = reflector2.call(new Object[0]);
        return (call == null || !(call instanceof ICoreResources)) ? (ICoreResources) ProxyFactory.create(ICoreResources.class, call) : (ICoreResources) call;
    }

    public static IGlobalSettings getGlobalSettings() {
        if (globalSettingsAdapter == null) {
            globalSettingsAdapter = loadAdapter("GlobalSettingsAdapter");
        }
        Reflector2 reflector2 = globalSettingsAdapter;
        reflector2.lookupMethodQuietly("getInstance", new Class[0]);
        Object call = reflector2.call(new Object[0]);
        return (call == null || !(call instanceof IGlobalSettings)) ? (IGlobalSettings) ProxyFactory.create(IGlobalSettings.class, call) : (IGlobalSettings) call;
    }

    public static IParamSetting getParamSetting() {
        if (paramSettingAdapter == null) {
            paramSettingAdapter = loadAdapter("extension.ParamSettingAdapter");
        }
        Reflector2 reflector2 = paramSettingAdapter;
        reflector2.lookupMethodQuietly("getInstance", new Class[0]);
        Object call = reflector2.call(new Object[0]);
        return (call == null || !(call instanceof IParamSetting)) ? (IParamSetting) ProxyFactory.create(IParamSetting.class, call) : (IParamSetting) call;
    }

    public static IReportSetting getReportSetting() {
        if (reportSettingAdapter == null) {
            reportSettingAdapter = loadAdapter("report.ReportSettingAdapter");
        }
        Reflector2 reflector2 = reportSettingAdapter;
        reflector2.lookupMethodQuietly("getInstance", new Class[0]);
        // Unlike the other accessor getters, this one always returns a ProxyFactory proxy, even
        // when the result already implements IReportSetting.
        return (IReportSetting) ProxyFactory.create(IReportSetting.class, reflector2.call(new Object[0]));
    }

    public static IWebVideoService getWebVideoService() {
        if (webVideoServiceAdapter == null) {
            webVideoServiceAdapter = loadAdapter("WebVideoServiceAdapter");
        }
        Reflector2 reflector2 = webVideoServiceAdapter;
        reflector2.lookupMethodQuietly("getInstance", new Class[0]);
        Object call = reflector2.call(new Object[0]);
        return (call == null || !(call instanceof IWebVideoService)) ? (IWebVideoService) ProxyFactory.create(IWebVideoService.class, call) : (IWebVideoService) call;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast to T is erased at run time, so the original throwable is thrown as
        // is. The RuntimeException return type only lets callers write throw rethrow(e).
        throw (T) thrown;
    }
}
