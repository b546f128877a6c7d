/*
 * Feeds earbud upgrade data into an UpgradeViewModel. Responses from the data bus arrive in
 * handleResponse as command packets and are parsed with Gson into earbud status or OTA state,
 * which the update methods copy into view-model properties, notifying each binding field. The
 * latest OtaState is kept in otaState and is read again by updateSmartOtaDialog and
 * fetchEarbudInformation. The report methods use cached earInfo when it is present and otherwise
 * ask asynchronously for the earbud information. The view model must be set before any update
 * method runs.
 */
package app.upgrade.repository;

import app.home.presenter.DispatchRunnable;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.databinding.library.baseAdapters.BR;

import com.google.gson.Gson;
import com.vivo.commonbase.bean.Data;
import com.vivo.commonbase.bean.UpdateInfo;
import com.vivo.commonbase.bean.Zip;
import com.vivo.tws.bean.EarbudStatus;
import com.vivo.tws.bean.EarbudStatusChangedNotification;
import com.vivo.tws.bean.OtaEvent;
import com.vivo.tws.bean.OtaStage;
import com.vivo.tws.bean.OtaState;
import com.vivo.tws.bean.SimpleEarInfo;
import com.vivo.tws.command.TwsVipcPacket;
import com.vivo.tws.upgrade.activity.UpgradeActivity;
import com.vivo.vipc.databus.interfaces.AsyncCall;
import com.vivo.vipc.databus.request.Response;

import appcontext.AppContextHolder;

import toolbar.MessageBuilder;

import app.wrapper.DelegateHost;

import app.compat.SystemPropertiesUtils;

import app.json.CommonUtils;

import app.core2.DispatchHolder;

import app.upgrade4.UpgradeViewModel;

import app.earbud3.EarUtils;

import logutil.TwsLogUtils;

import vipc.helper.VipcHelper2;

public final class UpgradeRepository {
    public AsyncCall deviceCallback;
    /**
     * Created on first use by a show_battery_dialog packet and tied to the main looper.
     */
    public Handler handler;
    /**
     * Last OtaState applied; updateSmartOtaDialog must see it, so it is assigned before that
     * method is called.
     */
    public OtaState otaState;
    public AsyncCall infoCallback;
    /**
     * Version last parsed by handleOtaInfoJson; an unparsable JSON keeps the previous value.
     */
    public String latestVersion;
    /**
     * Version last taken from otaState in fetchEarbudInformation; it keeps its old value when that
     * chain has a null link.
     */
    public String firmwareVersion;
    public UpgradeActivity activity;
    public UpgradeViewModel viewModel;
    /**
     * When this is null, both report methods send an earbud information request instead of
     * reporting directly.
     */
    public SimpleEarInfo earInfo;
    /**
     * Key for the per-device smart upgrade setting read in updateSmartOtaDialog.
     */
    public String deviceAddress;

    /**
     * Static entry point for ResponseSubscriber, which passes the repository explicitly. The
     * packet's command picks the handler, and unknown commands are ignored.
     */
    public static void handleResponse(UpgradeRepository repository, Response response) {
        TwsVipcPacket param = (TwsVipcPacket) response.getParcelData(TwsVipcPacket.class);
        // A response whose parcel holds no packet is logged and skipped.
        if (param == null) {
            TwsLogUtils.logError("UpgradeRepository", "handleResponse null packet");
            return;
        }
        String command = param.getCommand();
        TwsLogUtils.logDebug("UpgradeRepository", "[handleResponse] packet param:" + param.getParam());
        switch (command) {
            case "earbud_status_changed": {
                Gson gson = new Gson();
                // This parse is not inside a try block, unlike the OTA branch, so a malformed
                // status JSON makes Gson throw out of this method.
                EarbudStatusChangedNotification statusChanged = (EarbudStatusChangedNotification) gson.fromJson(param.getParam(), EarbudStatusChangedNotification.class);
                // A missing notification or one without a status leaves the view model unchanged.
                if (statusChanged != null && statusChanged.getStatus() != null) {
                    repository.updateEarbudStatus(statusChanged.getStatus());
                }
                break;
            }
            case "ota_state_changed":
                try {
                    Gson gson2 = new Gson();
                    OtaState otaState = (OtaState) gson2.fromJson(param.getParam(), OtaState.class);
                    // A null parse result, for example from a null param, ends the method without
                    // an update.
                    if (otaState != null) {
                        repository.updateOtaState(otaState);
                        return;
                    }
                    break;
                } catch (Exception e) {
                    TwsLogUtils.logErrorWithThrowable("UpgradeRepository", "handleResponse exception", e);
                    return;
                }
            case "show_battery_dialog":
                if (repository.handler == null) {
                    repository.handler = new Handler(Looper.getMainLooper());
                }
                // Posting to the main looper keeps the dialog work on the UI thread, whichever
                // thread delivered the response.
                repository.handler.post(new DispatchRunnable(2, repository));
                return;
            default:
                break;
        }
    }

    // Update viewModel with OtaState fields (stage, option, upgradeMode, event,
    // state and, while downloading or installing, the update info). A finished
    // check without a new version triggers checkUpdate.
    public final void applyOtaState(OtaState otaState) {
        // Matches updateOtaState except that it does not call updateSmartOtaDialog and that it may
        // start checkUpdate.
        this.otaState = otaState;
        this.viewModel.otaDescription = otaState.getStage();
        this.viewModel.notifyPropertyChanged(BR.stage);
        this.viewModel.otaStatus = otaState.getOption();
        this.viewModel.notifyPropertyChanged(BR.option);
        this.viewModel.otaState = otaState.getUpgradeMode();
        this.viewModel.notifyPropertyChanged(BR.upgradeMode);
        // A null event or the NOT_EVENT value keeps the previously shown progress instead of
        // overwriting it.
        if (otaState.getEvent() != null && otaState.getEvent().intValue() != OtaEvent.NOT_EVENT.value()) {
            this.viewModel.downloadProgress = otaState.getEvent();
            this.viewModel.notifyPropertyChanged(BR.event);
        }
        // A null state keeps the previous install progress.
        if (otaState.getState() != null) {
            this.viewModel.installProgress = otaState.getState();
            this.viewModel.notifyPropertyChanged(BR.state);
        }
        // In the download or install stages the method returns early, so the CHECK handling below
        // is only reached in other stages.
        boolean isDownload = TextUtils.equals(OtaStage.DOWNLOAD.value(), otaState.getStage());
        if (isDownload || TextUtils.equals(OtaStage.INSTALL.value(), otaState.getStage())) {
            UpdateInfo updateInfo = otaState.getUpdateInfo();
            // Each nested part is optional, and a null part stops the copy at that level.
            if (updateInfo != null) {
                this.viewModel.updateInfo = updateInfo;
                this.viewModel.notifyPropertyChanged(BR.updateInfo);
                Data data = updateInfo.getData();
                if (data != null) {
                    this.viewModel.latestVersion = data.getVersion();
                    this.viewModel.notifyPropertyChanged(BR.newVersion);
                    Zip zip = data.getZip();
                    if (zip != null) {
                        this.viewModel.remoteVersion = zip.getLen();
                        this.viewModel.notifyPropertyChanged(BR.len);
                        return;
                    }
                    return;
                }
                return;
            }
            return;
        }
        boolean isCheck = TextUtils.equals(otaState.getStage(), OtaStage.CHECK.value());
        // A CHECK stage with state 0 starts checkUpdate. A null state is skipped before it is
        // unboxed.
        if (isCheck && otaState.getState() != null && otaState.getState().intValue() == 0) {
            // Example: stage CHECK with state 0 starts checkUpdate, while stage CHECK with state 2
            // only updates the fields above.
            this.viewModel.checkUpdate();
        }
    }

    // Report the upgrade page click with the latest known version; without
    // cached earInfo the earbud information is requested first.
    public final void fetchEarbudInformation(String reportSource) {
        // The version is taken only when otaState, its update info and its data are all present.
        if (!(this.otaState == null || this.otaState.getUpdateInfo() == null || this.otaState.getUpdateInfo().getData() == null)) {
            this.firmwareVersion = this.otaState.getUpdateInfo().getData().getVersion();
        }
        if (this.earInfo != null) {
            // The report carries the version from otaState, or the earlier value when otaState has
            // none.
            EarUtils.reportUpgradePageBtnClick(this.earInfo, reportSource, this.firmwareVersion);
        } else {
            // This needs viewModel.device to be set. The request carries reportSource to its
            // callback so the report can follow once the information arrives.
            VipcHelper2.requestAsync(VipcHelper2.createRequest("information_feature", "get_earbud_information", this.viewModel.device.getAddress(), ""), new DispatchHolder(this, 21, reportSource));
        }
    }

    // Report the new version notification click with the version parsed from the
    // JSON; without cached earInfo the earbud information is requested first.
    public final void handleOtaInfoJson(String json) {
        Gson gson = new Gson();
        // Gson returns null for a null json, and the version update below is then skipped.
        OtaState otaState = (OtaState) gson.fromJson(json, OtaState.class);
        if (!(otaState == null || otaState.getUpdateInfo() == null || otaState.getUpdateInfo().getData() == null)) {
            this.latestVersion = otaState.getUpdateInfo().getData().getVersion();
        }
        if (this.earInfo != null) {
            // latestVersion may still hold a value from an earlier call when this JSON held none.
            EarUtils.reportNewVersionNotificationClick(this.earInfo, this.latestVersion);
        } else {
            // Like fetchEarbudInformation, the report is sent only after the earbud information
            // has been fetched.
            VipcHelper2.requestAsync(VipcHelper2.createRequest("information_feature", "get_earbud_information", this.viewModel.device.getAddress(), ""), new DelegateHost(11, this));
        }
    }

    // Store the OtaState, log the smart OTA dialog conditions and update
    // viewModel (stage, option, upgradeMode, event, state and, while
    // downloading or installing, the update info).
    public final void updateOtaState(OtaState otaState) {
        this.otaState = otaState;
        // It reads this.otaState, so the assignment above has to come first.
        updateSmartOtaDialog();
        this.viewModel.otaDescription = otaState.getStage();
        this.viewModel.notifyPropertyChanged(BR.stage);
        this.viewModel.otaStatus = otaState.getOption();
        this.viewModel.notifyPropertyChanged(BR.option);
        this.viewModel.otaState = otaState.getUpgradeMode();
        this.viewModel.notifyPropertyChanged(BR.upgradeMode);
        // Same filtering as applyOtaState: a null event or NOT_EVENT keeps the previous value.
        if (otaState.getEvent() != null && otaState.getEvent().intValue() != OtaEvent.NOT_EVENT.value()) {
            this.viewModel.downloadProgress = otaState.getEvent();
            this.viewModel.notifyPropertyChanged(BR.event);
        }
        if (otaState.getState() != null) {
            this.viewModel.installProgress = otaState.getState();
            this.viewModel.notifyPropertyChanged(BR.state);
        }
        // Outside the download and install stages, the update info is left as it was.
        if (TextUtils.equals(OtaStage.DOWNLOAD.value(), otaState.getStage()) || TextUtils.equals(OtaStage.INSTALL.value(), otaState.getStage())) {
            UpdateInfo updateInfo = otaState.getUpdateInfo();
            if (updateInfo != null) {
                this.viewModel.updateInfo = updateInfo;
                this.viewModel.notifyPropertyChanged(BR.updateInfo);
                Data data = updateInfo.getData();
                if (data != null) {
                    this.viewModel.latestVersion = data.getVersion();
                    this.viewModel.notifyPropertyChanged(BR.newVersion);
                    Zip zip = data.getZip();
                    if (zip != null) {
                        this.viewModel.remoteVersion = zip.getLen();
                        this.viewModel.notifyPropertyChanged(BR.len);
                    }
                }
            }
        }
    }

    /**
     * Works out whether a smart OTA dialog applies: whether there is no new version, the global
     * switch setting, the per-device smart upgrade flag and the dialog-not-shown preference. The
     * results are written to the log.
     */
    public final void updateSmartOtaDialog() {
        String deviceAddress = this.deviceAddress;
        OtaState deviceOtaState = this.otaState;
        // A null OtaState, a null state or states 1, 3 and 5 end the method before anything is
        // read.
        if (deviceOtaState == null || deviceOtaState.getState() == null || deviceOtaState.getState().intValue() == 1 || deviceOtaState.getState().intValue() == 3 || deviceOtaState.getState().intValue() == 5) {
            TwsLogUtils.logInfo("UpgradeRepository", "updateSmartOtaSwitchDialog state is null or changing");
            return;
        }
        // A missing activity is only logged; the method continues because it reads only
        // application-level resources.
        if (this.activity == null) {
            TwsLogUtils.logDebug("UpgradeRepository", "updateSmartOtaSwitchDialog mContext is null");
        }
        // State 0 is logged as no new version.
        boolean deviceNoNewVersion = deviceOtaState.getState().intValue() == 0;
        boolean smartSwitchSettingsValue;
        String switchSetting;
        // The global setting holds "<boolean>_..." and is only read on API 34 and later.
        if (Build.VERSION.SDK_INT >= 34
                && !TextUtils.isEmpty(switchSetting = Settings.Global.getString(
                        AppContextHolder.application.getContentResolver(), "connection_center_firmware_upgrade"))) {
            try {
                if (switchSetting != null && !switchSetting.isEmpty()) {
                    // Only the text before the first underscore is parsed: "true_x" gives true,
                    // and any first part other than a case-insensitive "true" gives false.
                    String[] parts = switchSetting.split("_");
                    if (parts.length > 0) {
                        smartSwitchSettingsValue = Boolean.parseBoolean(parts[0]);
                    } else {
                        smartSwitchSettingsValue = false;
                    }
                } else {
                    smartSwitchSettingsValue = false;
                }
            } catch (Exception e) {
                TwsLogUtils.logErrorWithThrowable("SystemPropertiesUtils", "getSwitchResult: ", e);
                smartSwitchSettingsValue = false;
            }
            // The parsed value is cached under the setting's name; below API 34 or with an empty
            // setting nothing is cached.
            SystemPropertiesUtils.switchCache.put("connection_center_firmware_upgrade", smartSwitchSettingsValue);
            TwsLogUtils.logInfo("SystemPropertiesUtils",
                    "getSmartSwitchSettingsValue connection_center_firmware_upgrade : result = " + smartSwitchSettingsValue);
        } else {
            smartSwitchSettingsValue = false;
        }
        // The per-device integer, keyed by deviceAddress with default 0, counts as enabled only
        // when it is 1.
        boolean deviceSmartOta = CommonUtils.getSmartUpgradeInt(AppContextHolder.application.getApplicationContext(), 0, deviceAddress) == 1;
        // The flag defaults to false when it has never been stored.
        boolean deviceSmartOtaDialogNotShow = CommonUtils.getMultiProcessPrefs(AppContextHolder.application.getApplicationContext(), "update_info").getBoolean("check_smart_ota_dialog", false);
        TwsLogUtils.logInfo("UpgradeRepository", "updateSmartOtaSwitchDialog: device=" + deviceAddress + ", state=" + deviceOtaState);
        TwsLogUtils.logInfo("UpgradeRepository",
                MessageBuilder.build("updateSmartOtaSwitchDialog: noNewVersion=", deviceNoNewVersion, ", smartSwitchSettingsValue=",
                        smartSwitchSettingsValue, ", smartOta=").append(deviceSmartOta).append(", smartOtaDialogNotShow=").append(deviceSmartOtaDialogNotShow).toString());
    }

    // Sync earbud status fields (information, left / right battery, box battery,
    // software versions, attributes, ear state) into the UI.
    public final void updateEarbudStatus(EarbudStatus earbudStatus) {
        // Copies each status field into the view model and notifies its property. The ear state is
        // notified only when it changes.
        this.viewModel.hasUpdate = earbudStatus.getInfoFromEarBud();
        this.viewModel.notifyPropertyChanged(BR.infoFromEarBud);
        this.viewModel.leftBattery = earbudStatus.getLeftBattery();
        this.viewModel.notifyPropertyChanged(BR.leftBattery);
        this.viewModel.rightBattery = earbudStatus.getRightBattery();
        this.viewModel.notifyPropertyChanged(BR.rightBattery);
        earbudStatus.getBoxBattery();
        this.viewModel.notifyPropertyChanged(BR.boxBattery);
        this.viewModel.leftVersion = earbudStatus.getLeftSw();
        this.viewModel.notifyPropertyChanged(BR.leftSw);
        this.viewModel.rightVersion = earbudStatus.getRightSw();
        this.viewModel.notifyPropertyChanged(BR.rightSw);
        // Both earbuds count as being on the lower of their software versions; for example, left
        // 12 and right 10 gives the formatted form of 10.
        String currentVersion = EarUtils.formatEarVersion(Math.min(earbudStatus.getLeftSw(), earbudStatus.getRightSw()));
        if (!TextUtils.equals(this.viewModel.firmwareVersion, currentVersion)) {
            // A changed version triggers a new check unless an upgrade is in progress.
            int installProgress = this.viewModel.installProgress;
            // Install progress values 1, 3, 4 and 5 suppress the check. A first status with any
            // other value also starts one whenever the stored version differs, including when it
            // is null.
            if (installProgress != 1 && installProgress != 3 && installProgress != 4 && installProgress != 5) {
                this.viewModel.checkUpdate();
            }
        }
        // The new version is stored after the comparison, so the next status only starts a check
        // if the version changes again.
        this.viewModel.firmwareVersion = currentVersion;
        this.viewModel.notifyPropertyChanged(BR.currentVersion);
        earbudStatus.getBoxsw();
        this.viewModel.notifyPropertyChanged(BR.boxsw);
        this.viewModel.latestAttr = earbudStatus.getAttr();
        this.viewModel.notifyPropertyChanged(BR.earbudAttr);
        this.viewModel.earbudAttr = earbudStatus.getAttr();
        this.viewModel.notifyPropertyChanged(BR.attr);
        int earState = earbudStatus.getEarState();
        // Only a changed ear state triggers a notification.
        if (this.viewModel.earState != earState) {
            this.viewModel.earState = earState;
            this.viewModel.notifyPropertyChanged(BR.earState);
        }
    }
}
