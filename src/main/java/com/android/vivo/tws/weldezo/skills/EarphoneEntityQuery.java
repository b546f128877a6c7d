/*
 * Entity provider for earphones whose overridden query methods all return null. Its working
 * helpers resolve a Bluetooth address to a parsed earphone configuration bean and read that bean's
 * noise-reduction feature value. getTwsConfig returns null at the first precondition that fails: a
 * null address, no permission, no adapter, no service or no config manager. It also returns null
 * when the stored JSON does not parse.
 */
package com.android.vivo.tws.weldezo.skills;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import app.biz.result.ApiResult;
import app.analytics.DeviceHelper;
import tws.config.TwsConfigManager;
import com.android.vivo.tws.weldezo.service.VivoAdapterService;
import com.google.gson.Gson;
import com.vivo.commonbase.bean.TwsConfig;
import com.vivo.intentionkit.shortcut.EntityProvider;

import appcontext.AppContextHolder;
import logutil.TwsLogUtils;

class EarphoneEntityQuery extends EntityProvider {
    private static final String TAG = "EarphoneEntityQuery";

    public EarphoneEntityQuery() {

    }


    @Override
    public ApiResult getAllEntities() {
        return null;
    }

    @Override
    public ApiResult getEntityDetail(String str) {
        return null;
    }

    @Override
    public ApiResult getEntitiesForIdentifiers(String str) {
        return null;
    }

    @Override
    public ApiResult getSuggestedEntities() {
        return null;
    }

    @Override
    public ApiResult getInputConfig(String str) {
        return null;
    }

    /**
     * Returns 0 both for a null bean or feature and for a stored value of 0, so callers can't tell
     * a missing config from one that reports 0.
     */
    public int getNoiseType(TwsConfig.TwsConfigBean twsConfigBean) {
        int noiseReduction;
        if (twsConfigBean == null || twsConfigBean.getFeature() == null) {
            return 0;
        }
        noiseReduction = twsConfigBean.getFeature().getNoiseReduction();
        return noiseReduction;
    }

    /**
     * str must be a Bluetooth address. BluetoothAdapter.getRemoteDevice throws
     * IllegalArgumentException for a malformed one, and that exception isn't caught here.
     */
    public TwsConfig.TwsConfigBean getTwsConfig(String str) {

        if (str == null) {
            TwsLogUtils.logInfo(TAG, "device is null");
            return null;
        }

        // Permission is checked before any adapter or device call because reading the device name
        // needs Bluetooth permission.
        if (!DeviceHelper.hasBluetoothPermission(AppContextHolder.appContext.getApplicationContext())) {
            TwsLogUtils.logInfo(TAG, "no permission.");
            return null;
        }

        String twsConfigByName;
        BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
        if (defaultAdapter == null) {
            TwsLogUtils.logInfo(TAG, "defaultAdapter is null");
            return null;
        }
        BluetoothDevice device = defaultAdapter.getRemoteDevice(str);
        VivoAdapterService service = VivoAdapterService.getInstance();
        if (service == null) {
            TwsLogUtils.logInfo(TAG, "adapterService is null");
            return null;
        }

        TwsConfigManager manager = service.twsConfigManager;
        if (manager == null) {
            TwsLogUtils.logInfo(TAG, "twsConfigManager is null");
            return null;
        }
        TwsConfig.TwsConfigBean twsConfigBean = null;

        // The lookup uses both the address and the device's current name. BluetoothDevice.getName
        // may return null if the name is unknown.
        twsConfigByName = manager.getTwsConfigByName(str, device.getName());
        try {
            // Gson returns null for a null input string. A parse error is logged and leaves the
            // bean null, so both cases lead to a null return.
            twsConfigBean = (TwsConfig.TwsConfigBean) new Gson().fromJson(twsConfigByName, TwsConfig.TwsConfigBean.class);
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable(TAG, "getTwsConfig:", e);
        }
        if (twsConfigBean == null) {
            return null;
        }
        return twsConfigBean;
    }
}
