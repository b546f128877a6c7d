/*
 * Static helpers for the earbud pop-up flow, built around a device bean, a per-model TwsConfig
 * list and a map of earbud attributes. Per-model values such as device type, hold time, hold type
 * and touch type are looked up by matching the bean's raw model or its model rounded down to a
 * multiple of four, with a default when nothing matches. Resource helpers choose a light or dark
 * path entry and check downloaded files before a resource bean is handed back.
 * getStateFromPairDeviceBean turns the bean's pairing and connection flags into one numeric view
 * state. Peer earbuds are found through hidden BluetoothDevice methods called by reflection.
 * Pair-window disturb timestamps are kept in MMKV under a per-address key.
 */
package com.android.vivo.tws.caltavo.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemProperties;
import android.text.TextUtils;

import androidx.preference.LogJoiner;

import appcontext.AppContextHolder;
import app.compat.CachedBondStateAndName;
import app.compat.DeviceTypeUtils;
import app.compat.MMKVUtil;
import app.compat.SystemPropertiesUtils;
import app.compat.ViewUtils;
import app.jovi.FileUtils2;
import log.LogHelper;
import logutil.TwsLogUtils;
import app.caltavo.model.TwsCaltaVoModel;

import com.android.vivo.tws.caltavo.bean.CaltaVoEarbudsAttrBean;
import com.android.vivo.tws.caltavo.bean.CaltaVoUI;
import com.android.vivo.tws.caltavo.bean.CaltaVoWithoutViewBean;
import com.android.vivo.tws.caltavo.bean.TwsCaltaVoDeviceBean;
import com.google.gson.Gson;
import com.vivo.commonbase.bean.EarbudCaltaVo;
import com.vivo.commonbase.bean.TwsConfig;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds only static members. Being abstract, it cannot be instantiated directly.
 */
public abstract class TwsCaltaVoUtils {
    public static final String TAG = "TwsCaltaVoUtils";
    /**
     * Read once when the class loads. It is the empty string when the property is unset.
     */
    public static final String productSolution = SystemProperties.get("ro.vivo.product.solution", "");
    /**
     * Read once at class load. It is true only when the property is exactly the lowercase string
     * "true".
     */
    public static final boolean isSupportFeiyu = SystemProperties.get("persist.vivo.feiyu.enable", "false").equals("true");
    public static ComponentName lastBlacklistComponent;

    static {
        SystemPropertiesUtils.getProperty("sys.tws.debug.res.check.interval", "360");
    }

    /**
     * Reads the JSON timestamp list that recordPairWindowDisturb stores for this address. The
     * result is true once the list holds at least three entries. Age is not checked here, because
     * old entries are pruned only while recording. A null device, no stored value, or JSON that
     * fails to parse all give false.
     */
    public static boolean isPairWindowDisturb(BluetoothDevice bluetoothDevice) {
        if (bluetoothDevice == null) {
            return false;
        }
        // The key is the fixed prefix plus the raw MAC address. recordPairWindowDisturb builds the
        // same key, so the two must stay identical or reads will miss what was written.
        String str = "key_pair_window_disturb_pre" + bluetoothDevice.getAddress();
        ArrayList t = null;
        try {
            String string = MMKVUtil.getMMKV().getString(str, "");
            if (!TextUtils.isEmpty(string)) {
                t = (ArrayList) new Gson().fromJson(string, (new LongListTypeToken()).getType());
            }
            // The threshold of three matches the cap in recordPairWindowDisturb, which stops
            // adding once three timestamps are stored.
            if (t == null || t.size() < 3) {
                return false;
            }
            return true;
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable("TwsCaltaVoUtils", "isPairWindowDisturb", e);
            return false;
        }
    }
    public static boolean isNightMode(Context context) {
        if (context == null) {
            return false;
        }
        // Masking with 48 keeps the Configuration night bits, and 32 is the night-yes value, so
        // auto or unset night mode counts as day.
        return (context.getResources().getConfiguration().uiMode & 48) == 32;
    }
    /**
     * A null list, bean or device gives true, so incomplete data is handled the same way as a
     * dismissed device. Otherwise both the device address and the peer address are checked.
     */
    public static boolean isInDismissList(List list, TwsCaltaVoDeviceBean twsCaltaVoDeviceBean) {
        if (list == null || twsCaltaVoDeviceBean == null || twsCaltaVoDeviceBean.getDevice() == null) {
            return true;
        }
        String address = twsCaltaVoDeviceBean.getDevice().getAddress();
        BluetoothDevice anotherDevice = twsCaltaVoDeviceBean.getAnotherDevice();
        // When there is no peer, address2 is null, and list.contains(null) matches only if the
        // list itself holds a null element.
        String address2 = anotherDevice != null ? anotherDevice.getAddress() : null;
        if (list.contains(address) || list.contains(address2)) {
            TwsLogUtils.logDebug("TwsCaltaVoUtils", "this device is in dismiss list");
            return true;
        }
        return false;
    }
    public static boolean isTwsDevice(TwsCaltaVoDeviceBean twsCaltaVoDeviceBean) {
        if (twsCaltaVoDeviceBean == null) {
            TwsLogUtils.logDebug("TwsCaltaVoUtils", "isTwsDevice with NULL tempInfo");
            return false;
        }
        int uuid = twsCaltaVoDeviceBean.getUUID();
        // Only these two uuid values count as TWS devices. Every other uuid is logged and
        // rejected.
        if (33926 != uuid && 2103 != uuid) {
            TwsLogUtils.logDebug("TwsCaltaVoUtils", "isTwsDevice with uuid == " + uuid + " not target uuid, ignore");
            return false;
        }
        return true;
    }
    /**
     * Appends the current time to this address's stored timestamp list in MMKV. The device must be
     * non-null, because its address is read before any check. If the stored value cannot be read
     * or parsed, the method returns without writing, so that value is never overwritten here.
     */
    public static void recordPairWindowDisturb(BluetoothDevice bluetoothDevice) {
        ArrayList t = null;
        String str = "key_pair_window_disturb_pre" + bluetoothDevice.getAddress();
        Gson gson = new Gson();
        try {
            String string = MMKVUtil.getMMKV().getString(str, "");
            if (!TextUtils.isEmpty(string)) {
                t = (ArrayList) gson.fromJson(string, new ArrayListLongTypeToken().getType());
            }
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable("TwsCaltaVoUtils", "pairWindowDisturbRecord: ", e);
            return;
        }
        if (t == null) {
            t = new ArrayList();
        }
        Long valueOf = System.currentTimeMillis();
        // Nothing is written once three timestamps are stored, so isPairWindowDisturb stays true
        // for this address from then on.
        if (t.size() < 3) {
            ArrayList arrayList = new ArrayList();
            int i = 0;
            while (i < t.size()) {
                // 604800000 ms is seven days. Old entries are gathered into a separate list and
                // removed afterwards, not while looping over t. For example, stored [now-8d,
                // now-1d] becomes [now-1d, now].
                if (valueOf - ((Long) t.get(i)) > 604800000) {
                    arrayList.add((Long) t.get(i));
                }
                i++;
            }
            t.removeAll(arrayList);
            t.add(valueOf);
            // The list is written back only inside this branch. Stale entries are therefore only
            // dropped when a new timestamp is added.
            MMKVUtil.getMMKV().putString(str, gson.toJson(t));
        }
    }
    /**
     * Opens TwsQuickStartActivity inside this app's own package, passing the device, a dongle flag
     * (z), and the config bean as a Gson JSON string. The receiving screen must parse that string
     * back with Gson. If the start fails, the error is only logged.
     */
    public static void goToFeaturesView(Context context, BluetoothDevice bluetoothDevice, TwsConfig.TwsConfigBean twsConfigBean, boolean z) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putParcelable("bt_device", bluetoothDevice);
        bundle.putBoolean("is_dongle", z);
        bundle.putString("twsConfigBean", new Gson().toJson(twsConfigBean));
        intent.putExtras(bundle);
        intent.addFlags(268500992);
        intent.setClassName(context, "com.vivo.tws.feature.TwsQuickStartActivity");
        intent.setPackage(context.getPackageName());
        try {
            context.startActivity(intent);
            TwsLogUtils.logDebug("TwsCaltaVoUtils", "go to TwsQuickStartActivity");
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable("TwsCaltaVoUtils", "onGoToFeaturesView ==>", e);
        }
    }
    /**
     * The device is dereferenced and its peer looked up before the bean null check, so the device
     * must be non-null even when the bean is null. Address and reason are cleared together when
     * the bean's address equals either the device or its TWS peer.
     */
    public static void clearAddressIfMatched(CaltaVoWithoutViewBean caltaVoWithoutViewBean, BluetoothDevice bluetoothDevice) {
        String address = bluetoothDevice.getAddress();
        String twsPeerDeviceAddress = getTwsPeerDeviceAddress(bluetoothDevice);
        if (caltaVoWithoutViewBean == null) {
            return;
        }
        if (TextUtils.equals(address, caltaVoWithoutViewBean.getAddress()) || TextUtils.equals(twsPeerDeviceAddress, caltaVoWithoutViewBean.getAddress())) {
            caltaVoWithoutViewBean.setAddress(null);
            caltaVoWithoutViewBean.setReason(null);
        }
    }
    /**
     * Name lookup order: a name taken from the device, then the cached bond name, then the config
     * entry's name or project name for the matching model, then the bean's advertised name. A null
     * bean, config or device gives null.
     */
    public static String getAliasName(TwsConfig twsConfig, TwsCaltaVoDeviceBean twsCaltaVoDeviceBean) {
        if (twsCaltaVoDeviceBean == null || twsConfig == null || twsCaltaVoDeviceBean.getDevice() == null) {
            TwsLogUtils.logDebug("TwsCaltaVoUtils", "getAliasName twsCaltaVoDeviceBean == " + twsCaltaVoDeviceBean + " , twsConfig == " + twsConfig);
            return null;
        }
        BluetoothDevice device = twsCaltaVoDeviceBean.getDevice();
        String bluetoothDeviceName = device != null ? android.support.v4.media.DeviceScreenShortcuts.q(0, device) : "";
        if (TextUtils.isEmpty(bluetoothDeviceName)) {
            bluetoothDeviceName = CachedBondStateAndName.getInstance().getBluetoothName(twsCaltaVoDeviceBean.getDevice());
        }
        if (!TextUtils.isEmpty(bluetoothDeviceName)) {
            return bluetoothDeviceName;
        }
        String str = bluetoothDeviceName;
        int model = twsCaltaVoDeviceBean.getModel();
        int conversionModel = getConversionModel(twsCaltaVoDeviceBean);
        if (conversionModel == -1) {
            LogHelper.logInt(conversionModel, "getAliasName model == ", "TwsCaltaVoUtils");
            return null;
        }
        List<TwsConfig.TwsConfigBean> twsConfig2 = twsConfig.getTwsConfig();
        // The loop does not break, so when several entries match, the last one wins. A null entry
        // anywhere aborts with null, even if a match was already found. A null config list skips
        // the loop entirely.
        for (int i = 0; twsConfig2 != null && i < twsConfig2.size(); i++) {
            TwsConfig.TwsConfigBean twsConfigBean = twsConfig2.get(i);
            if (twsConfigBean == null) {
                LogHelper.logInt(i, "getAliasName i == ", "TwsCaltaVoUtils");
                return null;
            }
            if (model == twsConfigBean.getModel() || conversionModel == twsConfigBean.getModel()) {
                TwsLogUtils.logDebug("TwsCaltaVoUtils", "model:" + twsConfigBean.getModel() + ",getName:" + twsConfigBean.getName() + ",getProjectName:" + twsConfigBean.getProjectName());
                // An entry with an empty name falls back to its project name.
                str = TextUtils.isEmpty(twsConfigBean.getName()) ? twsConfigBean.getProjectName() : twsConfigBean.getName();
            }
        }
        // This is reached only when no config entry gave a name. The advertised name is then
        // returned, or str stays empty or null.
        if (TextUtils.isEmpty(str)) {
            TwsLogUtils.logInfo("TwsCaltaVoUtils", "getAliasName orgModel == " + model);
            String deviceName = twsCaltaVoDeviceBean.getDeviceName();
            if (!TextUtils.isEmpty(deviceName)) {
                LogJoiner.l("advertiseDeviceName == ", deviceName, "TwsCaltaVoUtils");
                return deviceName;
            }
        }
        return str;
    }
    /**
     * Resolves the other earbud as a BluetoothDevice. TWS-peer devices use getTwsPeerAddress and
     * TWS-plus devices use getTwsPlusPeerAddress. Any other device type, an empty address or any
     * exception gives null.
     */
    public static BluetoothDevice getAnotherDevice(BluetoothDevice bluetoothDevice) {
        try {
            if (bluetoothDevice == null) {
                TwsLogUtils.logError("TwsCaltaVoUtils", "getAnotherDevice device == null !");
                return null;
            }
            BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
            if (defaultAdapter == null) {
                TwsLogUtils.logError("TwsCaltaVoUtils", "getAnotherDevice adapter == null !");
                return null;
            }
            String twsPeerAddress = "";
            if (DeviceTypeUtils.isTwsPeerType(bluetoothDevice)) {
                twsPeerAddress = getTwsPeerAddress(bluetoothDevice);
            } else if (DeviceTypeUtils.isTwsPlusType(bluetoothDevice)) {
                twsPeerAddress = getTwsPlusPeerAddress(bluetoothDevice);
            }
            if (TextUtils.isEmpty(twsPeerAddress)) {
                return null;
            }
            // getRemoteDevice throws on a malformed address. The surrounding catch turns that into
            // a logged null.
            BluetoothDevice remoteDevice = defaultAdapter.getRemoteDevice(twsPeerAddress);
            TwsLogUtils.logInfo("TwsCaltaVoUtils", "getAnotherDevice mAnotherDevice: " + remoteDevice);
            return remoteDevice;
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable("TwsCaltaVoUtils", "getAnotherDevice: ", e);
            return null;
        }
    }
    /**
     * Returns the type from the first config entry whose model equals the converted or raw model.
     * Without a match it uses the bean's own type, with -1 mapped to 0. A missing config or a null
     * entry gives 0.
     */
    public static int getDeviceType(TwsConfig twsConfig, TwsCaltaVoDeviceBean twsCaltaVoDeviceBean) {
        if (twsConfig == null || twsConfig.getTwsConfig() == null) {
            TwsLogUtils.logDebug("TwsCaltaVoUtils", "getDeviceType twsCaltaVoConfigBean == " + twsConfig);
            return 0;
        }
        int model = twsCaltaVoDeviceBean == null ? -1 : twsCaltaVoDeviceBean.getModel();
        int conversionModel = getConversionModel(twsCaltaVoDeviceBean);
        // getConversionModel returns -1 only for a null bean. This return therefore keeps the
        // later twsCaltaVoDeviceBean.getDeviceType() call from seeing null.
        if (conversionModel == -1) {
            LogHelper.logInt(conversionModel, "getDeviceType model == ", "TwsCaltaVoUtils");
            return 0;
        }
        List<TwsConfig.TwsConfigBean> twsConfig2 = twsConfig.getTwsConfig();
        for (int i = 0; i < twsConfig2.size(); i++) {
            TwsConfig.TwsConfigBean twsConfigBean = twsConfig2.get(i);
            if (twsConfigBean == null) {
                LogHelper.logInt(i, "getDeviceType i == ", "TwsCaltaVoUtils");
                return 0;
            }
            if (conversionModel == twsConfigBean.getModel() || model == twsConfigBean.getModel()) {
                return twsConfigBean.getDeviceType();
            }
        }
        // With no config match, the bean's own value is the fallback.
        int deviceType = twsCaltaVoDeviceBean.getDeviceType();
        if (deviceType == -1) {
            return 0;
        }
        return deviceType;
    }
    /**
     * Works like getDeviceType, but -1 is the default and the first matching entry's hold seconds
     * are returned. The bean must be non-null, because getModel is called before
     * getConversionModel can reject it.
     */
    public static int getHoldSecond(TwsConfig twsConfig, TwsCaltaVoDeviceBean twsCaltaVoDeviceBean) {
        if (twsConfig == null || twsConfig.getTwsConfig() == null) {
            TwsLogUtils.logDebug("TwsCaltaVoUtils", "getHoldSecond twsCaltaVoConfigBean == " + twsConfig);
            return -1;
        }
        int model = twsCaltaVoDeviceBean.getModel();
        int conversionModel = getConversionModel(twsCaltaVoDeviceBean);
        if (conversionModel == -1) {
            LogHelper.logInt(conversionModel, "getHoldSecond model == ", "TwsCaltaVoUtils");
            return -1;
        }
        List<TwsConfig.TwsConfigBean> twsConfig2 = twsConfig.getTwsConfig();
        for (int i = 0; i < twsConfig2.size(); i++) {
            TwsConfig.TwsConfigBean twsConfigBean = twsConfig2.get(i);
            if (twsConfigBean == null) {
                LogHelper.logInt(i, "getHoldSecond i == ", "TwsCaltaVoUtils");
                return -1;
            }
            if (model == twsConfigBean.getModel() || conversionModel == twsConfigBean.getModel()) {
                return twsConfigBean.getHoldSecond();
            }
        }
        // The bean's value is returned as it is; -1 passes through unchanged.
        int holdSecond = twsCaltaVoDeviceBean.getHoldSecond();
        if (holdSecond == -1) {
            return -1;
        }
        return holdSecond;
    }
    /**
     * Works like getHoldSecond, with 0 as the default. The bean must be non-null for the same
     * reason: getModel is called first.
     */
    public static int getHoldType(TwsConfig twsConfig, TwsCaltaVoDeviceBean twsCaltaVoDeviceBean) {
        if (twsConfig == null || twsConfig.getTwsConfig() == null) {
            TwsLogUtils.logDebug("TwsCaltaVoUtils", "getHoldType twsCaltaVoConfigBean == " + twsConfig);
            return 0;
        }
        int i = 0;
        int model = twsCaltaVoDeviceBean.getModel();
        int conversionModel = getConversionModel(twsCaltaVoDeviceBean);
        if (conversionModel == -1) {
            LogHelper.logInt(conversionModel, "getHoldType model == ", "TwsCaltaVoUtils");
            return 0;
        }
        List<TwsConfig.TwsConfigBean> twsConfig2 = twsConfig.getTwsConfig();
        for (int i2 = 0; i2 < twsConfig2.size(); i2++) {
            TwsConfig.TwsConfigBean twsConfigBean = twsConfig2.get(i2);
            if (twsConfigBean == null) {
                LogHelper.logInt(i2, "getHoldType i == ", "TwsCaltaVoUtils");
                return 0;
            }
            if (model == twsConfigBean.getModel() || conversionModel == twsConfigBean.getModel()) {
                return twsConfigBean.getHoldType();
            }
        }
        int holdType = twsCaltaVoDeviceBean.getHoldType();
        // i is still 0 here, so a bean hold type of -1 becomes 0.
        return holdType != -1 ? holdType : i;
    }
    /**
     * Rounds the model down to a multiple of four using integer division. For example, 4103
     * becomes 4100, 7 becomes 4 and 3 becomes 0. Java division truncates toward zero, so -5
     * becomes -4. Every non-null bean gives a multiple of four, so -1 means only that the bean was
     * null.
     */
    public static int getConversionModel(TwsCaltaVoDeviceBean twsCaltaVoDeviceBean) {
        if (twsCaltaVoDeviceBean == null) {
            return -1;
        }
        return (twsCaltaVoDeviceBean.getModel() / 4) * 4;
    }
    /**
     * Returns the picture path of the entry chosen by the light/dark rule below, or null when
     * there is no UI, no paths or no entry.
     */
    public static String getImagePath(CaltaVoUI caltaVoUI) {
        List<EarbudCaltaVo.ResPathBean.ResPathWithShaBean> pathLightList;
        if (caltaVoUI == null || caltaVoUI.getResPath() == null) {
            return null;
        }
        EarbudCaltaVo.ResPathBean resPath = caltaVoUI.getResPath();
        EarbudCaltaVo.ResPathBean.ResPathWithShaBean resPathWithShaBean = null;
        // When both lists have entries, night mode picks the list. Otherwise the light list wins,
        // then the dark list. Only the first entry is used, and getMediaPath repeats this selection,
        // so the two must stay in step.
        if (resPath.getPathDarkList() == null || resPath.getPathDarkList().isEmpty() || (pathLightList = resPath.getPathLightList()) == null || pathLightList.isEmpty()) {
            if (resPath.getPathLightList() == null || resPath.getPathLightList().isEmpty()) {
                if (resPath.getPathDarkList() != null && !resPath.getPathDarkList().isEmpty()) {
                    resPathWithShaBean = resPath.getPathDarkList().get(0);
                }
            } else {
                resPathWithShaBean = resPath.getPathLightList().get(0);
            }
        } else if (isNightMode(AppContextHolder.app.getApplicationContext())) {
            resPathWithShaBean = resPath.getPathDarkList().get(0);
        } else {
            resPathWithShaBean = resPath.getPathLightList().get(0);
        }
        if (resPathWithShaBean != null) {
            return resPathWithShaBean.getResPicPath();
        }
        return null;
    }
    /**
     * Returns the attribute's ResPathBean only if its resources check out, otherwise null. The map
     * is keyed by the boxed model int i, and i is also used as a folder name in the theme path. A
     * negative i or a missing entry gives null.
     */
    public static EarbudCaltaVo.ResPathBean getValidResPathBean(Map map, int i) {
        if (map == null || i < 0) {
            return null;
        }
        CaltaVoEarbudsAttrBean caltaVoEarbudsAttrBean = (CaltaVoEarbudsAttrBean) map.get(i);
        if (caltaVoEarbudsAttrBean == null) {
            return null;
        }
        EarbudCaltaVo.ResPathBean resPathBean = caltaVoEarbudsAttrBean.getResPathBean();
        if (resPathBean == null) {
            return null;
        }
        // A resId below -2 marks resources described by file paths with SHA values. Any other id
        // is looked up in the theme folders by model and resId.
        if (resPathBean.getResId() < -2) {
            // ensures FileUtils2 is initialized
            HashMap cacheMap = FileUtils2.cacheMap;
            try {
                List<EarbudCaltaVo.ResPathBean.ResPathWithShaBean> pathLightList = resPathBean.getPathLightList();
                List<EarbudCaltaVo.ResPathBean.ResPathWithShaBean> pathDarkList = resPathBean.getPathDarkList();
                // the light list is verified when present, otherwise the dark list
                List<EarbudCaltaVo.ResPathBean.ResPathWithShaBean> pathList;
                if (pathLightList != null && !pathLightList.isEmpty()) {
                    pathList = pathLightList;
                } else if (pathDarkList != null && !pathDarkList.isEmpty()) {
                    pathList = pathDarkList;
                } else {
                    return null;
                }
                EarbudCaltaVo.ResPathBean.ResPathWithShaBean resPathWithShaBean = null;
                Iterator<EarbudCaltaVo.ResPathBean.ResPathWithShaBean> iterator = pathList.iterator();
                // The first non-null entry is the only one checked. A list holding only nulls
                // gives null.
                while (resPathWithShaBean == null) {
                    if (!iterator.hasNext()) {
                        return null;
                    }
                    resPathWithShaBean = iterator.next();
                }
                String resPicPath = resPathWithShaBean.getResPicPath();
                String resPicSha = resPathWithShaBean.getResPicSha();
                String resPath = resPathWithShaBean.getResPath();
                String resSha = resPathWithShaBean.getResSha();
                // The resource file counts as valid when it has no SHA or does not exist. Only an
                // existing file with a SHA is actually verified.
                boolean resValid = !TextUtils.isEmpty(resSha) && new File(resPath).exists()
                        ? FileUtils2.verifyFileSha(new File(resPath), resSha) : true;
                // The picture is stricter: its path must be set, the file must exist and its SHA
                // must match. Otherwise the bean is rejected.
                boolean picValid = !TextUtils.isEmpty(resPicPath) && new File(resPicPath).exists()
                        ? FileUtils2.verifyFileSha(new File(resPicPath), resPicSha) : false;
                if (!resValid || !picValid) {
                    return null;
                }
            } catch (Exception e) {
                TwsLogUtils.logErrorWithThrowable("FileUtils", "checkResByResIdVerify", e);
                return null;
            }
        } else {
            int resId = resPathBean.getResId();
            // ensures FileUtils2 is initialized
            HashMap cacheMap = FileUtils2.cacheMap;
            try {
                String separator = File.separator;
                // For example, model 4 and resId 7 give filesThemeFolder/4/7/content.
                String resPath = android.support.v4.media.session.EarbudHelpers.filesThemeFolder + separator + i + separator + resId + separator + "content";
                // The external theme folder is tried when the internal copy is missing. It is
                // still checked below even if it does not exist either.
                if (!new File(resPath).exists()) {
                    resPath = android.support.v4.media.session.EarbudHelpers.externalThemeFolder + separator + i + separator + resId + separator + "content";
                }
                if (!android.support.v4.media.session.EarbudHelpers.b0(resPath)) {
                    TwsLogUtils.logError("FileUtils", "checkResByResIdVerify: resPath = " + resPath + " : " + new File(resPath).exists());
                    return null;
                }
            } catch (Exception e) {
                TwsLogUtils.logErrorWithThrowable("FileUtils", "checkResByResIdVerify", e);
                return null;
            }
        }
        return resPathBean;
    }
    /**
     * Maps the bean to a numeric view state, in this order: a null, base-closed or dismissed bean
     * gives 90. Any dongle connection gives 80. After that, bond state, whether the device was
     * first connected, the button click, pairing and profile connection decide between 1, 20, 30,
     * 40, 50, 60, 80 and the bean's stored view state.
     */
    public static int getStateFromPairDeviceBean(TwsCaltaVoModel twsCaltaVoModel, TwsCaltaVoDeviceBean twsCaltaVoDeviceBean) {
        if (twsCaltaVoDeviceBean == null || twsCaltaVoDeviceBean.isBaseClosed()) {
            return 90;
        }
        if (twsCaltaVoDeviceBean.isDismissAdd() || twsCaltaVoDeviceBean.isDismissNotAdd()) {
            TwsLogUtils.logInfo("TwsCaltaVoUtils", "getStateFromPairDeviceBean dismiss, isDismissType:" + twsCaltaVoDeviceBean.getDismissType());
            return 90;
        }
        boolean isLocalBonded = twsCaltaVoDeviceBean.isLocalBonded();
        boolean isPairingState = twsCaltaVoDeviceBean.isPairingState();
        boolean isConnectedState = twsCaltaVoDeviceBean.isConnectedState();
        boolean isButtonIsClicked = twsCaltaVoDeviceBean.isButtonIsClicked();
        boolean isFirstConnected = twsCaltaVoDeviceBean.isFirstConnected();
        boolean isAccountConnected = twsCaltaVoDeviceBean.isAccountConnected();
        // Computed from the model's profile lists, and the TWS peer is checked too. It is false
        // when the model is not a TwsCaltaVoModel.
        boolean isBeanDeviceConnected = isBeanDeviceConnected(twsCaltaVoModel, twsCaltaVoDeviceBean);
        int dongleConnCount = twsCaltaVoDeviceBean.getDongleConnCount();
        StringBuilder sb = new StringBuilder();
        sb.append("getStateFromPairDeviceBean , localBonded == ");
        sb.append(isLocalBonded);
        sb.append(" , pairingState == ");
        sb.append(isPairingState);
        sb.append(" , localPhoneConnected == ");
        sb.append(isBeanDeviceConnected);
        sb.append(" , pairDeviceBeanButtonIsClicked == ");
        sb.append(isButtonIsClicked);
        sb.append(" , firstConnected == ");
        sb.append(isFirstConnected);
        sb.append(" , isAccountConnected == ");
        sb.append(isAccountConnected);
        sb.append(", connectedState = ");
        sb.append(isConnectedState);
        sb.append(", dongleConnCount = ");
        sb.append(dongleConnCount);
        sb.append(", isDismissType = ");
        sb.append(twsCaltaVoDeviceBean.getDismissType());
        TwsLogUtils.logInfo("TwsCaltaVoUtils", sb.toString());
        // A dongle connection decides the state before any bond or pairing flag is looked at.
        if (dongleConnCount > 0) {
            return 80;
        }
        if (!isLocalBonded) {
            if (!isButtonIsClicked) {
                // Not bonded and not clicked: account-connected gives 20, otherwise 1.
                return isAccountConnected ? 20 : 1;
            }
            // Not bonded but clicked: pairing, account-connected, or a connected state together
            // with a profile connection gives 60. For example, clicked and pairing gives 60, while
            // clicked with every other flag false gives 50.
            return (isPairingState || ((isConnectedState && isBeanDeviceConnected) || isAccountConnected)) ? 60 : 50;
        } else if (!isFirstConnected) {
            if (isBeanDeviceConnected || isButtonIsClicked || !isPairingState) {
                // Unconnected and clicked gives 60. Connected, or a stored view state of 0 or
                // less, gives 80. Otherwise the stored positive view state is returned. For
                // example, unconnected, not clicked, not pairing and view state 70 gives 70.
                return (!isBeanDeviceConnected && isButtonIsClicked) ? 60 : (isBeanDeviceConnected || twsCaltaVoDeviceBean.getViewState() <= 0) ? 80 : twsCaltaVoDeviceBean.getViewState();
            }
            // Bonded, not first connected, unconnected, not clicked and still pairing:
            // account-connected gives 40, otherwise 30.
            return isAccountConnected ? 40 : 30;
        } else if (isBeanDeviceConnected) {
            // Bonded and first connected: a profile connection gives 80, otherwise 60.
            return 80;
        } else {
            return 60;
        }
    }
    /**
     * Formats every byte as "0x" plus two lowercase hex digits and a trailing space. For example,
     * {1, 171} gives "0x01 0xab ". An empty array gives "" and null gives the text "null".
     */
    public static String bytesToHexString(byte[] bArr) {
        if (bArr == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder(bArr.length * 2);
        int i = 0;
        while (i < bArr.length) {
            // For a negative Byte, %x adds 256, so (byte) -1 prints as 0xff rather than a sign.
            sb.append(String.format("0x%02x ", Byte.valueOf(bArr[i])));
            i++;
        }
        return sb.toString();
    }
    /**
     * Applies the same light/dark choice as getImagePath but returns the entry's resource path
     * instead of its picture path. Both methods must change together.
     */
    public static String getMediaPath(CaltaVoUI caltaVoUI) {
        List<EarbudCaltaVo.ResPathBean.ResPathWithShaBean> pathLightList;
        if (caltaVoUI == null || caltaVoUI.getResPath() == null) {
            return null;
        }
        EarbudCaltaVo.ResPathBean resPath = caltaVoUI.getResPath();
        EarbudCaltaVo.ResPathBean.ResPathWithShaBean resPathWithShaBean = null;
        if (resPath.getPathDarkList() == null || resPath.getPathDarkList().isEmpty() || (pathLightList = resPath.getPathLightList()) == null || pathLightList.isEmpty()) {
            if (resPath.getPathLightList() == null || resPath.getPathLightList().isEmpty()) {
                if (resPath.getPathDarkList() != null && !resPath.getPathDarkList().isEmpty()) {
                    resPathWithShaBean = resPath.getPathDarkList().get(0);
                }
            } else {
                resPathWithShaBean = resPath.getPathLightList().get(0);
            }
        } else if (isNightMode(AppContextHolder.app.getApplicationContext())) {
            resPathWithShaBean = resPath.getPathDarkList().get(0);
        } else {
            resPathWithShaBean = resPath.getPathLightList().get(0);
        }
        if (resPathWithShaBean != null) {
            return resPathWithShaBean.getResPath();
        }
        return null;
    }
    /**
     * Unlike the other lookups, this one matches only the raw model, not the converted one.
     * Entries without a feature are skipped, and the first matching entry with a feature wins. A
     * null entry or no match gives 0.
     */
    public static int getTouchType(TwsConfig twsConfig, TwsCaltaVoDeviceBean twsCaltaVoDeviceBean) {
        if (twsConfig == null || twsConfig.getTwsConfig() == null) {
            TwsLogUtils.logDebug("TwsCaltaVoUtils", "getTouchType twsCaltaVoConfigBean == " + twsConfig);
            return 0;
        }
        int model = twsCaltaVoDeviceBean == null ? -1 : twsCaltaVoDeviceBean.getModel();
        // A null bean maps to -1 and is rejected here, as is a bean whose model is itself -1.
        if (model == -1) {
            LogHelper.logInt(model, "getTouchType model == ", "TwsCaltaVoUtils");
            return 0;
        }
        List<TwsConfig.TwsConfigBean> twsConfig2 = twsConfig.getTwsConfig();
        for (int i = 0; i < twsConfig2.size(); i++) {
            TwsConfig.TwsConfigBean twsConfigBean = twsConfig2.get(i);
            if (twsConfigBean == null) {
                LogHelper.logInt(i, "getTouchType i == ", "TwsCaltaVoUtils");
                return 0;
            } else if (model == twsConfigBean.getModel() && twsConfigBean.getFeature() != null) {
                TwsLogUtils.logDebug("TwsCaltaVoUtils", "getTouchType twsConfigBean.getFeature().getTouchOperation() == " + twsConfigBean.getFeature().getTouchOperation());
                return twsConfigBean.getFeature().getTouchOperation();
            }
        }
        return 0;
    }
    /**
     * Calls a non-public getTwsPeerAddress method on the device by reflection. A null device, a
     * missing method or any invocation error gives "". The method's own result, which may be null,
     * is returned as it is.
     */
    public static String getTwsPeerAddress(BluetoothDevice bluetoothDevice) {
        if (bluetoothDevice == null) {
            return "";
        }
        try {
            // getDeclaredMethod searches only the device's runtime class, not its superclasses.
            // setAccessible lets a non-public method be invoked.
            Method declaredMethod = bluetoothDevice.getClass().getDeclaredMethod("getTwsPeerAddress", new Class[0]);
            declaredMethod.setAccessible(true);
            return (String) declaredMethod.invoke(bluetoothDevice, new Object[0]);
        } catch (Exception e) {
            TwsLogUtils.logError("TwsCaltaVoUtils", "get getTwsPeerAddress error or no such method");
            return "";
        }
    }
    /**
     * Tries the TWS-plus peer first and falls back to the TWS peer. The address is returned
     * through the adapter's remote device, or null when there is no adapter, no device or no peer
     * address.
     */
    public static String getTwsPeerDeviceAddress(BluetoothDevice device) {
        BluetoothDevice remoteDevice;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            TwsLogUtils.logDebug("TwsCaltaVoUtils", "BluetoothAdapter == null, when getTwsPeerDevice");
            remoteDevice = null;
        } else if (device != null) {
            // prefer the TWS+ peer, fall back to the TWS peer
            String str = getTwsPlusPeerAddress(device);
            if (!TextUtils.isEmpty(str)) {
                remoteDevice = adapter.getRemoteDevice(str);
            } else {
                remoteDevice = null;
            }
            if (remoteDevice == null) {
                String peerAddress = getTwsPeerAddress(device);
                if (!TextUtils.isEmpty(peerAddress)) {
                    remoteDevice = adapter.getRemoteDevice(peerAddress);
                }
            }
        } else {
            TwsLogUtils.logDebug("TwsCaltaVoUtils", "getTwsPeerDevice, mDevice is null");
            remoteDevice = null;
        }
        if (remoteDevice != null) {
            return remoteDevice.getAddress();
        }
        return null;
    }
    /**
     * Same reflective pattern as getTwsPeerAddress, for the TWS-plus peer. Every failure gives "".
     */
    public static String getTwsPlusPeerAddress(BluetoothDevice bluetoothDevice) {
        if (bluetoothDevice == null) {
            return "";
        }
        try {
            Method declaredMethod = bluetoothDevice.getClass().getDeclaredMethod("getTwsPlusPeerAddress", new Class[0]);
            declaredMethod.setAccessible(true);
            return (String) declaredMethod.invoke(bluetoothDevice, new Object[0]);
        } catch (Exception e) {
            TwsLogUtils.logError("TwsCaltaVoUtils", "get getTwsPlusPeerAddress error or no such method");
            return "";
        }
    }
    /**
     * Opens the Bluetooth settings device-detail screen for the bean's device, passing the address
     * and the recommendation-disagreed flag. A null bean or device throws inside the try block and
     * is only logged.
     */
    public static void startDeviceDetail(Context context, TwsCaltaVoDeviceBean twsCaltaVoDeviceBean) {
        try {
            Bundle bundle = new Bundle(1);
            bundle.putBoolean("is_disagree_recommendation", AppContextHolder.isRecommendationDisagreed());
            bundle.putString("device_address", twsCaltaVoDeviceBean.getDevice().getAddress());
            Intent intent = new Intent("com.vivo.btsettings.DEVICE_DETAIL");
            intent.putExtra(":settings:show_fragment_args", bundle);
            // 268435456 is FLAG_ACTIVITY_NEW_TASK, which startActivity needs when the context is
            // not an Activity.
            intent.addFlags(268435456);
            context.startActivity(intent);
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable("TwsCaltaVoUtils", "startActivity Home", e);
        }
    }
    public static boolean isBitmapNameEmpty(EarbudCaltaVo.BitmapNameBean bitmapNameBean) {
        // True only when the bean is null or all eight names are null. An empty string still
        // counts as present.
        if (bitmapNameBean == null || bitmapNameBean.getBitmapOnlineName() == null && bitmapNameBean.getEnter() == null && bitmapNameBean.getChange() == null && bitmapNameBean.getCircle() == null && bitmapNameBean.getConnecting() == null && bitmapNameBean.getLeft() == null && bitmapNameBean.getRight() == null && bitmapNameBean.getBox() == null) {
            return true;
        }
        return false;
    }
    public static boolean isUnsupportedDeviceType(int i, BluetoothDevice bluetoothDevice) {
        // Rounding the model down to a multiple of four must give 4, so only models 4 to 7 get
        // further. For example, 9 rounds to 8 and is unsupported. Integer division sends -1 to 0,
        // so -1 is unsupported too.
        if ((i / 4) * 4 != 4) {
            return true;
        }
        // For models 4 to 7, a Bluetooth type of 0 (unknown) or 2 (LE) counts as supported.
        // Classic and dual types count as unsupported.
        if ((i / 4) * 4 != 4 || bluetoothDevice.getType() == 0 || bluetoothDevice.getType() == 2) {
            return false;
        }
        return true;
    }
    public static boolean isDeviceInfoEmpty(TwsCaltaVoDeviceBean twsCaltaVoDeviceBean) {
        // Only the bean and its device are checked, not the device's address.
        return twsCaltaVoDeviceBean == null || twsCaltaVoDeviceBean.getDevice() == null;
    }
    public static boolean shouldAddToDismissList(List list, BluetoothDevice bluetoothDevice) {
        // The device must be non-null. The result is true when the list is null or already holds
        // the device address or a non-empty peer address. Both addresses are masked before they
        // are logged.
        String address = bluetoothDevice.getAddress();
        String twsPeerDeviceAddress = getTwsPeerDeviceAddress(bluetoothDevice);
        TwsLogUtils.logInfo("TwsCaltaVoUtils", "addDeviceToDismissList address: " + ViewUtils.maskAddress(address) + " , twsPeerDeviceAddress: " + ViewUtils.maskAddress(twsPeerDeviceAddress));
        return list == null || list.contains(address) || !TextUtils.isEmpty(twsPeerDeviceAddress) && list.contains(twsPeerDeviceAddress);
    }
    public static boolean isDeviceModelInvalid(TwsCaltaVoDeviceBean twsCaltaVoDeviceBean, Map map) {
        if (twsCaltaVoDeviceBean == null || map == null) {
            TwsLogUtils.logInfo("TwsCaltaVoUtils", "tempInfoBean == " + twsCaltaVoDeviceBean + " , earbudsAttrBeanMap == " + map);
            return true;
        }
        int model = twsCaltaVoDeviceBean.getModel();
        int conversionModel = getConversionModel(twsCaltaVoDeviceBean);
        // The attribute map is keyed by boxed model ints. Either the converted or the raw model
        // counts, so 4103 passes when the map has 4100 or 4103.
        if (map.containsKey(conversionModel) || map.containsKey(model)) {
            return false;
        }
        TwsLogUtils.logInfo("TwsCaltaVoUtils", "isDeviceModelInvalid model == " + model + " , conversionModel == " + conversionModel);
        return true;
    }
    public static boolean checkDeviceConnected(Object request2, BluetoothDevice bluetoothDevice) {
        // Only a TwsCaltaVoModel carries the HID, A2DP and headset connected lists. Any other
        // object gives false.
        if (request2 instanceof TwsCaltaVoModel) {
            TwsCaltaVoModel twsCaltaVoModel = (TwsCaltaVoModel) request2;
            CopyOnWriteArrayList copyOnWriteArrayList = twsCaltaVoModel.hidConnectedDevices;
            CopyOnWriteArrayList copyOnWriteArrayList2 = twsCaltaVoModel.a2dpConnectedDevices;
            CopyOnWriteArrayList copyOnWriteArrayList3 = twsCaltaVoModel.headsetConnectedDevices;
            if (copyOnWriteArrayList3.contains(bluetoothDevice) || copyOnWriteArrayList2.contains(bluetoothDevice) || copyOnWriteArrayList.contains(bluetoothDevice)) {
                return true;
            }
            // The peer earbud is checked too, so one connected bud counts for the pair. A device
            // with no peer gives null, which the lists do not contain.
            BluetoothDevice anotherDevice = getAnotherDevice(bluetoothDevice);
            if (copyOnWriteArrayList3.contains(anotherDevice) || copyOnWriteArrayList2.contains(anotherDevice) || copyOnWriteArrayList.contains(anotherDevice)) {
                return true;
            }
            return false;
        }
        TwsLogUtils.logDebug("TwsCaltaVoUtils", "checkDeviceConnected model not instanceof TwsCaltaVoModel");
        return false;
    }
    public static boolean isBeanDeviceConnected(Object request2, TwsCaltaVoDeviceBean twsCaltaVoDeviceBean) {
        // A null bean gives false. Otherwise the bean's device goes to checkDeviceConnected, which
        // also checks its peer.
        if (twsCaltaVoDeviceBean == null) {
            TwsLogUtils.logDebug("TwsCaltaVoUtils", "checkDeviceConnected tempBean == null");
            return false;
        }
        return checkDeviceConnected(request2, twsCaltaVoDeviceBean.getDevice());
    }
    /**
     * Asks the device, then the bean's other device, whether it is connected, through the hidden
     * isConnected method. A null bean or device gives false. Any reflection failure gives true, so
     * an error counts as connected.
     */
    public static boolean isLocalPhoneConnectedACL(TwsCaltaVoDeviceBean twsCaltaVoDeviceBean) {
        if (twsCaltaVoDeviceBean == null || twsCaltaVoDeviceBean.getDevice() == null) {
            TwsLogUtils.logError("TwsCaltaVoUtils", "isLocalPhoneConnectedACL twsCaltaVoDeviceBean == null || twsCaltaVoDeviceBean.getDevice() == null");
            return false;
        }
        try {
            BluetoothDevice device = twsCaltaVoDeviceBean.getDevice();
            // getMethod finds only public methods. The same Method object is reused for the peer,
            // which works because both are BluetoothDevice objects.
            Method method = device.getClass().getMethod("isConnected", new Class[0]);
            boolean booleanValue = ((Boolean) method.invoke(device, new Object[0])).booleanValue();
            if (!booleanValue) {
                BluetoothDevice anotherDevice = twsCaltaVoDeviceBean.getAnotherDevice();
                // The peer is asked only when it exists and its address is not all zeros.
                // Otherwise the result is false.
                return anotherDevice != null && !"00:00:00:00:00:00".equals(anotherDevice.getAddress())
                        && ((Boolean) method.invoke(anotherDevice, new Object[0])).booleanValue();
            }
            return true;
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable("TwsCaltaVoUtils", "isLocalPhoneConnectedACL", e);
            return true;
        }
    }
    /**
     * True when some device other than the given one is in both lists. For example, device A with
     * list1 [A, B] and list2 [B] gives true, while list1 [A] and list2 [A] gives false. Empty or
     * null lists give false, but a null device gives true.
     */
    public static boolean isOtherMoreConnectedDevice(BluetoothDevice bluetoothDevice, CopyOnWriteArrayList copyOnWriteArrayList, CopyOnWriteArrayList copyOnWriteArrayList2) {
        if (bluetoothDevice != null) {
            if (copyOnWriteArrayList != null && copyOnWriteArrayList.size() > 0) {
                Iterator it = copyOnWriteArrayList.iterator();
                while (it.hasNext()) {
                    BluetoothDevice bluetoothDevice2 = (BluetoothDevice) it.next();
                    if (bluetoothDevice2 != null && copyOnWriteArrayList2 != null && copyOnWriteArrayList2.size() > 0) {
                        Iterator it2 = copyOnWriteArrayList2.iterator();
                        while (it2.hasNext()) {
                            BluetoothDevice bluetoothDevice3 = (BluetoothDevice) it2.next();
                            if (bluetoothDevice2.equals(bluetoothDevice3) && !bluetoothDevice2.equals(bluetoothDevice)) {
                                TwsLogUtils.logInfo("TwsCaltaVoUtils", "isOtherMoreConnectedDevice a2dp and headset == " + bluetoothDevice3);
                                return true;
                            }
                        }
                    }
                }
                return false;
            }
            return false;
        }
        return true;
    }
    /**
     * True when the device's address, or its TWS peer's address, is in the list. A null list or
     * device counts as dismissed, as in isInDismissList.
     */
    public static boolean isDeviceInDismissList(List list, BluetoothDevice bluetoothDevice) {
        // A null list or device gives true, the same as isInDismissList.
        if (list == null || bluetoothDevice == null) {
            return true;
        }
        // The peer address is checked only when it is non-empty, so a device without a peer never
        // matches through a null entry.
        String peerAddress = getTwsPeerDeviceAddress(bluetoothDevice);
        return list.contains(bluetoothDevice.getAddress()) || (!TextUtils.isEmpty(peerAddress) && list.contains(peerAddress));
    }
    /**
     * True when the device is in either connected list. A null device gives false.
     */
    public static boolean checkDeviceInConnectedLists(BluetoothDevice bluetoothDevice, List list, List list2) {
        // A null list is skipped rather than failing, so one null list still lets the other be
        // checked.
        if (bluetoothDevice == null) {
            return false;
        }
        return (list != null && list.contains(bluetoothDevice)) || (list2 != null && list2.contains(bluetoothDevice));
    }
    /**
     * True when a device is shown but the config has no entry for its model (by converted or raw
     * model, as getDeviceType matches), so the config should be fetched again.
     */
    public static boolean needUpdateConfig(TwsCaltaVoDeviceBean twsCaltaVoDeviceBean, TwsConfig twsConfig) {
        // With no bean there is nothing to look up, so no update is asked for.
        if (twsCaltaVoDeviceBean == null) {
            return false;
        }
        // A missing config or missing config list always asks for an update.
        if (twsConfig == null || twsConfig.getTwsConfig() == null) {
            return true;
        }
        int model = twsCaltaVoDeviceBean.getModel();
        int conversionModel = getConversionModel(twsCaltaVoDeviceBean);
        // Null entries are skipped here, unlike the lookups above, which stop at a null entry and
        // return a default.
        for (TwsConfig.TwsConfigBean twsConfigBean : twsConfig.getTwsConfig()) {
            if (twsConfigBean != null && (conversionModel == twsConfigBean.getModel() || model == twsConfigBean.getModel())) {
                return false;
            }
        }
        TwsLogUtils.logInfo("TwsCaltaVoUtils", "needUpdateConfig no config for model " + model);
        return true;
    }
}
