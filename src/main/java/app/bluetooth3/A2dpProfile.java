/*
 * Wraps the Android A2DP profile proxy for an earbud companion app: it requests the proxy when
 * constructed, then uses it for connect, disconnect, priority, codec and active-device calls. Most
 * calls go through reflection, and a failure is logged and turned into false, null or an empty
 * result, so callers always get a value back. The proxy arrives asynchronously through the
 * listener passed to getProfileProxy, so most methods return early while a2dp is null.
 * getHighQualityAudioOptionLabel is the main consumer: it combines supportsHighQualityAudio,
 * getCodecStatus/getCodecConfig, the static lossless checks and a per-device label stored in
 * Settings.System to build the codec label shown to the user.
 */
package app.bluetooth3;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothCodecConfig;
import android.bluetooth.BluetoothCodecStatus;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Build;
import android.os.ParcelUuid;
import android.os.SystemProperties;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import app.compat.CachedBondStateAndName;
import app.compat.DeviceTypeUtils;
import app.compat.TwsCompatUtils;
import app.compat.ViewUtils;
import app.earbud3.VivoBluetoothUtils;
import logging.LogHelper;
import logutil.TwsLogUtils;
import thirdapp.ProfileServiceListener;
import toolbar.MessageBuilder;

public final class A2dpProfile implements Profile {
    public static final ParcelUuid[] A2DP_UUIDS = {
            ParcelUuid.fromString("0000110B-0000-1000-8000-00805F9B34FB"),
            ParcelUuid.fromString("0000110D-0000-1000-8000-00805F9B34FB")
    };
    /**
     * Read once when the class loads and compared with "QCOM" in the AAC / "vivo TWS Neo"
     * branches; the aptX Adaptive branches read the same property again each time they run.
     */
    public static final String SOLUTION_PROP = SystemProperties.get("ro.vivo.product.solution", "");
    @NonNull
    public final Context context;
    @NonNull
    public final BluetoothAdapterHolder deviceInfo;
    @NonNull
    public final androidx.compose.material.ripple.DeviceConnectionCache rippleState;
    @NonNull
    public final SettingsStore settings;
    /**
     * Stays null until the profile proxy is delivered, and finalize sets it back to null after
     * closing it; this is why most methods below check it before use.
     */
    public BluetoothA2dp a2dp;

    /**
     * Requests the A2DP proxy (profile id 2) from the adapter held in deviceInfo; the call returns
     * before the proxy is available, so a2dp is still null when the constructor ends.
     */
    public A2dpProfile(@NonNull Context context,
                       @NonNull BluetoothAdapterHolder deviceInfo,
                       @NonNull androidx.compose.material.ripple.DeviceConnectionCache rippleState,
                       @NonNull SettingsStore settings) {
        this.context = context;
        this.deviceInfo = deviceInfo;
        this.rippleState = rippleState;
        this.settings = settings;
        deviceInfo.adapter.getProfileProxy(context, new ProfileServiceListener(3, this), 2);
    }

    /**
     * Treats the current config as aptX lossless when the codec type equals the adaptive type for
     * this SDK and bit 0 of the sample-rate mask is set, checking only for a listed device name or
     * when canCheckLossless is true.
     */
    public static boolean isAptxLossless(BluetoothCodecConfig codecConfig, BluetoothDevice device, boolean canCheckLossless) {
        TwsLogUtils.logDebug("A2dpProfile", "dealLossless, codecConfig: " + codecConfig);
        boolean optimized = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
        // The adaptive codec type differs by platform level: 6 from API 33 (TIRAMISU) on, 4 below
        // it. For example, on API 33 a config of type 6 with sample rate 0x1 passes, while the
        // same config on API 31 fails unless its type is 4.
        int adaptiveCodeType = optimized ? 6 : 4;
        // Either condition opens the check, so a device whose name is not in the list can still be
        // treated as lossless when the caller passes canCheckLossless.
        if (isAptxLosslessDevice(CachedBondStateAndName.getInstance().getBluetoothName(device)) || canCheckLossless) {
            if (codecConfig == null) {
                TwsLogUtils.logError("A2dpProfile", "isAptxLossless ==> codecConfig is null");
                return false;
            }
            TwsLogUtils.logDebug("A2dpProfile",
                    MessageBuilder.buildWithInt(adaptiveCodeType,
                            "isAptxLossless ==> adaptiveCodeType",
                            " ").append(codecConfig.getSampleRate()).toString()
            );
            // The sample-rate value is a bit mask, so the test looks only at its lowest bit: a
            // mask of 0x3 passes and a mask of 0x2 does not.
            if (codecConfig.getCodecType() == adaptiveCodeType && (codecConfig.getSampleRate() & 1) != 0) {
                TwsLogUtils.logDebug("A2dpProfile", "check aptxLossless done");
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the selectable codec capabilities by reflection because the return type changed: from
     * API 33 (SDK > 32) it is a List, below that an array. The result is never null; a failed or
     * empty lookup gives an empty list.
     */
    @NonNull
    @SuppressLint("MissingPermission")
    public static List<BluetoothCodecConfig> getSelectableCodecs(@NonNull BluetoothCodecStatus codecStatus) {
        Throwable th;
        List<BluetoothCodecConfig> result = new ArrayList<>();
        if (Build.VERSION.SDK_INT > 32) {
            try {
                result = (List<BluetoothCodecConfig>) codecStatus.getClass()
                        .getDeclaredMethod("getCodecsSelectableCapabilities", new Class[0])
                        .invoke(codecStatus, null);
            } catch (Throwable throwable) {
                th = throwable;
                TwsLogUtils.logErrorWithThrowable("A2dpProfile", "getCodecStatus failed", th);
            }
            // Normalizes both a null return and an empty list to a new mutable list, so later
            // callers can check size without a null check.
            if (result == null || result.size() <= 0) {
                result = new ArrayList<>();
            }
        } else {
            // On older platforms the method returns an array; a non-empty one is wrapped with
            // Arrays.asList, which gives a fixed-size list, so callers must not add to or remove
            // from it.
            BluetoothCodecConfig[] codecs = new BluetoothCodecConfig[0];
            try {
                codecs = (BluetoothCodecConfig[]) codecStatus.getClass()
                        .getDeclaredMethod("getCodecsSelectableCapabilities", new Class[0])
                        .invoke(codecStatus, null);
            } catch (Throwable throwable) {
                th = throwable;
                TwsLogUtils.logErrorWithThrowable("A2dpProfile", "getCodecStatus failed", th);
            }
            if (codecs != null && codecs.length > 0) {
                result = Arrays.asList(codecs);
            }
        }

        TwsLogUtils.logInfo("A2dpProfile", "getBluetoothCodecConfigs, getCodecsSelectableCapabilities: " + result);
        return result;
    }

    /**
     * Reads the codec's display name by reflection and returns null when the config is null or the
     * call fails; the label logic compares this name with literals such as "AAC" and "aptX
     * Adaptive".
     */
    @Nullable
    @SuppressLint({"DiscouragedPrivateApi", "PrivateApi"})
    public static String getCodecName(@Nullable BluetoothCodecConfig config) {
        if (config != null) {
            try {
                Method method = config.getClass().getMethod("getCodecName", new Class[0]);
                method.setAccessible(true);
                return (String) method.invoke(config);
            } catch (Exception e) {
                TwsLogUtils.logErrorWithThrowable("A2dpProfile", "getCodecName ==> ", e);
            }
        }
        return null;
    }


    /**
     * Decides aptX lossless support in two ways. A device whose name is in the lossless list needs
     * a config named "aptX Adaptive" with bit 0 of the sample rate set, and canCheckLossless is
     * ignored. Any other device needs the device parameter "isAptXLosslessSelectable" to be
     * exactly "true" and canCheckLossless to be true. A null device gives false.
     */
    public static boolean isAptxLosslessSupported(@Nullable BluetoothDevice device, BluetoothCodecConfig codecConfig, boolean canCheckLossless) {
        boolean result = false;
        TwsLogUtils.logInfo("A2dpProfile", "isSupportAptxLosslessAndroidT, codecConfig: " + codecConfig);
        if (device != null) {
            TwsLogUtils.logDebug("A2dpProfile", "dealLosslessNoCode, codecConfig: " + codecConfig);
            if (isAptxLosslessDevice(CachedBondStateAndName.getInstance().getBluetoothName(device))) {
                if (codecConfig == null) {
                    return false;
                }
                boolean isAptxAdaptive = false;
                try {
                    codecConfig.getCodecType();
                    isAptxAdaptive = TextUtils.equals("aptX Adaptive", getCodecName(codecConfig));
                } catch (Exception e) {
                    TwsLogUtils.logErrorWithThrowable("A2dpProfile", "isConfigCodecByName error: ", e);
                }
                // A listed device is rejected when the name lookup failed or did not match, or
                // when bit 0 of the sample rate is clear; for example, "aptX Adaptive" with sample
                // rate 0x2 returns false.
                if (!isAptxAdaptive || (codecConfig.getSampleRate() & 1) == 0) {
                    return false;
                }
                return true;
            }
            boolean isSupportAPTXAudioGame = false;
            // The parameter query is tried only when DeviceTypeUtils reports device-parameter
            // support and the SDK is at least 33; otherwise the flag stays false and the method
            // returns false.
            if (DeviceTypeUtils.supportsDeviceParameters() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                try {
                    String selectable = (String) device.getClass().getDeclaredMethod("getParameters", new Class[]{String.class}).invoke(device, new Object[]{"isAptXLosslessSelectable"});
                    TwsLogUtils.logDebug("A2dpProfile", "isAptXLosslessSelectable: " + selectable);
                    if (selectable != null) {
                        // The comparison is case-sensitive here, so "TRUE" counts as not
                        // selectable, unlike the LHDC check in getHighQualityAudioOptionLabel,
                        // which ignores case.
                        isSupportAPTXAudioGame = "true".equals(selectable);
                    }
                } catch (Exception e2) {
                    TwsLogUtils.logErrorWithThrowable("A2dpProfile", "isAptXLosslessSelectable error:", e2);
                }
            }
            if (isSupportAPTXAudioGame && canCheckLossless) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Exact, case-sensitive match against a fixed list of model and marketing names; a null or
     * empty name returns false.
     */
    public static boolean isAptxLosslessDevice(@Nullable String deviceName) {
        return !TextUtils.isEmpty(deviceName) && (deviceName.equals("DPD2205A")
                || deviceName.equals("vivo TWS 3")
                || deviceName.equals("DPD2205B")
                || deviceName.equals("vivo TWS X1")
                || deviceName.equals("DPD2205C")
                || deviceName.equals("iQOO TWS 1")
                || deviceName.equals("DPD2206A")
                || deviceName.equals("vivo TWS 3 Pro"));
    }

    /**
     * Calls the proxy's connect method by reflection; a null device, a missing proxy or any
     * reflection failure returns false.
     */
    @Override
    public boolean connect(@Nullable BluetoothDevice device) {
        if (device == null || a2dp == null) {
            return false;
        }
        try {
            return (Boolean) BluetoothA2dp.class
                    .getMethod("connect", BluetoothDevice.class)
                    .invoke(a2dp, device);
        } catch (Exception e) {
            TwsLogUtils.logDebugWithThrowable("A2dpProfile", "connect", e);
            return false;
        }
    }

    /**
     * Acts only on a device the proxy currently lists as connected; any other device returns false
     * without calling disconnect.
     */
    @Override
    public boolean disconnect(@Nullable BluetoothDevice device) {
        if (device == null || a2dp == null || !a2dp.getConnectedDevices().contains(device)) {
            return false;
        }

        // A priority above 100 (the auto-connect level in the Android priority scale) is lowered
        // to 100 before disconnecting, which keeps the profile enabled but not at auto-connect.
        if (TwsCompatUtils.getProfilePriority(a2dp, device) > 100) {
            TwsCompatUtils.setProfilePriority(a2dp, device, 100);
        }

        try {
            return (Boolean) android.bluetooth.BluetoothA2dp.class
                    .getMethod("disconnect", BluetoothDevice.class)
                    .invoke(a2dp, device);
        } catch (Exception e) {
            TwsLogUtils.logDebugWithThrowable("A2dpProfile", "disconnect", e);
            return false;
        }
    }

    @Override
    public int getNameResId() {
        return 2131820690;
    }

    /**
     * From API 33 on, this writes the connection policy; below that, it writes the profile
     * priority. Disabling always writes 0. Enabling writes 100 only when the current value is
     * below 100, so a value such as 1000 is kept. This method does not check a2dp for null.
     */
    @Override
    public void setQualityEnabled(@Nullable BluetoothDevice device, boolean enabled) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (!enabled) {
                TwsCompatUtils.setConnectionPolicy(a2dp, device, 0);
            } else if (TwsCompatUtils.getConnectionPolicy(a2dp, device) < 100) {
                TwsCompatUtils.setConnectionPolicy(a2dp, device, 100);
            }
        } else if (!enabled) {
            TwsCompatUtils.setProfilePriority(a2dp, device, 0);
        } else if (TwsCompatUtils.getProfilePriority(a2dp, device) < 100) {
            TwsCompatUtils.setProfilePriority(a2dp, device, 100);
        }
    }

    /**
     * With no proxy this returns 0, the disconnected state, so callers such as
     * setHighQualityAudioEnabled skip the steps that need a connected device.
     */
    @Override
    public int getConnectionState(BluetoothDevice device) {
        if (a2dp == null) {
            return 0;
        }
        return a2dp.getConnectionState(device);
    }

    /**
     * Goes by the stored profile priority rather than the link state: any priority above 0 counts
     * as connected, even when the device is out of range.
     */
    @Override
    public boolean isConnected(@Nullable BluetoothDevice device) {
        return TwsCompatUtils.getProfilePriority(a2dp, device) > 0;
    }

    /**
     * Closes the proxy through the default adapter when the object is garbage-collected; errors
     * are only logged, and a2dp is cleared only when closing succeeds.
     */
    @Override
    public void finalize() {
        TwsLogUtils.logDebug("A2dpProfile", "finalize()");
        if (a2dp != null) {
            try {
                BluetoothAdapter.getDefaultAdapter().closeProfileProxy(2, a2dp);
                a2dp = null;
            } catch (Throwable th) {
                TwsLogUtils.logWarningWithThrowable("A2dpProfile", "Error cleaning up A2DP proxy", th);
            }
        }
    }

    /**
     * Fetches the codec status for the device, then reads its current config by reflection; it
     * returns null when there is no proxy, no status, or the call fails.
     */
    public BluetoothCodecConfig getCodecConfig(BluetoothDevice device) {
        BluetoothCodecConfig codecConfig = null;
        BluetoothCodecStatus status = getCodecStatus(device);
        if (status != null) {
            try {
                codecConfig = (BluetoothCodecConfig)
                        BluetoothCodecStatus.class
                                .getMethod("getCodecConfig", new Class[0])
                                .invoke(status);
            } catch (Exception e) {
                TwsLogUtils.logErrorWithThrowable("A2dpProfile", "getBluetoothCodecConfig", e);
            }
        }
        return codecConfig;
    }

    /**
     * Reflective lookup of the proxy's getCodecStatus; it returns null when there is no proxy or
     * the call throws, so callers must handle null.
     */
    @Nullable
    public BluetoothCodecStatus getCodecStatus(BluetoothDevice device) {
        if (a2dp == null) {
            return null;
        }
        try {
            return (BluetoothCodecStatus)
                    a2dp.getClass()
                            .getDeclaredMethod("getCodecStatus", BluetoothDevice.class)
                            .invoke(a2dp, device);
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable("A2dpProfile", "getCodecStatus failed", e);
            return null;
        }
    }

    /**
     * Builds the high-quality audio label for a device and returns an empty string when there is
     * no proxy or the device lacks optional codec support. From API 33 on, codec names are mapped
     * to label strings. Below that, codec type numbers are mapped to positions in a string-array
     * resource. Both paths fall back to the label stored in Settings.System when no codec config
     * is available.
     */
    public String getHighQualityAudioOptionLabel(final BluetoothDevice device, final boolean canCheckLossless) {
        String result = "";
        String codecName2;
        String[] strArr;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (a2dp == null) {
                return result;
            }
            // The stored label is looked up under the raw device address first and then under the
            // masked form, so a value written under either key is found.
            String label = Settings.System.getString(context.getContentResolver(), device.getAddress());
            if (TextUtils.isEmpty(label)) {
                label = Settings.System.getString(context.getContentResolver(), VivoBluetoothUtils.maskDeviceName(device.getAddress()));
            }
            boolean supportsHighQuality = supportsHighQualityAudio(device);
            StringBuilder sb = new StringBuilder();
            sb.append("label = ")
                    .append(label)
                    .append(", supportsHighQualityAudio = ");
            sb.append(supportsHighQuality);
            TwsLogUtils.logDebug("A2dpProfile", sb.toString());
            if (supportsHighQuality) {
                BluetoothCodecConfig codecConfig = getCodecConfig(device);
                TwsLogUtils.logInfo("A2dpProfile", "getCodecConfig >= android13, codecConfig: " + codecConfig);

                // 1000000 marks a missing config, so the branches below can test a single int
                // instead of repeating null checks.
                int codecType = codecConfig == null ? 1000000 : codecConfig.getCodecType();
                TwsLogUtils.logDebug("A2dpProfile",
                        MessageBuilder.buildWithInt(codecType, "index = ", " ;getCodecType: ")
                                .append(codecConfig == null ? "null" : codecConfig.getCodecType())
                                .toString());
                strArr = context.getResources().getStringArray(2130903149);
                // A known codec type is translated by name. Any other branch comparison that fails
                // leaves the raw name as the label.
                if (codecType != 1000000) {
                    String codeName = getCodecName(codecConfig);
                    if (TextUtils.equals("AAC", codeName)) {
                        codecName2 = codeName;
                        // Only for a "vivo TWS Neo" on a QCOM solution: an AAC link is shown as
                        // "aptX Adaptive" when any selectable codec has that name, and otherwise
                        // stays "AAC".
                        if ("vivo TWS Neo".equals(CachedBondStateAndName.getInstance().getBluetoothName(device))
                                && TextUtils.equals("QCOM", SOLUTION_PROP)) {
                            boolean supportsAdaptive = false;
                            BluetoothCodecStatus bluetoothCodecStatus = null;
                            if (a2dp != null) {
                                bluetoothCodecStatus = getCodecStatus(device);
                            }
                            if (bluetoothCodecStatus != null) {
                                List<BluetoothCodecConfig> selectableCodecs = getSelectableCodecs(bluetoothCodecStatus);
                                if (selectableCodecs.size() != 0) {
                                    for (BluetoothCodecConfig next : selectableCodecs) {
                                        if (next == null) {
                                            continue;
                                        }
                                        next.getCodecType();
                                        if (TextUtils.equals("aptX Adaptive", getCodecName(next))) {
                                            supportsAdaptive = true;
                                            break;
                                        }
                                    }
                                    LogHelper.logBooleanValue("isSupportAPTXadaptive isSupport=", "A2dpProfile", supportsAdaptive);
                                }
                            }
                            if (supportsAdaptive) {
                                codecName2 = "aptX Adaptive";
                            }
                        }
                    } else {
                        // A plain aptX link is shown as "LDAC" only when the stored label is
                        // exactly "LDAC"; otherwise it becomes "APTX".
                        if (TextUtils.equals("aptX", codeName)) {
                            if (!TextUtils.isEmpty(label) && TextUtils.equals("LDAC", label)) {
                                codecName2 = "LDAC";
                            } else {
                                codecName2 = "APTX";
                            }
                        } else if (TextUtils.equals("aptX Adaptive", codeName)) {
                            // The order of checks matters: lossless support wins first, then MTK
                            // or SAMSUNG solutions show "LDAC", and every other solution shows
                            // "aptX Adaptive".
                            if (isAptxLosslessSupported(device, codecConfig, canCheckLossless)) {
                                codecName2 = "aptX Lossless";
                            } else {
                                String mSolution = SystemProperties.get("ro.vivo.product.solution", "");
                                if (!TextUtils.isEmpty(mSolution) && (mSolution.equals("MTK") || mSolution.equals("SAMSUNG"))) {
                                    codecName2 = "LDAC";
                                } else {
                                    codecName2 = "aptX Adaptive";
                                }
                            }
                        } else if (TextUtils.equals("aptX HD", codeName)) {
                            codecName2 = "APTX-HD";
                        } else if (TextUtils.equals("aptX TWS+", codeName)) {
                            codecName2 = "APTX-TWS";
                        } else if (TextUtils.equals("LHDC V5", codeName)) {
                            // LHDC V5 becomes "LHDC Lossless" only when the device parameter
                            // "isLhdcLosslessSelectable" equals "true", ignoring case, and
                            // canCheckLossless is set. Otherwise it is "LHDC 5.0", including when
                            // the parameter query is skipped or fails.
                            boolean isLhdcLossless = false;
                            if (DeviceTypeUtils.supportsDeviceParameters() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                try {
                                    String result2 = (String) device.getClass().getDeclaredMethod("getParameters", new Class[]{String.class}).invoke(device, new Object[]{"isLhdcLosslessSelectable"});
                                    StringBuilder sb3 = new StringBuilder();
                                    sb3.append("isLHDCLosslessSelectable: ").append(result2);
                                    TwsLogUtils.logDebug("A2dpProfile", sb3.toString());
                                    if (result2 != null) {
                                        isLhdcLossless = "true".equalsIgnoreCase(result2);
                                    }
                                } catch (Exception e2) {
                                    TwsLogUtils.logErrorWithThrowable("A2dpProfile", "isLHDCLosslessSelectable error:", e2);
                                }
                            }
                            if (isLhdcLossless && canCheckLossless) {
                                codecName2 = "LHDC Lossless";
                            } else {
                                codecName2 = "LHDC 5.0";
                            }
                        } else {
                            codecName2 = codeName;
                        }
                    }
                    TwsLogUtils.logInfo("A2dpProfile", "getCodeNameFromBluetoothCodecConfigAndroidT: " + codecName2);
                    // An empty name, for example a null from getCodecName, falls back to the
                    // resource array at the codec type position, formatted into a string; a type
                    // beyond the array's end returns the empty result below.
                    if (!TextUtils.isEmpty(codecName2)) {
                        return codecName2;
                    }
                    if (codecType < strArr.length) {
                        return context.getString(2131822293, new Object[]{strArr[codecType]});
                    }
                } else {
                    StringBuilder sb5 = new StringBuilder();
                    sb5.append("index < 0, Settings.System.getString(").append(ViewUtils.maskAddress(device.getAddress()));
                    sb5.append(") is null");
                    TwsLogUtils.logDebug("A2dpProfile", sb5.toString());
                    // With no codec config, a device outside the lossless list gets its stored
                    // label, or an empty string when none is stored.
                    if (!isAptxLosslessDevice(CachedBondStateAndName.getInstance().getBluetoothName(device))) {
                        if (TextUtils.isEmpty(label)) {
                            return result;
                        }
                    } else {
                        // The pattern ignores case and accepts one optional hyphen, underscore or
                        // space, so "aptX Adaptive", "APTX_adaptive" and "aptxadaptive" all match,
                        // while "aptX  Adaptive" with two spaces does not.
                        if (!TextUtils.isEmpty(label) && Pattern.matches("(?i)aptx[-_\\s]?adaptive", label)
                                && isAptxLosslessSupported(device, codecConfig, canCheckLossless)) {
                            return context.getString(2131822293, new Object[]{strArr[8]});
                        }
                        if (TextUtils.isEmpty(label)) {
                            return result;
                        }
                    }
                    return label;
                }
            }
            return result;
        }
        // Below API 33, the same stored-label lookup and support check are repeated, but the codec
        // type number selects a position in a different string-array resource.
        if (a2dp == null) {
            return result;
        }
        String label2 = Settings.System.getString(context.getContentResolver(), device.getAddress());
        if (TextUtils.isEmpty(label2)) {
            label2 = Settings.System.getString(context.getContentResolver(), VivoBluetoothUtils.maskDeviceName(device.getAddress()));
        }
        boolean supportsHighQuality2 = supportsHighQualityAudio(device);
        StringBuilder sb6 = new StringBuilder();
        sb6.append("label = ").append(label2).append(", supportsHighQualityAudio = ");
        sb6.append(supportsHighQuality2);
        TwsLogUtils.logDebug("A2dpProfile", sb6.toString());
        if (supportsHighQuality2) {
            BluetoothCodecStatus bluetoothCodecStatus2 = getCodecStatus(device);
            BluetoothCodecConfig codecConfig2 = null;
            if (bluetoothCodecStatus2 != null) {
                try {
                    Method method = BluetoothCodecStatus.class.getMethod("getCodecConfig", new Class[0]);
                    codecConfig2 = (BluetoothCodecConfig) method.invoke(bluetoothCodecStatus2);
                } catch (Exception e3) {
                    TwsLogUtils.logErrorWithThrowable("A2dpProfile", "getHighQualityAudioOptionLabel==> getCodecConfig ", e3);
                }
            }
            TwsLogUtils.logInfo("A2dpProfile", "getCodecConfig < android13, codecConfig: " + codecConfig2);

            // As in the newer path, 1000000 marks a missing config; it reaches the default case
            // and gives index -1.
            int codecType2 = codecConfig2 == null ? 1000000 : codecConfig2.getCodecType();
            LogHelper.logIntValue(codecType2, "codecType = ", "A2dpProfile");

            // index into the codec label array; the lossless label is used when it stays unresolved
            int index = 0;
            // Starts at 7 and is replaced by index whenever index is not negative, so 7 is used
            // only when the index < 0 branch below falls through to the final return.
            int labelIndex = 7;
            // Maps the codec type to an array position. Types 0, 3, 5 and 6 map to themselves.
            // Types 1, 2 and 4 have special cases. Anything else, including the missing-config
            // marker, gives -1.
            switch (codecType2) {
                case 0:
                    break;
                case 1:
                    // Here index works as a flag. It starts at 0 and becomes 1 when a selectable
                    // codec of type 4 is found, and a non-zero value is then turned into 4. For
                    // example, a Neo on QCOM that offers type 4 gets index 4, and any other AAC
                    // case gets index 1.
                    if ("vivo TWS Neo".equals(CachedBondStateAndName.getInstance().getBluetoothName(device))
                            && TextUtils.equals("QCOM", SOLUTION_PROP)) {
                        BluetoothCodecStatus bluetoothCodecStatus = null;
                        if (a2dp != null) {
                            bluetoothCodecStatus = getCodecStatus(device);
                        }
                        if (bluetoothCodecStatus != null) {
                            List<BluetoothCodecConfig> selectableCodecs = getSelectableCodecs(bluetoothCodecStatus);
                            if (selectableCodecs.size() != 0) {
                                boolean supportsAdaptive;
                                Iterator<BluetoothCodecConfig> it = selectableCodecs.iterator();
                                while (true) {
                                    if (!it.hasNext()) {
                                        supportsAdaptive = false;
                                        break;
                                    }
                                    BluetoothCodecConfig next = it.next();
                                    if (next != null && next.getCodecType() == 4) {
                                        supportsAdaptive = true;
                                        break;
                                    }
                                }
                                StringBuilder sb2 = new StringBuilder();
                                sb2.append("getCodecsLocalCapabilities==>[");
                                for (BluetoothCodecConfig config : selectableCodecs) {
                                    if (config != null) {
                                        sb2.append(getCodecName(config));
                                        sb2.append(",");
                                    }
                                }
                                sb2.append("]");
                                sb2.append("\n");
                                sb2.append("getCodecsSelectableCapabilities==>[");
                                for (BluetoothCodecConfig config : selectableCodecs) {
                                    if (config != null) {
                                        sb2.append(getCodecName(config));
                                        sb2.append(",");
                                    }
                                }
                                sb2.append("]");
                                sb2.append("\n");
                                sb2.append("isSupportAPTXadaptive hostSupport=");
                                sb2.append(supportsAdaptive);
                                sb2.append(", deviceSupport=");
                                sb2.append(supportsAdaptive);
                                TwsLogUtils.logDebug("A2dpProfile", sb2.toString());
                                if (supportsAdaptive && supportsAdaptive) {
                                    index = 1;
                                }
                            }
                        }
                        if (index != 0) {
                            index = 4;
                            break;
                        }
                    }
                    index = 1;
                    break;
                case 2: {
                    // Type 2 uses position 5 when the stored label equals element 5 of the label
                    // array, and position 2 otherwise.
                    String ldac = context.getResources().getStringArray(2130903148)[5];
                    TwsLogUtils.logDebug("A2dpProfile", "ldac = " + ldac);
                    if (!TextUtils.isEmpty(label2) && label2.equals(ldac)) {
                        index = 5;
                        break;
                    }
                    index = 2;
                    break;
                }
                case 3:
                    index = 3;
                    break;
                case 4: {
                    // Type 4 checks in order: a lossless config gives 7, an MTK or SAMSUNG
                    // solution gives 5, and anything else gives 4.
                    if (isAptxLossless(codecConfig2, device, canCheckLossless)) {
                        index = 7;
                        break;
                    }
                    String mSolution = SystemProperties.get("ro.vivo.product.solution", "");
                    if (!TextUtils.isEmpty(mSolution) && (mSolution.equals("MTK") || mSolution.equals("SAMSUNG"))) {
                        index = 5;
                        break;
                    }
                    index = 4;
                    break;
                }
                case 5:
                    index = 5;
                    break;
                case 6:
                    index = 6;
                    break;
                default:
                    index = -1;
                    break;
            }

            TwsLogUtils.logDebug("A2dpProfile", "index = " + index);
            String btName = CachedBondStateAndName.getInstance().getBluetoothName(device);
            strArr = context.getResources().getStringArray(2130903148);
            // A negative index returns the stored label or an empty string, except for a listed
            // lossless device whose stored label equals array element 4 and whose freshly fetched
            // config passes isAptxLossless; that case falls through and shows element 7.
            if (index < 0) {
                StringBuilder sb7 = new StringBuilder();
                sb7.append("index < 0, Settings.System.getString(")
                        .append(ViewUtils.maskAddress(device.getAddress()));
                sb7.append(") is null");
                TwsLogUtils.logDebug("A2dpProfile", sb7.toString());
                if (!isAptxLosslessDevice(btName)) {
                    return TextUtils.isEmpty(label2) ? result : label2;
                }
                if (TextUtils.isEmpty(label2) || !label2.equals(strArr[4])) {
                    return TextUtils.isEmpty(label2) ? result : label2;
                }
                TwsLogUtils.logInfo("A2dpProfile", "isSupportAptxLosslessUnderAndroidT");
                if (!isAptxLossless(getCodecConfig(device), device, canCheckLossless)) {
                    return TextUtils.isEmpty(label2) ? result : label2;
                }
            } else {
                labelIndex = index;
            }
            // Formats the chosen array element into a string resource; labelIndex is either the
            // non-negative switch result or 7 from the lossless fallback.
            return context.getString(2131822293, new Object[]{strArr[labelIndex]});
        }
        return result;
    }

    /**
     * Compares the device with the proxy's active device, read by reflection; a null device, a
     * missing proxy or any failure gives false.
     */
    public boolean isActiveDevice(final BluetoothDevice device) {
        boolean isActive = false;
        if (device == null || a2dp == null) {
            TwsLogUtils.logInfo("A2dpProfile", "isA2dpActiveDevice null false ");
            return false;
        }
        try {
            BluetoothDevice activeDevice = (BluetoothDevice) a2dp.getClass().getMethod("getActiveDevice", new Class[0]).invoke(a2dp);
            TwsLogUtils.logInfo("A2dpProfile", "isA2dpActiveDevice device = " + device + " , activeDevice = " + activeDevice);
            isActive = device.equals(activeDevice);
            return isActive;
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable("A2dpProfile", "isA2dpActiveDevice: ", e);
            return isActive;
        }
    }

    /**
     * Stores the optional-codec preference as 1 or 0 first, then switches optional codecs on or
     * off for the device. Does nothing without a proxy.
     */
    public void setHighQualityAudioEnabled(@Nullable final BluetoothDevice device, boolean enable) {
        if (a2dp != null) {
            LogHelper.logBooleanValue("setHighQualityAudioEnabled, enabled = ", "A2dpProfile", enable);
            if (a2dp != null) {
                try {
                    a2dp.getClass().getDeclaredMethod("setOptionalCodecsEnabled",
                            new Class[]{BluetoothDevice.class, Integer.TYPE})
                            .invoke(a2dp, new Object[]{device, Integer.valueOf(enable ? 1 : 0)});
                } catch (Exception e) {
                    TwsLogUtils.logErrorWithThrowable("A2dpProfile", "setOptionalCodecsEnabled failed =>" + (enable ? 1 : 0), e);
                }
            }
            // The live enable or disable runs only when the connection state is 2 (connected); for
            // other devices only the stored preference changes.
            if (getConnectionState(device) == 2) {
                if (enable) {
                    if (a2dp != null) {
                        try {
                            a2dp.getClass().getDeclaredMethod("enableOptionalCodecs",
                                    new Class[]{BluetoothDevice.class})
                                    .invoke(a2dp, new Object[]{device});
                        } catch (Exception e) {
                            TwsLogUtils.logErrorWithThrowable("A2dpProfile", "enableOptionalCodecs failed", e);
                        }
                    }
                } else if (a2dp != null) {
                    try {
                        a2dp.getClass().getDeclaredMethod("disableOptionalCodecs",
                                new Class[]{BluetoothDevice.class})
                                .invoke(a2dp, new Object[]{device});
                    } catch (Exception e2) {
                        TwsLogUtils.logErrorWithThrowable("A2dpProfile", "disableOptionalCodecs failed", e2);
                    }
                }
            }
        }
    }

    /**
     * Returns true only when the reported support value is exactly 1; a missing proxy, any other
     * value, or -1 after both lookups fail all give false.
     */
    public boolean supportsHighQualityAudio(final BluetoothDevice device) {
        int support;
        boolean supportAPTXAudioGame = false;
        if (a2dp == null) {
            return false;
        }
        Class<? extends BluetoothA2dp> clazz = a2dp.getClass();
        try {
            // Tries supportsOptionalCodecs first and falls back to isOptionalCodecsSupported, so
            // either method name on the proxy class works; both failures are logged before support
            // is set to -1.
            support = (Integer) clazz.getDeclaredMethod("supportsOptionalCodecs",
                    device.getClass()).invoke(a2dp, device);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException | ClassCastException e1) {
            try {
                support = (Integer) clazz.getDeclaredMethod("isOptionalCodecsSupported",
                        device.getClass()).invoke(a2dp, device);
            } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException | ClassCastException e) {
                TwsLogUtils.logErrorWithThrowable("A2dpProfile", "isOptionalCodecsSupported error： ", e);
                TwsLogUtils.logErrorWithThrowable("A2dpProfile", "isOptionalCodecsSupported, supportsOptionalCodecs error： ", e1);
                support = -1;
            }
        }
        LogHelper.logIntValue(support, "supportsHighQualityAudio, support = ", "A2dpProfile");
        if (support == 1) {
            supportAPTXAudioGame = true;
        }
        return supportAPTXAudioGame;
    }

    @Override
    public String toString() {
        return "A2DP";
    }


}
