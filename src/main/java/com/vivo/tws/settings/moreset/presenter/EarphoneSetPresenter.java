/*
 * Drives an earphone settings screen: reacts to preference toggles and clicks, sends setting
 * commands to the earbuds through CommandClient and records report events. Toggle handlers compare
 * the new value with the one held in earphoneBean and send a set request only when they differ,
 * updating the held value in the response. Click handlers create one helper per feature on first
 * use and delegate to it, and several first fetch earbud information through prepareEarInfo, which
 * keeps the parsed SimpleEarInfo for later reports. loadDeviceSetting must run before the
 * smart-unlock click, and isScannerSupported before setScannerState.
 */
package com.vivo.tws.settings.moreset.presenter;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.preference.Preference;

import bf.TwsDevice;

import com.google.gson.Gson;
import com.torviria.widget.recommend.VRecommendView;
import com.vivo.commonbase.bean.EarbudFeatures;
import com.vivo.tws.bean.EarbudStatus;
import com.vivo.tws.bean.OtaState;
import com.vivo.tws.bean.SimpleEarInfo;
import bf.DeviceManager;

import cd.ResponseCallback;

import dd.CustomSoundHelper;
import dd.FitTestHelper;
import dd.KtvHelper;
import app.home.preference.SmartUnlockHelper;
import dd.TranslationHelper;

import df.BasePresenter;

import e7.BluetoothUtils;
import e7.LogUtils;

import gd.SettingsView;

import hf.CommandClient;
import hf.ResponseListener;

import jd.EarphoneBean;

import kd.EarphoneView;

import appcontext.AppContext;
import md.ScannerHelper;

import xe.ReportUtils;

public class EarphoneSetPresenter extends BasePresenter implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener,
        VRecommendView.c_2 {

    /**
     * Given to ResponseCallback and used to post view updates onto the main looper.
     */
    private HomeUiHandler uiHandler = new HomeUiHandler(this, Looper.getMainLooper());

    private final Gson gson = new Gson();
    /**
     * Holds the earbud device and the current switch values that the toggle handlers compare
     * against.
     */
    private EarphoneBean earphoneBean = new EarphoneBean();
    /**
     * Null until loadDeviceSetting runs.
     */
    private TwsDevice deviceSetting;

    private FitTestHelper fitTestHelper;
    private KtvHelper ktvHelper;
    private CustomSoundHelper customSoundHelper;
    /**
     * Filled by the first successful prepareEarInfo response and then reused without refetching.
     */
    private SimpleEarInfo earInfo;
    private ScannerHelper scannerHelper;
    private SmartUnlockHelper smartUnlockHelper;
    private TranslationHelper translationHelper;

    public enum UPGRADE_TYPE {
        //应用升级
        APPUPGRADE,
        //设备升级
        EARBUDSUPGRADE
    }

    public EarphoneSetPresenter(EarphoneView view) {
        super(view);
    }

    /**
     * Runs the callback at once with cached info; otherwise requests get_earbud_information for
     * the device address and calls it only after a non-null parse. A parse failure is logged and
     * the callback never runs; with no device only a warning is logged. Calls made before the
     * first response each send their own request.
     */
    public void prepareEarInfo(SettingsView.EarInfoCallback callback) {
        if (earInfo != null) {
            callback.onEarInfoReady(earInfo);
            return;
        }
        if (getEarphoneBean() != null && getEarphoneBean().getDevice() != null) {
            CommandClient.send(CommandClient.createRequest("get_earbud_information", getEarphoneBean().getDevice().getAddress(), ""), new ResponseCallback(uiHandler) {
                @Override
                public void onResult(final String response) {
                    try {
                        SimpleEarInfo resp = gson.fromJson(response, SimpleEarInfo.class);
                        if (resp != null) {
                            earInfo = resp;
                            callback.onEarInfoReady(earInfo);
                        }
                    } catch (Exception e) {
                        LogUtils.exception("EarphoneSetPresenter", "parse SimpleEarInfo failed", e);
                    }
                }
            });
        } else {
            LogUtils.warn("EarphoneSetPresenter", "onPrepareEarInfo failed: EarphoneSetBean= " + getEarphoneBean());
        }
    }

    /**
     * Only logs incoming messages; it serves mainly as a target for posted runnables, and the
     * presenter argument is not kept.
     */
    private static class HomeUiHandler extends Handler {
        HomeUiHandler(EarphoneSetPresenter presenter, Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            LogUtils.info("EarphoneSetPresenter", "HomeUiHandler , msg.what == " + msg.what);
        }
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {

        LogUtils.info("EarphoneSetPresenter", "onPreferenceChange , key == " + preference.getKey() + " , newValue == " + newValue);
        if (TextUtils.equals(preference.getKey(), "earphone_monitor")) {
            // For these keys newValue must be a Boolean, which is mapped to 1 or 0.
            int switchResult = ((Boolean) newValue) ? 1 : 0;
            if (getEarphoneBean() != null) {
                int wearMonitorSwitch = getEarphoneBean().getWearMonitorSwitch();
                LogUtils.debug("EarphoneSetPresenter", "onPreferenceChange wearMonitorSwitch:" + wearMonitorSwitch);
                if (wearMonitorSwitch != switchResult) {
                    if (getEarphoneBean().getDevice() == null) {
                        LogUtils.error("EarphoneSetPresenter", "BluetoothDevice is null");
                    } else {
                        CommandClient.send(CommandClient.createSetRequest("set_wear_monitor", getEarphoneBean().getDevice().getAddress(), String.valueOf(switchResult)), new ResponseListener() {
                            @Override
                            public void onResponse(String response) {
                                LogUtils.debug("EarphoneSetPresenter", "onPreferenceChange SET_WEAR_MONITOR =>onResponse:" + response);
                                // The held value changes only on a response, so if none arrives
                                // the next toggle compares against the old value and sends again.
                                getEarphoneBean().setWearMonitorSwitch(switchResult);
                            }
                        });
                    }
                }

            }
            ReportUtils.reportClick("wearing_switch",
                    switchResult);

        } else if (TextUtils.equals(preference.getKey(), "noise_anti_wind")) {
            int switchResult = ((Boolean) newValue) ? 1 : 0;
            if (getEarphoneBean() != null) {
                int noiseAntiWindSwitch = getEarphoneBean().getNoiseAntiWindSwitch();
                LogUtils.debug("EarphoneSetPresenter", "onPreferenceChange noiseAntiWindSwitch:" + noiseAntiWindSwitch);
                if (noiseAntiWindSwitch != switchResult) {
                    if (getEarphoneBean().getDevice() == null) {
                        LogUtils.error("EarphoneSetPresenter", "BluetoothDevice is null");
                    } else {
                        CommandClient.send(CommandClient.createSetRequest("set_noise_anti_wind", getEarphoneBean().getDevice().getAddress(), String.valueOf(switchResult)), new ResponseListener() {
                            @Override
                            public void onResponse(String response) {
                                LogUtils.debug("EarphoneSetPresenter", "onPreferenceChange SET_NOISE_ANTI_WIND =>onResponse:" + response);
                                getEarphoneBean().setNoiseAntiWindSwitch(switchResult);
                            }
                        });
                    }
                }
            }

            ReportUtils.reportClick("noise_switch",
                    switchResult);
        } else if (TextUtils.equals(preference.getKey(), "recording_mode")) {
            AudioManager am = (AudioManager) AppContext.getContext().getSystemService(Context.AUDIO_SERVICE);
            // newValue is passed straight into the AudioManager parameter string, then reported
            // with earbud information once that is available.
            am.setParameters("TWS_RECORDING_MODE=" + newValue);
            prepareEarInfo(info -> reportRecordingMode(newValue, info));
            LogUtils.debug("EarphoneSetPresenter", "set the recording mode: TWS_RECORDING_MODE=" + newValue);
        } else if (TextUtils.equals(preference.getKey(), "tws_service")) {
            // Turning the service off is not applied here: the OTA state is requested and a dialog
            // chosen from it. Turning it on sets the switch and falls through to the view.
            boolean isChecked = (boolean) newValue;
            if (!isChecked) {
                if (earphoneBean.getDevice() != null) {
                    CommandClient.send(CommandClient.createOtaRequest("get_state", earphoneBean.getDevice().getAddress(), ""), new ResponseListener() {
                        @Override
                        public void onResponse(String response) {
                            LogUtils.info("EarphoneSetPresenter", "GET_OTA_STATE=>onResponse:" + response);
                            try {
                                OtaState otaState = new Gson().fromJson(response, OtaState.class);
                                uiHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // State 5 shows the earbud upgrade dialog; any other
                                        // state, or a null parse, shows the close-service dialog.
                                        if (otaState != null && otaState.getState() == 5) {
                                            ((EarphoneView) view).showUpgradeDialog(UPGRADE_TYPE.EARBUDSUPGRADE);
                                        } else {
                                            ((EarphoneView) view).showCloseServiceDialog();
                                        }
                                    }
                                });
                            } catch (Exception e) {
                                LogUtils.exception("EarphoneSetPresenter", "syncData-onResponse: format json error" + response, e);
                            }
                        }
                    });
                    // Returning here skips the view's own onPreferenceChanged for the off case.
                    return true;
                } else {
                    LogUtils.error("EarphoneSetPresenter", "BluetoothDevice is null");
                }
            } else {
                ((EarphoneView) this.view).setServiceSwitch(true);
            }
        }
        return ((EarphoneView) this.view).onPreferenceChanged(preference, newValue);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        String key = preference.getKey();
        switch (key) {
            case "ear_custom_sound":
                ReportUtils.reportClick("btn_name", 3);
                prepareEarInfo(info -> reportCustomSoundInfo(info));
                if (customSoundHelper == null) {
                    // The helper keeps the device from the first click and is reused afterwards.
                    customSoundHelper = new CustomSoundHelper(((EarphoneView) view).getContext(), getEarphoneBean().getDevice());
                }
                if (BluetoothUtils.isOversea(getEarphoneBean().getModelId())) {
                    "demestic".equals("demestic");
                }
                return customSoundHelper
                        .handleClick(preference, hasScannerFeature(getEarphoneBean()));
            case "ktv":
                ReportUtils.reportClick("btn_name", 5);
                if (ktvHelper == null) {
                    ktvHelper = new KtvHelper(((EarphoneView) view).getContext());
                }
                prepareEarInfo(info -> reportKtvInfo(info));
                return ktvHelper.handleClick(preference);
            case "earphone_fit_test":
                ReportUtils.reportClick("btn_name", 6);
                if (fitTestHelper == null) {
                    fitTestHelper = new FitTestHelper(((EarphoneView) view).getContext());
                }
                return fitTestHelper.handleClick(preference, getEarphoneBean().getDevice());
            case "translation_mode":
                ReportUtils.reportClick("btn_name", 4);
                if (translationHelper == null) {
                    translationHelper = new TranslationHelper(((EarphoneView) view).getContext());
                }
                prepareEarInfo(info -> reportTranslationInfo(info));
                return translationHelper.handleClick(preference, getEarphoneBean().getDevice());
            case "recording_mode":
                ReportUtils.reportClick("btn_name", 1);
                prepareEarInfo(info -> reportRecordingInfo(info));
                return false;
            case "smart_unlock":
                if (smartUnlockHelper == null) {
                    // The helper receives deviceSetting at creation, so loadDeviceSetting must
                    // have run first; a later reload does not reach an existing helper.
                    smartUnlockHelper = new SmartUnlockHelper(((EarphoneView) view).getContext(), deviceSetting);
                }
                return smartUnlockHelper.handleClick(preference, (EarphoneView) view);
            default:
        }
        return false;
    }

    /**
     * Prefers the parsed EarbudFeatures and falls back to the raw comma-separated string read as
     * id,version pairs; true only when id 11 carries version 2. Example: "3,1,11,2" checks indexes
     * 0 and 2, finds 11 at index 2 and 2 after it, giving true; "11" alone stops with false.
     */
    private boolean hasScannerFeature(EarphoneBean earPhoneBean) {
        if (earPhoneBean == null){
            return false;
        }
        EarbudStatus eBudStatus = earPhoneBean.getEarbudStatus();
        if (eBudStatus == null){
            return false;
        }
        EarbudFeatures earbudFeatures = eBudStatus.getEarFeatures();
        String features = eBudStatus.getFeatures();
        LogUtils.debug("EarphoneSetPresenter", "receive feature, earbudFeatures: " + earbudFeatures);
        LogUtils.debug("EarphoneSetPresenter", "receive feature, features: " + features);
        boolean hasFeature = false;
        if (earbudFeatures == null) {
            if (!TextUtils.isEmpty(features)) {
                String[] arrFeatures = features.split(",");
                if (arrFeatures == null || arrFeatures.length == 0) {
                    return false;
                }
                for (int i = 0; i < arrFeatures.length; i++) {
                    // Even indexes hold ids and odd indexes their versions; a non-numeric entry is
                    // logged and skipped.
                    if (i % 2 == 0) {
                        try {
                            int feature = Integer.parseInt(arrFeatures[i]);
                            if (feature == 11) {
                                // 校验一下后一个是否是版本号
                                if (i != arrFeatures.length - 1) {
                                    int versionByIndex = Integer.parseInt(arrFeatures[i + 1]);
                                    if (versionByIndex == 2) {
                                        hasFeature = true;
                                    }
                                }
                                // Stops at the first id 11 whether or not its version matched.
                                break;
                            }
                        } catch (Exception e) {
                            LogUtils.exception("EarphoneSetPresenter", "convert feature failed!", e);
                        }
                    }
                }
            }
        } else {
            if (earbudFeatures.hasFeature(11)) {
                int versionById = earbudFeatures.getVersionById(11);
                if (versionById == 2) {
                    hasFeature = true;
                }
            }
        }
        LogUtils.debug("EarphoneSetPresenter", "updateScanner, hasScanner : " + hasFeature);
        return hasFeature;
    }

    /**
     * Needs scannerHelper, which isScannerSupported creates.
     */
    public void setScannerState(int state) {
        scannerHelper.setState(state);
    }

    public EarphoneBean getEarphoneBean() {
        return earphoneBean;
    }

    public boolean isScannerSupported() {
        if (scannerHelper == null) {
            scannerHelper = new ScannerHelper();
        }
        return scannerHelper.isSupported();
    }

    /**
     * Only looks the device up; deviceSetting stays null when the device is not in the cache.
     */
    public void loadDeviceSetting() {
        deviceSetting = DeviceManager.getInstance(AppContext.getContext()).getDeviceCache()
                .findDevice(earphoneBean.getDevice());
    }

    /**
     * Each report helper passes a fixed code for its feature to ReportUtils.reportEarInfo.
     */
    private static void reportTranslationInfo(SimpleEarInfo earInfo) {
        ReportUtils.reportEarInfo(earInfo, "8");
    }

    private static void reportRecordingInfo(SimpleEarInfo earInfo) {
        ReportUtils.reportEarInfo(earInfo, "4");
    }

    /**
     * newValue is reported as its toString form.
     */
    private static void reportRecordingMode(Object newValue, SimpleEarInfo info) {
        ReportUtils.reportRecordingMode(info, newValue.toString());
    }

    private static void reportCustomSoundInfo(SimpleEarInfo info) {
        ReportUtils.reportEarInfo(info, "5");
    }

    private static void reportKtvInfo(SimpleEarInfo info) {
        ReportUtils.reportEarInfo(info, "6");
    }
}
