/*
 * Builds the parameters for an app check-upgrade request, sends the request with retries, and
 * turns the answer into an AppUpdateInfo. Two helpers parse the patch and padding strings of such
 * an info into typed properties. request holds a timed partial wake lock and passes the package,
 * patch keys and a trigger code to the reporter. It then posts the combinePostParams output to the
 * bridge config's check-upgrade URL, falling back to HTTP DNS IPs on an unknown host, and finally
 * parses the answer, reports any failure and releases the lock. getBaseAppUpdateParams adds
 * package, APK hash, flag-derived, locale, time and network fields to the inherited map, and first
 * records SIM details in system settings when none are stored. Flags come from the per-thread word
 * BaseRequest.sFlagLocal, which must hold a value on the calling thread before these methods run.
 */
package com.vivo.upgradelibrary.common.upgraderequest.app;

import android.content.ContentResolver;
import android.content.pm.PackageInfo;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;

import com.vivo.upgradelibrary.common.log.Logger2;
import com.vivo.upgradelibrary.common.modulebridge.AppInfoHolder;
import com.vivo.upgradelibrary.common.modulebridge.AppPackageInfo;
import com.vivo.upgradelibrary.common.modulebridge.BridgeConfig;
import com.vivo.upgradelibrary.common.modulebridge.HostVersionProvider;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeHolder;
import com.vivo.upgradelibrary.common.modulebridge.bridge.BridgeMarker;
import com.vivo.upgradelibrary.common.network.BaseRequest;
import com.vivo.upgradelibrary.common.network.HttpClientUtils;
import com.vivo.upgradelibrary.common.network.HttpDnsConnector;
import com.vivo.upgradelibrary.common.patch.PatchInfoHolder;
import com.vivo.upgradelibrary.common.report.UpgradeReporter;
import com.vivo.upgradelibrary.common.utils.DeviceUtils;
import com.vivo.upgradelibrary.common.utils.LanguageUtils;
import com.vivo.upgradelibrary.common.utils.NetworkUtils2;
import com.vivo.upgradelibrary.common.utils.Sha256Utils;
import com.vivo.upgradelibrary.common.utils.SystemSettingUtils;
import com.vivo.upgradelibrary.common.utils.SystemUtils;
import com.vivo.upgradelibrary.normal.NoUiUrlPathImpl;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

import java.io.File;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;

public abstract class AppUpdateRequest extends BaseRequest {
    protected static final int TOP_RETURN_CODE_SUCCESS = 0;
    /**
     * Six capture groups: a v-prefixed version, two numbers joined by underscores, then a number
     * and two word tokens separated by colons; find accepts the match anywhere inside the text.
     */
    public static final String PATCH_REGEX = "(v\\d+)_(\\d+)_(\\d+):(\\d+):(\\w+):(\\w+)";
    /**
     * Five capture groups: a v-prefixed version, an underscore, three colon-separated numbers,
     * then at least one whitespace character after a final colon.
     */
    public static final String PADDING_REGEX = "(v\\d+)_(\\d+):(\\d+):(\\d+):(\\s+)";
    private static final String TAG = "RequestApp";

    /**
     * Fills paddingProperty from padding. Empty padding clears the field, while text that does not
     * match leaves any existing paddingProperty untouched. Example: "v1_10:20:30: " gives
     * paddingSize 10, paddingSha256 20 and patchSha256 30; the version group is not stored.
     */
    public void addPaddingProperty(AppUpdateInfo appUpdateInfo) {
        Matcher matcher;
        if (appUpdateInfo != null) {
            if (TextUtils.isEmpty(appUpdateInfo.padding)) {
                appUpdateInfo.paddingProperty = null;
                return;
            }
            String padding = appUpdateInfo.padding;
            // PADDING_REGEX has five groups, so only a failed find leads to this return.
            if (TextUtils.isEmpty(padding) || (matcher = Pattern.compile(PADDING_REGEX).matcher(padding)) == null || !matcher.find() || matcher.groupCount() < 5) {
                return;
            }
            appUpdateInfo.paddingProperty = new AppUpdateInfo.PaddingProperty();
            // A number too large for a long throws here, and the half-filled property is dropped
            // rather than kept.
            try {
                appUpdateInfo.paddingProperty.paddingSize = Long.parseLong(matcher.group(2));
                appUpdateInfo.paddingProperty.paddingSha256 = Long.parseLong(matcher.group(3));
                appUpdateInfo.paddingProperty.patchSha256 = Long.parseLong(matcher.group(4));
            } catch (Exception e) {
                Logger2.i(TAG, e.getMessage());
                appUpdateInfo.paddingProperty = null;
            }
        }
    }

    /**
     * Fills patchProperties from patch in the same way. Example: "v2_105_100:7:ab:cd" gives
     * patchVersion "2", newVersionCode 105 and oldVersionCode 100; the remaining groups are not
     * stored. Empty patch clears the field, and a non-matching one leaves it as it was.
     */
    public void addPatchProperty(AppUpdateInfo appUpdateInfo) {
        Matcher matcher;
        if (appUpdateInfo != null) {
            if (TextUtils.isEmpty(appUpdateInfo.patch)) {
                appUpdateInfo.patchProperties = null;
                return;
            }
            String patch = appUpdateInfo.patch;
            // PATCH_REGEX has six groups, so the count test never returns for a match; only a
            // failed find does.
            if (TextUtils.isEmpty(patch) || (matcher = Pattern.compile(PATCH_REGEX).matcher(patch)) == null || !matcher.find() || matcher.groupCount() >= 7) {
                return;
            }
            appUpdateInfo.patchProperties = new AppUpdateInfo.PatchProperty();
            try {
                String group = matcher.group(1);
                // A successful match always starts with v, so substring(1) keeps only the digits.
                appUpdateInfo.patchProperties.patchVersion = TextUtils.isEmpty(group) ? null : group.substring(1);
                appUpdateInfo.patchProperties.newVersionCode = Long.parseLong(matcher.group(2));
                appUpdateInfo.patchProperties.oldVersionCode = Long.parseLong(matcher.group(3));
            } catch (Exception e) {
                Logger2.i(TAG, e.getMessage());
                appUpdateInfo.patchProperties = null;
            }
        }
    }

    /**
     * Adds to the inherited map. Later puts replace earlier keys, so an app-specific pkgName
     * overrides the host one set just before it.
     */
    @Override
    public Map<String, String> getBaseAppUpdateParams(AppUpdateInfo appUpdateInfo) {
        Map<String, String> baseAppUpdateParams = super.getBaseAppUpdateParams(appUpdateInfo);
        BridgeConfig config = ModuleBridgeHolder.config;
        ContentResolver contentResolver = config.getContext().getContentResolver();
        String simNumber1 = null;
        // A read that throws is treated as missing, so when both reads fail or come back null the
        // detection block below runs.
        if (contentResolver != null) {
            try {
                simNumber1 = Settings.System.getString(contentResolver, "sn1");
            } catch (Exception e) {
                Logger2.i("SystemSettingUtils", "Exception:" + e, e);
                simNumber1 = null;
            }
        }
        String simNumber2 = null;
        if (contentResolver != null) {
            try {
                simNumber2 = Settings.System.getString(contentResolver, "sn2");
            } catch (Exception e) {
                Logger2.i("SystemSettingUtils", "Exception:" + e, e);
                simNumber2 = null;
            }
        }
        if (simNumber1 == null && simNumber2 == null) {
            // No SIM info stored yet: detect the inserted SIM cards and record them in the system settings
            ContentResolver settingsResolver = config.getContext().getContentResolver();
            String hardware = DeviceUtils.getSystemProperty("ro.boot.hardware");
            int simCount = 0;
            // On qcom hardware both slots share one comma-separated property: exactly two
            // non-empty entries count as 2 SIMs, and any other non-empty value counts as 1. split
            // drops trailing empties, so "a," yields one entry and 1, while ",b" yields two
            // entries with an empty first and also 1.
            if (hardware != null && hardware.equals("qcom")) {
                String operators = DeviceUtils.getSystemProperty("gsm.sim.operator.numeric");
                String[] operatorArray = operators != null && operators.length() > 0 ? operators.split(",") : null;
                if (operatorArray != null && operatorArray.length > 0) {
                    if (operatorArray.length != 2) {
                        simCount = 1;
                    } else {
                        String operator1 = operatorArray[0];
                        String operator2 = operatorArray[1];
                        if (operator1 == null || operator1.equals("") || operator2 == null || operator2.equals("")) {
                            simCount = 1;
                        } else {
                            simCount = 2;
                        }
                    }
                }
            } else {
                // On other hardware each slot has its own property: both present gives 2 and one
                // gives 1. None leaves 0, and then only the slot id below is written.
                String operator1 = DeviceUtils.getSystemProperty("gsm.sim.operator.numeric");
                String operator2 = DeviceUtils.getSystemProperty("gsm.sim.operator.numeric.2");
                if (operator1 != null || operator2 != null) {
                    simCount = operator1 == null || operator2 == null ? 1 : 2;
                }
            }
            if (simCount == 1) {
                // With one SIM, slot 1 is recorded when getSimOperator returns a value, otherwise
                // slot 2 is recorded with the second operator; sim_state ends up 1, 2 or 3 for
                // slot 1, slot 2 or both.
                String firstSimNumber = DeviceUtils.getSimOperator();
                if (firstSimNumber != null) {
                    SystemSettingUtils.putSystemLong(settingsResolver, "st1", SystemClock.elapsedRealtime());
                    SystemSettingUtils.putSystemString(settingsResolver, "sn1", firstSimNumber);
                    SystemSettingUtils.putSystemInt(settingsResolver, "sf", simCount);
                    SystemSettingUtils.putSystemInt(settingsResolver, "sim_state", 1);
                } else {
                    SystemSettingUtils.putSystemLong(settingsResolver, "st2", SystemClock.elapsedRealtime());
                    SystemSettingUtils.putSystemString(settingsResolver, "sn2", DeviceUtils.getSecondSimOperator());
                    SystemSettingUtils.putSystemInt(settingsResolver, "sf", simCount);
                    SystemSettingUtils.putSystemInt(settingsResolver, "sim_state", 2);
                }
            } else if (simCount == 2) {
                SystemSettingUtils.putSystemLong(settingsResolver, "st1", SystemClock.elapsedRealtime());
                SystemSettingUtils.putSystemString(settingsResolver, "sn1", DeviceUtils.getSimOperator());
                SystemSettingUtils.putSystemLong(settingsResolver, "st2", SystemClock.elapsedRealtime());
                SystemSettingUtils.putSystemString(settingsResolver, "sn2", DeviceUtils.getSecondSimOperator());
                SystemSettingUtils.putSystemInt(settingsResolver, "sf", simCount);
                SystemSettingUtils.putSystemInt(settingsResolver, "sim_state", 3);
            }
            int slotId;
            try {
                // Reflection reaches the static SubscriptionManager methods getDefaultDataSubId
                // and getSlotId; any failure, including a missing method, stores -99 instead.
                Class<?> subscriptionManager = Class.forName("android.telephony.SubscriptionManager");
                int subId = (Integer) subscriptionManager.getMethod("getDefaultDataSubId").invoke(null);
                slotId = (Integer) subscriptionManager.getMethod("getSlotId", int.class).invoke(null, subId);
            } catch (Exception e) {
                Logger2.e("Device", "getDefaultDataPhoneId , " + e);
                slotId = -99;
            }
            SystemSettingUtils.putSystemString(settingsResolver, "ms", String.valueOf(slotId));
        }
        HostVersionProvider hostVersionProvider = AppInfoHolder.instance;
        baseAppUpdateParams.put("pkgName", hostVersionProvider.getPackageName());
        if (appUpdateInfo != null && !TextUtils.isEmpty(appUpdateInfo.getPkgName())) {
            baseAppUpdateParams.put("pkgName", appUpdateInfo.getPkgName());
            if (appUpdateInfo.getPkgName().equals(hostVersionProvider.getPackageName())) {
                // The host APK hash is cached in a static for the life of the process. The
                // placeholder "000000" for a missing source dir is cached too, because it is
                // non-empty.
                if (TextUtils.isEmpty(BaseRequest.sCurrentApkSha256)) {
                    String sourceDir = "";
                    PackageInfo packageInfo = hostVersionProvider.packageInfo;
                    if (packageInfo != null) {
                        sourceDir = packageInfo.applicationInfo.sourceDir;
                    }
                    BaseRequest.sCurrentApkSha256 = TextUtils.isEmpty(sourceDir) ? "000000" : Sha256Utils.getFileSha256(new File(sourceDir));
                }
                baseAppUpdateParams.put("appSha256", BaseRequest.sCurrentApkSha256);
            } else {
                // Another package is looked up fresh on each call: its versionName (empty when no
                // package info is found), versionCode and APK hash are sent, with no caching.
                AppPackageInfo appPackageInfo = new AppPackageInfo(appUpdateInfo.getPkgName());
                PackageInfo packageInfo = appPackageInfo.packageInfo;
                baseAppUpdateParams.put("versionName", packageInfo == null ? "" : packageInfo.versionName);
                baseAppUpdateParams.put("versionCode", Long.toString(appPackageInfo.getVersionCode()));
                PackageInfo packageInfo2 = appPackageInfo.packageInfo;
                String sourceDir = packageInfo2 != null ? packageInfo2.applicationInfo.sourceDir : "";
                baseAppUpdateParams.put("appSha256", TextUtils.isEmpty(sourceDir) ? "000000" : Sha256Utils.getFileSha256(new File(sourceDir)));
            }
        }
        baseAppUpdateParams.put("origin", Integer.toString(1));
        ThreadLocal<Integer> threadLocal = BaseRequest.sFlagLocal;
        // Unboxing the thread-local flag requires it to be set on this thread; bit 2 turns on both
        // supPatch (the patch version keys) and supPadding.
        baseAppUpdateParams.put("supPatch", (threadLocal.get().intValue() & 2) == 2 ? PatchInfoHolder.instance.getVersionKeys() : "0");
        String sdkType;
        String manual;
        // Bit 4 wins over bit 67108864: with flags 4|67108864, sdkType is "2" and manual "0"; with
        // 67108864 alone, sdkType is "1" and manual "1".
        if ((threadLocal.get().intValue() & 4) == 4) {
            sdkType = "2";
            manual = "0";
        } else {
            manual = (threadLocal.get().intValue() & 67108864) == 67108864 ? "1" : "0";
            sdkType = "1";
        }
        baseAppUpdateParams.put("manual", manual);
        baseAppUpdateParams.put("sdkType", sdkType);
        baseAppUpdateParams.put("locale", Locale.getDefault().getLanguage());
        baseAppUpdateParams.put("language", LanguageUtils.getLanguageCode());
        baseAppUpdateParams.put("country", Locale.getDefault().getCountry());
        baseAppUpdateParams.put("elapsedtime", Long.toString(SystemClock.elapsedRealtime()));
        baseAppUpdateParams.put("nt", NetworkUtils2.getActiveNetworkDescription(ModuleBridgeHolder.config.getContext()));
        baseAppUpdateParams.put("build_number", SystemUtils.getBuildNumber());
        baseAppUpdateParams.put("supPadding", (threadLocal.get().intValue() & 2) == 2 ? "1" : "0");
        return baseAppUpdateParams;
    }

    /**
     * Returns the parsed info, or null when no attempt produced a 200 body or parsing failed. A
     * server stat of 300 or 303 still returns the parsed object but is reported as a failure. A
     * null argument checks the host package.
     */
    public AppUpdateInfo request(AppUpdateInfo appUpdateInfo) {
        PowerManager.WakeLock wakeLock = null;
        try {
            PowerManager powerManager = (PowerManager) ModuleBridgeHolder.config.getContext().getSystemService("power");
            if (powerManager != null) {
                // Level 1 is PowerManager.PARTIAL_WAKE_LOCK; the 10 second timeout frees it even
                // if no release runs, and without reference counting one release is enough.
                wakeLock = powerManager.newWakeLock(1, "icupgrade:check_update_tag");
                wakeLock.setReferenceCounted(false);
                wakeLock.acquire(10000L);
            } else {
                Logger2.e(TAG, "PowerManager is null");
                wakeLock = null;
            }
        } catch (Exception e) {
            Logger2.e(TAG, "get PowerManager error!" + e.getMessage());
            // wakeLock is non-null here only if the failure came after creation; it is released
            // early, and the isHeld check at the end then skips a second release.
            if (wakeLock != null) {
                try {
                    if (wakeLock.isHeld()) {
                        wakeLock.release();
                    }
                } catch (Exception e1) {
                    Logger2.e("PowerManager", "Exception occurred when releasing wake lock: " + e1.getMessage());
                }
            }
        }
        String pkgName = appUpdateInfo == null ? AppInfoHolder.instance.getPackageName() : appUpdateInfo.getPkgName();
        // Bits are tested in a fixed order: 67108864 gives 1; 16 gives 2 for a null or
        // push-carrying info, else 3; 8 gives 4; 4 gives 5; none gives 0. Example: flags 12 (8|4)
        // give 4 because bit 8 is tested first.
        int triggerType = (BaseRequest.sFlagLocal.get().intValue() & 67108864) == 67108864 ? 1 : (BaseRequest.sFlagLocal.get().intValue() & 16) == 16 ? appUpdateInfo == null || appUpdateInfo.mPushUpdateInfo != null ? 2 : 3 : (BaseRequest.sFlagLocal.get().intValue() & 8) == 8 ? 4 : (BaseRequest.sFlagLocal.get().intValue() & 16) == 16 ? 2 : (BaseRequest.sFlagLocal.get().intValue() & 4) == 4 ? 5 : 0;
        UpgradeReporter reporter = ModuleBridgeHolder.config.getReporter();
        ThreadLocal<Integer> threadLocal = BaseRequest.sFlagLocal;
        reporter.reportError(pkgName, (threadLocal.get().intValue() & 2) == 2 ? PatchInfoHolder.instance.getVersionKeys() : "0", Integer.toString(triggerType));
        // Built once and reused for every attempt and for the failure report.
        String combinePostParams = combinePostParams(appUpdateInfo);
        AppUpdateInfo parsedInfo = null;
        String errorMessage = "";
        int lastResponseCode = -1;
        int attempts = 0;
        boolean retry = true;
        String responseBody = null;
        HttpsURLConnection httpsURLConnection = null;
        // At most three attempts. An exception keeps retry true, a 4xx or 5xx code stops the loop,
        // and any other non-200 code tries again.
        while (retry && attempts < 3 && responseBody == null) {
            try {
                attempts++;
                try {
                    BridgeConfig config = ModuleBridgeHolder.config;
                    BridgeMarker bridgeMarker = config.urlPath;
                    String url = bridgeMarker == null ? "" : ((NoUiUrlPathImpl) bridgeMarker).getCheckUpgradeUrl(config.context);
                    httpsURLConnection = HttpClientUtils.openConnection(new URL(url), combinePostParams, 10000, 10000, "", "application/x-www-form-urlencoded");
                } catch (UnknownHostException e) {
                    Logger2.i(TAG, "unknown host and try request http dns!");
                    BridgeConfig config = ModuleBridgeHolder.config;
                    if (config.urlPath == null) {
                        throw e;
                    }
                    ArrayList<String> httpDnsIps = ((NoUiUrlPathImpl) config.urlPath).getHttpDnsIpList();
                    if (httpDnsIps == null || httpDnsIps.isEmpty()) {
                        throw e;
                    }
                    // The variable may still hold the previous attempt's connection, so that
                    // connection is closed before being replaced.
                    if (httpsURLConnection != null) {
                        httpsURLConnection.disconnect();
                    }
                    BridgeMarker bridgeMarker = config.urlPath;
                    String url = bridgeMarker == null ? "" : ((NoUiUrlPathImpl) bridgeMarker).getCheckUpgradeUrl(config.context);
                    httpsURLConnection = HttpDnsConnector.openConnection(httpDnsIps, url, combinePostParams);
                    if (httpsURLConnection == null) {
                        throw e;
                    }
                }
                int responseCode = httpsURLConnection.getResponseCode();
                lastResponseCode = responseCode;
                Logger2.d(TAG, "doHttpRequest responseCode = " + responseCode + " thread id:" + Thread.currentThread().getId());
                if (responseCode == 200) {
                    responseBody = HttpClientUtils.readResponse(httpsURLConnection);
                } else {
                    // Client and server errors are not retried
                    retry = !((responseCode >= 400 && responseCode <= 499) || (responseCode >= 500 && responseCode <= 599));
                    Logger2.d(TAG, "doHttpRequest response code not ok, return null");
                    // Only the status code is kept as the error text; the body of a failing
                    // response is not read.
                    errorMessage = String.valueOf(responseCode);
                    responseBody = null;
                }
            } catch (Exception e) {
                Logger2.e(TAG, "request error " + e);
                // An exception with no message sets errorMessage to null, which the isEmpty test
                // below treats as no error.
                errorMessage = e.getMessage();
            } finally {
                // Runs after every attempt, including the successful one, since the body is
                // already held as a String by then.
                if (httpsURLConnection != null) {
                    httpsURLConnection.disconnect();
                }
            }
        }
        if (responseBody != null) {
            parsedInfo = (AppUpdateInfo) parse(responseBody, appUpdateInfo);
            if (parsedInfo == null) {
                errorMessage = "parse error " + responseBody;
            } else {
                int stat = parsedInfo.stat;
                if (stat == 300) {
                    errorMessage = "SERVER_FAILED " + responseBody;
                } else if (stat == 303) {
                    errorMessage = "QUERY_FAILED " + responseBody;
                }
            }
        }
        // errorMessage is not cleared between attempts, so a failure text from an earlier attempt
        // still triggers this report even when a later attempt succeeded.
        if (!TextUtils.isEmpty(errorMessage)) {
            ThreadLocal<Integer> threadLocal2 = BaseRequest.sFlagLocal;
            if ((threadLocal2.get().intValue() & 2) == 2) {
                PatchInfoHolder.instance.getVersionKeys();
            }
            BridgeConfig config = ModuleBridgeHolder.config;
            UpgradeReporter resultReporter = config.getReporter();
            String url = "";
            BridgeMarker bridgeMarker = config.urlPath;
            if (bridgeMarker != null) {
                // The report carries the check URL and the exact post body that was sent.
                url = ((NoUiUrlPathImpl) bridgeMarker).getCheckUpgradeUrl(config.context);
            }
            resultReporter.reportEventWithResult(pkgName, parsedInfo, errorMessage, url + " " + combinePostParams);
        }
        try {
            // Reached on every path out of the retry loop; the acquire timeout covers a lock that
            // is still held if this release throws.
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
            }
        } catch (Exception e4) {
            Logger2.e("PowerManager", "Exception occurred when releasing wake lock: " + e4.getMessage());
        }
        return parsedInfo;
    }

    @Override
    public Object request(Object obj) {
        // Bridges the untyped BaseRequest entry point. An argument that is not an AppUpdateInfo
        // throws ClassCastException, while null passes through as the host-package case.
        return request((AppUpdateInfo) obj);
    }
}
