package earphone.settings2;

import app.grid.GridContainerDelegate;

import app.home.preference.SwitchWaitListener;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.compose.material.ripple.m_2;
import androidx.preference.J_2;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceScreen;
import androidx.preference.SwitchPreference;
import androidx.preference.z_2;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.l0_2;

import com.google.gson.Gson;
import com.vivo.ai.skillkit.client.ClientUtils;
import com.vivo.commonbase.bean.EarbudFeatures;
import com.vivo.commonbase.bean.TwsConfig;
import com.vivo.sybenix.nestedScroll.NestedScrollLayout;
import com.vivo.tws.bean.EarbudSettings;
import com.vivo.tws.bean.EarbudStatus;
import com.vivo.tws.settings.home.widget.CommonListPreference;
import com.vivo.tws.settings.home.widget.PaddingHeadPreference;
import com.vivo.tws.settings.moreset.view.RecommendPreference;
import com.vivo.tws.widget.HearingProtectPreference;
import com.vivo.ui.base.widget.TwsBaseActivity;
import com.vivo.ui.base.wrapper.WrapperSwitchPreference;
import com.vivo.vipc.databus.interfaces.AsyncCall;

import app.bluetooth3.DeviceCallback;
import app.bluetooth3.DeviceConnection;
import app.bluetooth3.BleScanClient;
import app.bluetooth3.Profile;

import app.earphone.presenter.EarphoneSetPresenter;

import appcontext.AppContextHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import app.compat.TwsCompatUtils;
import app.compat.ViewUtils;

import scan.listener.GridIndentTask;

import appinstall.AppInstallUtils;

import featureparser.FeatureStringUtils;

import logutil.TwsLogUtils;

import context.ContextProvider;

import earphone.settings.EarphoneSetPreferenceHelper;

import earphonebean.EarphoneSetBean;

import activityresult.ActivityResultListener;

/**
 * Settings screen for one earbud pair. Data comes from the fragment arguments or from the
 * presenter. Every entry is first put through g0, and updatePreferences then decides each one from
 * that data. The device callback registered at the end of onCreatePreferences is released in
 * onDestroyView.
 */
public class EarphoneSettingFragment extends J_2 implements DeviceCallback, ContextProvider {

    private static final String TAG = "EarphoneSettingFragment";
    public ArrayList activityResultListeners;
    public RecyclerView recyclerView;
    public DeviceConnection deviceCallback;
    public EarphoneSetPreferenceHelper preferenceHelper;
    public EarphoneSetPresenter presenter;

    /**
     * Order matters. The helper and presenter are bound to this fragment, then the XML is inflated
     * and the bean is filled from the arguments. Only then are entries looked up, hidden and
     * wired. The callback is registered last and skipped when there is no device or scan client,
     * which leaves deviceCallback null.
     */
    @Override
    public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        preferenceHelper = new EarphoneSetPreferenceHelper(this);
        presenter = new EarphoneSetPresenter(this);
        if (ViewUtils.isTabletMode()) {
            setCardStyle(true);
        }
        TwsLogUtils.logError(
                TAG,
                "onCreatePreferences RomVersion: "
                        + ClientUtils.getMergedRomVersion(getActivity()));
        setPreferencesFromResource(2132082691, rootKey);
        Bundle bundle = getArguments();
        if (bundle != null) {
            Bundle extras = bundle.getBundle("bundle_set_extras");
            if (extras != null) {
                Gson gson = new Gson();
                // Three argument shapes. If "bt_device" is present or "fromSkill" is true, the
                // device goes to fetchServerData. Otherwise every bean field comes straight from
                // the extras. The device key differs between the first shape and the other two.
                if (extras.containsKey("bt_device")) {
                    presenter.fetchServerData((BluetoothDevice) extras.getParcelable("bt_device"), gson);
                } else {
                    boolean fromSkill = extras.getBoolean("fromSkill", false);
                    if (fromSkill) {
                        presenter.fetchServerData((BluetoothDevice) extras.getParcelable("bluetooth_device"), gson);
                    } else {
                        BluetoothDevice btDevice = (BluetoothDevice) extras.getParcelable("bluetooth_device");
                        presenter.earphoneSetBean.device = btDevice;

                        String featuresJson = extras.getString("earbud_features");
                        // Gson returns null for a null JSON string, so a missing key leaves the
                        // bean field null instead of throwing.
                        EarbudFeatures features = gson.fromJson(
                                featuresJson, EarbudFeatures.class);
                        presenter.earphoneSetBean.earFeatures = features;

                        // Absent keys default to 0 for the two switch values and to -1 for device
                        // type and model value.
                        int wearMonitorSwitch = extras.getInt("wear_monitor_switch", 0);
                        presenter.earphoneSetBean.wearMonitorSwitch = wearMonitorSwitch;

                        int extraNoiseAntiWindSwitch = extras.getInt("extra_noise_anti_wind_switch_key", 0);
                        presenter.earphoneSetBean.noiseAntiWindSwitch = extraNoiseAntiWindSwitch;

                        String configFeatureBeanJson = extras.getString("config_feature_bean");
                        TwsConfig.TwsConfigBean.FeatureBean feature = gson.fromJson(
                                configFeatureBeanJson, TwsConfig.TwsConfigBean.FeatureBean.class);
                        presenter.earphoneSetBean.feature = feature;

                        int deviceType = extras.getInt("device_type", -1);
                        presenter.earphoneSetBean.deviceType = deviceType;

                        EarbudStatus earbudStatus = gson.fromJson(extras.getString("earbudStatus_bean"), EarbudStatus.class);
                        presenter.earphoneSetBean.earbudStatus = earbudStatus;

                        EarbudSettings earbudSettings = gson.fromJson(extras.getString("earbud_settings"), EarbudSettings.class);
                        presenter.earphoneSetBean.earbudSettings = earbudSettings;

                        // False when no status was passed.
                        presenter.earphoneSetBean.infoFromEarBud = earbudStatus != null && earbudStatus.getInfoFromEarBud();

                        int modelValue = extras.getInt("model_value", -1);
                        presenter.earphoneSetBean.model = modelValue;
                    }
                }
            }
        }

        // These lookups must follow setPreferencesFromResource, since findPreference searches the
        // inflated hierarchy.
        EarphoneSetPreferenceHelper helper = preferenceHelper;
        EarphoneSettingFragment fragment = helper.getHost();
        helper.preferenceScreen = fragment.getPreferenceScreen();
        helper.settingParent = (PreferenceCategory) fragment.findPreference("setting_parent");
        helper.settingSwitchParent = (PreferenceCategory) fragment.findPreference("setting_switch_parent");
        helper.twsServiceParent = (PreferenceCategory) fragment.findPreference("tws_service_parent");
        helper.recommendParent = (PreferenceCategory) fragment.findPreference("recommend_preference_parent");
        PaddingHeadPreference paddingHead = (PaddingHeadPreference) fragment.findPreference("padding_head");
        helper.earphoneMonitor = (SwitchPreference) fragment.findPreference("earphone_monitor");
        helper.noiseAntiWind = (SwitchPreference) fragment.findPreference("noise_anti_wind");
        helper.recordingMode = (CommonListPreference) fragment.findPreference("recording_mode");
        helper.translationMode = (PreferenceScreen) fragment.findPreference("translation_mode");
        helper.ktv = (PreferenceScreen) fragment.findPreference("ktv");
        helper.smartUnlock = (PreferenceScreen) fragment.findPreference("smart_unlock");
        helper.twsService = (SwitchPreference) fragment.findPreference("tws_service");
        helper.dividerThird = (PreferenceCategory) fragment.findPreference("category_divider_third");
        helper.dividerSecond = (PreferenceCategory) fragment.findPreference("category_divider_second");
        helper.recommendPreference = (RecommendPreference) fragment.findPreference("recommend_preference");
        helper.earphoneFitTest = (PreferenceScreen) fragment.findPreference("earphone_fit_test");
        helper.dalvaRiaSound = (PreferenceScreen) fragment.findPreference("ear_custom_sound");
        helper.hearingProtectParent = (PreferenceCategory) fragment.findPreference("hearing_protect_parent");
        helper.hearingProtect = (HearingProtectPreference) fragment.findPreference("hearing_protect");
        helper.singleEarAncParent = (PreferenceCategory) fragment.findPreference("single_ear_anc_parent");
        helper.singleEarAnc = (WrapperSwitchPreference) fragment.findPreference("single_ear_anc");
        helper.dropReminder = (SwitchPreference) fragment.findPreference("drop_reminder");
        helper.dropReminder.Q(fragment.getString(2131821879));
        z_2 smartUnlockPreference = helper.smartUnlock;
        if (smartUnlockPreference != null) {
            smartUnlockPreference.Q(null);
        }
        Context context = fragment.getContext();
        // Translation mode counts as supported if either package is installed.
        if (AppInstallUtils.isAppInstalled(context, "com.vivo.aitranslate")
                || AppInstallUtils.isAppInstalled(context, "com.vivo.translator")) {
            helper.supportTranslationMode = true;
        }
        Context unlockContext = fragment.getContext();
        TwsLogUtils.logInfo("SmartUnlockHelper",
                "isSupportSmartUnlock isVos ACTION_TO_SMARTUNLOCK == "
                        + TwsCompatUtils.isIntentAvailable(unlockContext, new Intent("android.intent.vivo.smartunlock"))
                        + " , NEW_ACTION_TO_SMARTUNLOCK == "
                        + TwsCompatUtils.isIntentAvailable(unlockContext, new Intent("com.vivo.intent.smartunlock")));
        // Smart unlock counts as supported if either intent resolves; the log above reports each
        // one separately.
        if (TwsCompatUtils.isIntentAvailable(unlockContext, new Intent("android.intent.vivo.smartunlock"))
                || TwsCompatUtils.isIntentAvailable(unlockContext, new Intent("com.vivo.intent.smartunlock"))) {
            helper.supportSmartUnlock = true;
        }
        // Everything starts hidden; updatePreferences adds back what the earbud supports
        PreferenceGroup screen = helper.preferenceScreen;
        if (screen != null) {
            PreferenceCategory recommendParent = helper.recommendParent;
            if (recommendParent != null && helper.recommendPreference != null) {
                screen.g0(recommendParent);
                helper.recommendParent.g0(helper.recommendPreference);
            }
            PreferenceGroup switchParent = helper.settingSwitchParent;
            if (switchParent != null) {
                SwitchPreference earphoneMonitor = helper.earphoneMonitor;
                if (earphoneMonitor != null) {
                    switchParent.g0(earphoneMonitor);
                }
                SwitchPreference noiseAntiWind = helper.noiseAntiWind;
                if (noiseAntiWind != null) {
                    helper.settingSwitchParent.g0(noiseAntiWind);
                }
                CommonListPreference recordingMode = helper.recordingMode;
                if (recordingMode != null) {
                    helper.settingSwitchParent.g0(recordingMode);
                }
                PreferenceScreen earphoneFitTest = helper.earphoneFitTest;
                if (earphoneFitTest != null) {
                    helper.settingSwitchParent.g0(earphoneFitTest);
                }
                SwitchPreference dropReminder = helper.dropReminder;
                if (dropReminder != null) {
                    helper.settingSwitchParent.g0(dropReminder);
                }
                helper.preferenceScreen.g0(helper.settingSwitchParent);
            }
            PreferenceGroup settingParent = helper.settingParent;
            if (settingParent != null) {
                PreferenceScreen translationMode = helper.translationMode;
                if (translationMode != null) {
                    settingParent.g0(translationMode);
                }
                PreferenceScreen ktv = helper.ktv;
                if (ktv != null) {
                    helper.settingParent.g0(ktv);
                }
                PreferenceScreen smartUnlock = helper.smartUnlock;
                if (smartUnlock != null) {
                    helper.settingParent.g0(smartUnlock);
                }
                helper.settingParent.g0(helper.dalvaRiaSound);
            }
            PreferenceGroup hearingProtectParent = helper.hearingProtectParent;
            if (hearingProtectParent != null) {
                HearingProtectPreference hearingProtect = helper.hearingProtect;
                if (hearingProtect != null) {
                    hearingProtectParent.g0(hearingProtect);
                }
                helper.preferenceScreen.g0(helper.hearingProtectParent);
            }
            PreferenceCategory dividerSecond = helper.dividerSecond;
            if (dividerSecond != null) {
                helper.preferenceScreen.g0(dividerSecond);
            }
            PreferenceCategory dividerThird = helper.dividerThird;
            if (dividerThird != null) {
                helper.preferenceScreen.g0(dividerThird);
            }
            PreferenceGroup twsServiceParent = helper.twsServiceParent;
            if (twsServiceParent != null) {
                SwitchPreference twsService = helper.twsService;
                if (twsService != null) {
                    twsServiceParent.g0(twsService);
                }
                helper.preferenceScreen.g0(helper.twsServiceParent);
            }
            PreferenceGroup singleEarAncParent = helper.singleEarAncParent;
            if (singleEarAncParent != null) {
                WrapperSwitchPreference singleEarAnc = helper.singleEarAnc;
                if (singleEarAnc != null) {
                    singleEarAncParent.g0(singleEarAnc);
                }
                helper.preferenceScreen.g0(helper.singleEarAncParent);
            }
        }
        helper.presenter = presenter;
        helper.recordingMode.h0 = presenter;
        helper.translationMode.h0 = presenter;
        helper.ktv.h0 = presenter;
        helper.smartUnlock.h0 = presenter;
        z_2 recommend = helper.recommendPreference;
        recommend.n();
        helper.recordingMode.g0 = presenter;
        helper.earphoneMonitor.g0 = presenter;
        helper.dropReminder.g0 = presenter;
        helper.noiseAntiWind.g0 = presenter;
        helper.twsService.g0 = presenter;
        helper.earphoneFitTest.h0 = presenter;
        helper.dalvaRiaSound.h0 = presenter;
        helper.singleEarAnc.l0(2);
        helper.singleEarAnc.k0(new SwitchWaitListener(helper, presenter, 1));

        // Without a device no callback is registered and deviceCallback stays null, which
        // onDestroyView checks for.
        BluetoothDevice btDevice = presenter.earphoneSetBean.device;
        if (btDevice == null) {
            TwsLogUtils.logError(TAG, "registerCallBack device is null !");
            return;
        }
        BleScanClient manager = BleScanClient.getInstance(AppContextHolder.application.getApplicationContext());
        if (manager == null) {
            TwsLogUtils.logError(TAG, "registerCallBack manager is null !");
            return;
        }
        m_2 connectionManager = (m_2) manager.secondary;
        this.deviceCallback = connectionManager.B(btDevice);
        // Falls back to the second lookup when B yields nothing for this device.
        if (deviceCallback == null) {
            this.deviceCallback = connectionManager.s(btDevice);
        }
        deviceCallback.registerCallback(this);
    }

    @Override
    public final RecyclerView onCreateRecyclerView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // On automotive devices an existing list from the layout is reused; if it is not found,
        // the normal path below runs.
        if (getActivity().getPackageManager().
                hasSystemFeature(PackageManager.FEATURE_AUTOMOTIVE)) {
            recyclerView = (RecyclerView) parent.findViewById(2131363039);
            if (recyclerView != null) {
                if (getActivity() instanceof TwsBaseActivity) {
                    ((TwsBaseActivity) getActivity()).setScrollViewByChild(null, recyclerView);
                }
                return recyclerView;
            }
        }

        // Without a parent the superclass builds the list.
        if (parent == null) {
            TwsLogUtils.logError(TAG, "parent is null");
            return super.onCreateRecyclerView(inflater, parent, savedInstanceState);
        }

        recyclerView = (RecyclerView) parent.findViewById(2131363040);
        // No item animator, so entries shown or hidden by updatePreferences change without
        // animation.
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(onCreateLayoutManager());
        recyclerView.setAccessibilityDelegateCompat(new l0_2(recyclerView));

        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.setVerticalScrollBarEnabled(false);
        if (getActivity() instanceof TwsBaseActivity) {
            TwsBaseActivity activity = (TwsBaseActivity) getActivity();
            recyclerView.setPadding(recyclerView.getPaddingLeft(), recyclerView.getPaddingTop(),
                    recyclerView.getPaddingRight(), recyclerView.getPaddingBottom());
            NestedScrollLayout nestedScrollLayout =
                    parent.findViewById(android.R.id.list_container);
            activity.setScrollViewByChild(nestedScrollLayout, recyclerView);
        }
        return recyclerView;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        TwsLogUtils.logInfo(TAG, "onActivityResult , requestCode == " + requestCode + " , " +
                "resultCode == " + resultCode
                + " , data == " + data);
        // Null after onDestroy, so a late result is only logged.
        ArrayList callbackList = activityResultListeners;
        if (callbackList != null) {
            Iterator callbackIterator = callbackList.iterator();
            while (callbackIterator.hasNext()) {
                ((ActivityResultListener) callbackIterator.next()).getClass();
            }
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        EarphoneSetPresenter currentPresenter = presenter;
        if (currentPresenter != null) {
            TwsLogUtils.logDebug("EarphoneSetPresenter", "onDestroy");
            // The presenter's subscriptions end with the fragment; each is null-checked on its
            // own.
            AsyncCall statusCall = currentPresenter.infoCall;
            if (statusCall != null) {
                statusCall.unSubscribe();
            }
            AsyncCall settingsCall = currentPresenter.settingsCall;
            if (settingsCall != null) {
                settingsCall.unSubscribe();
            }
        }
        // Cleared and nulled, so listeners are dropped with the fragment and later
        // onActivityResult calls skip the loop.
        if (activityResultListeners != null) {
            activityResultListeners.clear();
            activityResultListeners = null;
        }
    }

    @Override
    public final Context getContext() {
        // Returns the activity, so this is null while the fragment is detached; the helper checks
        // for that before touching entries.
        return getActivity();
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        if (this.deviceCallback != null) {
            // Failures are logged and swallowed so view teardown continues.
            try {
                deviceCallback.unregisterCallback(this);
            } catch (Exception e) {
                TwsLogUtils.logErrorWithThrowable(TAG, "onDestroyView#unregisterCallback", e);
            }
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without a device, updatePreferences gets an empty name.
        BluetoothDevice bluetoothDevice = presenter.earphoneSetBean.device;
        String deviceName = bluetoothDevice != null ? android.support.v4.media.a_2.q(0, bluetoothDevice) : "";
        // Entries are decided before the presenter is attached and started.
        updatePreferences(deviceName);
        preferenceHelper.attachPresenter(presenter);
        presenter.start();
    }

    @Override
    public final void onStateChanged(Profile profile) {
        // Connection changes are ignored until a device is known.
        BluetoothDevice device = presenter.earphoneSetBean.device;
        if (device == null) {
            TwsLogUtils.logInfo(TAG,
                    "updatePreferenceByConnectState,mBluetoothDevice is null");
            return;
        }

        this.preferenceHelper.updatePreferenceByConnectState(device);
    }

    /**
     * Decides each entry from the config feature bean. When earbudFeatures is present, most
     * entries need both a config value above zero and the earbud's own report. Without it, the
     * config value alone decides, except fit test, which also needs the status feature string. No
     * entry changes when the fragment is not added or featureBean is null.
     */
    public final void updatePreferences(String deviceName) {
        // Boxed Integer, so the map lookup and removal match only keys that are the Integer 1; a
        // Long or other boxed type with the same value would not match.
        Integer recommendKey = 1;
        if (isAdded()) {
            EarphoneSetBean bean = presenter.earphoneSetBean;
            TwsConfig.TwsConfigBean.FeatureBean feature = bean.feature;
            if (feature != null) {
                EarbudFeatures features = bean.earFeatures;
                if (features != null) {
                    // Features reported by the earbud itself
                    EarphoneSetPreferenceHelper helper = this.preferenceHelper;
                    BluetoothDevice bluetoothDevice = bean.device;
                    EarphoneSettingFragment fragment = helper.getHost();
                    if (fragment.isAdded() && fragment.getContext() != null) {
                        // Example: a config value of 1 with feature 4 absent from the earbud
                        // report takes the else branch, the same as a config value of 0.
                        if (feature.getEarphoneMonitor() > 0 && features.hasFeature(4)) {
                            helper.settingSwitchParent.Z(helper.earphoneMonitor);
                        } else {
                            helper.settingSwitchParent.g0(helper.earphoneMonitor);
                        }
                        if (feature.getDropReminder() > 0 && features.getVersionById(34) > 0) {
                            helper.settingSwitchParent.Z(helper.dropReminder);
                        } else {
                            helper.settingSwitchParent.g0(helper.dropReminder);
                        }
                        if (feature.getNoiseAntiWind() > 0 && features.hasFeature(23)) {
                            helper.settingSwitchParent.Z(helper.noiseAntiWind);
                        } else {
                            helper.settingSwitchParent.g0(helper.noiseAntiWind);
                        }
                        if (feature.getRecordingMode() > 0 && TwsCompatUtils.isSupportRecordingMode(bluetoothDevice)) {
                            TwsCompatUtils.checkRecordingMode();
                        }
                        helper.settingSwitchParent.g0(helper.recordingMode);
                        TwsLogUtils.logInfo("EarphoneSetPreferenceHelper",
                                "fitTest = " + feature.getEarphoneFitTest() + ", isSupportFitTest = " + helper.supportFitTest);
                        // supportFitTest is not recomputed on this path, so it keeps whatever
                        // value the helper already holds; when it is false, feature 7 alone is
                        // enough.
                        if (feature.getEarphoneFitTest() > 0 && (helper.supportFitTest || features.hasFeature(7))) {
                            helper.settingSwitchParent.Z(helper.earphoneFitTest);
                        } else {
                            helper.settingSwitchParent.g0(helper.earphoneFitTest);
                        }
                        // Decided only after all the switch entries above, so the category follows
                        // what they left in b1.
                        if (helper.settingSwitchParent.b1.size() == 0) {
                            helper.preferenceScreen.g0(helper.settingSwitchParent);
                        } else {
                            helper.preferenceScreen.Z(helper.settingSwitchParent);
                        }
                        // The entry and its parent category always receive the same call.
                        if (feature.getSingleEarANC() > 0 && features.getVersionById(35) > 0) {
                            helper.singleEarAncParent.Z(helper.singleEarAnc);
                            helper.preferenceScreen.Z(helper.singleEarAncParent);
                        } else {
                            helper.singleEarAncParent.g0(helper.singleEarAnc);
                            helper.preferenceScreen.g0(helper.singleEarAncParent);
                        }
                        TwsLogUtils.logInfo("EarphoneSetPreferenceHelper",
                                "translationMode = " + feature.getTranslationMode() + ", isSupportTranslationMode = " + helper.supportTranslationMode);
                        if (feature.getTranslationMode() > 0 && helper.supportTranslationMode) {
                            helper.settingParent.Z(helper.translationMode);
                        } else {
                            helper.settingParent.g0(helper.translationMode);
                        }
                        if (helper.settingParent != null && feature.getKtv() > 0) {
                            fragment.requireContext();
                        }
                        helper.settingParent.g0(helper.ktv);
                        RecommendPreference recommendPreference = helper.recommendPreference;
                        HashMap recommendItems = recommendPreference.recommendItems;
                        if (recommendItems.containsKey(recommendKey)) {
                            recommendItems.remove(recommendKey);
                            recommendPreference.n();
                        }
                        helper.updateRecommendPreference();
                        TwsLogUtils.logInfo("EarphoneSetPreferenceHelper",
                                "smartUnlock = " + feature.getSmartUnlock() + ", isSupportSmartUnlock = " + helper.supportSmartUnlock);
                        if (feature.getSmartUnlock() > 0 && helper.supportSmartUnlock) {
                            helper.settingParent.Z(helper.smartUnlock);
                            if (fragment.getContext() != null) {
                                TextUtils.isEmpty(deviceName);
                            }
                        } else {
                            helper.settingParent.g0(helper.smartUnlock);
                        }
                        TwsLogUtils.logInfo("EarphoneSetPreferenceHelper", "human ear custom effect: " + feature.getDalvaRiaEffect());
                        if (feature.getDalvaRiaEffect() > 0) {
                            if (features.hasFeature(11)) {
                                helper.settingParent.Z(helper.dalvaRiaSound);
                            } else {
                                fragment.getContext();
                                helper.presenter.earphoneSetBean.getClass();
                                helper.settingParent.g0(helper.dalvaRiaSound);
                            }
                        } else {
                            helper.settingParent.g0(helper.dalvaRiaSound);
                        }
                        // One call weighs both the earbud report and the config here; the other
                        // path checks only getHearingProtection().
                        if (features.getVersionByIdAndConfig(18, feature) > 0) {
                            helper.hearingProtectParent.Z(helper.hearingProtect);
                        } else {
                            helper.hearingProtectParent.g0(helper.hearingProtect);
                        }
                        // Called only after every entry above has been decided.
                        helper.updateCategoriesVisibility();
                        helper.preferenceScreen.g0(helper.dividerThird);
                        helper.twsServiceParent.g0(helper.twsService);
                        helper.updatePreferenceByConnectState(bluetoothDevice);
                    } else {
                        TwsLogUtils.logInfo("EarphoneSetPreferenceHelper", "updatePreferenceV2 ignore, fragment not added");
                    }
                    // Outside the isAdded check, so the dongle state is passed on even when the
                    // entries were not updated.
                    EarbudStatus earbudStatus = presenter.earphoneSetBean.earbudStatus;
                    if (earbudStatus != null) {
                        preferenceHelper.updateDongleState(earbudStatus.isDongleConnect());
                    }
                } else {
                    // Features parsed from the earbud status string
                    EarbudStatus earbudStatus = bean.earbudStatus;
                    // A missing status gives an empty feature string instead of null.
                    String statusFeatures = earbudStatus == null ? "" : earbudStatus.getFeatures();
                    EarphoneSetPreferenceHelper helper = this.preferenceHelper;
                    EarphoneSetBean currentBean = presenter.earphoneSetBean;
                    BluetoothDevice bluetoothDevice = currentBean.device;
                    TwsConfig.TwsConfigBean.FeatureBean configFeature = currentBean.feature;
                    EarphoneSettingFragment fragment = helper.getHost();
                    if (fragment.isAdded() && fragment.getContext() != null) {
                        if (configFeature.getEarphoneMonitor() > 0) {
                            helper.settingSwitchParent.Z(helper.earphoneMonitor);
                        } else {
                            helper.settingSwitchParent.g0(helper.earphoneMonitor);
                        }
                        if (configFeature.getDropReminder() > 0) {
                            helper.settingSwitchParent.Z(helper.dropReminder);
                        } else {
                            helper.settingSwitchParent.g0(helper.dropReminder);
                        }
                        if (configFeature.getNoiseAntiWind() > 0) {
                            helper.settingSwitchParent.Z(helper.noiseAntiWind);
                        } else {
                            helper.settingSwitchParent.g0(helper.noiseAntiWind);
                        }
                        if (configFeature.getRecordingMode() > 0 && TwsCompatUtils.isSupportRecordingMode(bluetoothDevice)) {
                            TwsCompatUtils.checkRecordingMode();
                        }
                        helper.settingSwitchParent.g0(helper.recordingMode);
                        // Recomputed from the status string on every call along this path, and
                        // kept in the helper for later calls.
                        helper.supportFitTest = FeatureStringUtils.isSupportFitTest(statusFeatures);
                        TwsLogUtils.logInfo("EarphoneSetPreferenceHelper",
                                "fitTest = " + configFeature.getEarphoneFitTest() + ", isSupportFitTest = " + helper.supportFitTest);
                        if (configFeature.getEarphoneFitTest() > 0 && helper.supportFitTest) {
                            helper.settingSwitchParent.Z(helper.earphoneFitTest);
                        } else {
                            helper.settingSwitchParent.g0(helper.earphoneFitTest);
                        }
                        if (helper.settingSwitchParent.b1.size() == 0) {
                            helper.preferenceScreen.g0(helper.settingSwitchParent);
                        } else {
                            helper.preferenceScreen.Z(helper.settingSwitchParent);
                        }
                        if (configFeature.getSingleEarANC() > 0) {
                            helper.singleEarAncParent.Z(helper.singleEarAnc);
                            helper.preferenceScreen.Z(helper.singleEarAncParent);
                        } else {
                            helper.singleEarAncParent.g0(helper.singleEarAnc);
                            helper.preferenceScreen.g0(helper.singleEarAncParent);
                        }
                        TwsLogUtils.logInfo("EarphoneSetPreferenceHelper",
                                "translationMode = " + configFeature.getTranslationMode() + ", isSupportTranslationMode = " + helper.supportTranslationMode);
                        if (configFeature.getTranslationMode() > 0 && helper.supportTranslationMode) {
                            helper.settingParent.Z(helper.translationMode);
                        } else {
                            helper.settingParent.g0(helper.translationMode);
                        }
                        if (helper.settingParent != null && configFeature.getKtv() > 0) {
                            fragment.requireContext();
                        }
                        helper.settingParent.g0(helper.ktv);
                        RecommendPreference recommendPreference = helper.recommendPreference;
                        HashMap recommendItems = recommendPreference.recommendItems;
                        if (recommendItems.containsKey(recommendKey)) {
                            recommendItems.remove(recommendKey);
                            recommendPreference.n();
                        }
                        helper.updateRecommendPreference();
                        TwsLogUtils.logInfo("EarphoneSetPreferenceHelper",
                                "smartUnlock = " + configFeature.getSmartUnlock() + ", isSupportSmartUnlock = " + helper.supportSmartUnlock);
                        if (configFeature.getSmartUnlock() > 0 && helper.supportSmartUnlock) {
                            helper.settingParent.Z(helper.smartUnlock);
                            if (fragment.getContext() != null) {
                                TextUtils.isEmpty(deviceName);
                            }
                        } else {
                            helper.settingParent.g0(helper.smartUnlock);
                        }
                        TwsLogUtils.logInfo("EarphoneSetPreferenceHelper", "human ear custom effect: " + configFeature.getDalvaRiaEffect());
                        if (configFeature.getDalvaRiaEffect() > 0) {
                            helper.settingParent.Z(helper.dalvaRiaSound);
                        } else {
                            helper.settingParent.g0(helper.dalvaRiaSound);
                        }
                        if (configFeature.getHearingProtection() > 0) {
                            helper.hearingProtectParent.Z(helper.hearingProtect);
                        } else {
                            helper.hearingProtectParent.g0(helper.hearingProtect);
                        }
                        helper.updateCategoriesVisibility();
                        helper.preferenceScreen.g0(helper.dividerThird);
                        helper.twsServiceParent.g0(helper.twsService);
                        helper.updatePreferenceByConnectState(bluetoothDevice);
                    } else {
                        TwsLogUtils.logInfo("EarphoneSetPreferenceHelper", "updatePreference ignore, fragment not added");
                    }
                    if (earbudStatus != null) {
                        preferenceHelper.updateDongleState(earbudStatus.isDongleConnect());
                    }
                }
            }

            // Posted instead of run directly, so it runs on a later turn of the view's message
            // queue. It runs only outside tablet mode and only when the list implements
            // GridContainerDelegate.
            if (!ViewUtils.isTabletMode() && (recyclerView instanceof GridContainerDelegate)) {
                recyclerView.post(
                        new GridIndentTask((GridContainerDelegate) recyclerView, 4));
            }
        }
    }

    /**
     * Sets the switch, then stores the choice as an int: true stores 1, false stores 0.
     */
    public final void setPermissionSwitch(boolean isOpen) {
        EarphoneSetPreferenceHelper helper = preferenceHelper;
        TwsLogUtils.logDebug("EarphoneSetPreferenceHelper", "start setPermissionSwitchStatus ===\u300bthe pararmeters is:" + isOpen);
        helper.twsService.h0(isOpen);
        TwsLogUtils.logDebug("EarphoneSetPreferenceHelper", "user set the value of the permission:" + (isOpen ? 1 : 0));
        helper.presenter.permissionRepository.setPermission(isOpen ? 1 : 0);
    }
}
