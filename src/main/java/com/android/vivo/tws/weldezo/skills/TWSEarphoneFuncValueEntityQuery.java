/*
 * Answers skill entity queries for an earphone's noise-control options: given a device address,
 * getEntitiesForIdentifiers returns the selectable auto, noise, transparency and close choices as
 * NormalEntity items. It gets its devices from a fresh TWSEarphonesEntityQuery and reads the
 * noise-model and garraRo settings from the running VivoAdapterService. For each device it derives
 * a noise type and a noise-no-trans flag from that device's TwsConfig. Four private helpers then
 * append options to one list, each choosing its entries by noise type. Separately,
 * generateEntityList fills allDeviceList with one entity per connected bonded device.
 */
package com.android.vivo.tws.weldezo.skills;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import app.analytics.DeviceHelper;
import app.biz.result.ApiResult;
import app.compat.DeviceTypeUtils;
import app.compat.TwsCompatUtils;
import app.compat.ViewUtils;
import com.android.vivo.tws.weldezo.service.VivoAdapterService;
import com.vivo.ai.gptlinksdk.atom.entity.shortcut.NormalEntity;
import com.vivo.ai.gptlinksdk.server.BizResponse;
import com.vivo.commonbase.bean.TwsConfig;
import com.vivo.service.settings.EarbudSettingsManager;
import com.vivo.tws.bean.EarbudSettings;
import com.vivo.videoeditorsdk.superresolution.StringUtils2;

import core.AppContextHolder;
import format.LogHelper;
import logutil.TwsLogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class TWSEarphoneFuncValueEntityQuery extends EarphoneEntityQuery {
    private static final String TAG = "TWSEarphoneFuncValueEntityQuery";
    /**
     * These labels are read through AppContextHolder.context during class initialization, so that
     * context must be set before the class is first used or loading fails. CHOOSE_NOISE_MODE_STR
     * is the second argument of every option entity built below.
     */
    private static final String CHOOSE_NOISE_MODE_STR = AppContextHolder.context.getApplicationContext().getString(2131820731);
    private static final String CLOSE_NOISE_MODE_STR = AppContextHolder.context.getApplicationContext().getString(2131822022);
    private static final String REDUCE_NOISE_MODE_STR = AppContextHolder.context.getApplicationContext().getString(2131822026);
    private static final String THOROUGH_MODE_STR = AppContextHolder.context.getApplicationContext().getString(2131822039);
    private static final String AUTO_MODE_STR = AppContextHolder.context.getApplicationContext().getString(2131822021);
    /**
     * Entries are only appended here. Each generateEntityList call clears the list first, so it
     * holds only the devices from the latest call.
     */
    private ArrayList<NormalEntity> allDeviceList = new ArrayList();

    /**
     * Static entry point that EntityIdPredicate uses for kind 0. It is true only when the entity's
     * id equals the string exactly, and it throws if the entity's id is null.
     */
    public static boolean matchesEntityId(String string, NormalEntity normalEntity) {
        return entityIdMatches(string, normalEntity);
    }

    /**
     * Adds one auto option only when DeviceHelper.isTypeSevenToNine accepts the noise type. Its id
     * comes from LogHelper.buildConfigValue over the noise-model config (n11) and the garraRo
     * config (n12), with the arguments "4," and ",".
     */
    private void getAutoModelConfigList(int n10, ArrayList<NormalEntity> arrayList, int n11, int n12) {
        if (DeviceHelper.isTypeSevenToNine(n10)) {
            arrayList.add(new NormalEntity(LogHelper.buildConfigValue(n11, n12, "4,", ","), CHOOSE_NOISE_MODE_STR, AUTO_MODE_STR, AUTO_MODE_STR));
        }
    }

    /**
     * Always adds exactly one close option. For noise types 1 and 4 the id uses only the
     * noise-model config via formatIdWithPrefix. Any other type also brings in the garraRo config
     * through buildConfigValue. The fourth argument reads the same resource as
     * CLOSE_NOISE_MODE_STR.
     */
    private void getCloseConfigList(int n10, ArrayList<NormalEntity> arrayList, int n11, int n12) {
        arrayList.add(n10 != 1 && n10 != 4 ? new NormalEntity(LogHelper.buildConfigValue(n11, n12, "1,", ","), CHOOSE_NOISE_MODE_STR, CLOSE_NOISE_MODE_STR, AppContextHolder.context.getApplicationContext().getString(2131822022)) : new NormalEntity(StringUtils2.formatIdWithPrefix(n11, "1,"), CHOOSE_NOISE_MODE_STR, CLOSE_NOISE_MODE_STR, AppContextHolder.context.getApplicationContext().getString(2131822022)));
    }

    /**
     * Returns null when Bluetooth permission is missing, and an empty list when there is no
     * default adapter or no bonded device. Otherwise it returns each bonded device that is
     * connected and passes DeviceTypeUtils.isVivoDevice, in the Set's iteration order.
     */
    private ArrayList<BluetoothDevice> getConnectedVivoEarphones() {
        if (!DeviceHelper.hasBluetoothPermission(AppContextHolder.context.getApplicationContext())) {
            TwsLogUtils.logError(TAG, "getConnectedVivoEarphones permission not granted");
            return null;
        }
        ArrayList<BluetoothDevice> arrayList = new ArrayList<BluetoothDevice>();
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null) {
            Set<BluetoothDevice> bondedDevices = bluetoothAdapter.getBondedDevices();
            if (bondedDevices != null && bondedDevices.size() > 0) {
                for (BluetoothDevice bluetoothDevice : bondedDevices) {
                    if (bluetoothDevice.isConnected() && DeviceTypeUtils.isVivoDevice(bluetoothDevice)) {
                        arrayList.add(bluetoothDevice);
                    }
                }
            }
        }
        return arrayList;
    }

    private NormalEntity getEntityForId(String string) {
        ArrayList<NormalEntity> arrayList = this.allDeviceList;
        if (arrayList == null || arrayList.size() == 0) {
            return null;
        }
        return (NormalEntity) this.allDeviceList.stream().filter(new EntityIdPredicate(string, 0)).findFirst().orElse(null);
    }

    private void getNoiseConfigList(int n10, boolean bl2, ArrayList<NormalEntity> arrayList, String string) {
        // Type 4 gets a single fixed "0,0" entry, and the garraRo value is not used for it.
        if (n10 == 4) {
            arrayList.add(new NormalEntity("0,0", CHOOSE_NOISE_MODE_STR, AppContextHolder.context.getApplicationContext().getString(2131822410), AppContextHolder.context.getApplicationContext().getString(2131822033)));
            return;
        }
        String string2 = string;
        // The garraRo string reaches formatCommand only when DeviceHelper.isActiveState accepts
        // the type; otherwise an empty string is passed.
        if (!DeviceHelper.isActiveState(n10)) {
            string2 = "";
        }
        // A noise-no-trans device or type 6 gets two entries, with prefixes "0,4," and "0,1,".
        // Every other type gets four entries: "0,3,", "0,1,", "0,0," and "0,2,".
        if (bl2 || n10 == 6) {
            arrayList.add(new NormalEntity(StringUtils2.formatCommand("0,4,", string2), CHOOSE_NOISE_MODE_STR, REDUCE_NOISE_MODE_STR, AppContextHolder.context.getApplicationContext().getString(2131822024)));
            arrayList.add(new NormalEntity(StringUtils2.formatCommand("0,1,", string2), CHOOSE_NOISE_MODE_STR, REDUCE_NOISE_MODE_STR, AppContextHolder.context.getApplicationContext().getString(2131822029)));
        } else {
            arrayList.add(new NormalEntity(StringUtils2.formatCommand("0,3,", string2), CHOOSE_NOISE_MODE_STR, REDUCE_NOISE_MODE_STR, AppContextHolder.context.getApplicationContext().getString(2131820618)));
            arrayList.add(new NormalEntity(StringUtils2.formatCommand("0,1,", string2), CHOOSE_NOISE_MODE_STR, REDUCE_NOISE_MODE_STR, AppContextHolder.context.getApplicationContext().getString(2131822029)));
            arrayList.add(new NormalEntity(StringUtils2.formatCommand("0,0,", string2), CHOOSE_NOISE_MODE_STR, REDUCE_NOISE_MODE_STR, AppContextHolder.context.getApplicationContext().getString(2131822033)));
            arrayList.add(new NormalEntity(StringUtils2.formatCommand("0,2,", string2), CHOOSE_NOISE_MODE_STR, REDUCE_NOISE_MODE_STR, AppContextHolder.context.getApplicationContext().getString(2131822027)));
        }
    }

    /**
     * Here n11 is the noise-model config. Types 2 and 5 give two entries with suffixes ",1" and
     * ",2", and type 3 gives ",1" and ",3" even on a noise-no-trans device. Any other type adds
     * nothing when bl2 is set, and one entry otherwise.
     */
    private void getTransparencyConfigList(int n10, boolean bl2, ArrayList<NormalEntity> arrayList, int n11) {
        if (n10 != 2 && n10 != 5) {
            if (n10 == 3) {
                arrayList.add(new NormalEntity(androidx.activity.StringConcatHelpers.m(n11, "2,", ",1"), CHOOSE_NOISE_MODE_STR, THOROUGH_MODE_STR, AppContextHolder.context.getApplicationContext().getString(2131822228)));
                arrayList.add(new NormalEntity(androidx.activity.StringConcatHelpers.m(n11, "2,", ",3"), CHOOSE_NOISE_MODE_STR, THOROUGH_MODE_STR, AppContextHolder.context.getApplicationContext().getString(2131822229)));
                return;
            }
            if (!bl2) {
                // Types 1 and 4 build the id with formatIdWithPrefix instead of the ",1" suffix
                // form; the label resource is the same either way.
                arrayList.add(n10 != 1 && n10 != 4 ? new NormalEntity(androidx.activity.StringConcatHelpers.m(n11, "2,", ",1"), CHOOSE_NOISE_MODE_STR, THOROUGH_MODE_STR, AppContextHolder.context.getApplicationContext().getString(2131822228)) : new NormalEntity(StringUtils2.formatIdWithPrefix(n11, "2,"), CHOOSE_NOISE_MODE_STR, THOROUGH_MODE_STR, AppContextHolder.context.getApplicationContext().getString(2131822228)));
            }
        } else {
            arrayList.add(new NormalEntity(androidx.activity.StringConcatHelpers.m(n11, "2,", ",1"), CHOOSE_NOISE_MODE_STR, THOROUGH_MODE_STR, AppContextHolder.context.getApplicationContext().getString(2131822228)));
            arrayList.add(new NormalEntity(androidx.activity.StringConcatHelpers.m(n11, "2,", ",2"), CHOOSE_NOISE_MODE_STR, THOROUGH_MODE_STR, AppContextHolder.context.getApplicationContext().getString(2131822226)));
        }
    }

    /**
     * False for a null config; true only when the feature's noiseNoTrans value is above 0.
     */
    private boolean isNoiseNoTrans(TwsConfig.TwsConfigBean twsConfigBean) {
        boolean bl2 = twsConfigBean != null && twsConfigBean.getFeature().getNoiseNoTrans() > 0;
        return bl2;
    }

    // Filter body used by getEntityForId
    private static boolean entityIdMatches(String string, NormalEntity normalEntity) {
        return normalEntity.getEntityId().equals(string);
    }

    /**
     * Each device becomes one entity whose id is its address. The entity takes a fixed resource
     * label second, an empty third argument, and the DeviceScreenShortcuts.q(0, device) value
     * last. The returned list is the allDeviceList field itself, so the next call clears and
     * refills a list a caller may still hold.
     */
    public ArrayList<NormalEntity> generateEntityList() {
        ArrayList<BluetoothDevice> arrayList = this.getConnectedVivoEarphones();
        // Runs even when the device query returned null, so a missing permission yields an empty
        // list instead of the previous call's devices.
        this.allDeviceList.clear();
        if (arrayList != null) {
            int n10 = 0;
            while (n10 < arrayList.size()) {
                BluetoothDevice bluetoothDevice = arrayList.get(n10);
                String string = android.support.v4.media.DeviceScreenShortcuts.q(0, bluetoothDevice);
                NormalEntity normalEntity = new NormalEntity(bluetoothDevice.getAddress(), AppContextHolder.context.getApplicationContext().getString(2131820729), "", string);
                this.allDeviceList.add(normalEntity);
                ++n10;
            }
        }
        return this.allDeviceList;
    }

    @Override
    public ApiResult getAllEntities() {
        return ApiResult.ofList(new ArrayList<>());
    }

    @Override
    public ApiResult getEntitiesForIdentifiers(String string) {
        TwsLogUtils.logInfo(TAG, "entityId:" + ViewUtils.maskAddress(string));
        ArrayList<NormalEntity> resultList = new ArrayList<NormalEntity>();
        // Devices come from a new TWSEarphonesEntityQuery, so only a device that passes that
        // class's filter gets options: the service's connected device with a noise type above 0.
        // Any other requested id ends with an empty list.
        ArrayList<NormalEntity> entities = new TWSEarphonesEntityQuery().generateEntityList();
        HashMap<String, ArrayList<NormalEntity>> hashMap = new HashMap<String, ArrayList<NormalEntity>>();
        VivoAdapterService adapterService = VivoAdapterService.getInstance();
        // If the service, its settings manager or its settings object is missing, the method
        // returns null rather than an ApiResult, so callers must handle null.
        if (adapterService == null) {
            TwsLogUtils.logError(TAG, "adapterService is null");
            return null;
        }
        EarbudSettingsManager earbudSettingsManager = adapterService.earbudSettingsManager;
        if (earbudSettingsManager == null) {
            TwsLogUtils.logError(TAG, "earbudSettingsManager is null");
            return null;
        }
        EarbudSettings earbudSettings = earbudSettingsManager.settings;
        if (earbudSettings == null) {
            TwsLogUtils.logError(TAG, "earbudSettings is null");
            return null;
        }
        // Both settings values are shared by every device in the loop. n10 feeds the auto,
        // transparency and close ids, and n11 feeds the auto, noise and close ids.
        int n10 = earbudSettings.getReduceNoiseModelConfig();
        int n11 = earbudSettings.getGarraRoConfig();
        TwsLogUtils.logInfo(TAG, "entities:" + entities);
        TwsLogUtils.logInfo(TAG, "reduceNoiseModelConfig:" + n10);
        TwsLogUtils.logInfo(TAG, "garraRoConfig:" + n11);
        if (entities != null && entities.size() > 0) {
            for (NormalEntity normalEntity : entities) {
                String entityId = normalEntity.getEntityId();
                TwsLogUtils.logInfo(TAG, "itemId:" + entityId);
                TwsConfig.TwsConfigBean twsConfigBean = this.getTwsConfig(entityId);
                TwsLogUtils.logInfo(TAG, "twsconfig:" + twsConfigBean);
                int n12 = this.getNoiseType(twsConfigBean);
                boolean bl2 = this.isNoiseNoTrans(twsConfigBean);
                TwsLogUtils.logInfo(TAG, "type:" + n12 + ", isNoiseNoTrans:" + bl2);
                ArrayList<NormalEntity> arrayList = new ArrayList<NormalEntity>();
                // The call order fixes the option order: auto, noise, transparency, close. For
                // example, type 6 without noise-no-trans gives two noise entries ("0,4," and
                // "0,1,"), one transparency entry with suffix ",1" and one buildConfigValue close
                // entry. An auto entry comes first only if isTypeSevenToNine accepts 6.
                this.getAutoModelConfigList(n12, arrayList, n10, n11);
                this.getNoiseConfigList(n12, bl2, arrayList, String.valueOf(n11));
                this.getTransparencyConfigList(n12, bl2, arrayList, n10);
                this.getCloseConfigList(n12, arrayList, n10, n11);
                hashMap.put(entityId, arrayList);
            }
        }
        // The requested id must equal a device address exactly. If none does, resultList stays the
        // empty list made above, so the success path never returns a null list.
        if (hashMap.size() > 0 && hashMap.containsKey(string)) {
            resultList = hashMap.get(string);
        }
        TwsCompatUtils.logWelbeZoDebug(TAG, "resultList size:" + resultList.size());
        return ApiResult.ofList(resultList);
    }

    @Override
    public ApiResult getEntityDetail(String string) {
        return null;
    }

    @Override
    public ApiResult getInputConfig(String string) {
        return null;
    }

    @Override
    public ApiResult getSuggestedEntities() {
        return new ApiResult(new BizResponse(1, null, null));
    }

}
