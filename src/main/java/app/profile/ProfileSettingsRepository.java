/*
 * Keeps a profile settings view model in step with one Bluetooth device's audio profiles and
 * high-quality codec state. init registers two broadcast receivers, looks up the device's
 * DeviceConnection, registers this object as its callback and runs a first updateData;
 * onStateChanged runs updateData again on later profile changes, and release undoes the
 * registrations. updateData reads connection states and the current codec from the A2DP profile
 * and writes visibility, checked and summary properties into the view model. When the view model's
 * tws or twsLeft flag is set, updateData switches into an HQ codec list mode that also queries the
 * earbuds through async settings requests. A codec chosen by the user flows through
 * setCodecIndexToEarbud, which updates local state through updateCodec and then sends the position
 * to the earbuds, so codecIndex, earbudSettings and the view model are the state these paths
 * share.
 */
package app.profile;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothCodecConfig;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import androidx.compose.material.ripple.DeviceConnectionCache;
import androidx.databinding.library.baseAdapters.BR;
import androidx.preference.LogJoiner;

import com.google.gson.Gson;
import com.vivo.commonbase.bean.CodecBean;
import com.vivo.tws.bean.EarbudSettings;
import com.vivo.vipc.databus.interfaces.AsyncCall;

import appcontext.AppContextHolder;

import app.bluetooth3.A2dpProfile;
import app.bluetooth3.BleScanClient;
import app.bluetooth3.DeviceCallback;
import app.bluetooth3.DeviceConnection;
import app.bluetooth3.HfpProfile;
import app.bluetooth3.LeAudioProfile;
import app.bluetooth3.Profile;

import app.bridge.ResponseSubscriber;
import callback.SettingsResponseCallback;
import codec.CurrentCodecCallback;
import app.compat.CachedBondStateAndName;
import app.compat.MMKVUtil;
import app.holder.DispatchHelper;
import app.holder.TaggedWrapper;
import app.jovi.RomVersionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;

import logging.LogHelper;
import logutil.TwsLogUtils;
import profile.settings.ProfileSettingsViewModel;
import toolbar.MessageBuilder;
import vipc.helper.VipcHelper2;
import vivo.restrictedusage.RestrictedUsageLogUtils;

/**
 * init registers this object as the DeviceConnection's callback and release unregisters it, so
 * onStateChanged is tied to that window.
 */
public final class ProfileSettingsRepository implements DeviceCallback {
    /**
     * Both receivers take this repository and a different int argument; init registers the first
     * for A2DP, headset and codec actions and the second for the AVRCP absolute volume action.
     */
    public final ProfileStateReceiver a2dpStatusReceiver = new ProfileStateReceiver(this, 0);
    public final ProfileStateReceiver absVolumeReceiver = new ProfileStateReceiver(this, 1);
    /**
     * Codec position into the resource arrays, with the same layout getCodecValue uses.
     * updateCodec writes it, and getCodecName also writes it when it folds 2 to 1 or 6 to 5. It
     * becomes -1 when updateData passes an empty codec name.
     */
    public volatile int codecIndex;
    /**
     * Filled only by initHqCodecList, and empty rather than null when the device has no A2DP
     * profile.
     */
    public ArrayList codecList;
    public Context context;
    /**
     * While true, updateData returns at once and leaves the view model untouched.
     */
    public boolean disconnecting = false;
    public boolean updating;
    public DeviceConnection deviceProfile;
    /**
     * Must be non-null before initHqCodecList, which calls getHqCodecConfig without a check;
     * updateCodec sends a get_settings request instead of storing the index while it is null.
     */
    public EarbudSettings earbudSettings;
    public Gson gson;
    public Handler handler;
    /**
     * Copied from viewModel.tws, and the next field from viewModel.twsLeft, on every updateData
     * that gets past the disconnecting guard; either one true selects HQ list mode and makes
     * onStateChanged skip its refresh.
     */
    public boolean isHqA2dpSupported;
    public boolean isHqHfpSupported;
    /**
     * Wall-clock time of the last codec change that setCodecIndexToEarbud sent.
     */
    public volatile long lastCodecSetTime;
    public volatile long lastUpdateTime;
    public final AtomicBoolean pendingFlag = new AtomicBoolean(false);
    /**
     * Replaced on each HQ-mode updateData and unsubscribed in release.
     */
    public AsyncCall subscription;
    public ProfileSettingsViewModel viewModel;

    /**
     * Builds the selectable codec list from four parallel resource arrays, where one position
     * gives value, name, description and order. Whenever an A2DP profile exists, positions 4 and 0
     * are added; positions 1, 3 and 5 depend on bits of the earbuds' HQ codec config together with
     * platform or view model flags. Example: config 12 on matching hardware with tws true adds
     * positions 1 and 3, so four entries go into the sort.
     */
    public static void initHqCodecList(ProfileSettingsRepository profileSettingsRepository) {
        ArrayList initHqCodecListFromHQBox;
        // earbudSettings is dereferenced without a null check, so it must already be set.
        int hqCodecConfig = profileSettingsRepository.earbudSettings.getHqCodecConfig();
        DeviceConnection deviceConnection = profileSettingsRepository.deviceProfile;
        ProfileSettingsViewModel profileSettingsViewModel = profileSettingsRepository.viewModel;
        boolean lock = profileSettingsViewModel.lock;
        boolean tws = profileSettingsViewModel.tws;
        boolean twsLeft = profileSettingsViewModel.twsLeft;
        A2dpProfile a2dpProfile = deviceConnection.getA2dpProfile();
        if (a2dpProfile != null) {
            ArrayList arrayList = new ArrayList();
            Context context = a2dpProfile.context;
            String[] stringArray = context.getResources().getStringArray(2130903146);
            String[] stringArray2 = context.getResources().getStringArray(2130903145);
            int[] intArray = context.getResources().getIntArray(2130903150);
            int[] intArray2 = context.getResources().getIntArray(2130903147);
            String str = Build.HARDWARE;
            TwsLogUtils.logInfo("A2dpProfile", "getHqCodecListThirdApp, PLATFORM: " + str + " , earConfig: " + hqCodecConfig);
            // The hardware name is upper-cased before matching, so case does not matter, and bit 8
            // of the config must also be set.
            if ((str.toUpperCase().contains("QCOM") || str.toUpperCase().contains("QUALCOMM")) && (hqCodecConfig & 8) == 8) {
                CodecBean codecBean = new CodecBean();
                codecBean.setCodecValue(intArray[1]);
                codecBean.setCodecName(stringArray[1]);
                codecBean.setCodecDescription(stringArray2[1]);
                codecBean.setOrder(intArray2[1]);
                arrayList.add(codecBean);
            }
            // Needs the view model's tws flag together with bit 4.
            if (tws && (hqCodecConfig & 4) == 4) {
                CodecBean codecBean2 = new CodecBean();
                codecBean2.setCodecValue(intArray[3]);
                codecBean2.setCodecName(stringArray[3]);
                codecBean2.setCodecDescription(stringArray2[3]);
                codecBean2.setOrder(intArray2[3]);
                arrayList.add(codecBean2);
            }
            // Needs twsLeft, bit 16 and the lock flag all at once.
            if (twsLeft && (hqCodecConfig & 16) == 16 && lock) {
                CodecBean codecBean3 = new CodecBean();
                codecBean3.setCodecValue(intArray[5]);
                codecBean3.setCodecName(stringArray[5]);
                codecBean3.setCodecDescription(stringArray2[5]);
                codecBean3.setOrder(intArray2[5]);
                arrayList.add(codecBean3);
            }
            // These two entries are added whatever the config holds, so a list built with an A2DP
            // profile has at least two entries.
            CodecBean codecBean4 = new CodecBean();
            codecBean4.setCodecValue(intArray[4]);
            codecBean4.setCodecName(stringArray[4]);
            codecBean4.setCodecDescription(stringArray2[4]);
            codecBean4.setOrder(intArray2[4]);
            arrayList.add(codecBean4);
            CodecBean codecBean5 = new CodecBean();
            codecBean5.setCodecValue(intArray[0]);
            codecBean5.setCodecName(stringArray[0]);
            codecBean5.setCodecDescription(stringArray2[0]);
            codecBean5.setOrder(intArray2[0]);
            arrayList.add(codecBean5);
            // Uses CodecBean's natural ordering, so the order of the add calls above does not
            // decide the final order.
            Collections.sort(arrayList);
            initHqCodecListFromHQBox = arrayList;
        } else {
            initHqCodecListFromHQBox = new ArrayList();
        }
        profileSettingsRepository.codecList = initHqCodecListFromHQBox;
        TwsLogUtils.logDebug("ProfileSettingsRepository", "initHqCodecList => mCodecList: " + profileSettingsRepository.codecList);
    }

    /**
     * Returns the display name for a codec position. Positions outside the name array give an
     * empty string. Positions 2 and 6 are folded to 1 and 5, and codecIndex is overwritten to
     * match. When any ear is worn and both ears are connected, one fixed resource string is
     * returned whatever the position; otherwise position 0 gets a second fixed string and the rest
     * come from the name array. Example: 6 returns the name at position 5 and leaves codecIndex at
     * 5.
     */
    public final String getCodecName(int i) {
        LogJoiner.h(i, "getCodecNameByIndex, index: ", "ProfileSettingsRepository");
        String[] stringArray = this.context.getResources().getStringArray(2130903146);
        // Covers both ends, so -1 and any value at or past the array length return the empty
        // string.
        if (i > stringArray.length - 1 || i < 0) {
            return "";
        }
        // Lossless variants are shown under the name of their base codec
        if (i == 2) {
            i = 1;
            this.codecIndex = 1;
        }
        if (i == 6) {
            i = 5;
            this.codecIndex = 5;
        }
        return (this.viewModel.isAnyEarWorn() && this.viewModel.isDualEarConnected()) ? this.context.getResources().getString(2131821140) : i == 0 ? this.context.getResources().getString(2131821690) : stringArray[i];
    }

    /**
     * Maps a codec display name to its value in the int array, using the same positions as
     * initHqCodecList. Matching is exact and case-sensitive. An unknown or empty name gives -1,
     * and a null name would throw from the string switch.
     */
    public final int getCodecValue(String str) {
        int[] intArray = this.context.getResources().getIntArray(2130903150);
        switch (str) {
            case "LHDC Lossless":
                return intArray[6];
            case "AAC":
                return intArray[4];
            case "SBC":
                return intArray[0];
            case "LDAC":
                return intArray[3];
            case "LHDC 5.0":
                return intArray[5];
            case "aptX Lossless":
                return intArray[2];
            case "aptX Adaptive":
                return intArray[1];
            default:
                return -1;
        }
    }

    @Override
    public final void onStateChanged(Profile profile) {
        // LE Audio changes never trigger a refresh. Other profiles refresh fully, checked states
        // included, unless HQ list mode was turned on by an earlier updateData.
        if (profile instanceof LeAudioProfile) {
            TwsLogUtils.logWarning("ProfileSettingsRepository", "do not need refresh LeAudioProfile ");
        } else {
            if (this.isHqA2dpSupported || this.isHqHfpSupported) {
                return;
            }
            updateData(true);
        }
    }

    /**
     * Sets up the repository for one device. A null device returns before any field or receiver is
     * set. context and viewModel are stored before the receivers and before updateData, which
     * reads both, and deviceProfile is assigned before the callback registration and the first
     * refresh. The rest reads absolute-volume, capability and multi-A2DP support into the view
     * model.
     */
    public final void init(Context context, ProfileSettingsViewModel profileSettingsViewModel, BluetoothDevice bluetoothDevice) {
        if (bluetoothDevice == null) {
            TwsLogUtils.logError("ProfileSettingsRepository", "init failed, device==null");
            return;
        }
        this.context = context;
        this.viewModel = profileSettingsViewModel;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.bluetooth.multA2dp.action.STATE_CHANGED");
        intentFilter.addAction("android.bluetooth.a2dp.profile.action.CODEC_CONFIG_CHANGED");
        intentFilter.addAction("android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED");
        intentFilter.addAction("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED");
        RomVersionUtils.tryRegisterReceiver(this.context, this.a2dpStatusReceiver, intentFilter, null, 2);
        RomVersionUtils.registerReceiver(this.context, this.absVolumeReceiver, new IntentFilter("android.bluetooth.avrcp.action.ABSOLUTE_TAG_CHANGE"));
        DeviceConnection connection = ((DeviceConnectionCache) BleScanClient.getInstance(context).secondary).s(bluetoothDevice);
        this.deviceProfile = connection;
        connection.registerCallback(this);
        // The first refresh passes true, so the checkboxes also start from the current connection
        // state.
        updateData(true);
        boolean absVolumeSupported = this.deviceProfile.isAbsVolumeSupported();
        this.viewModel.setShowAbsVolume(absVolumeSupported);
        boolean capabilitySupported = this.deviceProfile.isCapabilitySupported();
        this.viewModel.setCapabilitySupported(capabilitySupported);
        LogJoiner.w(new StringBuilder("updateAbsVolume, isSupportAbsoluteVolume = ").append(absVolumeSupported)
                .append(", capabilitySupported = "), capabilitySupported, "ProfileSettingsRepository");
        boolean multAudio = this.deviceProfile.isA2dpConnected();
        BluetoothAdapter adapter = this.deviceProfile.localAdapter.adapter;
        boolean multipleA2dpStatus = false;
        boolean isSuportMultiA2dp = false;
        // Whether the phone supports the multiple A2DP feature, queried via a hidden framework method
        try {
            TwsLogUtils.logInfo("LocalBluetoothAdapter",
                    "MultA2DP:start get the status of the multiple A2DP feature for the mobile supported");
            // Looked up by reflection on the adapter's class; a missing method, a failed call or a
            // null result lands in the catch, which logs it and leaves the flag false.
            isSuportMultiA2dp = (Boolean) adapter.getClass().getMethod("isMultFeatureOn", (Class<?>[]) null).invoke(adapter, (Object[]) null);
            TwsLogUtils.logInfo("LocalBluetoothAdapter",
                    "MultA2DP:get the status of the multiple A2DP feature for the moble supported  end , the status is :"
                    + isSuportMultiA2dp);
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable("LocalBluetoothAdapter", "MultA2DP:get support multiple A2DP feature Error", e);
        }
        LogHelper.logWithBool("MultA2DP:the mobile is suport multiple A2DP feature:", "CachedBluetoothDevice", isSuportMultiA2dp);
        boolean connected = this.deviceProfile.isConnected();
        BluetoothDevice device = this.deviceProfile.device;
        boolean deviceSupported;
        // With no device, or when reflection fails, the device-support flag stays false.
        if (device == null) {
            deviceSupported = false;
        } else {
            deviceSupported = false;
            // Whether the earbuds support the multiple A2DP feature
            try {
                TwsLogUtils.logInfo("CachedBluetoothDevice", "MultA2DP:get support result from framework start ");
                String isSupportRet = (String) device.getClass().getMethod("getParameters", String.class)
                        .invoke(device, "deviceMultSupportState");
                // A substring test, so any reply containing true counts as supported and a null
                // reply counts as unsupported.
                if (isSupportRet != null && isSupportRet.contains("true")) {
                    deviceSupported = true;
                } else {
                    deviceSupported = false;
                }
                TwsLogUtils.logInfo("CachedBluetoothDevice",
                        "MultA2DP:get support result from framework end , the result is :" + isSupportRet + "  ;the status is: "
                        + deviceSupported);
            } catch (Exception e) {
                TwsLogUtils.logErrorWithThrowable("CachedBluetoothDevice", "MultA2DP:get the method error :", e);
            }
        }
        DeviceConnection deviceConnection2 = this.deviceProfile;
        LogJoiner.q(new StringBuilder("MultA2DP: get the mIsActiveDevice status :"), deviceConnection2.activeDevice, "CachedBluetoothDevice");
        // Read straight from the connection's field rather than through reflection.
        boolean mIsActiveDevice2 = deviceConnection2.activeDevice;
        BluetoothDevice statusDevice = this.deviceProfile.device;
        // Whether the multiple A2DP feature is currently enabled on the earbuds
        if (statusDevice != null) {
            try {
                TwsLogUtils.logInfo("CachedBluetoothDevice", "MultA2DP:start get multiple A2DP feature status");
                String statusRet = (String) statusDevice.getClass().getMethod("getParameters", String.class)
                        .invoke(statusDevice, "deviceMultState");
                if (statusRet != null && statusRet.contains("true")) {
                    multipleA2dpStatus = true;
                } else {
                    multipleA2dpStatus = false;
                }
                TwsLogUtils.logInfo("CachedBluetoothDevice",
                        "MultA2DP: get multiple A2DP status end ; the result is:" + statusRet + "   ;the status is :" + multipleA2dpStatus);
            } catch (Exception e) {
                TwsLogUtils.logErrorWithThrowable("CachedBluetoothDevice", "MultA2DP:get the method error :", e);
            }
        }
        // Set from multAudio, the isA2dpConnected value read near the top.
        this.viewModel.setA2dpChecked(multAudio);
        ProfileSettingsViewModel profileSettingsViewModel2 = this.viewModel;
        // Each pair below writes a view model field and then notifies a binding property with a
        // different name, such as autoPlay backing isSuportMultipleA2DPFeatureForMobile, so the UI
        // picks up the new value.
        profileSettingsViewModel2.autoPlay = isSuportMultiA2dp;
        profileSettingsViewModel2.notifyPropertyChanged(BR.isSuportMultipleA2DPFeatureForMobile);

        ProfileSettingsViewModel profileSettingsViewModel3 = this.viewModel;
        profileSettingsViewModel3.ancTip = connected;
        profileSettingsViewModel3.notifyPropertyChanged(BR.isConnected);

        ProfileSettingsViewModel profileSettingsViewModel4 = this.viewModel;
        profileSettingsViewModel4.zendeDex = deviceSupported;
        profileSettingsViewModel4.notifyPropertyChanged(BR.isSupportMultipleA2DPFeatureForDevice);

        ProfileSettingsViewModel profileSettingsViewModel5 = this.viewModel;
        profileSettingsViewModel5.sound = mIsActiveDevice2;
        profileSettingsViewModel5.notifyPropertyChanged(BR.activeDevice);

        ProfileSettingsViewModel profileSettingsViewModel6 = this.viewModel;
        profileSettingsViewModel6.ear = multipleA2dpStatus;
        profileSettingsViewModel6.notifyPropertyChanged(BR.deviceOfMultipleA2DPFeatureStatus);

        TwsLogUtils.logDebug("ProfileSettingsRepository", "updateMultA2DP, isSuportMultipleA2DPFeatureForMobile = " + isSuportMultiA2dp + ", isConnected = " + connected + ", isSupportMultipleA2DPFeatureForDevice = " + deviceSupported + ", activeDevice = " + mIsActiveDevice2 + ", multipleA2DPFeatureStatus = " + multipleA2dpStatus);
    }

    /**
     * Sends a codec position chosen by the user to the earbuds, and choosing the current position
     * does nothing. Otherwise updateCodec first updates local state and the subtitle, and then the
     * position is remapped for the request: 1 is sent as 2 and 6 as 5. Example: choosing 6 stores
     * codecIndex 6, shows the name at position 5 and sends "5"; choosing 1 stores 1 and sends "2".
     */
    public final void setCodecIndexToEarbud(int i) {
        LogHelper.logInt(MessageBuilder.buildIndexMessage(i, "setCodecIndexToEarbud, codecIndex == ", " , mCodecIndex: "), this.codecIndex, "ProfileSettingsRepository");
        if (i == this.codecIndex) {
            return;
        }
        // getCodecName is evaluated first and may set codecIndex to 1 or 5, but updateCodec then
        // sets it back to i.
        updateCodec(i, getCodecName(i));
        this.lastCodecSetTime = System.currentTimeMillis();
        if (i == 1) {
            i = 2;
        }
        if (i == 6) {
            i = 5;
        }
        // The device address is read without a null check, so init must have set deviceProfile and
        // its device.
        VipcHelper2.requestAsync(VipcHelper2.createRequest("settings_feature", "set_hq_codec_index", this.deviceProfile.device.getAddress(), String.valueOf(i)), new SettingsResponseCallback());
    }

    /**
     * Passes the fixed parameter string through a reflected setParameters call on the device.
     * Nothing happens without an A2DP profile, and a null device is logged and skipped. The
     * boolean result and any reflection failure are only logged, so the caller learns neither.
     */
    public final void setPhoneLHDC() {
        DeviceConnection deviceConnection = this.deviceProfile;
        A2dpProfile a2dpProfile = deviceConnection.getA2dpProfile();
        TwsLogUtils.logInfo("CachedBluetoothDevice", "setPhoneLHDC, PROFILE: " + a2dpProfile);
        if (a2dpProfile != null) {
            BluetoothDevice bluetoothDevice = deviceConnection.device;
            if (bluetoothDevice == null) {
                TwsLogUtils.logError("A2dpProfile", "setPhoneLHDC, device null !");
                return;
            }
            try {
                TwsLogUtils.logDebug("A2dpProfile", "setPhoneLHDC\uff0c result: " + ((Boolean) bluetoothDevice.getClass().getDeclaredMethod("setParameters", String.class).invoke(bluetoothDevice, "setLhdcV5Codec")).booleanValue());
            } catch (Exception e) {
                TwsLogUtils.logErrorWithThrowable("A2dpProfile", "setPhoneLHDC error:", e);
            }
        }
    }

    /**
     * Undoes init by unregistering the connection callback, both receivers and the settings
     * subscription, and by clearing queued handler messages. Every step is null-checked, so after
     * an init that returned early for a null device nothing is done.
     */
    public final void release() {
        DeviceConnection deviceConnection = this.deviceProfile;
        if (deviceConnection != null) {
            deviceConnection.unregisterCallback(this);
        }
        Context context = this.context;
        if (context != null) {
            // Android throws IllegalArgumentException for a receiver that is not registered; the
            // catch logs it.
            try {
                context.unregisterReceiver(this.a2dpStatusReceiver);
                this.context.unregisterReceiver(this.absVolumeReceiver);
                AsyncCall subscription = this.subscription;
                if (subscription != null) {
                    subscription.unSubscribe();
                }
            } catch (Exception e) {
                TwsLogUtils.logErrorWithThrowable("ProfileSettingsRepository", "unregisterReceiver mA2DPStatusReceiver exception", e);
            }
            // This cleanup sits inside the context check, so it is skipped when context was never
            // set.
            Handler handler = this.handler;
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
        }
    }

    /**
     * Stores a codec position and its display name, updating codecIndex, the view model's subtitle
     * and the hqCodecName binding together. The position is copied into earbudSettings when that
     * is set; while it is null, a get_settings request is sent instead, with DispatchHelper
     * receiving the reply.
     */
    public final void updateCodec(int i, String str) {
        this.codecIndex = i;
        ProfileSettingsViewModel profileSettingsViewModel = this.viewModel;
        profileSettingsViewModel.subtitle = str;
        profileSettingsViewModel.notifyPropertyChanged(BR.hqCodecName);
        TwsLogUtils.logInfo("ProfileSettingsRepository", "updateCodec, codec index: " + this.codecIndex + " , codec name: " + str);
        EarbudSettings earbudSettings = this.earbudSettings;
        if (earbudSettings != null) {
            earbudSettings.setHqCodecIndex(this.codecIndex);
        }
        else{
            VipcHelper2.requestAsync(VipcHelper2.createRequest("settings_feature", "get_settings", this.deviceProfile.device.getAddress(), ""), new DispatchHelper(29, this));
        }
    }

    /**
     * Rebuilds every profile-related view model property from the current connection, and
     * refreshChecked controls whether the A2DP, HFP and HID checked states refresh too. subtitle
     * starts as the A2DP profile's HQ option label and in HQ list mode is replaced by a name taken
     * from the phone's codec config. It is then cached per device and used for the HQ summary, and
     * in HQ list mode it goes through updateCodec before the subscription and status request are
     * issued.
     */
    public final void updateData(boolean refreshChecked) {
        if (this.disconnecting) {
            TwsLogUtils.logError("ProfileSettingsRepository", "updateData, mDisconnecting  don't update profile");
            return;
        }
        // Builds a log line of connection states in which the HID parts are fixed text.
        StringBuilder builder = new StringBuilder("isA2dpConnected: ").append(this.deviceProfile.isA2dpConnected()).append(" , isHfpConnected: ")
                .append(this.deviceProfile.isHfpConnected()).append(" , isHidConnected: false , isHqAudioConnected: ");
        this.deviceProfile.getHidProfile();
        StringBuilder builder2 = builder.append(this.deviceProfile.isHqAudioConnected()).append(" , isHfpProfileDisconnected: ").append(this.deviceProfile.isHfpDisconnected())
                .append(" , isHidProfileDisconnected: true , isSupportHIFI: ");
        this.deviceProfile.getHidProfile();
        LogJoiner.w(builder2, this.viewModel.lock, "ProfileSettingsRepository");
        DeviceConnection deviceConnection = this.deviceProfile;
        // The lock flag is passed as the HiFi-support argument both to the label lookup and to the
        // lossless checks further down.
        boolean supportHiFi = this.viewModel.lock;
        A2dpProfile a2dpProfile = deviceConnection.getA2dpProfile();
        String subtitle;
        if (a2dpProfile != null) {
            subtitle = a2dpProfile.getHighQualityAudioOptionLabel(deviceConnection.device, supportHiFi);
        } else {
            subtitle = null;
        }
        ProfileSettingsViewModel profileSettingsViewModel = this.viewModel;
        // The chained assignments refresh both HQ flags and their locals from the view model on
        // every call.
        boolean hqA2dpSupported = this.isHqA2dpSupported = profileSettingsViewModel.tws;
        boolean hqHfpSupported = this.isHqHfpSupported = profileSettingsViewModel.twsLeft;
        if (hqA2dpSupported || hqHfpSupported) {
            // The current codec is requested from the earbuds only while A2DP is connected;
            // CurrentCodecCallback gets the reply, and subtitle is not changed by it in this call.
            if (this.deviceProfile.isA2dpConnected()) {
                VipcHelper2.requestAsync(VipcHelper2.createRequest("settings_feature", "get_hq_current_codec", this.deviceProfile.device.getAddress(), ""), new CurrentCodecCallback());
            } else {
                TwsLogUtils.logError("ProfileSettingsRepository", "getCurrentCodecFromEarbud error, ad2p disconnected! ");
            }
            DeviceConnection codecConnection = this.deviceProfile;
            A2dpProfile codecProfile = codecConnection.getA2dpProfile();
            if (codecProfile != null) {
                BluetoothCodecConfig codecConfig = codecProfile.getCodecConfig(codecConnection.device);
                TwsLogUtils.logInfo("A2dpProfile", "getCodecNameThirdAppWhenSupportLDAC, codecConfig: " + codecConfig);
                int codecType;
                // A null config gets a type that matches none of the branches below, so subtitle
                // becomes empty.
                if (codecConfig == null) {
                    codecType = 1000000;
                } else {
                    codecType = codecConfig.getCodecType();
                }
                String[] stringArray = codecProfile.context.getResources().getStringArray(2130903146);
                // Only SBC, AAC and LDAC are reported by the phone's codec config
                if (codecType == 0) {
                    subtitle = stringArray[0];
                } else if (codecType == 1) {
                    subtitle = stringArray[4];
                } else if (codecType == 4) {
                    subtitle = stringArray[3];
                } else {
                    subtitle = "";
                }
            } else {
                subtitle = "";
            }
        }
        // Cached under the fixed prefix plus the device address; in HQ list mode the stored value
        // may be empty.
        MMKVUtil.putMultiProcessString("key_encoding_value" + this.deviceProfile.device.getAddress(), subtitle, "updater");
        LogHelper.logBuilderString(new StringBuilder("updateData, codecName: "), subtitle, "ProfileSettingsRepository");
        ProfileSettingsViewModel profileSettingsViewModel5 = this.viewModel;
        // Each row's visibility follows whether the matching profile object exists.
        profileSettingsViewModel5.hqSupported = this.deviceProfile.getA2dpProfile() != null;
        profileSettingsViewModel5.notifyPropertyChanged(BR.a2dpVisible);

        ProfileSettingsViewModel profileSettingsViewModel6 = this.viewModel;
        profileSettingsViewModel6.ancEnabled = this.deviceProfile.getHfpProfile() != null;
        profileSettingsViewModel6.notifyPropertyChanged(BR.hfpVisible);

        ProfileSettingsViewModel profileSettingsViewModel7 = this.viewModel;
        profileSettingsViewModel7.mono = this.deviceProfile.getHidProfile() != null;
        profileSettingsViewModel7.notifyPropertyChanged(BR.hidVisible);

        ProfileSettingsViewModel profileSettingsViewModel8 = this.viewModel;
        DeviceConnection deviceConnection7 = this.deviceProfile;
        A2dpProfile hqProfile = deviceConnection7.getA2dpProfile();
        // The single HQ toggle needs A2DP high-quality support and HQ list mode off, while
        // hqListVisible below is set only with HQ list mode on, so the two are never both true.
        profileSettingsViewModel8.gameMode = hqProfile != null && hqProfile.supportsHighQualityAudio(deviceConnection7.device) && !this.isHqA2dpSupported && !this.isHqHfpSupported;
        profileSettingsViewModel8.notifyPropertyChanged(BR.hqVisible);

        ProfileSettingsViewModel hqListModel = this.viewModel;
        hqListModel.lowLatency = this.isHqA2dpSupported || this.isHqHfpSupported;
        hqListModel.notifyPropertyChanged(BR.hqListVisible);

        // The summary strings are looked up but not stored
        ProfileSettingsViewModel profileSettingsViewModel9 = this.viewModel;
        DeviceConnection a2dpProf = this.deviceProfile;
        A2dpProfile getA2dp = a2dpProf.getA2dpProfile();
        if (getA2dp != null) {
            int a2dpStr;
            // States follow the BluetoothProfile values 0 disconnected, 1 connecting, 2 connected
            // and 3 disconnecting, and any other value selects no string.
            switch (getA2dp.getConnectionState(a2dpProf.device)) {
                case 0:
                    a2dpStr = 2131820659;
                    break;
                case 1:
                    a2dpStr = 2131820668;
                    break;
                case 2:
                    a2dpStr = 2131820657;
                    break;
                case 3:
                    a2dpStr = 2131820680;
                    break;
                default:
                    a2dpStr = 0;
                    break;
            }
            if (a2dpStr > 0) {
                a2dpProf.context.getString(a2dpStr);
            }
        }
        profileSettingsViewModel9.notifyPropertyChanged(BR.a2dpSummary);
        ProfileSettingsViewModel profileSettingsViewModel10 = this.viewModel;
        DeviceConnection hfpProf = this.deviceProfile;
        HfpProfile getHfp = hfpProf.getHfpProfile();
        if (getHfp != null) {
            int hfpStr;
            switch (getHfp.getConnectionState(hfpProf.device)) {
                case 0:
                    hfpStr = 2131820683;
                    break;
                case 1:
                    hfpStr = 2131820668;
                    break;
                case 2:
                    hfpStr = 2131820682;
                    break;
                case 3:
                    hfpStr = 2131820680;
                    break;
                default:
                    hfpStr = 0;
                    break;
            }
            if (hfpStr > 0) {
                hfpProf.context.getString(hfpStr);
            }
        }
        profileSettingsViewModel10.notifyPropertyChanged(BR.hfpSummary);
        ProfileSettingsViewModel profileSettingsViewModel11 = this.viewModel;
        DeviceConnection hidProf = this.deviceProfile;
        if (hidProf.getHidProfile() != null) {
            hidProf.context.getString(2131820685);
        }
        profileSettingsViewModel11.notifyPropertyChanged(BR.hidSummary);
        if (refreshChecked) {
            // A2DP checked changes only in settled states: when connected, or when the profile is
            // missing or reports 0. During connecting or disconnecting the previous value stays.
            if (this.deviceProfile.isA2dpConnected()) {
                this.viewModel.setA2dpChecked(this.deviceProfile.isA2dpConnected());
            } else {
                DeviceConnection deviceConnection11 = this.deviceProfile;
                A2dpProfile a2dpProfile2 = deviceConnection11.getA2dpProfile();
                if (a2dpProfile2 == null || a2dpProfile2.getConnectionState(deviceConnection11.device) == 0) {
                    this.viewModel.setA2dpChecked(this.deviceProfile.isA2dpConnected());
                }
            }
            // HFP uses the same rule, updating only when connected or fully disconnected.
            if (this.deviceProfile.isHfpConnected() || this.deviceProfile.isHfpDisconnected()) {
                this.viewModel.setHfpChecked(this.deviceProfile.isHfpConnected());
            }
            this.deviceProfile.getHidProfile();
            this.deviceProfile.getHidProfile();
            ProfileSettingsViewModel profileSettingsViewModel13 = this.viewModel;
            this.deviceProfile.getHidProfile();
            // hidChecked is notified without any field being written here.
            profileSettingsViewModel13.notifyPropertyChanged(BR.hidChecked);
        }
        // The HQ switch mirrors isHqAudioConnected on every call, whatever refreshChecked is.
        boolean hqAudio = this.deviceProfile.isHqAudioConnected();
        ProfileSettingsViewModel hqCheckedModel = this.viewModel;
        TwsLogUtils.logDebug("ProfileSettingsViewModel", "setHqChecked " + hqAudio);
        hqCheckedModel.hqChecked = hqAudio;
        hqCheckedModel.notifyPropertyChanged(BR.hqChecked);
        ProfileSettingsViewModel profileSettingsViewModel4 = this.viewModel;
        DeviceConnection summaryConnection = this.deviceProfile;
        A2dpProfile summaryProfile = summaryConnection.getA2dpProfile();
        BluetoothDevice summaryDevice = summaryConnection.device;
        BluetoothCodecConfig codecConfig;
        if (summaryProfile != null) {
            codecConfig = summaryProfile.getCodecConfig(summaryDevice);
        } else {
            codecConfig = null;
        }
        boolean summarySupportHiFi = this.viewModel.lock;
        A2dpProfile labelProfile = summaryConnection.getA2dpProfile();
        String hqSummary;
        if (labelProfile != null) {
            Context labelContext = labelProfile.context;
            // No codec summary for this model without HQ audio, or when the codec is unknown
            if ((summaryDevice != null && "vivo TWS Neo".equals(CachedBondStateAndName.getInstance().getBluetoothName(summaryDevice)) && !hqAudio) || TextUtils.isEmpty(subtitle)) {
                hqSummary = "";
            } else {
                boolean aptxLossless;
                if (codecConfig == null) {
                    TwsLogUtils.logError("A2dpProfile", "isSupportAptxLossless, codecConfig is null");
                    aptxLossless = false;
                } else if (Build.VERSION.SDK_INT >= 33) {
                    aptxLossless = A2dpProfile.isAptxLosslessSupported(summaryDevice, codecConfig, summarySupportHiFi);
                } else {
                    TwsLogUtils.logInfo("A2dpProfile", "isSupportAptxLosslessUnderAndroidT");
                    if (summaryDevice != null) {
                        aptxLossless = A2dpProfile.isAptxLossless(labelProfile.getCodecConfig(summaryDevice), summaryDevice, summarySupportHiFi);
                    } else {
                        aptxLossless = false;
                    }
                }
                // Only a lossless result with the lock flag set gets its own string; every other
                // case formats subtitle into a template.
                if (aptxLossless && summarySupportHiFi) {
                    RestrictedUsageLogUtils.logRestrictedUsage(1);
                    hqSummary = labelContext.getString(2131821528);
                } else {
                    RestrictedUsageLogUtils.logRestrictedUsage(1);
                    hqSummary = labelContext.getString(2131820692, subtitle);
                }
            }
        } else {
            // Without an A2DP profile the summary is null, unlike the empty string of the blank
            // cases above.
            hqSummary = null;
        }
        profileSettingsViewModel4.title = hqSummary;
        profileSettingsViewModel4.notifyPropertyChanged(BR.hqSummary);
        // The rest of the method runs only in HQ list mode.
        if (!this.isHqA2dpSupported && !this.isHqHfpSupported) {
            return;
        }
        // A name from the six listed, or an empty one, is kept and anything else becomes SBC.
        // subtitle cannot be null here because the HQ branch always assigned it. Example: an empty
        // name stays empty, getCodecValue returns -1 and codecIndex becomes -1.
        if (!TextUtils.equals("aptX Adaptive", subtitle) && !TextUtils.equals("aptX Lossless", subtitle) && !TextUtils.equals("LDAC", subtitle) && !TextUtils.equals("AAC", subtitle) && !TextUtils.equals("LHDC 5.0", subtitle) && !TextUtils.equals("LHDC Lossless", subtitle) && !TextUtils.isEmpty(subtitle)) {
            subtitle = "SBC";
        }
        int i = getCodecValue(subtitle);
        // Combined with the next line: worn with both ears connected shows one fixed string, SBC
        // otherwise shows a second one, and any other codec shows its own name, the same choices
        // getCodecName makes.
        String fullQualityAudio = TextUtils.equals(subtitle, "SBC") || this.viewModel.isAnyEarWorn() && this.viewModel.isDualEarConnected()
                ? AppContextHolder.context.getApplicationContext().getString(2131821690) : subtitle;
        updateCodec(i, (this.viewModel.isAnyEarWorn() && this.viewModel.isDualEarConnected()) ? AppContextHolder.context.getApplicationContext().getResources().getString(2131821140) : fullQualityAudio);
        // A new subscription is created and stored on every HQ-mode refresh, and
        // ResponseSubscriber receives its responses with this repository.
        AsyncCall createSubscription = LogJoiner.b(2, "com.vivo.tws.third.app", "settings_feature", "");
        this.subscription = createSubscription;
        createSubscription.onSubscribe(new ResponseSubscriber(17, this));
        // The status request needs the device address; without a connection or device the error is
        // logged and the method ends.
        DeviceConnection statusConnection = this.deviceProfile;
        if (statusConnection != null) {
            BluetoothDevice statusDevice = statusConnection.device;
            if (statusDevice != null) {
                VipcHelper2.requestAsync(VipcHelper2.createRequest("information_feature", "get_earbud_status", statusDevice.getAddress(), ""), new TaggedWrapper(28, this));
                return;
            }
        }
        TwsLogUtils.logError("ProfileSettingsRepository", "getEarbudStatus device error !");
    }
}
