/*
 * Presenter for the earphone settings screen. It turns preference switch changes and item clicks
 * into asynchronous requests on the earbud service channels, each keyed by the device address held
 * in earphoneSetBean, and it starts the activities behind the click-only entries. fetchServerData
 * stores that device once and loads status and settings. start subscribes to the information and
 * settings channels and resolves settingsProvider. Until a device is stored, most branches only
 * log an error. Before each action, prepareEarInfo hands earbud information to a reporter, using
 * earInfo when it is set and fetching the information otherwise.
 */
package app.earphone.presenter;

import app.delegate.DelegateWrapper;

import app.home.preference.ContextHolder;
import app.home.preference.ResponseDispatcher;
import app.home.preference.SmartUnlockHelper;

import app.home.presenter.EarInfoReporter;

import app.features.boot.BootStateBase;

import app.bluetooth3.BleScanClient;
import app.bluetooth3.DeviceConnection;
import app.holder.DispatchHelper;
import app.holder.TaggedWrapper;
import app.core2.DispatchHolder;
import app.skill.CyroTiaProvider;
import app.grid.GridSystemFactory;
import app.theme.download.EarInfoCallback;
import app.dialog.DialogAction;
import app.dialog.RecordingModeAction;
import appcontext.AppContextHolder;
import earphonebean.EarphoneSetBean;
import app.ui.adapter.AdapterCallback;
import logformat.LogFormatter;
import logutil.TwsLogUtils;
import vipc.helper.VipcHelper2;
import context.ContextProvider;
import earphone.settings.EarphoneSetPreferenceHelper;
import earphone.settings2.EarphoneSettingFragment;

import androidx.compose.material.ripple.DeviceConnectionCache;
import androidx.media3.exoplayer.SwitchingListener;
import androidx.preference.LogJoiner;
import androidx.preference.PreferenceValueChangeListener;
import androidx.preference.PreferenceClickListener;
import androidx.preference.Preference;
import androidx.preference.BasePreference;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.vivo.commonbase.bean.EarbudFeatures;
import com.vivo.tws.bean.EarbudSettings;
import com.vivo.tws.bean.EarbudStatus;
import com.vivo.tws.bean.SimpleEarInfo;
import com.vivo.tws.settings.dalvaria.view.RenviLiaActivity;
import com.vivo.vipc.databus.interfaces.AsyncCall;
import com.vivo.ic.dm.util.LooperHandler;

/**
 * Implements both the project's listener interfaces and the platform Preference listeners. f and m
 * forward to the platform methods, so both paths share one handler each.
 */
public final class EarphoneSetPresenter extends BootStateBase implements PreferenceValueChangeListener, PreferenceClickListener, AdapterCallback,
        Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener {

    /**
     * Created once, on the first querySettingToEarbud2 call. The null check makes repeated start
     * calls reuse the existing subscription.
     */
    public AsyncCall infoCall;
    public AsyncCall settingsCall;
    /**
     * Each click helper is built lazily with the screen's context on its first click and then
     * kept, so later clicks reuse the context captured at that time.
     */
    public ContextHolder ktvHelper;
    public final EarphoneSetBean earphoneSetBean;
    /**
     * Looked up in querySettingToEarbud2. SmartUnlockHelper receives whatever value this has when
     * that helper is first built, so a smart_unlock click before start passes the null default.
     */
    public DeviceConnection settingsProvider;
    public DispatchHelper fitTestHelper;
    public DispatchHolder dalvaRiaSoundHelper;
    public final Gson gson;
    public DelegateWrapper translationModeHelper;
    public final LooperHandler uiHandler;
    public SmartUnlockHelper smartUnlockHelper;
    public Integer counter;
    public DelegateWrapper anotherHelper;
    /**
     * When non-null, prepareEarInfo passes this straight to the reporter instead of sending a
     * request.
     */
    public SimpleEarInfo earInfo;

    public EarphoneSetPresenter(EarphoneSettingFragment fragment) {
        super(fragment);
        // Bound to the main looper and handed to every earbud-information request made in
        // prepareEarInfo.
        this.uiHandler = new LooperHandler(Looper.getMainLooper(), 1);
        this.counter = 0;
        this.gson = new Gson();
        // The bean starts with no address, flag false and no device; device stays null until
        // fetchServerData stores one.
        EarphoneSetBean bean = new EarphoneSetBean();
        bean.address = null;
        bean.flag = false;
        this.earphoneSetBean = bean;
        // The permission holder the feature switch reads when the screen's data is set.
        this.anotherHelper = new DelegateWrapper(23);
    }

    // The project's preferences hand their changes here through their change listener.
    @Override
    public final boolean f(BasePreference preference, Object newValue) {
        return onPreferenceChange(preference, newValue);
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        EarphoneSetPreferenceHelper helper;
        // value starts at 1, and each switch branch lowers it to 0 when newValue is false, so on
        // sends "1" and off sends "0". Those branches cast newValue to Boolean, so any other type
        // throws ClassCastException.
        TwsLogUtils.logInfo("EarphoneSetPresenter", "onPreferenceChange , key == " + preference.getKey() + " , newValue == " + newValue);
        int value = 1;
        // Unlike the anti-wind branch, the stored wearMonitorSwitch is only logged, not compared,
        // so a request goes out on every change.
        if (TextUtils.equals(preference.getKey(), "earphone_monitor")) {
            if (!((Boolean) newValue).booleanValue()) value = 0;
            EarphoneSetBean bean = this.earphoneSetBean;
            if (bean != null) {
                LogFormatter.logIntValue(bean.wearMonitorSwitch, "onPreferenceChange wearMonitorSwitch:", "EarphoneSetPresenter");
                if (bean.device == null) {
                    TwsLogUtils.logError("EarphoneSetPresenter", "BluetoothDevice is null");
                } else {
                    VipcHelper2.requestAsync(
                        VipcHelper2.createRequest("settings_feature", "set_wear_monitor", bean.device.getAddress(), String.valueOf(value)),
                        new SwitchResponseCallback(this, value, 0)
                    );
                }
            }
            // Runs even when no device is stored; prepareEarInfo then only logs a warning unless
            // earInfo is already set.
            prepareEarInfo(new EarInfoCallback(value, 11));
        } else if (TextUtils.equals(preference.getKey(), "noise_anti_wind")) {
            if (!((Boolean) newValue).booleanValue()) value = 0;
            EarphoneSetBean bean = this.earphoneSetBean;
            if (bean != null) {
                int windSwitch = bean.noiseAntiWindSwitch;
                LogFormatter.logIntValue(windSwitch, "onPreferenceChange noiseAntiWindSwitch:", "EarphoneSetPresenter");
                // Skips a redundant request. With a stored switch of 1, turning it on gives value
                // 1 and sends nothing, but prepareEarInfo below still runs.
                if (windSwitch != value) {
                    if (bean.device == null) {
                        TwsLogUtils.logError("EarphoneSetPresenter", "BluetoothDevice is null");
                    } else {
                        VipcHelper2.requestAsync(
                            VipcHelper2.createRequest("settings_feature", "set_noise_anti_wind", bean.device.getAddress(), String.valueOf(value)),
                            new SwitchResponseCallback(this, value, 1)
                        );
                    }
                }
            }
            prepareEarInfo(new EarInfoCallback(value, 12));
        } else if (TextUtils.equals(preference.getKey(), "recording_mode")) {
            ((AudioManager) AppContextHolder.context.getApplicationContext().getSystemService("audio"))
                .setParameters("TWS_RECORDING_MODE=" + newValue);
            prepareEarInfo(new RecordingModeAction(newValue));
            TwsLogUtils.logDebug("EarphoneSetPresenter", "set the recording mode: TWS_RECORDING_MODE=" + newValue);
        } else if (TextUtils.equals(preference.getKey(), "tws_service")) {
            // Switching off first asks for the OTA state, with TaggedWrapper(24) handling the
            // answer. It returns true at once, skipping the helper step below. With no device it
            // logs and falls through.
            if (!((Boolean) newValue).booleanValue()) {
                EarphoneSetBean bean = this.earphoneSetBean;
                if (bean.device != null) {
                    VipcHelper2.requestAsync(
                        VipcHelper2.createRequest("ota_feature", "get_state", bean.device.getAddress(), ""),
                        new TaggedWrapper(24, this)
                    );
                    return true;
                }
                TwsLogUtils.logError("EarphoneSetPresenter", "BluetoothDevice is null");
            } else {
                ((EarphoneSettingFragment) ((ContextProvider) this.receiver)).setPermissionSwitch(true);
            }
        } else if (TextUtils.equals(preference.getKey(), "left_right_auto_adapt")) {
            if (!((Boolean) newValue).booleanValue()) value = 0;
            // Here the report happens before the comparison. It goes out even when no request is
            // sent.
            prepareEarInfo(new EarInfoCallback(value, 13));
            EarphoneSetBean bean = this.earphoneSetBean;
            if (bean != null) {
                EarbudSettings settings = bean.earbudSettings;
                // Missing earbudSettings count as 0. For example, switching off with no settings
                // gives 0 == 0, so no request is sent.
                int adapted = settings == null ? 0 : settings.getLeftRightAutoAdapt();
                LogFormatter.logIntValue(adapted, "onPreferenceChange leftRightAutoAdapt:", "EarphoneSetPresenter");
                if (adapted != value) {
                    if (bean.device == null) {
                        TwsLogUtils.logError("EarphoneSetPresenter", "BluetoothDevice is null");
                    } else {
                        VipcHelper2.requestAsync(
                            VipcHelper2.createRequest("settings_feature", "set_left_right_auto_adapt", bean.device.getAddress(), String.valueOf(value)),
                            new AutoAdaptCallback(this, value, 0)
                        );
                    }
                }
            }
        } else if (TextUtils.equals(preference.getKey(), "drop_reminder")) {
            if (!((Boolean) newValue).booleanValue()) value = 0;
            prepareEarInfo(new EarInfoCallback(value, 14));
            EarphoneSetBean bean = this.earphoneSetBean;
            if (bean != null) {
                EarbudSettings settings = bean.earbudSettings;
                // Same rule as left_right_auto_adapt: null settings read as 0. AutoAdaptCallback
                // gets index 1 here instead of 0.
                int reminder = settings == null ? 0 : settings.getDropReminder();
                LogFormatter.logIntValue(reminder, "onPreferenceChange dropReminder:", "EarphoneSetPresenter");
                if (reminder != value) {
                    if (bean.device == null) {
                        TwsLogUtils.logError("EarphoneSetPresenter", "BluetoothDevice is null");
                    } else {
                        VipcHelper2.requestAsync(
                            VipcHelper2.createRequest("settings_feature", "set_drop_reminder", bean.device.getAddress(), String.valueOf(value)),
                            new AutoAdaptCallback(this, value, 1)
                        );
                    }
                }
            }
        }

        // The receiver is assumed to be an EarphoneSettingFragment.
        helper = ((EarphoneSettingFragment) ((ContextProvider) this.receiver)).preferenceHelper;
        // Returning false tells the platform not to store the new value, even though the earbud
        // requests above may already have been sent.
        if (helper == null) return false;
        try {
            if (TextUtils.equals(preference.getKey(), "recording_mode") && (newValue instanceof String)) {
                helper.updateRecordingModePreference((String) newValue);
            }
        } catch (Exception e) {
            // A failing update of the recording-mode entry is only logged; the change is still
            // accepted by the return below.
            TwsLogUtils.logErrorWithThrowable("EarphoneSetPreferenceHelper", "onPreferenceChange, updateRecordingModePreference", e);
        }
        return true;
    }

    // The project's preferences hand their clicks here through h0.
    @Override
    public final boolean m(BasePreference preference) {
        return onPreferenceClick(preference);
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        String tagStr = preference.getKey();
        // A null key throws NullPointerException here, before the switch. Any key not in the table
        // leaves tagValue at -1, and the method returns false.
        tagStr.getClass();
        int tagValue = -1;
        switch (tagStr) {
            case "translation_mode": tagValue = 0; break;
            case "earphone_fit_test": tagValue = 1; break;
            case "smart_unlock": tagValue = 2; break;
            case "recording_mode": tagValue = 3; break;
            case "ktv": tagValue = 4; break;
            case "ear_custom_sound": tagValue = 5; break;
        }
        EarphoneSetBean bean = this.earphoneSetBean;
        switch (tagValue) {
            // Returns true only when the translate activity starts. A start failure is logged and
            // ends in the final return false, and no information request is sent.
            case 0: {
                if (this.translationModeHelper == null) {
                    Context context = ((ContextProvider) this.receiver).getContext();
                    DelegateWrapper wrapper = new DelegateWrapper(8);
                    wrapper.delegate = context;
                    this.translationModeHelper = wrapper;
                }
                prepareEarInfo(new DialogAction(22));
                DelegateWrapper helper = this.translationModeHelper;
                BluetoothDevice device = bean.device;
                helper.getClass();
                if ("translation_mode".equals(preference.getKey())) {
                    try {
                        Intent intent = new Intent("android.intent.action.VIEW");
                        intent.setData(Uri.parse("agent://translate?which_tab=1"));
                        intent.putExtra("from", 1007);
                        ((Context) helper.delegate).startActivity(intent);
                        // The information request goes out only after a successful start and only
                        // with a known device.
                        if (device != null) {
                            VipcHelper2.requestAsync(
                                VipcHelper2.createRequest("information_feature", "get_earbud_information", device.getAddress(), ""),
                                new CyroTiaProvider(11)
                            );
                        }
                        return true;
                    } catch (Exception e) {
                        TwsLogUtils.logErrorWithThrowable("TranslationModeHelper", "onPreferenceClick", e);
                    }
                }
                break;
            }
            // Unlike translation, a failed activity start is only logged. The status request still
            // goes out when a device exists, and the branch still returns false.
            case 1: {
                prepareEarInfo(new DialogAction(24));
                if (this.fitTestHelper == null) {
                    Context context = ((ContextProvider) this.receiver).getContext();
                    DispatchHelper dispatch = new DispatchHelper(8);
                    dispatch.target = context;
                    this.fitTestHelper = dispatch;
                }
                DispatchHelper helper = this.fitTestHelper;
                BluetoothDevice device = bean.device;
                helper.getClass();
                LogFormatter.logAppended(new StringBuilder("onPreferenceClick "), preference.getKey(), "FitTestHelper");
                if ("earphone_fit_test".equals(preference.getKey())) {
                    // The intent is limited to this app's own package and carries the device
                    // extra, which may be null.
                    Intent intent = new Intent("com.vivo.tws.EARPHONE_FIT_TEST");
                    intent.putExtra("device", device);
                    Context context = (Context) helper.target;
                    intent.setPackage(context.getPackageName());
                    try {
                        context.startActivity(intent);
                    } catch (Exception e) {
                        TwsLogUtils.logErrorWithThrowable("FitTestHelper", "start activity failed", e);
                    }
                    if (device != null) {
                        VipcHelper2.requestAsync(
                            VipcHelper2.createRequest("information_feature", "get_earbud_status", device.getAddress(), ""),
                            new GridSystemFactory(11)
                        );
                        TwsLogUtils.logDebug("FitTestHelper", "onPreferenceClick, reportFitTest");
                    }
                }
                break;
            }
            // Smart unlock is the only branch whose return value comes from a helper, so that
            // helper decides whether the click is consumed.
            case 2: {
                if (this.smartUnlockHelper == null) {
                    Context context = ((ContextProvider) this.receiver).getContext();
                    this.smartUnlockHelper = new SmartUnlockHelper(context, this.settingsProvider);
                }
                SmartUnlockHelper helper = this.smartUnlockHelper;
                ContextProvider contextProvider = (ContextProvider) this.receiver;
                return helper.handlePreferenceClick(preference);
            }
            // This click only reports; the recording mode itself is set through
            // onPreferenceChange.
            case 3: {
                prepareEarInfo(new DialogAction(21));
                break;
            }
            // The KTV helper keeps its own context. When that context is null, the activity start
            // is skipped with a debug log.
            case 4: {
                if (this.ktvHelper == null) {
                    Context context = ((ContextProvider) this.receiver).getContext();
                    this.ktvHelper = new ContextHolder(context);
                }
                prepareEarInfo(new DialogAction(23));
                ContextHolder helper = this.ktvHelper;
                helper.getClass();
                TwsLogUtils.logDebug("KtvHelper", "onPreferenceClick ==> " + preference.getKey());
                Intent intent = new Intent();
                intent.setAction("vivo.intent.action.start_karaoke_settings");
                Context context = helper.context;
                if (context == null) {
                    TwsLogUtils.logDebug("KtvHelper", "startKtvActivity ==> context is null");
                    break;
                }
                try {
                    context.startActivity(intent);
                } catch (Exception e) {
                    TwsLogUtils.logErrorWithThrowable("KtvHelper", "startKtvActivity ==> error: ", e);
                }
                break;
            }
            // The holder captures bean.device on its first click. Later clicks pass that same
            // device to the activity even if the stored device has since changed.
            case 5: {
                prepareEarInfo(new DialogAction(25));
                boolean hasScanner = false;
                if (this.dalvaRiaSoundHelper == null) {
                    Context context = ((ContextProvider) this.receiver).getContext();
                    BluetoothDevice device2 = bean.device;
                    DispatchHolder holder = new DispatchHolder(14, context, device2, false);
                    this.dalvaRiaSoundHelper = holder;
                }
                DispatchHolder helper = this.dalvaRiaSoundHelper;
                if (bean != null && bean.earbudStatus != null) {
                    scannerCheck: {
                        EarbudStatus status = bean.earbudStatus;
                        EarbudFeatures features = status.getEarFeatures();
                        String featureStr = status.getFeatures();
                        TwsLogUtils.logDebug("EarphoneSetPresenter", "receive feature, earbudFeatures: " + features);
                        TwsLogUtils.logDebug("EarphoneSetPresenter", "receive feature, features: " + featureStr);
                        if (features != null) {
                            // Structured features take priority: a scanner means feature id 11 is
                            // present at version 2. The string form is only read when the
                            // structured form is null.
                            hasScanner = features.hasFeature(11) && features.getVersionById(11) == 2;
                        } else if (!TextUtils.isEmpty(featureStr)) {
                            String[] parts = featureStr.split(",");
                            // split drops trailing empty strings, so a string made only of commas,
                            // such as ",,,", yields zero parts and skips the log below.
                            if (parts == null || parts.length == 0) {
                                // An empty feature list is not logged
                                break scannerCheck;
                            }
                            // The list holds feature id and version pairs
                            for (int i = 0; i < parts.length; i++) {
                                // Only even indexes hold ids. For "3,1,11,2", index 2 matches 11
                                // and index 3 is 2, so hasScanner becomes true. For "11" alone,
                                // the id sits at the last index, so the result is false. An id
                                // that fails to parse is logged and the scan goes on.
                                if (i % 2 == 0) {
                                    try {
                                        if (Integer.parseInt(parts[i]) == 11) {
                                            hasScanner = i != parts.length - 1 && Integer.parseInt(parts[i + 1]) == 2;
                                            break;
                                        }
                                    } catch (Exception e) {
                                        TwsLogUtils.logErrorWithThrowable("EarphoneSetPresenter", "convert feature failed!", e);
                                    }
                                }
                            }
                        }
                        LogFormatter.logBooleanValue("updateScanner, hasScanner : ", "EarphoneSetPresenter", hasScanner);
                    }
                }
                int earMode = bean.earMode;
                Context context = (Context) helper.primary;
                TwsLogUtils.logDebug("DalvaRiaSoundHelper", "click the ear_custom_sound preference");
                try {
                    // The device and scanner flag travel as extras. Any start failure is logged,
                    // and the branch ends in the shared return false.
                    Intent intent = new Intent(context, RenviLiaActivity.class);
                    intent.putExtra("key_device", (BluetoothDevice) helper.secondary);
                    intent.putExtra("key_has_scanner", hasScanner);
                    context.startActivity(intent);
                } catch (Exception e) {
                    TwsLogUtils.logErrorWithThrowable("DalvaRiaSoundHelper", "onPreferenceClick: failed.", e);
                }
                break;
            }
        }
        // Reached by every branch that didn't return already, including unknown keys, so those
        // clicks are reported as not handled.
        return false;
    }

    public final void fetchServerData(BluetoothDevice device, Gson gson) {
        // Stores the device only once; while bean.device is set, any later call returns here. A
        // missing receiver also stops the call before anything is stored.
        if (device == null || this.earphoneSetBean.device != null || this.receiver == null) {
            TwsLogUtils.logDebug("EarphoneSetPresenter", "fetchServerData new device is null or device already exist or view is null");
            return;
        }
        this.earphoneSetBean.device = device;
        String address = device.getAddress();
        // The same PresenterTask is given to both callbacks, so the status and settings responses
        // share it.
        PresenterTask task = new PresenterTask(this, 0);
        VipcHelper2.requestAsync(
            VipcHelper2.createRequest("information_feature", "get_earbud_status", address, ""),
            new EarbudStatusCallback(this, gson, task, address)
        );
        VipcHelper2.requestAsync(
            VipcHelper2.createRequest("settings_feature", "get_settings", address, ""),
            new ConfigResponseCallback(this, gson, task, 1)
        );
    }

    /**
     * Runs once the settings screen is built: the earbud subscriptions start.
     */
    public final void start() {
        querySettingToEarbud2();
    }

    public final void querySettingToEarbud2() {
        // The two subscriptions are created and subscribed at most once each.
        if (this.infoCall == null) {
            AsyncCall call = LogJoiner.b(2, "com.vivo.tws.third.app", "information_feature", "");
            this.infoCall = call;
            call.onSubscribe(new DeviceDataSubscriber(this, 0));
        }
        if (this.settingsCall == null) {
            AsyncCall call = LogJoiner.b(2, "com.vivo.tws.third.app", "settings_feature", "");
            this.settingsCall = call;
            call.onSubscribe(new DeviceDataSubscriber(this, 1));
        }
        // The connection lookup runs before the null check, so settingsProvider is set from the
        // cache even when bean.device is still null.
        DeviceConnectionCache holder = (DeviceConnectionCache) BleScanClient.getInstance(AppContextHolder.context.getApplicationContext()).secondary;
        EarphoneSetBean bean = this.earphoneSetBean;
        this.settingsProvider = holder.B(bean.device);
        if (bean.device == null) {
            TwsLogUtils.logWarning("EarphoneSetPresenter", "querySettingToEarbud failed: EarphoneSetBean= " + bean);
            return;
        }
        TwsLogUtils.logDebug("EarphoneSetPresenter", "querySettingToEarbud() called command:get_single_ear_anc_enable");
        TextUtils.isEmpty("0");
        // Queries the single-ear ANC setting with argument "0"; DialogAction(26) receives the
        // response.
        VipcHelper2.requestAsync(
            VipcHelper2.createRequest("settings_feature", "get_single_ear_anc_enable", bean.device.getAddress(), "0"),
            new DialogAction(26)
        );
    }

    /**
     * When earInfo is set, the reporter runs synchronously. Otherwise the answer goes through
     * ResponseDispatcher with uiHandler. With neither earInfo nor a device, the reporter never
     * runs and only a warning is logged.
     */
    public final void prepareEarInfo(EarInfoReporter reporter) {
        SimpleEarInfo info = this.earInfo;
        if (info != null) {
            reporter.reportInfo(info);
            return;
        }
        EarphoneSetBean bean = this.earphoneSetBean;
        if (bean == null || bean.device == null) {
            TwsLogUtils.logWarning("EarphoneSetPresenter", "onPrepareEarInfo failed: EarphoneSetBean= " + bean);
            return;
        }
        VipcHelper2.requestAsync(
            VipcHelper2.createRequest("information_feature", "get_earbud_information", bean.device.getAddress(), ""),
            new ResponseDispatcher(this, this.uiHandler, reporter, 3)
        );
    }

    /**
     * Needs both a device and earbudSettings. The settings are only checked for presence, and
     * value is sent without comparing it to the current state. The caller's listener is wrapped so
     * it hears the response.
     */
    public final void handleSwitchValueChange3(int value, SwitchingListener listener) {
        EarphoneSetBean bean = this.earphoneSetBean;
        if (bean != null && bean.device != null) {
            TwsLogUtils.logDebug("EarphoneSetPresenter", "handleSwitchValueChange() called command:set_single_ear_anc_enable value = [" + value + "]");
            EarbudSettings settings = bean.earbudSettings;
            if (settings == null) {
                TwsLogUtils.logWarning("EarphoneSetPresenter", "handleSwitchValueChange deviceBean.getEarbudSettings() is null. command:set_single_ear_anc_enable");
                return;
            } else {
                VipcHelper2.requestAsync(
                    VipcHelper2.createRequest("settings_feature", "set_single_ear_anc_enable", bean.device.getAddress(), String.valueOf(value)),
                    new SwitchingListener(29, listener)
                );
                return;
            }
        }
        // Reached when the bean or its device is null. A null earbudSettings returns earlier with
        // its own warning.
        TwsLogUtils.logWarning("EarphoneSetPresenter", "handleSwitchValueChange failed: EarphoneSetBean= " + bean);
    }
}
