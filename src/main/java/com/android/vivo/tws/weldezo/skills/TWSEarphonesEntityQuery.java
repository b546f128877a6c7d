/*
 * Offers the currently connected earphone as a skill entity. getConnectedVivoEarphones keeps a
 * bonded device only when it is the adapter service's connected device, the connection manager
 * reports it as ConnectionState.CONNECTED, it passes DeviceTypeUtils.isVivoDevice, and its noise
 * type is above 0. generateEntityList turns those devices into NormalEntity items keyed by address
 * in allDeviceList. getEntitiesForIdentifiers searches only that list, so it finds something only
 * after generateEntityList or getAllEntities has run on the same instance.
 */
package com.android.vivo.tws.weldezo.skills;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import app.analytics.DeviceHelper;
import app.biz.result.ApiResult;
import app.bluetooth.profile.EarbudConnectionManager;
import app.compat.DeviceTypeUtils;
import app.compat.ViewUtils;
import com.android.vivo.tws.weldezo.service.VivoAdapterService;
import com.vivo.ai.gptlinksdk.atom.entity.shortcut.NormalEntity;
import com.vivo.ai.gptlinksdk.server.BizResponse;
import com.vivo.commonbase.bean.TwsConfig;
import com.vivo.service.settings.EarbudSettingsManager;
import app.bluetooth5.ConnectionState;
import core.AppContextHolder;
import logutil.TwsLogUtils;

import java.util.ArrayList;
import java.util.Set;

public class TWSEarphonesEntityQuery extends EarphoneEntityQuery {
    private static final String TAG = "TWSEarphonesEntityQuery";
    private ArrayList<NormalEntity> allDeviceList = new ArrayList();

    /**
     * EntityIdPredicate calls this for every kind other than 0. It is true only for exact,
     * case-sensitive equality of the entity's id with the string.
     */
    public static boolean matchesEntityId(String string, NormalEntity normalEntity) {
        return entityIdMatches(string, normalEntity);
    }

    /**
     * Returns null without Bluetooth permission. The candidate must also have a settings manager
     * present and report itself connected. Without a candidate the list is empty, because
     * equals(null) is false for every bonded device.
     */
    private ArrayList<BluetoothDevice> getConnectedVivoEarphones() {
        boolean hasPermission = DeviceHelper.hasBluetoothPermission(AppContextHolder.context.getApplicationContext());
        BluetoothDevice bluetoothDevice = null;
        if (!hasPermission) {
            TwsLogUtils.logError(TAG, "getConnectedVivoEarphones permission not granted");
            return null;
        }
        VivoAdapterService adapterService = VivoAdapterService.getInstance();
        if (adapterService != null) {
            EarbudSettingsManager earbudSettingsManager = adapterService.earbudSettingsManager;
            EarbudConnectionManager earbudConnectionManager = adapterService.earbudConnectionManager;
            if (earbudConnectionManager != null) {
                BluetoothDevice gaiaDevice = earbudConnectionManager.mConnectedDevice;
                if (earbudSettingsManager != null && gaiaDevice != null && earbudConnectionManager.getConnectionState(gaiaDevice.getAddress()) == ConnectionState.CONNECTED && gaiaDevice.isConnected()) {
                    TwsLogUtils.logInfo(TAG, "gaiaConnectedDevice" + ViewUtils.maskDeviceAddress(gaiaDevice));
                    bluetoothDevice = gaiaDevice;
                }
            }
        }
        ArrayList<BluetoothDevice> arrayList = new ArrayList<BluetoothDevice>();
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null) {
            Set<BluetoothDevice> bondedDevices = bluetoothAdapter.getBondedDevices();
            if (bondedDevices != null && bondedDevices.size() > 0) {
                for (BluetoothDevice bluetoothDevice2 : bondedDevices) {
                    // The bonded Set holds each device once, so at most one device passes the
                    // equals check and the list has zero or one entry.
                    if (bluetoothDevice2.isConnected() && DeviceTypeUtils.isVivoDevice(bluetoothDevice2) && bluetoothDevice2.equals(bluetoothDevice)) {
                        TwsLogUtils.logInfo(TAG, "name:" + bluetoothDevice2.getName());
                        // The config lookup uses the candidate's address, which after the equals
                        // check is the same device. A noise type of 0 or less drops it.
                        TwsConfig.TwsConfigBean twsConfigBean = this.getTwsConfig(bluetoothDevice.getAddress());
                        TwsLogUtils.logInfo(TAG, "twsconfig:" + twsConfigBean);
                        if (this.getNoiseType(twsConfigBean) > 0) {
                            arrayList.add(bluetoothDevice2);
                        }
                    }
                }
            }
        }
        return arrayList;
    }

    /**
     * Returns null until generateEntityList has filled this instance's list; otherwise it returns
     * the first entity whose id equals the string.
     */
    private NormalEntity getEntityForId(String string) {
        ArrayList<NormalEntity> arrayList = this.allDeviceList;
        if (arrayList == null || arrayList.size() == 0) {
            return null;
        }
        return (NormalEntity) this.allDeviceList.stream().filter(new EntityIdPredicate(string, 1)).findFirst().orElse(null);
    }

    // Filter body used by getEntityForId
    private static boolean entityIdMatches(String string, NormalEntity normalEntity) {
        return normalEntity.getEntityId().equals(string);
    }

    /**
     * Rebuilds allDeviceList from the currently connected earphones on each call.
     */
    public ArrayList<NormalEntity> generateEntityList() {
        // Clearing comes before the query, so a missing permission or no matching device leaves an
        // empty list rather than stale entries.
        this.allDeviceList.clear();
        ArrayList<BluetoothDevice> arrayList = this.getConnectedVivoEarphones();
        if (arrayList != null) {
            int n10 = 0;
            while (n10 < arrayList.size()) {
                BluetoothDevice bluetoothDevice = arrayList.get(n10);
                String string = android.support.v4.media.DeviceScreenShortcuts.q(0, bluetoothDevice);
                TwsLogUtils.logInfo(TAG, "alias name:" + string);
                // The device address becomes the entity id, which is the key that
                // getEntitiesForIdentifiers here and in TWSEarphoneFuncValueEntityQuery look up.
                NormalEntity normalEntity = new NormalEntity(bluetoothDevice.getAddress(), AppContextHolder.context.getApplicationContext().getString(2131820729), "", string);
                this.allDeviceList.add(normalEntity);
                ++n10;
            }
        }
        return this.allDeviceList;
    }

    @Override
    public ApiResult getAllEntities() {
        this.generateEntityList();
        return ApiResult.ofList(this.allDeviceList);
    }

    @Override
    public ApiResult getEntitiesForIdentifiers(String string) {
        NormalEntity normalEntity = this.getEntityForId(string);
        ArrayList<NormalEntity> arrayList = new ArrayList<NormalEntity>();
        if (normalEntity != null) {
            arrayList.add(normalEntity);
        }
        return ApiResult.ofList(arrayList);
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
