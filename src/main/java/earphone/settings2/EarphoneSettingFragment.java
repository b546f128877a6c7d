/*
 * Builds and maintains a settings screen of preferences for one Bluetooth earbud device.
 * onCreatePreferences creates the presenter and preference helper, fills the presenter's
 * EarphoneSetBean from the argument extras or asks the presenter to fetch it, binds the helper's
 * fields to preference keys, hides every optional entry, wires the presenter as click and change
 * listener and registers this fragment as the device's callback. onViewCreated then runs
 * updatePreferences, which shows entries according to the configured FeatureBean and what the
 * earbud reports, and only after that initialises the helper and starts the presenter. Connection
 * state changes go to the helper. onDestroyView and onDestroy undo the callback registration and
 * the presenter's subscriptions.
 */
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

import androidx.compose.material.ripple.DeviceConnectionCache;
import androidx.preference.BasePreferenceFragment;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceScreen;
import androidx.preference.SwitchPreference;
import androidx.preference.BasePreference;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerViewAccessibilityDelegate;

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

import com.vivo.tws.settings.home.utils.HomeUtils;

import featureparser.FeatureStringUtils;

import logutil.TwsLogUtils;

import context.ContextProvider;

import earphone.settings.EarphoneSetPreferenceHelper;

import earphonebean.EarphoneSetBean;

import activityresult.ActivityResultListener;

/**
 * The fragment hands itself to the helper and presenter constructors and to registerCallback, so
 * it serves as host, context provider and device callback at once.
 */
public class EarphoneSettingFragment extends BasePreferenceFragment implements DeviceCallback, ContextProvider {

    private static final String TAG = "EarphoneSettingFragment";
    /**
     * Raw list of result listeners; it may be null, so onActivityResult checks it, and onDestroy
     * clears it and sets it back to null.
     */
    public ArrayList activityResultListeners;
    /**
     * Set by onCreateRecyclerView and read by updatePreferences to post the grid indent task; it
     * stays null if the view was built by the superclass.
     */
    public RecyclerView recyclerView;
    /**
     * Connection object for the current device, taken from the connection cache at the end of
     * onCreatePreferences; it stays null when no device or scan client is available, which is why
     * onDestroyView checks it.
     */
    public DeviceConnection deviceCallback;
    /**
     * Holds the looked-up preferences and the support flags; it is created in onCreatePreferences
     * before any other method here uses it.
     */
    public EarphoneSetPreferenceHelper preferenceHelper;
    /**
     * Owns the EarphoneSetBean that every method here reads, and is the listener for the
     * preferences wired in onCreatePreferences.
     */
    public EarphoneSetPresenter presenter;

    @Override
    public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // The helper and presenter are built first so the argument parsing below can write
        // straight into presenter.earphoneSetBean.
        preferenceHelper = new EarphoneSetPreferenceHelper(this);
        presenter = new EarphoneSetPresenter(this);
        // On tablets the preference list is drawn in card style.
        if (ViewUtils.isTabletMode()) {
            setCardStyle(true);
        }
        TwsLogUtils.logError(
                TAG,
                "onCreatePreferences RomVersion: "
                        + ClientUtils.getMergedRomVersion(getActivity()));
        // Inflates the preference XML resource under rootKey; every findPreference call below
        // depends on this running first.
        setPreferencesFromResource(2132082691, rootKey);
        Bundle bundle = getArguments();
        // Arguments are optional; with no bundle or no "bundle_set_extras" the bean keeps its
        // defaults and the device stays unset.
        if (bundle != null) {
            Bundle extras = bundle.getBundle("bundle_set_extras");
            if (extras != null) {
                Gson gson = new Gson();
                // Three sources in priority order: a "bt_device" extra, then a skill launch
                // ("fromSkill" true), each handing the device to the presenter to fetch data, and
                // otherwise the full state passed in the extras. If "bt_device" is present,
                // "fromSkill" is not read at all.
                if (extras.containsKey("bt_device")) {
                    presenter.fetchServerData((BluetoothDevice) extras.getParcelable("bt_device"), gson);
                } else {
                    boolean fromSkill = extras.getBoolean("fromSkill", false);
                    if (fromSkill) {
                        presenter.fetchServerData((BluetoothDevice) extras.getParcelable("bluetooth_device"), gson);
                    } else {
                        // Only this path assigns the device directly; if the extra is missing the
                        // device is null and callback registration at the end of this method is
                        // skipped.
                        BluetoothDevice btDevice = (BluetoothDevice) extras.getParcelable("bluetooth_device");
                        presenter.earphoneSetBean.device = btDevice;

                        String featuresJson = extras.getString("earbud_features");
                        // Gson returns null for a null JSON string, so a missing "earbud_features"
                        // extra leaves earFeatures null, and updatePreferences then takes its
                        // status-string branch.
                        EarbudFeatures features = gson.fromJson(
                                featuresJson, EarbudFeatures.class);
                        presenter.earphoneSetBean.earFeatures = features;

                        // Switch states default to 0 when the extras lack them.
                        int wearMonitorSwitch = extras.getInt("wear_monitor_switch", 0);
                        presenter.earphoneSetBean.wearMonitorSwitch = wearMonitorSwitch;

                        int extraNoiseAntiWindSwitch = extras.getInt("extra_noise_anti_wind_switch_key", 0);
                        presenter.earphoneSetBean.noiseAntiWindSwitch = extraNoiseAntiWindSwitch;

                        String configFeatureBeanJson = extras.getString("config_feature_bean");
                        // A missing "config_feature_bean" leaves feature null, and
                        // updatePreferences then skips all feature-based visibility work.
                        TwsConfig.TwsConfigBean.FeatureBean feature = gson.fromJson(
                                configFeatureBeanJson, TwsConfig.TwsConfigBean.FeatureBean.class);
                        presenter.earphoneSetBean.feature = feature;

                        // Device type and model default to -1 when absent.
                        int deviceType = extras.getInt("device_type", -1);
                        presenter.earphoneSetBean.deviceType = deviceType;

                        EarbudStatus earbudStatus = gson.fromJson(extras.getString("earbudStatus_bean"), EarbudStatus.class);
                        presenter.earphoneSetBean.earbudStatus = earbudStatus;

                        EarbudSettings earbudSettings = gson.fromJson(extras.getString("earbud_settings"), EarbudSettings.class);
                        presenter.earphoneSetBean.earbudSettings = earbudSettings;

                        // True only when a status bean was parsed and it reports that its info
                        // came from the earbud; a missing status gives false.
                        presenter.earphoneSetBean.infoFromEarBud = earbudStatus != null && earbudStatus.getInfoFromEarBud();

                        int modelValue = extras.getInt("model_value", -1);
                        presenter.earphoneSetBean.model = modelValue;
                    }
                }
            }
        }

        // From here the helper's fields are bound to preferences by key. findPreference returns
        // null for an unknown key, and several of these are dereferenced without a check further
        // down (the summary call and the listener wiring), so the resource must define those keys.
        EarphoneSetPreferenceHelper helper = preferenceHelper;
        EarphoneSettingFragment fragment = helper.getHost();
        helper.screen = fragment.getPreferenceScreen();
        helper.earphoneCategory = (PreferenceCategory) fragment.findPreference("setting_parent");
        helper.settingsCategory = (PreferenceCategory) fragment.findPreference("setting_switch_parent");
        helper.monitorCategory = (PreferenceCategory) fragment.findPreference("tws_service_parent");
        helper.recommendCategory = (PreferenceCategory) fragment.findPreference("recommend_preference_parent");
        PaddingHeadPreference paddingHead = (PaddingHeadPreference) fragment.findPreference("padding_head");
        helper.wearMonitorPreference = (SwitchPreference) fragment.findPreference("earphone_monitor");
        helper.noiseAntiWindPreference = (SwitchPreference) fragment.findPreference("noise_anti_wind");
        helper.recordingModePreference = (CommonListPreference) fragment.findPreference("recording_mode");
        helper.translationModePreference = (PreferenceScreen) fragment.findPreference("translation_mode");
        helper.ktvPreference = (PreferenceScreen) fragment.findPreference("ktv");
        helper.smartUnlockPreference = (PreferenceScreen) fragment.findPreference("smart_unlock");
        helper.featureSwitchPreference = (SwitchPreference) fragment.findPreference("tws_service");
        helper.translationCategory = (PreferenceCategory) fragment.findPreference("category_divider_third");
        helper.extraCategory = (PreferenceCategory) fragment.findPreference("category_divider_second");
        helper.recommendPreference = (RecommendPreference) fragment.findPreference("recommend_preference");
        helper.earphoneFitTestPreference = (PreferenceScreen) fragment.findPreference("earphone_fit_test");
        helper.dalvaRiaSoundPreference = (PreferenceScreen) fragment.findPreference("ear_custom_sound");
        helper.deviceListCategory = (PreferenceCategory) fragment.findPreference("hearing_protect_parent");
        helper.hearingProtectPreference = (HearingProtectPreference) fragment.findPreference("hearing_protect");
        helper.wearCategory = (PreferenceCategory) fragment.findPreference("single_ear_anc_parent");
        helper.singleEarAncPreference = (WrapperSwitchPreference) fragment.findPreference("single_ear_anc");
        helper.dropReminderPreference = (SwitchPreference) fragment.findPreference("drop_reminder");
        // The drop reminder gets a fixed string resource as its summary.
        helper.dropReminderPreference.setSummary(fragment.getString(2131821879));
        PreferenceScreen smartUnlockPreference = helper.smartUnlockPreference;
        if (smartUnlockPreference != null) {
            smartUnlockPreference.setSummary(null);
        }
        Context context = fragment.getContext();
        // Translation mode counts as supported when either translation package is installed; this
        // code only ever sets the flag to true.
        if (HomeUtils.isAppInstalled(context, "com.vivo.aitranslate")
                || HomeUtils.isAppInstalled(context, "com.vivo.translator")) {
            helper.supportTranslationMode = true;
        }
        Context unlockContext = fragment.getContext();
        // Both smart-unlock intent actions are logged before the check below so the log shows
        // which one resolves.
        TwsLogUtils.logInfo("SmartUnlockHelper",
                "isSupportSmartUnlock isVos ACTION_TO_SMARTUNLOCK == "
                        + TwsCompatUtils.isIntentAvailable(unlockContext, new Intent("android.intent.vivo.smartunlock"))
                        + " , NEW_ACTION_TO_SMARTUNLOCK == "
                        + TwsCompatUtils.isIntentAvailable(unlockContext, new Intent("com.vivo.intent.smartunlock")));
        // Smart unlock counts as supported when either intent action resolves on this device.
        if (TwsCompatUtils.isIntentAvailable(unlockContext, new Intent("android.intent.vivo.smartunlock"))
                || TwsCompatUtils.isIntentAvailable(unlockContext, new Intent("com.vivo.intent.smartunlock"))) {
            helper.supportSmartUnlock = true;
        }
        // Everything starts hidden; updatePreferences adds back what the earbud supports
        PreferenceGroup screen = helper.screen;
        if (screen != null) {
            PreferenceCategory recommendParent = helper.recommendCategory;
            // The recommend category leaves the screen, and its preference leaves the category,
            // only when both were found.
            if (recommendParent != null && helper.recommendPreference != null) {
                screen.removePreference(recommendParent);
                helper.recommendCategory.removePreference(helper.recommendPreference);
            }
            PreferenceGroup switchParent = helper.settingsCategory;
            // Each switch is removed from its category before the category itself leaves the
            // screen; updatePreferences later adds back only the entries the device supports and
            // re-adds the category when it is not empty.
            if (switchParent != null) {
                SwitchPreference earphoneMonitor = helper.wearMonitorPreference;
                if (earphoneMonitor != null) {
                    switchParent.removePreference(earphoneMonitor);
                }
                SwitchPreference noiseAntiWind = helper.noiseAntiWindPreference;
                if (noiseAntiWind != null) {
                    helper.settingsCategory.removePreference(noiseAntiWind);
                }
                CommonListPreference recordingMode = helper.recordingModePreference;
                if (recordingMode != null) {
                    helper.settingsCategory.removePreference(recordingMode);
                }
                PreferenceScreen earphoneFitTest = helper.earphoneFitTestPreference;
                if (earphoneFitTest != null) {
                    helper.settingsCategory.removePreference(earphoneFitTest);
                }
                SwitchPreference dropReminder = helper.dropReminderPreference;
                if (dropReminder != null) {
                    helper.settingsCategory.removePreference(dropReminder);
                }
                helper.screen.removePreference(helper.settingsCategory);
            }
            PreferenceGroup settingParent = helper.earphoneCategory;
            // Unlike the other categories, this one stays on the screen; only its children are
            // removed.
            if (settingParent != null) {
                PreferenceScreen translationMode = helper.translationModePreference;
                if (translationMode != null) {
                    settingParent.removePreference(translationMode);
                }
                PreferenceScreen ktv = helper.ktvPreference;
                if (ktv != null) {
                    helper.earphoneCategory.removePreference(ktv);
                }
                PreferenceScreen smartUnlock = helper.smartUnlockPreference;
                if (smartUnlock != null) {
                    helper.earphoneCategory.removePreference(smartUnlock);
                }
                helper.earphoneCategory.removePreference(helper.dalvaRiaSoundPreference);
            }
            PreferenceGroup hearingProtectParent = helper.deviceListCategory;
            if (hearingProtectParent != null) {
                HearingProtectPreference hearingProtect = helper.hearingProtectPreference;
                if (hearingProtect != null) {
                    hearingProtectParent.removePreference(hearingProtect);
                }
                helper.screen.removePreference(helper.deviceListCategory);
            }
            // The two divider categories are removed from the screen; updatePreferences removes
            // the third divider again on every pass.
            PreferenceCategory dividerSecond = helper.extraCategory;
            if (dividerSecond != null) {
                helper.screen.removePreference(dividerSecond);
            }
            PreferenceCategory dividerThird = helper.translationCategory;
            if (dividerThird != null) {
                helper.screen.removePreference(dividerThird);
            }
            PreferenceGroup twsServiceParent = helper.monitorCategory;
            if (twsServiceParent != null) {
                SwitchPreference twsService = helper.featureSwitchPreference;
                if (twsService != null) {
                    twsServiceParent.removePreference(twsService);
                }
                helper.screen.removePreference(helper.monitorCategory);
            }
            PreferenceGroup singleEarAncParent = helper.wearCategory;
            if (singleEarAncParent != null) {
                WrapperSwitchPreference singleEarAnc = helper.singleEarAncPreference;
                if (singleEarAnc != null) {
                    singleEarAncParent.removePreference(singleEarAnc);
                }
                helper.screen.removePreference(helper.wearCategory);
            }
        }
        // Set before the wiring so that later code reaching the presenter through the helper, such
        // as setPermissionSwitch, finds it.
        helper.presenter = presenter;
        // The presenter handles clicks for entries that open another screen and change events for
        // the switches and the recording mode list.
        helper.recordingModePreference.setOnPreferenceClickListener(presenter);
        helper.translationModePreference.setOnPreferenceClickListener(presenter);
        helper.ktvPreference.setOnPreferenceClickListener(presenter);
        helper.smartUnlockPreference.setOnPreferenceClickListener(presenter);
        BasePreference recommend = helper.recommendPreference;
        recommend.n();
        helper.recordingModePreference.setOnPreferenceChangeListener(presenter);
        helper.wearMonitorPreference.setOnPreferenceChangeListener(presenter);
        helper.dropReminderPreference.setOnPreferenceChangeListener(presenter);
        helper.noiseAntiWindPreference.setOnPreferenceChangeListener(presenter);
        helper.featureSwitchPreference.setOnPreferenceChangeListener(presenter);
        helper.earphoneFitTestPreference.setOnPreferenceClickListener(presenter);
        helper.dalvaRiaSoundPreference.setOnPreferenceClickListener(presenter);
        // The single-ear ANC switch gets a SwitchWaitListener built from the helper, the presenter
        // and 1, not the presenter as a plain change listener.
        helper.singleEarAncPreference.l0(2);
        helper.singleEarAncPreference.k0(new SwitchWaitListener(helper, presenter, 1));

        // Registration needs a device. If the bean has none at this point, the method returns and
        // deviceCallback stays null.
        BluetoothDevice btDevice = presenter.earphoneSetBean.device;
        if (btDevice == null) {
            TwsLogUtils.logError(TAG, "registerCallBack device is null !");
            return;
        }
        // The scan client is a singleton taken from the application context, not from the
        // activity.
        BleScanClient manager = BleScanClient.getInstance(AppContextHolder.application.getApplicationContext());
        if (manager == null) {
            TwsLogUtils.logError(TAG, "registerCallBack manager is null !");
            return;
        }
        // The cache is looked up first; if that returns null, the second call supplies the
        // connection. The result is used without a null check.
        DeviceConnectionCache connectionManager = (DeviceConnectionCache) manager.secondary;
        this.deviceCallback = connectionManager.B(btDevice);
        if (deviceCallback == null) {
            this.deviceCallback = connectionManager.s(btDevice);
        }
        // Pairs with unregisterCallback in onDestroyView; onStateChanged is the entry point this
        // registration feeds.
        deviceCallback.registerCallback(this);
    }

    @Override
    public final RecyclerView onCreateRecyclerView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // On automotive devices, a RecyclerView already present in the parent layout is reused as
        // is, with none of the styling below. If it is not found, the method falls through to the
        // normal path.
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

        // Without a parent there is nothing to look up, so the default list from the superclass is
        // returned and recyclerView keeps its old value.
        if (parent == null) {
            TwsLogUtils.logError(TAG, "parent is null");
            return super.onCreateRecyclerView(inflater, parent, savedInstanceState);
        }

        recyclerView = (RecyclerView) parent.findViewById(2131363040);
        // With no item animator, the many add and remove calls made by updatePreferences update
        // the list without animation.
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(onCreateLayoutManager());
        recyclerView.setAccessibilityDelegateCompat(new RecyclerViewAccessibilityDelegate(recyclerView));

        // Overscroll glow and the scrollbar are turned off; scrolling is coordinated through the
        // activity's nested scroll layout instead.
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.setVerticalScrollBarEnabled(false);
        if (getActivity() instanceof TwsBaseActivity) {
            TwsBaseActivity activity = (TwsBaseActivity) getActivity();
            recyclerView.setPadding(recyclerView.getPaddingLeft(), recyclerView.getPaddingTop(),
                    recyclerView.getPaddingRight(), recyclerView.getPaddingBottom());
            // The nested scroll container is found by the platform list_container id in the parent
            // and passed to the activity together with the list.
            NestedScrollLayout nestedScrollLayout =
                    parent.findViewById(android.R.id.list_container);
            activity.setScrollViewByChild(nestedScrollLayout, recyclerView);
        }
        return recyclerView;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code, result code and intent are logged before the listener list is walked;
        // the list may be null before any listener is added and after onDestroy.
        TwsLogUtils.logInfo(TAG, "onActivityResult , requestCode == " + requestCode + " , " +
                "resultCode == " + resultCode
                + " , data == " + data);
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
        // Both presenter subscriptions are released here, each only if it was created; a presenter
        // that never subscribed is left untouched.
        super.onDestroy();
        EarphoneSetPresenter currentPresenter = presenter;
        if (currentPresenter != null) {
            TwsLogUtils.logDebug("EarphoneSetPresenter", "onDestroy");
            AsyncCall statusCall = currentPresenter.infoCall;
            if (statusCall != null) {
                statusCall.unSubscribe();
            }
            AsyncCall settingsCall = currentPresenter.settingsCall;
            if (settingsCall != null) {
                settingsCall.unSubscribe();
            }
        }
        // Setting the list to null after clearing it makes any later onActivityResult skip the
        // loop.
        if (activityResultListeners != null) {
            activityResultListeners.clear();
            activityResultListeners = null;
        }
    }

    /**
     * Returns the hosting activity, so context checks elsewhere (such as in updatePreferences)
     * yield null once the fragment is detached.
     */
    @Override
    public final Context getContext() {
        return getActivity();
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Only unregisters when onCreatePreferences got as far as registering. Any exception is
        // logged, not thrown, so view teardown always finishes.
        if (this.deviceCallback != null) {
            try {
                deviceCallback.unregisterCallback(this);
            } catch (Exception e) {
                TwsLogUtils.logErrorWithThrowable(TAG, "onDestroyView#unregisterCallback", e);
            }
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Order matters: updatePreferences first decides which entries are visible, then the
        // helper loads data with the presenter, then the presenter starts.
        super.onViewCreated(view, savedInstanceState);
        BluetoothDevice bluetoothDevice = presenter.earphoneSetBean.device;
        // With no device, an empty name is passed on.
        String deviceName = bluetoothDevice != null ? android.support.v4.media.DeviceScreenShortcuts.q(0, bluetoothDevice) : "";
        updatePreferences(deviceName);
        preferenceHelper.initData(presenter);
        presenter.start();
    }

    @Override
    public final void onStateChanged(Profile profile) {
        // State changes are ignored until the bean has a device; otherwise the helper refreshes
        // entries for that device's connection state.
        BluetoothDevice device = presenter.earphoneSetBean.device;
        if (device == null) {
            TwsLogUtils.logInfo(TAG,
                    "updatePreferenceByConnectState,mBluetoothDevice is null");
            return;
        }

        this.preferenceHelper.updatePreferenceByConnectState(device);
    }

    /**
     * Runs only while the fragment is added, and changes visibility only when a config FeatureBean
     * exists. Earbud-reported features, when present, gate entries by both config and earbud
     * support; otherwise config values decide alone, except fit test.
     */
    public final void updatePreferences(String deviceName) {
        // Boxed Integer key, so containsKey and remove on the raw recommend map match an entry
        // stored under Integer 1.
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
                    // The helper's host must still be attached and have a context; otherwise only
                    // a log line is written, though the wear monitor refresh below still runs.
                    if (fragment.isAdded() && fragment.getContext() != null) {
                        // Each entry needs a positive config value and earbud support. Example:
                        // getEarphoneMonitor() returns 1 and hasFeature(4) is true, so the wear
                        // monitor is added; if the config value is 0, it is removed whatever the
                        // earbud reports.
                        if (feature.getEarphoneMonitor() > 0 && features.hasFeature(4)) {
                            helper.settingsCategory.addPreference(helper.wearMonitorPreference);
                        } else {
                            helper.settingsCategory.removePreference(helper.wearMonitorPreference);
                        }
                        // Drop reminder checks for a positive version of id 34 rather than a
                        // feature flag.
                        if (feature.getDropReminder() > 0 && features.getVersionById(34) > 0) {
                            helper.settingsCategory.addPreference(helper.dropReminderPreference);
                        } else {
                            helper.settingsCategory.removePreference(helper.dropReminderPreference);
                        }
                        if (feature.getNoiseAntiWind() > 0 && features.hasFeature(23)) {
                            helper.settingsCategory.addPreference(helper.noiseAntiWindPreference);
                        } else {
                            helper.settingsCategory.removePreference(helper.noiseAntiWindPreference);
                        }
                        if (feature.getRecordingMode() > 0 && TwsCompatUtils.isSupportRecordingMode(bluetoothDevice)) {
                            TwsCompatUtils.checkRecordingMode();
                        }
                        helper.settingsCategory.removePreference(helper.recordingModePreference);
                        TwsLogUtils.logInfo("EarphoneSetPreferenceHelper",
                                "fitTest = " + feature.getEarphoneFitTest() + ", isSupportFitTest = " + helper.supportFitTest);
                        // Fit test is shown when configured and either the flag already in
                        // helper.supportFitTest or feature 7 allows it; this branch reads the flag
                        // but never assigns it, so it keeps the value from an earlier pass.
                        if (feature.getEarphoneFitTest() > 0 && (helper.supportFitTest || features.hasFeature(7))) {
                            helper.settingsCategory.addPreference(helper.earphoneFitTestPreference);
                        } else {
                            helper.settingsCategory.removePreference(helper.earphoneFitTestPreference);
                        }
                        // The category is shown only if at least one child survived the steps
                        // above. Example: all conditions false gives a count of 0, so the whole
                        // category leaves the screen.
                        if (helper.settingsCategory.getPreferenceCount() == 0) {
                            helper.screen.removePreference(helper.settingsCategory);
                        } else {
                            helper.screen.addPreference(helper.settingsCategory);
                        }
                        // The wear category has this one switch, so the category and switch are
                        // shown or hidden together.
                        if (feature.getSingleEarANC() > 0 && features.getVersionById(35) > 0) {
                            helper.wearCategory.addPreference(helper.singleEarAncPreference);
                            helper.screen.addPreference(helper.wearCategory);
                        } else {
                            helper.wearCategory.removePreference(helper.singleEarAncPreference);
                            helper.screen.removePreference(helper.wearCategory);
                        }
                        TwsLogUtils.logInfo("EarphoneSetPreferenceHelper",
                                "translationMode = " + feature.getTranslationMode() + ", isSupportTranslationMode = " + helper.supportTranslationMode);
                        // Translation mode needs both the config value and one of the translation
                        // apps found in onCreatePreferences.
                        if (feature.getTranslationMode() > 0 && helper.supportTranslationMode) {
                            helper.earphoneCategory.addPreference(helper.translationModePreference);
                        } else {
                            helper.earphoneCategory.removePreference(helper.translationModePreference);
                        }
                        if (helper.earphoneCategory != null && feature.getKtv() > 0) {
                            fragment.requireContext();
                        }
                        helper.earphoneCategory.removePreference(helper.ktvPreference);
                        RecommendPreference recommendPreference = helper.recommendPreference;
                        HashMap recommendItems = recommendPreference.recommendItems;
                        // Removes recommend item 1 only if present, then refreshes the recommend
                        // preference; an absent key leaves it as it was.
                        if (recommendItems.containsKey(recommendKey)) {
                            recommendItems.remove(recommendKey);
                            recommendPreference.n();
                        }
                        helper.updateRecommendPreference();
                        TwsLogUtils.logInfo("EarphoneSetPreferenceHelper",
                                "smartUnlock = " + feature.getSmartUnlock() + ", isSupportSmartUnlock = " + helper.supportSmartUnlock);
                        // Smart unlock needs the config value and a resolvable unlock intent.
                        if (feature.getSmartUnlock() > 0 && helper.supportSmartUnlock) {
                            helper.earphoneCategory.addPreference(helper.smartUnlockPreference);
                            if (fragment.getContext() != null) {
                                TextUtils.isEmpty(deviceName);
                            }
                        } else {
                            helper.earphoneCategory.removePreference(helper.smartUnlockPreference);
                        }
                        TwsLogUtils.logInfo("EarphoneSetPreferenceHelper", "human ear custom effect: " + feature.getDalvaRiaEffect());
                        // The custom sound entry needs a positive config value and earbud feature
                        // 11; failing either removes it.
                        if (feature.getDalvaRiaEffect() > 0) {
                            if (features.hasFeature(11)) {
                                helper.earphoneCategory.addPreference(helper.dalvaRiaSoundPreference);
                            } else {
                                fragment.getContext();
                                helper.presenter.earphoneSetBean.getClass();
                                helper.earphoneCategory.removePreference(helper.dalvaRiaSoundPreference);
                            }
                        } else {
                            helper.earphoneCategory.removePreference(helper.dalvaRiaSoundPreference);
                        }
                        // Hearing protection combines feature id 18 with the config bean in one
                        // version check; a result above 0 shows it.
                        if (features.getVersionByIdAndConfig(18, feature) > 0) {
                            helper.deviceListCategory.addPreference(helper.hearingProtectPreference);
                        } else {
                            helper.deviceListCategory.removePreference(helper.hearingProtectPreference);
                        }
                        // Category visibility is settled only after every child has been placed.
                        // The third divider and the service switch are then removed again, and the
                        // connection state is applied last so it acts on the final set of entries.
                        helper.updateCategoriesVisibility();
                        helper.screen.removePreference(helper.translationCategory);
                        helper.monitorCategory.removePreference(helper.featureSwitchPreference);
                        helper.updatePreferenceByConnectState(bluetoothDevice);
                    } else {
                        TwsLogUtils.logInfo("EarphoneSetPreferenceHelper", "updatePreferenceV2 ignore, fragment not added");
                    }
                    // When a status bean exists, the wear monitor preference is refreshed from
                    // whether a dongle is connected. This happens even when the host check above
                    // failed.
                    EarbudStatus earbudStatus = presenter.earphoneSetBean.earbudStatus;
                    if (earbudStatus != null) {
                        preferenceHelper.refreshWearMonitorPreference(earbudStatus.isDongleConnect());
                    }
                } else {
                    // Features parsed from the earbud status string
                    EarbudStatus earbudStatus = bean.earbudStatus;
                    // With no status bean the feature string is empty, and it is then parsed for
                    // fit test support.
                    String statusFeatures = earbudStatus == null ? "" : earbudStatus.getFeatures();
                    EarphoneSetPreferenceHelper helper = this.preferenceHelper;
                    EarphoneSetBean currentBean = presenter.earphoneSetBean;
                    BluetoothDevice bluetoothDevice = currentBean.device;
                    // Same bean as the feature checked above, so it is known to be non-null here.
                    TwsConfig.TwsConfigBean.FeatureBean configFeature = currentBean.feature;
                    EarphoneSettingFragment fragment = helper.getHost();
                    if (fragment.isAdded() && fragment.getContext() != null) {
                        if (configFeature.getEarphoneMonitor() > 0) {
                            helper.settingsCategory.addPreference(helper.wearMonitorPreference);
                        } else {
                            helper.settingsCategory.removePreference(helper.wearMonitorPreference);
                        }
                        if (configFeature.getDropReminder() > 0) {
                            helper.settingsCategory.addPreference(helper.dropReminderPreference);
                        } else {
                            helper.settingsCategory.removePreference(helper.dropReminderPreference);
                        }
                        if (configFeature.getNoiseAntiWind() > 0) {
                            helper.settingsCategory.addPreference(helper.noiseAntiWindPreference);
                        } else {
                            helper.settingsCategory.removePreference(helper.noiseAntiWindPreference);
                        }
                        if (configFeature.getRecordingMode() > 0 && TwsCompatUtils.isSupportRecordingMode(bluetoothDevice)) {
                            TwsCompatUtils.checkRecordingMode();
                        }
                        helper.settingsCategory.removePreference(helper.recordingModePreference);
                        // This branch recomputes the fit test flag from the status string; the
                        // value persists and is read by the other branch on later passes.
                        helper.supportFitTest = FeatureStringUtils.isSupportFitTest(statusFeatures);
                        TwsLogUtils.logInfo("EarphoneSetPreferenceHelper",
                                "fitTest = " + configFeature.getEarphoneFitTest() + ", isSupportFitTest = " + helper.supportFitTest);
                        // Unlike the other branch, there is no fallback feature id here; the
                        // parsed flag alone must allow it.
                        if (configFeature.getEarphoneFitTest() > 0 && helper.supportFitTest) {
                            helper.settingsCategory.addPreference(helper.earphoneFitTestPreference);
                        } else {
                            helper.settingsCategory.removePreference(helper.earphoneFitTestPreference);
                        }
                        if (helper.settingsCategory.getPreferenceCount() == 0) {
                            helper.screen.removePreference(helper.settingsCategory);
                        } else {
                            helper.screen.addPreference(helper.settingsCategory);
                        }
                        // Here only the config decides; no earbud version is consulted for
                        // single-ear ANC.
                        if (configFeature.getSingleEarANC() > 0) {
                            helper.wearCategory.addPreference(helper.singleEarAncPreference);
                            helper.screen.addPreference(helper.wearCategory);
                        } else {
                            helper.wearCategory.removePreference(helper.singleEarAncPreference);
                            helper.screen.removePreference(helper.wearCategory);
                        }
                        TwsLogUtils.logInfo("EarphoneSetPreferenceHelper",
                                "translationMode = " + configFeature.getTranslationMode() + ", isSupportTranslationMode = " + helper.supportTranslationMode);
                        if (configFeature.getTranslationMode() > 0 && helper.supportTranslationMode) {
                            helper.earphoneCategory.addPreference(helper.translationModePreference);
                        } else {
                            helper.earphoneCategory.removePreference(helper.translationModePreference);
                        }
                        if (helper.earphoneCategory != null && configFeature.getKtv() > 0) {
                            fragment.requireContext();
                        }
                        helper.earphoneCategory.removePreference(helper.ktvPreference);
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
                            helper.earphoneCategory.addPreference(helper.smartUnlockPreference);
                            if (fragment.getContext() != null) {
                                TextUtils.isEmpty(deviceName);
                            }
                        } else {
                            helper.earphoneCategory.removePreference(helper.smartUnlockPreference);
                        }
                        TwsLogUtils.logInfo("EarphoneSetPreferenceHelper", "human ear custom effect: " + configFeature.getDalvaRiaEffect());
                        // Without earbud features, the custom sound entry follows the config value
                        // alone.
                        if (configFeature.getDalvaRiaEffect() > 0) {
                            helper.earphoneCategory.addPreference(helper.dalvaRiaSoundPreference);
                        } else {
                            helper.earphoneCategory.removePreference(helper.dalvaRiaSoundPreference);
                        }
                        // Hearing protection uses its own config getter in this branch instead of
                        // the combined version check.
                        if (configFeature.getHearingProtection() > 0) {
                            helper.deviceListCategory.addPreference(helper.hearingProtectPreference);
                        } else {
                            helper.deviceListCategory.removePreference(helper.hearingProtectPreference);
                        }
                        // Same closing sequence as the other branch: category visibility, divider
                        // and service switch removal, then connection state.
                        helper.updateCategoriesVisibility();
                        helper.screen.removePreference(helper.translationCategory);
                        helper.monitorCategory.removePreference(helper.featureSwitchPreference);
                        helper.updatePreferenceByConnectState(bluetoothDevice);
                    } else {
                        TwsLogUtils.logInfo("EarphoneSetPreferenceHelper", "updatePreference ignore, fragment not added");
                    }
                    // Reuses the status bean read at the top of this branch, so a missing status
                    // skips the refresh.
                    if (earbudStatus != null) {
                        preferenceHelper.refreshWearMonitorPreference(earbudStatus.isDongleConnect());
                    }
                }
            }

            // Outside tablet mode, and only when the list implements GridContainerDelegate, the
            // indent task is posted so it runs after the pending layout pass. This runs even when
            // no FeatureBean was available.
            if (!ViewUtils.isTabletMode() && (recyclerView instanceof GridContainerDelegate)) {
                recyclerView.post(
                        new GridIndentTask((GridContainerDelegate) recyclerView, 4));
            }
        }
    }

    /**
     * Sets the service switch to match isOpen and passes 1 for true or 0 for false to
     * setQuickPairKey. setChecked does not fire the switch's change listener, so the presenter
     * does not see this as a user change. Example: false unchecks the switch and passes 0.
     */
    public final void setPermissionSwitch(boolean isOpen) {
        EarphoneSetPreferenceHelper helper = preferenceHelper;
        TwsLogUtils.logDebug("EarphoneSetPreferenceHelper", "start setPermissionSwitchStatus ===\u300bthe pararmeters is:" + isOpen);
        helper.featureSwitchPreference.setChecked(isOpen);
        TwsLogUtils.logDebug("EarphoneSetPreferenceHelper", "user set the value of the permission:" + (isOpen ? 1 : 0));
        helper.presenter.anotherHelper.setQuickPairKey(isOpen ? 1 : 0);
    }
}
