/*
 * Sends an upgrade report to a report URL. report drops empty origins and any origin containing
 * 165, then hands an AsyncReportTask, built from this instance and the arguments, to the inherited
 * scheduler. buildReportParams stores the target app's PackageInfo on the instance and then calls
 * getBaseAppUpdateParams, which reads that field, so the two must run in that order. Being static
 * synchronized, calls to buildReportParams run one at a time, which keeps each set-then-read of
 * packageInfo together. doHttpRequest form-encodes the finished map and passes it with the report
 * URL to HttpClientUtils.openConnection.
 */
package com.vivo.upgradelibrary.normal.report;

import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.vivo.upgradelibrary.UpgradeSwitches;
import com.vivo.upgradelibrary.common.log.LogUtils;
import com.vivo.upgradelibrary.common.modulebridge.AppInfoHolder;
import com.vivo.upgradelibrary.common.modulebridge.BridgeConfig;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeHolder;
import com.vivo.upgradelibrary.common.modulebridge.bridge.BridgeMarker;
import com.vivo.upgradelibrary.common.network.HttpClientUtils;
import com.vivo.upgradelibrary.common.utils.NetworkUtils2;
import com.vivo.upgradelibrary.common.utils.SystemUtils;
import com.vivo.upgradelibrary.normal.NoUiUrlPathImpl;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 自升级上报实现
 */
public final class SelfReportImpl extends ReportSchedulerBase {

    /**
     * Set by buildReportParams and read by getBaseAppUpdateParams; when it is null the report
     * falls back to the current app's package name, a versionCode of -1 and an empty versionName.
     */
    public PackageInfo packageInfo;

    public final void report(String packageName, final String origin, String targetVerCode, String level, String install, String originLevel, HashMap<String, String> extras) {
        // origin 为空或包含 165 时不上报
        if (TextUtils.isEmpty(origin) || origin.contains("165")) {
            return;
        }
        LogUtils.d("SelfReportImpl", "report origin:" + origin);
        Runnable task = new AsyncReportTask(this, origin, packageName, targetVerCode, level,
                install, originLevel, extras);
        // The task is built on every call that passes the origin check, but it only runs when
        // UpgradeSwitches.enabled is true; otherwise the call ends here.
        if (UpgradeSwitches.enabled) {
            // startScheduler is called before every execute on the inherited scheduler field.
            startScheduler();
            scheduler.execute(task);
        }
    }

    /**
     * 构建上报参数，packageName 不是当前应用时使用该应用的包信息
     *
     * @param packageName   要上报的应用包名
     * @param origin        上报的origin
     * @param targetVerCode 要更新的版本号
     * @param level         更新level
     */
    public static synchronized HashMap buildReportParams(SelfReportImpl impl, String packageName, String origin, String targetVerCode, String level, String install, String originLevel, Map<String, String> extras) {
        // Start from the current app's package info. It is replaced only when packageName names
        // another package and the lookup succeeds; if getPackageInfo throws, for example for a
        // package that is not installed, the current app's info stays.
        impl.packageInfo = AppInfoHolder.instance.packageInfo;
        if (!TextUtils.isEmpty(packageName) && !packageName.equals(AppInfoHolder.instance.getPackageName())) {
            try {
                impl.packageInfo = ModuleBridgeHolder.config.getContext().getPackageManager().getPackageInfo(packageName, 0);
            } catch (Exception e) {
                LogUtils.e("SelfReportImpl", "parse apk error." + e.getMessage());
            }
        }
        Map<String, String> baseParams = impl.getBaseAppUpdateParams(null);
        // The caller's extras map is written into directly, and null gets a fresh map; install is
        // stored as given, even when null, while the other nullable values become empty strings.
        if (extras == null) {
            extras = new HashMap<>();
        }
        baseParams.put("origin", origin);
        extras.put("targetVerCode", targetVerCode == null ? "" : targetVerCode);
        extras.put("level", level == null ? "" : level);
        extras.put("install", install);
        extras.put("originLevel", originLevel == null ? "" : originLevel);
        extras.put("startTime", String.valueOf(System.currentTimeMillis()));
        // Order decides which value wins: extras are copied over baseParams after origin is set,
        // so an extras key named origin or pkgName replaces the base value, while s is put last
        // and is always -1.
        baseParams.putAll(extras);
        baseParams.put("s", "-1");
        return (HashMap) baseParams;
    }


    @Override
    public final Map<String, String> getBaseAppUpdateParams(AppUpdateInfo appUpdateInfo) {
        Map<String, String> params = super.getBaseAppUpdateParams(appUpdateInfo);
        String systemRomVersion = SystemUtils.getSystemProperty("ro.build.version.bbk", "unknown");
        params.put("romVersion", systemRomVersion);
        // Model lookup order is ro.product.model.bbk, then ro.vivo.product.model with Build.MODEL
        // as its default; spaces are stripped, so AB 12 becomes AB12, and an empty result is sent
        // as unknown.
        String model = SystemUtils.getSystemProperty("ro.product.model.bbk", "");
        if ("".equals(model)) {
            model = SystemUtils.getSystemProperty("ro.vivo.product.model", Build.MODEL);
        }
        if (!"".equals(model)) {
            model = model.replace(" ", "");
        } else {
            model = "unknown";
        }
        params.put("product", model);
        params.put("pkgName", packageInfo == null ? AppInfoHolder.instance.getPackageName() : packageInfo.packageName);
        params.put("versionCode", Long.toString(packageInfo == null ? -1 : packageInfo.versionCode));
        params.put("versionName", packageInfo == null ? "" : packageInfo.versionName);
        params.put("manual", "0");
        params.put("locale", Locale.getDefault().getLanguage());
        params.put("country", Locale.getDefault().getCountry());
        // elapsedtime is milliseconds since boot, taken when the map is built.
        params.put("elapsedtime", Long.toString(SystemClock.elapsedRealtime()));
        params.put("nt", NetworkUtils2.getActiveNetworkDescription(ModuleBridgeHolder.config.getContext()));
        return params;
    }


    public static void doHttpRequest(SelfReportImpl impl, final String origin, HashMap paramsMap) {
        HttpURLConnection httpConnection = null;
        String parameters = "";
        // Each entry becomes &key=value with both sides URL-encoded as UTF-8, so a space becomes
        // +; a null key or value is appended as the text null.
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> elem : ((HashMap<String, String>) paramsMap).entrySet()) {
                String key = elem.getKey();
                String val = elem.getValue();
                if (key != null) {
                    key = URLEncoder.encode(key, "UTF-8");
                }
                if (val != null) {
                    val = URLEncoder.encode(val, "UTF-8");
                }
                sb.append("&");
                sb.append(key);
                sb.append("=");
                sb.append(val);
            }
        } catch (UnsupportedEncodingException ex) {
            // If encoding fails, the loop stops and only the entries already appended are sent.
            LogUtils.e("SelfReportImpl", "not support encoding type UTF-8");
        }
        // Drops the leading &, so {a=1, b=x y} gives a=1&b=x+y; HashMap iteration order decides
        // the order of the pairs.
        parameters = sb.toString().replaceFirst("&", "");

        // The loop makes a single pass, so continue and break both end the request after one
        // attempt.
        for (int attempt = 0; attempt < 1; attempt++) {
            try {
                int responseCode = 0;
                BridgeConfig config = ModuleBridgeHolder.config;
                BridgeMarker urlBridge = config.urlPath;
                String url;
                // Without a URL bridge the URL is empty, new URL throws MalformedURLException and
                // the catch below logs it; a bridge that is set is cast to NoUiUrlPathImpl.
                if (urlBridge == null) {
                    url = "";
                } else {
                    url = ((NoUiUrlPathImpl) urlBridge).getReportUrl(config.context);
                }
                httpConnection = HttpClientUtils.openConnection(
                        new URL(url),
                        parameters, 10000, 10000, "", "application/x-www-form-urlencoded");
                responseCode = httpConnection.getResponseCode();
                LogUtils.i("SelfReportImpl", "origin " + origin + "doHttpRequest responseCode = " + responseCode + " thread id:" + Thread.currentThread().getId());
                // 200 ends the request as a success; a code outside 400-599 takes the continue
                // branch and a 4xx or 5xx code takes the break branch. For example, 302 continues
                // and 404 breaks.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    break;
                } else if ((responseCode < 400 || responseCode > 499) && (responseCode < 500 || responseCode > 599)) {
                    // network maybe temporarily unavailable.
                    LogUtils.i("SelfReportImpl", "doHttpRequest response code not ok, return null");
                    continue;
                } else {
                    LogUtils.i("SelfReportImpl", "doHttpRequest response code not ok, return null");
                    break;
                }
            } catch (Exception e) {
                LogUtils.e("SelfReportImpl", "request error " + e);
            } finally {
                // The disconnect runs on every outcome, including exceptions, so the connection is
                // released before the method returns.
                if (httpConnection != null) {
                    httpConnection.disconnect();
                }
            }
        }
    }
}
