/*
 * Drives a firmware upgrade for one Bluetooth earbud device: it checks for updates, checks storage
 * before downloading, installs, syncs the upgrade state and resolves the name to show. Each action
 * is sent as an asynchronous request naming a feature, an action and the device address, and its
 * answer goes to the handler object passed with it; the repository handlers receive the earbud
 * status and the OTA state. Almost every method reads device.getAddress(), so device must be set
 * first, which updateDeviceName is the one method here to do.
 */
package app.upgrade4;

import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

import androidx.databinding.BaseObservable;
import androidx.databinding.library.baseAdapters.BR;

import app.compat.CachedBondStateAndName;
import app.compat.MMKVUtil;
import app.compat.TwsCompatUtils;
import appcontext.AppContextHolder;
import app.earbud2.EarbudFeatureHandler;
import app.grid.GridSystemFactory;
import app.handler2.MultiTypeHolder;
import app.jovi.FileUtils2;
import app.cyrotia.LocalSkillHandler;
import app.upgrade.repository.UpgradeRepository;
import app.wrapper.ClientCertRequestAdapter;

import com.google.gson.Gson;
import com.vivo.commonbase.bean.EarbudAttr;
import com.vivo.commonbase.bean.UpdateInfo;
import com.vivo.tws.bean.OtaState;
import com.vivo.tws.upgrade.activity.UpgradeActivity;

import logutil.TwsLogUtils;

import vipc.helper.VipcHelper2;

public final class UpgradeViewModel extends BaseObservable {
    public UpgradeActivity activity;
    public String deviceName;
    public EarbudAttr earbudAttr;
    public String firmwareVersion;
    public int installProgress;
    public int lastErrorCode;
    public EarbudAttr latestAttr;
    public String latestVersion;
    public UpgradeRepository repository;
    public String remoteVersion;
    /**
     * Serialized as the payload of the download and install requests; when null, an empty payload
     * is sent.
     */
    public UpdateInfo updateInfo;
    public int retryCount;
    /** Bit 1: left ear done, bit 2: right ear done. */
    public int statusFlags;
    public int retryLimit;
    public int downloadProgress;
    public int checkCount;
    public boolean hasUpdate;
    public String otaStatus;
    public int otaState;
    public int errorCode;
    public String otaDescription;

    public BluetoothDevice device;
    public int eventCode;
    // Earbud firmware versions from the earbud information; 65535 is unknown.
    public int leftVersion;
    public int rightVersion;
    // Earbud battery levels and wearing state from the earbud status.
    public int leftBattery;
    public int rightBattery;
    public int earState;

    public final void checkUpdate() {
        VipcHelper2.requestAsync(VipcHelper2.createRequest("ota_feature", "check", this.device.getAddress(), ""), new LocalSkillHandler(15));
    }

    public final void checkStorageAndDownload() {
        long j;
        try {
            // The storage check runs on the app's files directory and is sized from the cached
            // update info, not from the updateInfo field.
            String absolutePath = AppContextHolder.context.getApplicationContext().getFilesDir().getAbsolutePath();
            String str = absolutePath;
            String multiProcessStringWithDefault = MMKVUtil.getMultiProcessStringWithDefault("update_info_json", "", "update_info");
            TwsLogUtils.logDebug("UpgradeViewModel", "isStorageSpaceEnough, storePath: " + str);
            UpdateInfo updateInfo = null;
            if (!TextUtils.isEmpty(multiProcessStringWithDefault)) {
                try {
                    updateInfo = (UpdateInfo) new Gson().fromJson(multiProcessStringWithDefault, UpdateInfo.class);
                } catch (Exception e) {
                    TwsLogUtils.logErrorWithThrowable("UpgradeViewModel", "ObjectFromGson Error", e);
                }
            }
            // Missing or unparsable cached info counts as size 0.
            if (updateInfo == null || updateInfo.getData() == null || updateInfo.getData().getZip() == null) {
                j = 0;
            } else {
                // The zip length is stored as text; a non-numeric value throws, is caught below
                // and skips the check.
                j = Long.parseLong(updateInfo.getData().getZip().getLen());
            }
            // The third argument is a fifth of the size, truncated: a length of 50,000,001 gives
            // 10,000,000.
            FileUtils2.isStorageSpaceEnough(str, j, (j * 20) / 100);
        } catch (Exception e2) {
            TwsLogUtils.logErrorWithThrowable("UpgradeViewModel", "isStorageEnough, Failed to check storage space ", e2);
        }
        // The download request goes out whether or not the storage check succeeded, because its
        // failures are only logged.
        VipcHelper2.requestAsync(VipcHelper2.createRequest("ota_feature", "download", this.device.getAddress(), this.updateInfo != null ? new Gson().toJson(this.updateInfo) : ""), new GridSystemFactory(16));
    }

    public final void syncOtaState(CharSequence charSequence) {
        UpgradeRepository upgradeRepository = this.repository;
        BluetoothDevice bluetoothDevice = this.device;
        // The repository records the device address before each status request that reports back
        // to it.
        upgradeRepository.deviceAddress = bluetoothDevice.getAddress();
        // Earbud status is requested on every call, whatever text was passed.
        VipcHelper2.requestAsync(VipcHelper2.createRequest("information_feature", "get_earbud_status", bluetoothDevice.getAddress(), ""), new ClientCertRequestAdapter(10, upgradeRepository));
        // Only text that parses as an OtaState takes this path; empty or unparsable text falls
        // through to asking the earbuds.
        if (!TextUtils.isEmpty(charSequence) && parseOtaState((String) charSequence) != null) {
            String str = (String) charSequence;
            if (!TextUtils.isEmpty(str)) {
                try {
                    TwsLogUtils.logDebug("UpgradeRepository", "syncData " + str);
                    // Applying the parsed state ends the call, so the get_state request and the
                    // update check are skipped.
                    upgradeRepository.applyOtaState(new Gson().fromJson(str, OtaState.class));
                    return;
                } catch (Exception e) {
                    TwsLogUtils.logErrorWithThrowable("UpgradeRepository", "syncData=>parse otaStateStr", e);
                    return;
                }
            }
            return;
        }
        // Fallback path: earbud status is requested again, the OTA state is queried, and an update
        // check runs only when a network is available.
        BluetoothDevice bluetoothDevice2 = this.device;
        upgradeRepository.deviceAddress = bluetoothDevice2.getAddress();
        VipcHelper2.requestAsync(VipcHelper2.createRequest("information_feature", "get_earbud_status", bluetoothDevice2.getAddress(), ""), new ClientCertRequestAdapter(10, upgradeRepository));
        VipcHelper2.requestAsync(VipcHelper2.createRequest("ota_feature", "get_state", bluetoothDevice2.getAddress(), ""), new MultiTypeHolder(11, upgradeRepository));
        if (TwsCompatUtils.isNetworkAvailable(AppContextHolder.context.getApplicationContext())) {
            checkUpdate();
        }
    }

    /**
     * Returns null instead of throwing, so the caller treats bad JSON the same as missing state.
     */
    private static OtaState parseOtaState(String str) {
        try {
            return new Gson().fromJson(str, OtaState.class);
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable("UpgradeViewModel", "syncOtaState=>parse otaStateStr", e);
            return null;
        }
    }

    public final void install() {
        // Install carries the same payload as download.
        VipcHelper2.requestAsync(VipcHelper2.createRequest("ota_feature", "install", this.device.getAddress(), this.updateInfo != null ? new Gson().toJson(this.updateInfo) : ""), new EarbudFeatureHandler(16, false));
    }

    public final void updateDeviceName(BluetoothDevice bluetoothDevice, String str) {
        this.device = bluetoothDevice;
        // The cached bonded name wins; when it is empty, the given name is used, and when that is
        // empty too, the Bluetooth address.
        if (TextUtils.isEmpty(CachedBondStateAndName.getInstance().getBluetoothName(this.device))) {
            TwsLogUtils.logInfo("UpgradeViewModel", "device get name is empty " + str);
            String str2 = this.device.getAddress();
            if (!TextUtils.isEmpty(str)) {
                str2 = str;
            }
            this.deviceName = str2;
            notifyPropertyChanged(BR.deviceName);
            return;
        }
        this.deviceName = CachedBondStateAndName.getInstance().getBluetoothName(this.device);
        // Both paths notify the binding, so views bound to deviceName refresh whichever source was
        // chosen.
        notifyPropertyChanged(BR.deviceName);
    }
}
