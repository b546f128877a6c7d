/*
 * Turns numbered messages into home-screen UI updates on the looper it is built with, and reaches
 * the presenter only through a weak reference. Each message is dropped unless the presenter is
 * still reachable, has a home device bean and has a receiver, which every branch treats as the
 * HomeFragment. Code 1 rebuilds the whole device area: battery, firmware upgrade state, connection
 * text, the action button, preference lists, feedback and auto-connect. The other codes are
 * narrower. 2 applies one earbud setting change, 3 sets the title, 4 re-polls the temperature
 * card, 5 refreshes tips, 6 shows a dual-connection failure dialog, 7 lays out preferences from
 * stored ear features, 8 fades the loading layout and 9 starts unpairing. Any other code is logged
 * and ignored.
 */
package app.home.presenter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.preference.LogJoiner;
import androidx.preference.TwoStatePreference;

import app.melrilia.SettingsBitmapBean;
import app.features.boot.BootStateBase;
import app.compat.AnimationUtils2;
import app.compat.CachedBondStateAndName;
import app.compat.DeviceTypeUtils;
import app.compat.TwsCompatUtils;
import app.compat.ViewUtils;
import app.concurrent.TaskExecutor;
import app.jovi.RomVersionUtils;
import db.EarphoneSetDataEvent;
import app.bluetooth.device.ConnectionState;
import app.bluetooth.device.DeviceConnectionMonitor;
import app.bluetooth.device.SharedState;
import app.earbud3.EarbudFeaturesHelper;
import version.VersionUtils;
import app.earbud3.VivoBluetoothUtils;
import org.greenrobot.eventbus.EventBus;
import app.grid.GridContainerDelegate;
import home.FragmentScrollRunnable;
import home.HomeFragment;
import home.HomeMenuCallback;
import log.LogUtils;
import logging.LogFormat;
import app.home.preference.HomePreferenceHelper;
import app.json.CommonUtils;
import scan.listener.GridIndentTask;
import app.dialog.AlertDialogBuilder;
import app.dialog.VDialog;
import vipc.helper.VipcHelper2;

import com.bumptech.glide.FontCallbackAndHelpers;
import com.google.gson.Gson;
import com.torviria.widget.toolbar.VToolbar;
import com.vivo.commonbase.bean.EarbudFeatures;
import com.vivo.commonbase.bean.TwsConfig;
import com.vivo.commonbase.bean.UpdateInfo;
import com.vivo.database.data.DbTwsEarFeatures;
import com.vivo.tws.bean.QuabeTraData;
import com.vivo.tws.bean.EarbudSettings;
import com.vivo.tws.bean.EarbudSettingsChangedNotification;
import com.vivo.tws.bean.EarbudStatus;
import com.vivo.tws.bean.OtaState;
import com.vivo.tws.quabetra.view.QuabeTraPreference;
import com.vivo.tws.settings.home.bean.HomeDeviceBean;
import com.vivo.tws.settings.home.bean.TemperatureStatus;
import com.vivo.tws.settings.home.view.HomeActivity;
import com.vivo.tws.settings.home.widget.DeviceActionViewPreference;
import com.vivo.tws.settings.home.widget.VivoNoiseReductionPreferenceV2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Message codes 1 to 9 are the only ones acted on. Senders pass extra data in Message.obj only for
 * codes 2, 6, 7 and 8, and each of those branches casts obj to a fixed type.
 */
public final class HomeUiHandler extends Handler {
    /**
     * Weak, so pending or delayed messages do not keep the presenter alive; once get() returns
     * null, handleMessage does nothing.
     */
    public final WeakReference presenterRef;

    /**
     * handleMessage touches views in every branch, so the looper must belong to the thread that
     * owns the fragment's views.
     */
    public HomeUiHandler(HomePresenter presenter, Looper looper) {
        super(looper);
        this.presenterRef = new WeakReference(presenter);
    }

    @Override // android.os.Handler
    public final void handleMessage(Message message) {
        // Logged before the guards below, so dropped messages still appear in the log with their
        // code.
        LogFormat.appendAndLog(new StringBuilder("HomeUiHandler , msg.what == "), message.what, "HomePresenter");
        HomePresenter presenter = (HomePresenter) this.presenterRef.get();
        // The device bean is checked here once; branches still call getHomeDeviceBean2() again
        // instead of caching it.
        if (presenter != null && presenter.getHomeDeviceBean2() != null) {
            // Cast to HomeFragment in every branch; a receiver of any other type throws
            // ClassCastException at that cast.
            Object listener = presenter.receiver;
            if (listener != null) {
                int what = message.what;
                // Code 1: full device refresh. It runs only while the bean has a device and the
                // fragment is attached to an activity, because several steps below need a Context
                // or the activity type.
                if (what == 1) {
                    HomeFragment homeFragment = (HomeFragment) listener;
                    HomeDeviceBean homeDeviceBean = presenter.getHomeDeviceBean2();
                    if (TwsCompatUtils.hasDevice(homeDeviceBean) && homeFragment.getActivity() != null) {
                        String secondaryDeviceAlias = TwsCompatUtils.getSecondaryDeviceAlias(homeDeviceBean);
                        String primaryDeviceAlias = TwsCompatUtils.getPrimaryDeviceAlias(homeDeviceBean);
                        ConnectionState bluetoothConnectedAndActive = homeDeviceBean.getBluetoothConnectedAndActive();
                        // A dongle link overrides the Bluetooth state. When the earbud status
                        // reports a dongle connection, every later check sees DONGLE_CONNECTED
                        // whatever the Bluetooth state is.
                        ConnectionState connectionState = homeDeviceBean.getEarbudStatus() != null && homeDeviceBean.getEarbudStatus().isDongleConnect() ? ConnectionState.DONGLE_CONNECTED : bluetoothConnectedAndActive;
                        EarbudStatus earbudStatus = homeDeviceBean.getEarbudStatus();
                        // -1 marks a battery or charge value as unknown, and the empty strings
                        // mark absent features and version. These survive when there is no earbud
                        // status.
                        int leftBattery = -1;
                        int rightBattery = -1;
                        int boxBattery = -1;
                        int chargeState = -1;
                        String features = "";
                        String earVersion = "";
                        EarbudFeatures earbudFeatures = null;
                        boolean infoFromEarBud = false;
                        if (earbudStatus != null) {
                            infoFromEarBud = earbudStatus.getInfoFromEarBud();
                            leftBattery = earbudStatus.getLeftBattery();
                            rightBattery = earbudStatus.getRightBattery();
                            chargeState = earbudStatus.getChargeState();
                            // The box battery is read only while the ear state is non-negative; a
                            // negative ear state leaves it at -1.
                            if (earbudStatus.getEarState() >= 0) {
                                boxBattery = earbudStatus.getBoxBattery();
                            }
                            features = earbudStatus.getFeatures();
                            earbudFeatures = earbudStatus.getEarFeatures();
                            // The lower of the two software versions is shown. For example, left
                            // 12 and right 10 give formatEarVersion(10), so the older bud decides
                            // the displayed version.
                            earVersion = VersionUtils.formatEarVersion(Math.min(earbudStatus.getLeftSw(), earbudStatus.getRightSw()));
                        }
                        TwsConfig.TwsConfigBean configBean = homeDeviceBean.getConfigBean();
                        SettingsBitmapBean bitmapBean = homeDeviceBean.getBitmapBean();
                        int deviceType;
                        int shownLeftBattery;
                        if (configBean != null) {
                            deviceType = configBean.getDeviceType();
                            // For device type 2 the left slot shows the system Bluetooth battery
                            // level of the device instead of the earbud-reported left value.
                            shownLeftBattery = deviceType == 2 ? TwsCompatUtils.getBluetoothBatteryLevel(homeDeviceBean.getDevice()) : leftBattery;
                            // Single-battery device types show only one level, so the right and
                            // box values are forced back to -1.
                            if (DeviceTypeUtils.isSingleBatteryDevice(deviceType)) {
                                rightBattery = -1;
                                boxBattery = -1;
                            }
                        } else {
                            // With no config, the system Bluetooth battery level is used only when
                            // the secondary alias is non-empty and passes the name check;
                            // otherwise the earbud left value stays. deviceType is set to -1 so
                            // later checks treat the device as unknown.
                            shownLeftBattery = !TextUtils.isEmpty(secondaryDeviceAlias) && (TextUtils.isEmpty(secondaryDeviceAlias) ? false : VivoBluetoothUtils.isVivoDeviceName(secondaryDeviceAlias)) ? TwsCompatUtils.getBluetoothBatteryLevel(homeDeviceBean.getDevice()) : leftBattery;
                            deviceType = -1;
                        }
                        OtaState otaState = homeDeviceBean.getOtaState();
                        // Without a live OTA state, the last update info cached in preferences
                        // under the device address and the "update_info" key is parsed instead. An
                        // empty value or malformed JSON leaves otaState null, and the parse error
                        // is only logged.
                        if (otaState == null && homeDeviceBean.getDevice() != null) {
                            String updateInfoJson = CommonUtils.getStringPref(homeFragment.getContext(), homeDeviceBean.getDevice().getAddress(), "", "update_info");
                            if (!TextUtils.isEmpty(updateInfoJson)) {
                                try {
                                    otaState = new Gson().fromJson(updateInfoJson, OtaState.class);
                                } catch (Exception e) {
                                    LogUtils.w("HomeUtils", "getUpdateInfo", e);
                                    otaState = null;
                                }
                            } else {
                                otaState = null;
                            }
                        }
                        // No OTA state at all is shown as state 0 with no target version.
                        if (otaState == null) {
                            LogUtils.d("HomeFragment", "updateUpgradePrefData , otaState == null");
                            homeFragment.helper.updateVersionUpgradeState(0, 0, earVersion, "");
                        } else {
                            int state = otaState.getState();
                            UpdateInfo updateInfo = otaState.getUpdateInfo();
                            // A target version is passed only when state is 2 or more and the
                            // update info has a retcode of exactly 0. For example, state 1, a null
                            // retcode or retcode 7 all fall into this branch with an empty
                            // version.
                            if (state < 2 || updateInfo == null || updateInfo.getRetcode() == null || updateInfo.getRetcode().intValue() != 0) {
                                homeFragment.helper.updateVersionUpgradeState(state, 0, earVersion, "");
                            } else {
                                // getData() is used without a check, so any info with retcode 0
                                // must also carry data.
                                String version = updateInfo.getData().getVersion();
                                int parseInt = 0;
                                // Only states 3 and 5 carry a numeric option, such as "45", which
                                // becomes 45. A non-numeric option is logged and leaves 0, as do
                                // all other states.
                                if (state == 3 || state == 5) {
                                    try {
                                        parseInt = Integer.parseInt(otaState.getOption());
                                    } catch (Exception e) {
                                        LogUtils.e("HomeFragment", "otaState-parseInt", e);
                                    }
                                }
                                homeFragment.helper.updateVersionUpgradeState(state, parseInt, earVersion, version);
                            }
                        }
                        boolean isSupportQuickOperation = false;
                        ConnectionState disconnected = ConnectionState.DISCONNECTED;
                        // The status view is hidden (8 is View.GONE) whenever both config and
                        // device exist, whether or not the feature check passes.
                        if (configBean != null && homeDeviceBean.getDevice() != null) {
                            boolean isFeatureSupported = TwsCompatUtils.isFeatureSupported(deviceType, connectionState != disconnected, infoFromEarBud);
                            homeDeviceBean.getDevice().getAddress();
                            homeFragment.statusView.setVisibility(8);
                            // Quick operation needs all of these: the feature check passes, the
                            // config has a feature block with touchOperation above 0, and the
                            // earbud reports feature 5. Any null along the way leaves it false.
                            if (isFeatureSupported) {
                                TwsConfig.TwsConfigBean.FeatureBean feature = configBean.getFeature();
                                homeFragment.helper.getClass();
                                isSupportQuickOperation = feature != null && earbudFeatures != null && feature.getTouchOperation() > 0 && earbudFeatures.hasFeature(5);
                            }
                        }
                        StringBuilder builder = new StringBuilder("refreshDeviceInfoView , bitmapBean == ");
                        builder.append(bitmapBean);
                        builder.append(" , bluetoothConnected == ");
                        builder.append(connectionState);
                        builder.append(" , leftBattery == ");
                        androidx.activity.StringConcatHelpers.D(builder, shownLeftBattery, " , rightBattery == ", rightBattery, " , boxBattery == ");
                        builder.append(boxBattery);
                        builder.append(" , deviceName == ");
                        builder.append(secondaryDeviceAlias);
                        builder.append(" , deviceType == ");
                        builder.append(deviceType);
                        builder.append(" , isSupportQuickOperation == ");
                        builder.append(isSupportQuickOperation);
                        LogUtils.i("HomeFragment", builder.toString());
                        // Any state other than DISCONNECTED counts as connected here, including
                        // DONGLE_CONNECTED.
                        if (connectionState != disconnected) {
                            homeFragment.helper.refreshDeviceInfo(bitmapBean, true, shownLeftBattery, rightBattery, boxBattery, chargeState, secondaryDeviceAlias, deviceType, isSupportQuickOperation);
                        } else {
                            homeFragment.helper.refreshDeviceInfo(bitmapBean, false, shownLeftBattery, rightBattery, boxBattery, chargeState, secondaryDeviceAlias, deviceType, isSupportQuickOperation);
                        }
                        HomePreferenceHelper homePreferenceHelper = homeFragment.helper;
                        // The status text is skipped while the helper's info preference or
                        // fragment is not yet bound.
                        if (homePreferenceHelper.deviceInfoPre == null || homePreferenceHelper.fragment == null) {
                            LogUtils.d("HomePreferenceHelper", "mDeviceInfoPre is null");
                        } else {
                            // The device is fetched only for the ordinal-3 branch below.
                            BluetoothDevice device = homePreferenceHelper.deviceController.getBluetoothDevice();
                            LogUtils.i("HomePreferenceHelper", "bluetoothConnected > " + connectionState);
                            // Keyed by ConnectionState ordinal, so reordering that enum changes
                            // which text appears. Ordinals 1 to 7 share the same first string and
                            // differ in the second. Ordinal 8 and every other ordinal, including
                            // 0, use their own first string with an empty second.
                            switch (connectionState.ordinal()) {
                                case 1:
                                    homePreferenceHelper.deviceInfoPre.updateStatusText(homePreferenceHelper.fragment.getString(2131822285), "");
                                    break;
                                case 2:
                                case 6:
                                    homePreferenceHelper.deviceInfoPre.updateStatusText(homePreferenceHelper.fragment.getString(2131822285), homePreferenceHelper.fragment.getString(2131820700));
                                    break;
                                case 3:
                                    if (device != null) {
                                        ArrayList cachedList = SharedState.listeners;
                                    }
                                    homePreferenceHelper.deviceInfoPre.updateStatusText(homePreferenceHelper.fragment.getString(2131822285), homePreferenceHelper.fragment.getString(2131820697));
                                    break;
                                case 4:
                                case 7:
                                    homePreferenceHelper.deviceInfoPre.updateStatusText(homePreferenceHelper.fragment.getString(2131822285), homePreferenceHelper.fragment.getString(2131820698));
                                    break;
                                case 5:
                                    homePreferenceHelper.deviceInfoPre.updateStatusText(homePreferenceHelper.fragment.getString(2131822285), homePreferenceHelper.fragment.getString(2131820699));
                                    break;
                                case 8:
                                    homePreferenceHelper.deviceInfoPre.updateStatusText(homePreferenceHelper.fragment.getString(2131820841), "");
                                    break;
                                default:
                                    homePreferenceHelper.deviceInfoPre.updateStatusText(homePreferenceHelper.fragment.getString(2131820679), "");
                                    break;
                            }
                        }
                        HomePreferenceHelper homePreferenceHelper2 = homeFragment.helper;
                        // The action button is updated only once the preference exists.
                        if (homePreferenceHelper2.deviceActionPre != null) {
                            // The dongle lookups here only log; they do not change what the switch
                            // below does.
                            if (homePreferenceHelper2.deviceController.getHomeDeviceBean2().isDongleDevice()) {
                                LogUtils.i("HomePreferenceHelper", "setDeviceActionStatus is dongle device");
                                if (homePreferenceHelper2.deviceController.getHomeDeviceBean2().getEarbudStatus() != null) {
                                    homePreferenceHelper2.deviceController.getHomeDeviceBean2().isDongleConnect();
                                }
                            }
                            DeviceActionViewPreference deviceActionViewPreference = homePreferenceHelper2.deviceActionPre;
                            Context context = deviceActionViewPreference.context;
                            // All four views must be bound, which happens only after the
                            // preference is shown. Until then the action button is left as it was.
                            if (deviceActionViewPreference.actionIcon != null && deviceActionViewPreference.tipsText != null && deviceActionViewPreference.lLayout != null && deviceActionViewPreference.progressBar != null) {
                                LogUtils.i("DeviceActionViewPreference", "setStatus label: " + (connectionState != null ? connectionState.toString() : "null"));
                                // Again keyed by ordinal. Ordinal 0 shows loading while the
                                // monitor reports connecting. Ordinals 1 to 7 mark the view
                                // connected. Ordinal 8 only calls showDongleButton. Other ordinals leave the
                                // view as it was.
                                switch (connectionState.ordinal()) {
                                    case 0: {
                                        DeviceConnectionMonitor connectionMonitor = deviceActionViewPreference.mEntryManager;
                                        // While the monitor reports a connection in progress, a
                                        // spinner replaces the icon (0 is View.VISIBLE, 8 is
                                        // View.GONE) and the layout is disabled to block repeat
                                        // taps.
                                        if (connectionMonitor != null && connectionMonitor.isConnecting(deviceActionViewPreference.bluetoothDevice)) {
                                            deviceActionViewPreference.progressBar.setVisibility(0);
                                            deviceActionViewPreference.actionIcon.setVisibility(8);
                                            deviceActionViewPreference.tipsText.setText(context.getString(2131820668));
                                            deviceActionViewPreference.lLayout.setEnabled(false);
                                        } else {
                                            // Idle, not connecting: the connect icon and text come
                                            // back, the layout is re-enabled, and isConnected is
                                            // cleared so auto-connect below may click it.
                                            deviceActionViewPreference.actionIcon.setImageResource(2131232182);
                                            deviceActionViewPreference.tipsText.setText(context.getString(2131822284));
                                            deviceActionViewPreference.progressBar.setVisibility(8);
                                            deviceActionViewPreference.actionIcon.setVisibility(0);
                                            deviceActionViewPreference.lLayout.setEnabled(true);
                                            deviceActionViewPreference.isConnected = false;
                                        }
                                        // Whether showBluetoothButton or showDongleButton runs at ordinal 0 depends only on the
                                        // cached bond state, not on the connecting check above.
                                        int bondState = CachedBondStateAndName.getInstance().getBondState(deviceActionViewPreference.bluetoothDevice);
                                        LogJoiner.h(bondState, "isAsDongleDevice:", "DeviceActionViewPreference");
                                        // 12 is BluetoothDevice.BOND_BONDED
                                        if (bondState != 12) {
                                            deviceActionViewPreference.showDongleButton();
                                            break;
                                        }
                                        deviceActionViewPreference.showBluetoothButton();
                                        break;
                                    }
                                    // Every connected ordinal sets isConnected true. The
                                    // auto-connect step at the end of this branch reads that flag
                                    // to avoid clicking a connected device.
                                    case 1:
                                    case 2:
                                    case 3:
                                    case 4:
                                    case 5:
                                    case 6:
                                    case 7:
                                        deviceActionViewPreference.showBluetoothButton();
                                        deviceActionViewPreference.actionIcon.setImageResource(2131232356);
                                        deviceActionViewPreference.tipsText.setText(context.getString(2131822287));
                                        deviceActionViewPreference.progressBar.setVisibility(8);
                                        deviceActionViewPreference.actionIcon.setVisibility(0);
                                        deviceActionViewPreference.lLayout.setEnabled(true);
                                        deviceActionViewPreference.isConnected = true;
                                        break;
                                    case 8:
                                        deviceActionViewPreference.showDongleButton();
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                        // Runs after the info text and the action button, so status views see the
                        // state set above.
                        homeFragment.helper.updateStatusViews();
                        LogUtils.i("HomeFragment", "refreshPreferenceView , twsConfigBean == " + configBean + " , bluetoothConnected == " + connectionState + " , isGaiaConnect == " + infoFromEarBud + ", deviceAlisName == " + primaryDeviceAlias + ", feature: " + features + ", earFeatures: " + earbudFeatures);
                        HomePreferenceHelper homePreferenceHelper3 = homeFragment.helper;
                        // WLAN audio is removed for dongle devices and added otherwise. Nothing changes while
                        // no Bluetooth device is known.
                        if (homePreferenceHelper3 != null) {
                            HomePresenter homePresenter = homePreferenceHelper3.deviceController;
                            if (homePresenter != null && homePresenter.getBluetoothDevice() != null) {
                                if (homePreferenceHelper3.deviceController.getHomeDeviceBean2().isDongleDevice()) {
                                    homePreferenceHelper3.screen.removePreference(homePreferenceHelper3.wlanAudioPre);
                                } else {
                                    homePreferenceHelper3.screen.addPreference(homePreferenceHelper3.wlanAudioPre);
                                }
                            }
                        }
                        // Preferences are rebuilt only with a config. When the feature check
                        // passes, both connection branches choose the same way: updatePreferenceV2
                        // when an EarbudFeatures object exists, otherwise the string-based
                        // updatePreference.
                        if (configBean != null) {
                            TwsConfig.TwsConfigBean.FeatureBean feature2 = configBean.getFeature();
                            int deviceType2 = configBean.getDeviceType();
                            boolean isConnected = connectionState != disconnected;
                            boolean isFeatureSupported2 = TwsCompatUtils.isFeatureSupported(deviceType2, isConnected, infoFromEarBud);
                            int model = configBean.getModel();
                            if (isFeatureSupported2) {
                                if (connectionState != disconnected) {
                                    if (earbudFeatures != null) {
                                        homeFragment.helper.updatePreferenceV2(feature2, earbudFeatures, deviceType2, isFeatureSupported2, model);
                                    } else {
                                        homeFragment.helper.updatePreference(feature2, features, deviceType2, isFeatureSupported2, model);
                                    }
                                } else if (earbudFeatures != null) {
                                    homeFragment.helper.updatePreferenceV2(feature2, earbudFeatures, deviceType2, isFeatureSupported2, model);
                                } else {
                                    homeFragment.helper.updatePreference(feature2, features, deviceType2, isFeatureSupported2, model);
                                }
                                // "update_setting" is a one-shot argument. It is removed as soon
                                // as it is read so later refreshes do not repeat the request. Only
                                // the value "audio_effect" acts: it asynchronously asks for the
                                // effect dialog for the current device address.
                                Bundle arguments = homeFragment.getArguments();
                                if (arguments != null && arguments.containsKey("update_setting")) {
                                    String string = arguments.getString("update_setting", "");
                                    arguments.remove("update_setting");
                                    if ("audio_effect".equals(string)) {
                                        BluetoothDevice bluetoothDevice = ((HomePresenter) homeFragment.presenter).getBluetoothDevice();
                                        if (bluetoothDevice != null) {
                                            VipcHelper2.requestAsync(VipcHelper2.createRequest("settings_feature", "show_deep_x_dialog", bluetoothDevice.getAddress(), ""), new SharedCallback(5));
                                        } else {
                                            LogUtils.d("HomeFragment", "refreshPreferenceView device is null");
                                        }
                                    }
                                }
                            } else {
                                // When the feature check fails, HomeTask 6 is queued on the shared
                                // executor. V2 preferences are used only if features exist and the
                                // device is not DISCONNECTED.
                                HomePresenter homePresenter2 = (HomePresenter) homeFragment.presenter;
                                homePresenter2.getClass();
                                TaskExecutor.getInstance().execute(new HomeTask(homePresenter2, 6));
                                if (earbudFeatures != null && isConnected) {
                                    homeFragment.helper.updatePreferenceV2(feature2, earbudFeatures, deviceType2, isFeatureSupported2, model);
                                } else {
                                    homeFragment.helper.updatePreference(feature2, features, deviceType2, isFeatureSupported2, model);
                                }
                            }
                            // The grid indent runs through post, after the list has been laid out,
                            // and only for the non-legacy layout with a grid container.
                            if (!ViewUtils.isLegacyLayout()) {
                                View recyclerView = homeFragment.recyclerView;
                                if (recyclerView instanceof GridContainerDelegate) {
                                    GridContainerDelegate gridContainerDelegate = (GridContainerDelegate) recyclerView;
                                    recyclerView.post(new GridIndentTask(gridContainerDelegate, 2));
                                }
                            }
                        }
                        // The two branches are exclusive. Without a config, feedback is shown in
                        // its non-adapted form and HomeTask 6 is queued. With a config, the
                        // adapted feedback is shown. Both need the host to be a HomeActivity.
                        if (configBean == null) {
                            LogUtils.i("HomeFragment", "twsConfigBean is null,excute refreshNoAdaptiveDeviceView");
                            if (homeFragment.getActivity() != null && (homeFragment.getActivity() instanceof HomeActivity)) {
                                homeFragment.showFeedback(earbudStatus, false);
                                BootStateBase bootStateBase = homeFragment.presenter;
                                if (bootStateBase != null) {
                                    HomePresenter homePresenter3 = (HomePresenter) bootStateBase;
                                    TaskExecutor.getInstance().execute(new HomeTask(homePresenter3, 6));
                                }
                            }
                        } else {
                            LogUtils.i("HomeFragment", "twsConfigBean not null,no need refreshNoAdaptiveDeviceView");
                            if (homeFragment.getActivity() != null && (homeFragment.getActivity() instanceof HomeActivity)) {
                                homeFragment.showFeedback(earbudStatus, true);
                            }
                        }
                        BootStateBase bootStateBase2 = homeFragment.presenter;
                        // The presenter is told only after all device views above have been
                        // updated.
                        if (bootStateBase2 != null) {
                            ((HomePresenter) bootStateBase2).onDeviceViewRefreshed();
                        }
                        // Settings are refreshed on every full refresh, after the preference lists
                        // have been rebuilt.
                        homeFragment.refreshSettingsView(homeDeviceBean.getEarbudSettings());
                        // Auto-connect is one-shot. When the flag is set and the device is
                        // disconnected, the action layout is clicked unless it already shows
                        // connected. The flag is then cleared even if no click happened, and a
                        // scroll is posted 200 ms later. While the device is not disconnected, the
                        // flag stays set for a later refresh.
                        if (homeFragment.autoConnect && connectionState == disconnected) {
                            DeviceActionViewPreference deviceActionViewPreference2 = homeFragment.helper.deviceActionPre;
                            if (deviceActionViewPreference2 != null && !deviceActionViewPreference2.isConnected) {
                                View actionButton = deviceActionViewPreference2.lLayout;
                                if (actionButton != null) {
                                    actionButton.callOnClick();
                                }
                            }
                            homeFragment.autoConnect = false;
                            View recyclerView = homeFragment.recyclerView;
                            if (recyclerView != null) {
                                recyclerView.postDelayed(new FragmentScrollRunnable(homeFragment, 1), 200L);
                            }
                        }
                    }
                } else if (what == 2) {
                    EarbudSettings earbudSettings = presenter.getHomeDeviceBean2().getEarbudSettings();
                    EarbudSettingsChangedNotification earbudSettingsChangedNotification = (EarbudSettingsChangedNotification) message.obj;
                    HomeFragment homeFragment2 = (HomeFragment) listener;
                    // Without a notification the whole settings view is refreshed instead of one
                    // entry.
                    if (earbudSettingsChangedNotification == null) {
                        homeFragment2.refreshSettingsView(earbudSettings);
                        return;
                    }
                    LogUtils.i("HomeFragment", "refreshSettingsView , changed == " + earbudSettingsChangedNotification + ", earbudSettings == " + earbudSettings);
                    // With no stored settings nothing happens, because every case below reads from
                    // them.
                    if (earbudSettings != null) {
                        // Read up front for the cases below; each value is used by at most one
                        // case.
                        int noiseModeConfig = earbudSettings.getNoiseModeConfig();
                        int reduceNoiseModelConfig = earbudSettings.getReduceNoiseModelConfig();
                        int garraRoConfig = earbudSettings.getGarraRoConfig();
                        earbudSettings.getWearMonitorSwitch();
                        earbudSettings.getNoiseAntiWindSwitch();
                        int audioEffectConfig = earbudSettings.getAudioEffectConfig();
                        String audioEffectName = earbudSettings.getAudioEffectName();
                        int zendeDex = earbudSettings.getZendeDex();
                        int quickVoiceSwitch = earbudSettings.getQuickVoiceSwitch();
                        QuabeTraData quabeTraData = earbudSettings.getQuabeTraData();
                        String changed = earbudSettingsChangedNotification.getChanged();
                        // A string switch calls hashCode on the key, so a null changed value
                        // throws NullPointerException. Unknown keys do nothing.
                        switch (changed) {
                            // Cases that only post an EarphoneSetDataEvent leave the update to
                            // EventBus subscribers. The code passed (6 here, then 7, 4, 1, 3 and 5
                            // below) picks the event type. Only some of these attach the settings.
                            case "drop_reminder_changed": {
                                EarphoneSetDataEvent earphoneSetDataEvent = new EarphoneSetDataEvent(6);
                                earphoneSetDataEvent.earbudSettings = earbudSettings;
                                EventBus.getDefault().post(earphoneSetDataEvent);
                                break;
                            }
                            // Each toggle case checks its switch only when the stored value is
                            // exactly 1; any other value unchecks it. A toggle that is not bound
                            // is skipped.
                            case "self_speech_recognition_state_changed": {
                                HomePreferenceHelper homePreferenceHelper4 = homeFragment2.helper;
                                int selfSpeechRecognitionOpen = earbudSettings.getSelfSpeechRecognitionOpen();
                                TwoStatePreference twoStatePreference = homePreferenceHelper4.selfSpeechPre;
                                if (twoStatePreference != null) {
                                    twoStatePreference.setChecked(selfSpeechRecognitionOpen == 1);
                                }
                                break;
                            }
                            case "spatial_audio":
                                homeFragment2.helper.updateZendeDexPreference(zendeDex);
                                break;
                            case "volume_auto_adapt_state_changed": {
                                EarphoneSetDataEvent earphoneSetDataEvent2 = new EarphoneSetDataEvent(7);
                                earphoneSetDataEvent2.earbudSettings = earbudSettings;
                                EventBus.getDefault().post(earphoneSetDataEvent2);
                                break;
                            }
                            // The single-ear ANC value is read but not attached; subscribers get
                            // only the event code.
                            case "single_ear_anc_switch_changed": {
                                EarphoneSetDataEvent earphoneSetDataEvent3 = new EarphoneSetDataEvent(4);
                                earbudSettings.getSingleEarANCSwitch();
                                EventBus.getDefault().post(earphoneSetDataEvent3);
                                break;
                            }
                            case "quick_voice_switch":
                                homeFragment2.helper.updateQuickVoicePreference(quickVoiceSwitch);
                                break;
                            case "talkback_recognition_state_changed": {
                                HomePreferenceHelper homePreferenceHelper5 = homeFragment2.helper;
                                int talkbackRecognitionOpen = earbudSettings.getTalkbackRecognitionOpen();
                                TwoStatePreference twoStatePreference2 = homePreferenceHelper5.talkbackPre;
                                if (twoStatePreference2 != null) {
                                    twoStatePreference2.setChecked(talkbackRecognitionOpen == 1);
                                }
                                break;
                            }
                            case "low_latency_gaming_changed": {
                                HomePreferenceHelper homePreferenceHelper6 = homeFragment2.helper;
                                int lowLatencyGamingSwitch = earbudSettings.getLowLatencyGamingSwitch();
                                TwoStatePreference twoStatePreference3 = homePreferenceHelper6.lowLatencyGamingPre;
                                if (twoStatePreference3 != null) {
                                    twoStatePreference3.setChecked(lowLatencyGamingSwitch == 1);
                                }
                                break;
                            }
                            case "monitor_changed":
                                EventBus.getDefault().post(new EarphoneSetDataEvent(1));
                                break;
                            // The dual-connection data is handed to the preference through
                            // postRefreshData.
                            case "dual_connection": {
                                QuabeTraPreference quabeTraPreference = homeFragment2.helper.quabeTraPre;
                                if (quabeTraPreference != null) {
                                    quabeTraPreference.postRefreshData(quabeTraData);
                                }
                                break;
                            }
                            case "audio_effect_changed":
                                homeFragment2.helper.updateAudioEffectPreference(audioEffectConfig, audioEffectName);
                                break;
                            case "noise_anti_wind_changed": {
                                EarphoneSetDataEvent earphoneSetDataEvent4 = new EarphoneSetDataEvent(3);
                                EventBus.getDefault().post(earphoneSetDataEvent4);
                                break;
                            }
                            case "noise_control_changed": {
                                homeFragment2.helper.updateNoisePreference(noiseModeConfig, reduceNoiseModelConfig, garraRoConfig);
                                VivoNoiseReductionPreferenceV2 vivoNoiseReductionPreferenceV2 = homeFragment2.helper.noisePre;
                                // Only for command 560 is the pending mode reset to -1.
                                // lastClickTime is then moved: with noiseVersion 1 it is set
                                // doubleClickInterval minus 500 ms in the past (an interval of 800
                                // gives now − 300), and with any other version it becomes 0.
                                if (vivoNoiseReductionPreferenceV2 != null && earbudSettingsChangedNotification.getCommand() == 560) {
                                    LogUtils.d(vivoNoiseReductionPreferenceV2.tag, "updateNoiseControlChanged featureVersion = " + vivoNoiseReductionPreferenceV2.noiseVersion + " lastTime = " + vivoNoiseReductionPreferenceV2.lastClickTime);
                                    vivoNoiseReductionPreferenceV2.pendingMode = -1;
                                    vivoNoiseReductionPreferenceV2.lastClickTime = vivoNoiseReductionPreferenceV2.noiseVersion == 1 ? System.currentTimeMillis() - vivoNoiseReductionPreferenceV2.doubleClickInterval + 500 : 0L;
                                }
                                break;
                            }
                            case "left_right_auto_adapt_changed": {
                                EarphoneSetDataEvent earphoneSetDataEvent5 = new EarphoneSetDataEvent(5);
                                earphoneSetDataEvent5.earbudSettings = earbudSettings;
                                EventBus.getDefault().post(earphoneSetDataEvent5);
                                break;
                            }
                            case "find_network_state_changed": {
                                HomePreferenceHelper homePreferenceHelper8 = homeFragment2.helper;
                                int findNetworkState = earbudSettings.getFindNetworkState();
                                TwoStatePreference findNetworkPre = homePreferenceHelper8.findNetworkPre;
                                if (findNetworkPre != null) {
                                    findNetworkPre.setChecked(findNetworkState == 1);
                                    homePreferenceHelper8.findNetworkPre.a0();
                                }
                                break;
                            }
                            case "listening_mode_changed":
                                homeFragment2.helper.updateListeningModePreference(earbudSettings.getListeningMode());
                                break;
                            default:
                                break;
                        }
                    }
                } else if (what == 3) {
                    String primaryDeviceAlias2 = TwsCompatUtils.getPrimaryDeviceAlias(presenter.getHomeDeviceBean2());
                    HomeFragment homeFragment3 = (HomeFragment) listener;
                    LogJoiner.l("refreshTitleView , title == ", primaryDeviceAlias2, "HomeFragment");
                    VToolbar vToolbar = homeFragment3.toolbar;
                    if (vToolbar != null) {
                        vToolbar.setTitle(primaryDeviceAlias2);
                        ViewUtils.applyToolbarStyle(homeFragment3.toolbar);
                        homeFragment3.toolbar.setMenuItemClickListener(new HomeMenuCallback(homeFragment3, 3));
                    }
                } else if (what == 4) {
                    // REFRESH is sent with -1 for both numeric values and no extra data.
                    LogUtils.d("HomePresenter", "receive message, refresh temperature card.");
                    ((HomeFragment) presenter.receiver).updateTemperature(TemperatureStatus.REFRESH, -1L, -1L, null);
                    // Keeps refreshing the temperature card while this message is pending.
                    sendEmptyMessageDelayed(4, 5000L);
                } else if (what == 5) {
                    ((HomeFragment) listener).refreshTips(null);
                } else if (what == 6) {
                    // obj is JSON for one QuabeTraData.Device.
                    String deviceInfo = (String) message.obj;
                    // Code 6: the dialog is shown only while the preference exists and its
                    // lifecycle owner is absent or RESUMED. Otherwise the request is logged and
                    // dropped.
                    QuabeTraPreference quabeTraPreference2 = ((HomeFragment) listener).helper.quabeTraPre;
                    if (quabeTraPreference2 != null) {
                        LifecycleOwner lifecycleOwner = quabeTraPreference2.mLifecycleOwner;
                        // The owner's lifecycle is cast to LifecycleRegistry to read its current
                        // state.
                        if (lifecycleOwner == null || ((LifecycleRegistry) lifecycleOwner.getLifecycle()).getCurrentState() == Lifecycle.State.RESUMED) {
                            LogUtils.d("QuabeTraPreference", "showConnectFailedDialog mLifecycleOwner" + quabeTraPreference2.mLifecycleOwner + " deviceInfo = " + deviceInfo);
                            // The chosen device is stored even when parsing yields null; in that
                            // case no dialog appears.
                            QuabeTraData.Device device2 = (QuabeTraData.Device) new Gson().fromJson(deviceInfo, QuabeTraData.Device.class);
                            quabeTraPreference2.mChooseDeviceEntry = device2;
                            if (device2 != null) {
                                String mac = device2.getMac();
                                // If the chosen MAC already appears as connected in the
                                // dual-connection list, the failure is stale and no dialog is
                                // shown. An empty MAC never matches.
                                List<QuabeTraData.Device> devices = quabeTraPreference2.dualData.getDevices();
                                if (devices != null) {
                                    for (QuabeTraData.Device next : devices) {
                                        if (next != null && !TextUtils.isEmpty(mac) && mac.equals(next.getMac()) && next.isConnected()) {
                                            LogUtils.d("QuabeTraPreference", "showConnectFailedDialog device connected " + quabeTraPreference2.mChooseDeviceEntry.getName());
                                            return;
                                        }
                                    }
                                }
                                Context context = quabeTraPreference2.context;
                                // The chosen device's name is formatted into the dialog message.
                                String string2 = context.getString(2131820804, quabeTraPreference2.mChooseDeviceEntry.getName());
                                AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(context, -2);
                                alertDialogBuilder.setTitle2(context.getString(2131820753));
                                alertDialogBuilder.setSubTitleText(string2);
                                alertDialogBuilder.setPositiveButton2(context.getResources().getString(2131822395), null);
                                VDialog create = alertDialogBuilder.create();
                                create.show();
                                FontCallbackAndHelpers.W(create);
                                // Kept on the preference so it can reach the open dialog later.
                                quabeTraPreference2.mDialog = create;
                                Handler handler = quabeTraPreference2.handler;
                                // A pending message 2 on the preference's handler is replaced by
                                // one sent immediately, so its work runs now instead of after its
                                // delay.
                                if (handler != null && handler.hasMessages(2)) {
                                    quabeTraPreference2.handler.removeMessages(2);
                                    quabeTraPreference2.handler.sendEmptyMessage(2);
                                }
                            }
                        } else {
                            LogUtils.d("QuabeTraPreference", " showConnectFailedDialog ==> preference is gone");
                        }
                    }
                } else if (what == 7) {
                    DbTwsEarFeatures dbTwsEarFeatures = (DbTwsEarFeatures) message.obj;
                    HomeDeviceBean homeDeviceBean2 = presenter.getHomeDeviceBean2();
                    HomeFragment homeFragment4 = (HomeFragment) listener;
                    if (TwsCompatUtils.hasDevice(homeDeviceBean2) && homeFragment4.getActivity() != null) {
                        TwsConfig.TwsConfigBean configBean2 = homeDeviceBean2.getConfigBean();
                        EarbudStatus earbudStatus2 = homeDeviceBean2.getEarbudStatus();
                        if (earbudStatus2 != null) {
                            earbudStatus2.getInfoFromEarBud();
                        }
                        TwsCompatUtils.getPrimaryDeviceAlias(homeDeviceBean2);
                        int deviceType3 = configBean2 != null ? configBean2.getDeviceType() : -1;
                        HomePreferenceHelper homePreferenceHelper9 = homeFragment4.helper;
                        homePreferenceHelper9.getClass();
                        if (configBean2 != null) {
                            TwsConfig.TwsConfigBean.FeatureBean feature3 = configBean2.getFeature();
                            // Stored features are converted and kept on the presenter as
                            // defaultFeatures before the V2 update. That update passes false for
                            // the support flag.
                            if (dbTwsEarFeatures != null) {
                                EarbudFeatures convertToEarbudFeatures = EarbudFeaturesHelper.convertToEarbudFeatures(dbTwsEarFeatures);
                                homePreferenceHelper9.deviceController.defaultFeatures = convertToEarbudFeatures;
                                homePreferenceHelper9.updatePreferenceV2(feature3, convertToEarbudFeatures, deviceType3, false, configBean2.getModel());
                            } else {
                                // Without stored features the list is rearranged and categories
                                // are added by config flags, where any value above 0 enables one.
                                // A missing feature block returns before category visibility is
                                // updated.
                                homePreferenceHelper9.arrangePreferences();
                                String productSolution = RomVersionUtils.sProductSolution;
                                TwsConfig.TwsConfigBean.FeatureBean feature4 = configBean2.getFeature();
                                if (feature4 == null) {
                                    LogUtils.d("HomePreferenceHelper", "config feature error");
                                    return;
                                }
                                if (feature4.getTemperature() > 0) {
                                    homePreferenceHelper9.screen.addPreference(homePreferenceHelper9.temperatureCategory);
                                }
                                if (feature4.getFindEarphone() > 0) {
                                    HomePreferenceHelper.addPreference(homePreferenceHelper9.findCategory, homePreferenceHelper9.findEarphonePre);
                                }
                                if (feature4.getFeaturesIntroduce() > 0) {
                                    HomePreferenceHelper.addPreference(homePreferenceHelper9.introduceCategory, homePreferenceHelper9.wearDetectPre);
                                }
                                feature4.getPrivacy();
                                homePreferenceHelper9.updateCategoriesVisibility();
                            }
                        } else {
                            // Without a config only category visibility is recomputed.
                            String productSolution = RomVersionUtils.sProductSolution;
                            homePreferenceHelper9.updateCategoriesVisibility();
                        }
                    }
                } else if (what == 8) {
                    Object obj = message.obj;
                    boolean isNewHome = obj == null || (Boolean) obj;
                    HomeFragment homeFragment5 = (HomeFragment) presenter.receiver;
                    LogUtils.i("HomeFragment", "onPreferenceListVisible isNewHome=" + isNewHome);
                    View loadingLayout = homeFragment5.loadingLayout;
                    if (loadingLayout == null) {
                        LogUtils.d("HomeFragment", "mLlLoading is null.");
                        return;
                    }
                    // The alpha checks act only at the ends of an animation. A fully opaque
                    // loading layout fades out for the new home, a fully transparent one schedules
                    // the scroll runnable after 20 ms, and any alpha in between leaves the running
                    // animation alone.
                    float alpha = loadingLayout.getAlpha();
                    if (isNewHome) {
                        if (alpha == 1.0f) {
                            AnimationUtils2.fadeWithInterpolator(homeFragment5.loadingLayout, new HomeMenuCallback(homeFragment5, 1), AnimationUtils2.easeInOutInterpolator, false);
                        }
                    } else if (alpha == 0.0f) {
                        homeFragment5.loadingLayout.postDelayed(new FragmentScrollRunnable(homeFragment5, 0), 20L);
                    }
                } else if (what == 9) {
                    presenter.onClickUnpairButton(false);
                }
            }
        }
    }
}
