/*
 * Builds the common parameters of an update-check request and turns them into a URL-encoded form
 * body. getBaseAppUpdateParams gathers device, OS, host-app and SDK values into a HashMap, lets a
 * device-identifier bridge add its own entries, and adds region fields on overseas builds.
 * combinePostParams lays caller-supplied entries over that map and joins everything as key=value
 * pairs separated by '&'. The ROM version is read once by reflection and cached in the shared
 * RomInfo.romVersion field.
 */
package com.vivo.upgradelibrary.common.network;

import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

import com.vivo.upgradelibrary.common.interfaces.ICountryCode;
import com.vivo.upgradelibrary.common.log.LogPrinter;
import com.vivo.upgradelibrary.common.modulebridge.HostVersionProvider;
import com.vivo.upgradelibrary.common.modulebridge.AppInfoHolder;
import com.vivo.upgradelibrary.common.modulebridge.DefaultBridge;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeHolder;
import com.vivo.upgradelibrary.common.modulebridge.BridgeConfig;
import com.vivo.upgradelibrary.common.modulebridge.bridge.DeviceIdentifierBridge;
import com.vivo.upgradelibrary.common.utils.ExtendUtils;
import com.vivo.upgradelibrary.common.utils.RomInfo;
import com.vivo.upgradelibrary.common.utils.SystemUtils;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 请求参数公共部分
 *
 */
public abstract class RequestParams {

    /**
     * combinePostParams sets this to false on every call, because its encryption step always
     * throws before anything is encrypted; callers can read it after building a body.
     */
    protected boolean isEncrypt = false;

    /**
     * 组装公共参数
     *
     * @param appUpdateInfo 更新app的基础信息
     * @return
     */
    public String combinePostParams(AppUpdateInfo appUpdateInfo) {
        // Passing null skips the overlay step, so only the base map is encoded.
        return combinePostParams(appUpdateInfo, null);
    }

    private static final String TAG = "RequestParams";

    /**
     * 获取检查更新请求的基础信息
     *
     * @param appUpdateInfo
     * @return
     */
    public Map getBaseAppUpdateParams(AppUpdateInfo appUpdateInfo) {
        // HashMap keeps no insertion order, so the order of pairs in the encoded body is not
        // fixed.
        HashMap<String, String> params = new HashMap<>();
        params.put("model", SystemUtils.getProductName());
        // sdk 版本
        params.put("av", Integer.toString(Build.VERSION.SDK_INT));
        // sdk 版本名
        params.put("an", Build.VERSION.RELEASE);
        // 应用版本名
        HostVersionProvider appInfo = AppInfoHolder.instance;
        PackageInfo packageInfo = appInfo.packageInfo;
        // If packageInfo exists but its versionName is null, the map holds null, and
        // combinePostParams later encodes it as the text "null".
        params.put("versionName", packageInfo == null ? "" : packageInfo.versionName);
        // sdk 版本号
        BridgeConfig bridgeManager = ModuleBridgeHolder.config;
        params.put("sdkVersion", Integer.toString(bridgeManager.sdkVersion));
        // 应用版本号
        params.put("versionCode",
            Long.toString(appInfo.getVersionCode()));
        // 厂商
        String manufacturer = Build.MANUFACTURER;
        params.put("mfr", manufacturer == null ? "" : manufacturer);


        DeviceIdentifierBridge paramsBridge;
        try {
            // A new DeviceIdentifierBridge is made by reflection on every call. Any failure, such as no
            // no-arg constructor or a wrong type, falls back to DefaultBridge so building the
            // parameters never aborts.
            paramsBridge = (DeviceIdentifierBridge) bridgeManager.deviceIdentifierClass.getDeclaredConstructor()
                .newInstance();
        } catch (Throwable e) {
            LogPrinter.log("BridgeConfig", "Exception:" + e, e);
            paramsBridge = new DefaultBridge();
        }
        //添加扩展参数
        ModuleBridgeHolder.config.getContext();
        // The bridge writes straight into params, so it can add or replace keys set above; the
        // puts that follow overwrite its values for osName, the country keys, deviceType,
        // osVersion and abiList.
        paramsBridge.fillParams(params);

        // Only overseas builds send osName and the three country codes; countrycode below is sent
        // on every build.
        if (ExtendUtils.isOverseas) {
            String osName = RomInfo.getOsName();
            if (TextUtils.isEmpty(osName)) {
                LogPrinter.logInfo("h", "obtainOsName: defaultValue");
                // Default OS name used when RomInfo returns null or an empty string.
                osName = "Funtouch";
            }
            params.put("osName", osName);

            // 获取网络、sim、用户location国家号码
            ICountryCode countryCode = ModuleBridgeHolder.config.countryCode;
            // Without a configured ICountryCode the three keys are left out rather than sent
            // empty.
            if (countryCode != null) {
                params.put("networkCountryCode", countryCode.networkCountryCode());
                params.put("simCountryCode", countryCode.simCountryCode());
                params.put("userCountryCode", countryCode.userCountryCode());
            }
        }

        params.put("countrycode", ExtendUtils.countryCode);
        params.put("deviceType", SystemUtils.getDeviceType());
        // 获取完整os版本号
        float romVersion = RomInfo.romVersion;
        // -2 表示尚未读取,通过反射获取并缓存
        if (romVersion == -2.0F) {
            // -2 marks the value as not yet read; a failed lookup caches -1 so the reflection is
            // not retried on later calls.
            try {
                RomInfo.romVersion = (Float) Class.forName("android.os.FtBuild")
                    .getMethod("getRomVersion").invoke(null);
            } catch (Throwable e) {
                LogPrinter.log("h", "getRomVersion", e);
                RomInfo.romVersion = -1.0F;
            }
            romVersion = RomInfo.romVersion;
        }
        // A cached -1 is sent as "-1.0".
        params.put("osVersion", String.valueOf(romVersion));
        // Abi list of device
        params.put("abiList", SystemUtils.getSupportedAbis());
        return params;
    }

    /**
     * 组装请求参数
     *
     * @param appUpdateInfo
     * @return
     */
    public String combinePostParams(AppUpdateInfo appUpdateInfo,
        Map<String, String> internalParams) {
        Map<String, String> params = this.getBaseAppUpdateParams(appUpdateInfo);
        if (internalParams != null && !internalParams.isEmpty()) {
            // putAll replaces base entries that share a key, so callers can override any base
            // value.
            params.putAll(internalParams);
        }
        String property = null;
        // The try always throws, so the plain encoding in the catch block runs on every call.
        try {
            ModuleBridgeHolder.config.getContext();
            // 不支持,抛出异常
            throw new Exception("encrypt : no com.vivo.security.SecurityCipher");
        } catch (Exception e) {
            // 标记为未加密
            isEncrypt = false;
            StringBuilder builder = new StringBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // '&' goes only between pairs, so an empty map gives an empty string.
                if (builder.length() != 0) {
                    builder.append('&');
                }
                String key = entry.getKey();
                String value = entry.getValue();
                try {
                    builder.append(URLEncoder.encode(key, "UTF-8"));
                    builder.append('=');
                    // String.valueOf turns a null value into "null", and URLEncoder encodes a
                    // space as '+', so the pair model="A B" becomes "model=A+B".
                    builder.append(URLEncoder.encode(String.valueOf(value), "UTF-8"));
                } catch (UnsupportedEncodingException unused) {
                    LogPrinter.log(TAG, "not support encoding typeUTF-8", e);
                }
            }
            property = builder.toString();
        }
        return property;
    }

}
