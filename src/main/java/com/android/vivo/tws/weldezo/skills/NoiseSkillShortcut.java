/*
 * Shortcut that switches the noise mode of the connected earbuds. The earphones slot supplies the
 * device address and the noiseModes slot supplies the mode argument string. perform checks
 * permission, then that exactly that address is the connected device, then that its configuration
 * supports noise reduction. It checks wear state only for modes not starting with "1". It then
 * sends the "set_noise_mode" command through the settings manager and builds the reply from the
 * first comma-separated field. Each check that fails returns an error carrying the same message
 * text twice, with codes in the 10200 range.
 */
package com.android.vivo.tws.weldezo.skills;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

import app.analytics.DeviceHelper;
import app.biz.result.ApiResult;
import app.compat.CachedBondStateAndName;
import app.compat.DeviceTypeUtils;
import app.compat.ViewUtils;
import app.earbud3.EarUtils;
import app.bluetooth.profile.EarbudConnectionManager;
import com.android.vivo.tws.weldezo.service.VivoAdapterService;
import com.google.gson.Gson;
import com.vivo.ai.gptlinksdk.atom.entity.shortcut.BaseResultEntity;
import com.vivo.ai.gptlinksdk.atom.entity.shortcut.NormalEntity;
import com.vivo.ai.gptlinksdk.atom.shortcut.DisplayRepresentation;
import com.vivo.commonbase.bean.TwsConfig;
import com.vivo.intentionkit.shortcut.BaseShortcut;
import com.vivo.service.settings.EarbudSettingsManager;
import com.vivo.tws.bean.EarbudStatus;

import appcontext.AppContextHolder;
import app.bluetooth5.ConnectionState;
import logutil.TwsLogUtils;
import tws.config.TwsConfigManager;

public class NoiseSkillShortcut extends BaseShortcut {
    private static final String TAG = "NoiseSkillShortcut";
    /**
     * perform reads the id of each entity's display representation. A null entity or
     * representation leaves the address or mode as an empty string.
     */
    private NormalEntity earphones;
    private NormalEntity noiseModes;
    /**
     * perform passes these values as literals. For example 10204 is used both for missing
     * permission and for earbuds not worn.
     */
    private static final int EARBUD_NOT_CONNECT = 10200;
    private static final int EARBUD_NO_SETTINGS = 10201;
    private static final int EARBUD_NO_STATUS = 10202;
    private static final int EARBUD_EXECUTE_FAIL = 10203;
    private static final int EARBUD_NO_WEAR = 10204;
    private static final int EARBUD_UNSUPPORTED_NOISE_REDUCTION = 10205;

    /**
     * Returns true only when the config resolves, parses and reports noise reduction above 0, for
     * example 2 gives true and 0 gives false. Every unavailable service, manager or config returns
     * false, so perform reports those cases as unsupported too. The result is boxed but never
     * null.
     */
    private Boolean isEarbudsSupportNoiseReduction(String mac) {
        String twsConfig;
        TwsLogUtils.logInfo(TAG, "isEarbudsSupportNoiseReduction ==> ");
        if (mac == null) {
            TwsLogUtils.logInfo(TAG, "device is null");
            return false;
        }
        BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
        if (defaultAdapter == null) {
            TwsLogUtils.logInfo(TAG, "defaultAdapter is null");
            return false;
        }
        // The address must be well formed or getRemoteDevice throws IllegalArgumentException,
        // which this method does not catch.
        BluetoothDevice device = defaultAdapter.getRemoteDevice(mac);
        VivoAdapterService service = VivoAdapterService.getInstance();
        if (service == null) {
            TwsLogUtils.logInfo(TAG, "adapterService is null");
            return false;
        }
        TwsConfigManager manager = service.twsConfigManager;
        if (manager == null) {
            TwsLogUtils.logInfo(TAG, "twsConfigManager is null");
            return false;
        }
        TwsConfig.TwsConfigBean twsConfigBean = null;


        // The device name comes from the cached bond and name helper, not from
        // BluetoothDevice.getName as in EarphoneEntityQuery.
        twsConfig = manager.getTwsConfigByName(mac, CachedBondStateAndName.getInstance().getBluetoothName(device));
        try {
            twsConfigBean = new Gson().fromJson(twsConfig, TwsConfig.TwsConfigBean.class);
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable(TAG, "isEarbudsSupportNoiseReduction:", e);
        }
        boolean noiseReduction = twsConfigBean != null && twsConfigBean.getFeature() != null && twsConfigBean.getFeature().getNoiseReduction() > 0;
        TwsLogUtils.logInfo(TAG, "isEarbudsSupportNoiseReduction: " + noiseReduction);
        return noiseReduction;
    }


    /**
     * str matches if it equals either the status's own address or its peer address, so the address
     * of either earbud identifies the pair. Models that DeviceTypeUtils flags as unsupported count
     * as worn when at least one of bits 2 and 3 of the ear state is set. Other models need both
     * bits set. Example: only bit 2 set gives true for a flagged model and false for any other.
     */
    private Boolean isEarbudsWear(String str) {
        try {
            VivoAdapterService adapterService = VivoAdapterService.getInstance();
            if (adapterService != null) {
                // bleHelper is used without a null check. Any exception, including a missing
                // helper, is caught below and ends in false.
                EarbudStatus mEarbudStatus = adapterService.bleHelper.getEarbudStatus2();
                if (mEarbudStatus != null) {
                    if (mEarbudStatus.getAttr() != null && (TextUtils.equals(mEarbudStatus.getAttr().getMac(), str) || TextUtils.equals(mEarbudStatus.getAttr().getPeer(), str))) {
                        if (DeviceTypeUtils.isUnsupportedModel(mEarbudStatus.getAttr().getModel())) {
                            if (!EarUtils.isBit2Set(mEarbudStatus.getEarState()) && !EarUtils.isBit3Set(mEarbudStatus.getEarState())) {
                                TwsLogUtils.logInfo(TAG, "isEarbudsWear all in");
                                return false;
                            }
                        } else if (!EarUtils.isBit2Set(mEarbudStatus.getEarState()) || !EarUtils.isBit3Set(mEarbudStatus.getEarState())) {
                            TwsLogUtils.logInfo(TAG, "isEarbudsWear isInEarTypeByModel in");
                            return false;
                        }
                        return true;
                    }
                    // Reached when the status has no attributes or neither address matches, which
                    // counts as not worn.
                    TwsLogUtils.logInfo(TAG, "isEarbudsWear earbudStatus.getAttr(): " + mEarbudStatus.getAttr());
                    return false;
                }
            }

        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable(TAG, "error:", e);
        }
        TwsLogUtils.logInfo(TAG, "isEarbudsWear service: $service");
        return false;

    }

    @Override
    public ApiResult perform() {
        VivoAdapterService adapterService;
        String action;
        TwsLogUtils.logInfo(TAG, "perform");
        // Missing permission returns code 10204 with the permission message as both texts.
        if (!DeviceHelper.hasBluetoothPermission(AppContextHolder.appContext.getApplicationContext())) {
            return ApiResult.errorWithText(10204, AppContextHolder.appContext.getApplicationContext().getString(2131822020), AppContextHolder.appContext.getApplicationContext().getString(2131822020));
        }
        String mac = "";
        // If the slot is empty, mac stays "" and later fails the address comparison, giving a
        // not-connected result.
        if (earphones != null) {
            DisplayRepresentation noiseModesDisplayRepresentation = this.earphones.getDisplayRepresentation();
            if (noiseModesDisplayRepresentation != null) {
                mac = noiseModesDisplayRepresentation.id;
            }
        }

        String noiseModelArgs = "";
        if (noiseModes != null) {
            DisplayRepresentation noiseModesDisplayRepresentation = this.noiseModes.getDisplayRepresentation();
            if (noiseModesDisplayRepresentation != null) {
                noiseModelArgs = noiseModesDisplayRepresentation.id;
            }
        }

        TwsLogUtils.logInfo(TAG, "mac:" + ViewUtils.maskAddress(mac) + ",noiseModel:" + noiseModelArgs);
        adapterService = VivoAdapterService.getInstance();
        if (adapterService != null) {
            EarbudSettingsManager earbudSettingsManager = adapterService.earbudSettingsManager;
            EarbudConnectionManager earbudConnectionManager = adapterService.earbudConnectionManager;
            if (earbudConnectionManager == null) {
                TwsLogUtils.logInfo(TAG, "earbud_not_connected");
                return ApiResult.errorWithText(10200, AppContextHolder.appContext.getApplicationContext().getString(2131820881), AppContextHolder.appContext.getApplicationContext().getString(2131820881));
            }
            if (earbudConnectionManager != null) {
                BluetoothDevice bluetoothDevice = earbudConnectionManager.mConnectedDevice;
                // Five conditions must all hold: a settings manager exists, a device is connected,
                // its address equals mac ignoring case, the manager reports CONNECTED for mac, and
                // the device itself reports connected. The null checks come first so getAddress
                // and isConnected never run on a null device.
                if (earbudSettingsManager == null || bluetoothDevice == null || !bluetoothDevice.getAddress().equalsIgnoreCase(mac) || earbudConnectionManager.getConnectionState(mac) != ConnectionState.CONNECTED || !bluetoothDevice.isConnected()) {
                    TwsLogUtils.logInfo(TAG, "earbud_not_connected");
                    return ApiResult.errorWithText(10200, AppContextHolder.appContext.getApplicationContext().getString(2131820881), AppContextHolder.appContext.getApplicationContext().getString(2131820881));
                }
                TwsLogUtils.logInfo(TAG, "SET_NOISE_MODE\uff1adeviceName = " + bluetoothDevice.getName());
                action = "set_noise_mode";
                // Support is checked before wear state, so unsupported earbuds get 10205 even when
                // not worn.
                Boolean earbudsSupportNoiseReduction = isEarbudsSupportNoiseReduction(mac);
                if (earbudsSupportNoiseReduction != null && !earbudsSupportNoiseReduction.booleanValue()) {
                    return ApiResult.errorWithText(10205, AppContextHolder.appContext.getApplicationContext().getString(2131822244), AppContextHolder.appContext.getApplicationContext().getString(2131822244));
                }
                // The wear check is skipped when the argument is empty or starts with "1". For
                // example "1" and "1,0" skip it, "2,0" requires the earbuds to be worn, and "10,0"
                // also skips it.
                if (!TextUtils.isEmpty(noiseModelArgs) && !noiseModelArgs.startsWith("1")) {
                    Boolean isEarbudsWear = isEarbudsWear(mac);
                    if (isEarbudsWear == null || !isEarbudsWear.booleanValue()) {
                        return ApiResult.errorWithText(10204, AppContextHolder.appContext.getApplicationContext().getString(2131821377), AppContextHolder.appContext.getApplicationContext().getString(2131821377));
                    }
                }
                // The command is sent before the argument is parsed. An empty or unparseable
                // argument is therefore still sent, and the caller then gets 10203.
                earbudSettingsManager.fetchSettingsFromCommand(mac, action, noiseModelArgs);
            }
            // Reached only after the checks pass and the command is sent. The reply is built
            // from noiseModelArgs.
            try {
                if (!TextUtils.isEmpty(noiseModelArgs)) {
                    // String.split drops trailing empty strings, so "," yields an empty array and
                    // the length check routes it to 10203. ",2" yields an empty first field, which
                    // parseInt rejects, and that lands in the catch.
                    String[] split = noiseModelArgs.split(",");
                    if (split != null && split.length > 0) {
                        int parseInt = Integer.parseInt(split[0]);
                        // A first field of 1 selects one reply and any other integer selects the
                        // second. For example "3,1" parses 3 and uses the second message, and
                        // "10,0" does too.
                        if (parseInt == 1) {
                            TwsLogUtils.logInfo(TAG, "noiseModel is 1");
                            BaseResultEntity success = new BaseResultEntity(AppContextHolder.appContext.getApplicationContext().getString(2131821552));
                            return ApiResult.ofEntity(success);
                        }
                        BaseResultEntity success2 = new BaseResultEntity(AppContextHolder.appContext.getApplicationContext().getString(2131821553));
                        TwsLogUtils.logInfo(TAG, "noiseModel is " + split[0]);
                        return ApiResult.ofEntity(success2);
                    }

                    TwsLogUtils.logInfo(TAG, "split is null");
                    return ApiResult.errorWithText(10203, AppContextHolder.appContext.getApplicationContext().getString(2131820918), AppContextHolder.appContext.getApplicationContext().getString(2131820918));
                }
                TwsLogUtils.logInfo(TAG, "noiseModelArgs is null");
                return ApiResult.errorWithText(10203, AppContextHolder.appContext.getApplicationContext().getString(2131820918), AppContextHolder.appContext.getApplicationContext().getString(2131820918));
            } catch (Exception e) {
                TwsLogUtils.logInfoWithThrowable(TAG, "Exception ==> ", e);
                return ApiResult.errorWithText(10203, AppContextHolder.appContext.getApplicationContext().getString(2131820918), AppContextHolder.appContext.getApplicationContext().getString(2131820918));
            }
        }
        // With no adapter service at all, this is reported the same way as a device that isn't
        // connected.
        TwsLogUtils.logInfo(TAG, "adapterService is null");
        return ApiResult.errorWithText(10200, AppContextHolder.appContext.getApplicationContext().getString(2131820881), AppContextHolder.appContext.getApplicationContext().getString(2131820881));
    }

    static final int exeType = 1;
    static final String mainCategory = "@firstTitle";
    static final String defaultParameterSummary = "@commandSlots";
    static final String shortcutIcon = "@raw/shortcut_headset_noise_reduction_mode_icon";
    static final boolean showReplyBackground = true;
    static final int runWithEmptySlot = 0;
    static final String contentDescription = "@commandDesc";
    static final String isCondition = "false";
    static final String category = "@secondTitle";
    static final String tileColor = "#0F77FF";
    static final String title = "@commandTitle";
}
