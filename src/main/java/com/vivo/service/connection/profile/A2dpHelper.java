/*
 * Wraps the Bluetooth A2DP profile proxy to read and change codec state for a device, and builds
 * codec labels and a codec choice list for display. initProfile must run first: it requests the
 * proxy asynchronously and stores it in mA2dpService. Until that callback arrives, the methods
 * that need the proxy return false, null, 0, -1 or an empty label instead of failing. Much of the
 * codec API is reached by reflection, often trying one method name and then another, and the code
 * branches on SDK 33, where codec capability lists change from arrays to List objects. The label
 * methods combine the current codec config, a per-address label from system settings, the device
 * name and lossless checks to pick an entry from resource string arrays.
 */
package com.vivo.service.connection.profile;

import app.compat.CachedBondStateAndName;
import app.compat.DeviceTypeUtils;
import app.compat.ViewUtils;
import app.dongle2.EarUtils;
import app.earbud3.VivoBluetoothUtils;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothCodecConfig;
import android.bluetooth.BluetoothCodecStatus;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;
import android.os.SystemProperties;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.preference.LogJoiner;

import logging.LogHelper;

import com.vivo.commonbase.bean.CodecBean;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import logutil.TwsLogUtils;

import toolbar.MessageBuilder;

/**
 * Each instance holds its own proxy reference, so a second instance needs its own initProfile call
 * before it can answer anything.
 */
public class A2dpHelper {
    private static final boolean LOG_METHODS = true;
    private static final int OPTIONAL_CODECS_PREF_DISABLED = 0;
    private static final int OPTIONAL_CODECS_PREF_ENABLED = 1;
    private static final int OPTIONAL_CODECS_PREF_UNKNOWN = -1;
    public static final int OPTIONAL_CODECS_SUPPORTED = 1;
    private static final String PLATFORM_QCOM = "QCOM";
    private static final String PLATFORM_QUALCOMM = "QUALCOMM";
    public static final String TAG = "A2dpHelper";
    /**
     * Read once when the class loads, with an empty string when the property is unset; the label
     * code compares it against a fixed platform value when deciding on the adaptive label.
     */
    private static final String PLATFORM = SystemProperties.get("ro.vivo.product.solution", "");
    /**
     * Null until the profile proxy callback fires; most methods check it and return a default
     * while it is null.
     */
    private BluetoothA2dp mA2dpService;
    private Context mContext;

    public A2dpHelper(Context context) {
        this.mContext = context;
    }

    /**
     * Calls the hidden getParameters(String) found with getDeclaredMethod on the device's runtime
     * class. Only the exact, case-sensitive reply "true" counts as selectable. A null reply, a
     * missing method or any exception yields false.
     */
    public boolean isAptXLosslessSelectable(BluetoothDevice bluetoothDevice) {
        try {
            String str = (String) bluetoothDevice.getClass().getDeclaredMethod("getParameters", new Class[]{String.class}).invoke(bluetoothDevice, new Object[]{"isAptXLosslessSelectable"});
            EarUtils.logInfo(TAG, "isAptXLosslessSelectable: " + str, "");
            return "true".equals(str);
        } catch (Exception e) {
            EarUtils.logDebug(TAG, "isAptXLosslessSelectable error", e.toString());
            return false;
        }
    }

    @SuppressLint({"SecDev_Quality_DR_34"})
    public boolean isHighQualityAudioEnabled(BluetoothDevice bluetoothDevice) {
        boolean z = true;
        BluetoothA2dp bluetoothA2dp = this.mA2dpService;
        if (bluetoothA2dp == null) {
            return false;
        }
        int isOptionalCodecsEnabled = isOptionalCodecsEnabled(bluetoothA2dp, bluetoothDevice);
        LogHelper.logInt(isOptionalCodecsEnabled, "isHighQualityAudioEnabled, enabled = ", TAG);
        // Preference 1 gives true and any other value except -1 gives false; -1, which is also
        // what the reflective read returns when both lookups fail, falls through to the checks
        // below.
        if (isOptionalCodecsEnabled != -1) {
            if (isOptionalCodecsEnabled != 1) {
                z = false;
            }
            return z;
        } else if (getConnectionState(bluetoothDevice) != 2 && supportsHighQualityAudio(bluetoothDevice)) {
            return true;
        } else {
            // For a connected or unsupported device, "enabled" means the active codec is not the
            // mandatory one; a null config gives false.
            BluetoothCodecConfig bluetoothCodecConfig = getBluetoothCodecConfig(bluetoothDevice);
            if (bluetoothCodecConfig == null) {
                return false;
            }
            try {
                // isMandatoryCodec is looked up by name on the config's class, and any reflection
                // failure is logged and treated as not enabled.
                return !((Boolean) bluetoothCodecConfig.getClass().getMethod("isMandatoryCodec", new Class[0]).invoke(bluetoothCodecConfig, new Object[0])).booleanValue();
            } catch (Exception e) {
                TwsLogUtils.logErrorWithThrowable(TAG, "isHighQualityAudioEnabled", e);
                return false;
            }
        }
    }

    /**
     * Returns true when any selectable codec config has codec type 4. The int argument is passed
     * only to the name lookup used to build the log line.
     */
    private boolean isSupportAPTXadaptive(BluetoothDevice bluetoothDevice, int i) {
        boolean z;
        boolean z2;
        BluetoothCodecStatus bluetoothCodecStatus = this.mA2dpService != null ? getCodecStatus(bluetoothDevice) : null;
        if (bluetoothCodecStatus != null) {
            List<BluetoothCodecConfig> bluetoothCodecConfigs = getBluetoothCodecConfigs(bluetoothCodecStatus);
            // An empty capability list returns early without logging.
            if (bluetoothCodecConfigs.size() == 0) {
                return false;
            }
            Iterator<BluetoothCodecConfig> it = bluetoothCodecConfigs.iterator();
            while (true) {
                if (!it.hasNext()) {
                    z = false;
                    break;
                }
                BluetoothCodecConfig next = it.next();
                if (next != null && next.getCodecType() == 4) {
                    z = true;
                    break;
                }
            }
            // Builds one debug line listing each non-null config name twice under two headings;
            // the result does not depend on it.
            StringBuilder sb = new StringBuilder("getCodecsLocalCapabilities==>[");
            for (BluetoothCodecConfig bluetoothCodecConfig : bluetoothCodecConfigs) {
                if (bluetoothCodecConfig != null) {
                    sb.append(EarUtils.getCodecName(bluetoothCodecConfig, i)).append(",");
                }
            }
            sb.append("]\ngetCodecsSelectableCapabilities==>[");
            for (BluetoothCodecConfig bluetoothCodecConfig2 : bluetoothCodecConfigs) {
                if (bluetoothCodecConfig2 != null) {
                    sb.append(EarUtils.getCodecName(bluetoothCodecConfig2, i)).append(",");
                }
            }
            // z2 always ends up equal to z.
            if (z && z) {
                z2 = true;
            } else {
                z2 = false;
            }
            TwsLogUtils.logDebug(TAG, sb.append("]\nisSupportAPTXadaptive hostSupport=").append(z).append(", deviceSupport=").append(z).toString());
            return z2;
        }
        return false;
    }

    private boolean isSupportAptxLosslessAndroidT(BluetoothDevice bluetoothDevice, BluetoothCodecConfig bluetoothCodecConfig, boolean z) {
        TwsLogUtils.logInfo(TAG, "isSupportAptxLosslessAndroidT, codecConfig: " + bluetoothCodecConfig);
        if (bluetoothDevice == null) {
            return false;
        }
        return dealLosslessNoCode(bluetoothCodecConfig, bluetoothDevice, z);
    }

    private boolean isSupportAptxLosslessUnderAndroidT(BluetoothDevice bluetoothDevice, boolean z) {
        TwsLogUtils.logInfo(TAG, "isSupportAptxLosslessUnderAndroidT");
        if (bluetoothDevice == null) {
            return false;
        }
        return dealLossless(getBluetoothCodecConfig(bluetoothDevice), bluetoothDevice, z);
    }

    @SuppressLint({"SecDev_Quality_DR_34"})
    public void disableOptionalCodecs(BluetoothDevice bluetoothDevice) {
        BluetoothA2dp bluetoothA2dp = this.mA2dpService;
        if (bluetoothA2dp != null) {
            Class cls = bluetoothA2dp.getClass();
            try {
                cls.getDeclaredMethod("disableOptionalCodecs", new Class[]{BluetoothDevice.class}).invoke(this.mA2dpService, new Object[]{bluetoothDevice});
            } catch (Exception e) {
                TwsLogUtils.logErrorWithThrowable(TAG, "disableOptionalCodecs failed", e);
            }
        }
    }

    @SuppressLint({"SecDev_Quality_DR_34"})
    public void enableOptionalCodecs(BluetoothDevice bluetoothDevice) {
        BluetoothA2dp bluetoothA2dp = this.mA2dpService;
        if (bluetoothA2dp != null) {
            Class cls = bluetoothA2dp.getClass();
            try {
                cls.getDeclaredMethod("enableOptionalCodecs", new Class[]{BluetoothDevice.class}).invoke(this.mA2dpService, new Object[]{bluetoothDevice});
            } catch (Exception e) {
                TwsLogUtils.logErrorWithThrowable(TAG, "enableOptionalCodecs failed", e);
            }
        }
    }

    /**
     * False both when the proxy is missing and when the device is not streaming.
     */
    public boolean isA2dpPlaying(BluetoothDevice bluetoothDevice) {
        BluetoothA2dp bluetoothA2dp = this.mA2dpService;
        if (bluetoothA2dp == null || !bluetoothA2dp.isA2dpPlaying(bluetoothDevice)) {
            return false;
        }
        return true;
    }

    /**
     * True only for STATE_DISCONNECTED (0) from a live proxy. A missing proxy gives false, so
     * false here does not mean connected.
     */
    public boolean isProfileDisconnected(BluetoothDevice bluetoothDevice) {
        BluetoothA2dp bluetoothA2dp = this.mA2dpService;
        if (bluetoothA2dp == null || bluetoothA2dp.getConnectionState(bluetoothDevice) != 0) {
            return false;
        }
        return true;
    }

    /**
     * True only for STATE_CONNECTED (2); a missing proxy or any transitional state gives false.
     */
    public boolean isProfileConnected(BluetoothDevice bluetoothDevice) {
        BluetoothA2dp bluetoothA2dp = this.mA2dpService;
        if (bluetoothA2dp == null || 2 != bluetoothA2dp.getConnectionState(bluetoothDevice)) {
            return false;
        }
        return true;
    }

    /**
     * Requests the proxy for profile 2, BluetoothProfile.A2DP, only when an adapter exists and no
     * proxy is held yet. The result comes later through the listener, so calls made right after
     * this still see a null proxy, and repeated calls while the request is pending issue further
     * requests.
     */
    public void initProfile() {
        BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
        if (defaultAdapter != null && this.mA2dpService == null) {
            defaultAdapter.getProfileProxy(this.mContext, new BluetoothProfile.ServiceListener() {
                public void onServiceDisconnected(int i) {
                }

                public void onServiceConnected(int i, BluetoothProfile bluetoothProfile) {
                    // The cast matches the A2DP profile requested above, and every method of the
                    // outer instance reads this field afterwards.
                    A2dpHelper.this.mA2dpService = (BluetoothA2dp) bluetoothProfile;
                }
            }, 2);
        }
    }

    /**
     * Uses a public lookup of connect(BluetoothDevice) on BluetoothA2dp. It returns false for a
     * null device, a missing proxy or any reflection failure, and otherwise returns the boolean
     * from the call.
     */
    public boolean connect(BluetoothDevice bluetoothDevice) {
        if (bluetoothDevice == null || this.mA2dpService == null) {
            return false;
        }
        try {
            return ((Boolean) BluetoothA2dp.class.getMethod("connect", new Class[]{BluetoothDevice.class}).invoke(this.mA2dpService, new Object[]{bluetoothDevice})).booleanValue();
        } catch (Exception e) {
            EarUtils.logError(TAG, "connect", "", e);
            return false;
        }
    }

    public boolean disconnect(BluetoothDevice bluetoothDevice) {
        // Only a device already in the proxy's connected list is passed on; any other device
        // returns false without calling disconnect.
        if (bluetoothDevice == null || this.mA2dpService == null || !this.mA2dpService.getConnectedDevices().contains(bluetoothDevice)) {
            return false;
        }
        try {
            return ((Boolean) BluetoothA2dp.class.getMethod("disconnect", new Class[]{BluetoothDevice.class}).invoke(this.mA2dpService, new Object[]{bluetoothDevice})).booleanValue();
        } catch (Exception e) {
            EarUtils.logError(TAG, "disconnect", "", e);
            return false;
        }
    }

    /**
     * The SDK 33 and later label path. It starts from a label stored in system settings for the
     * device, then prefers a name mapped from the live codec config. It falls back to the stored
     * label only when no config is available, and it returns an empty string when the proxy is
     * missing or optional codecs are unsupported.
     */
    public String getHighQualityAudioOptionLabelAndroidT(BluetoothDevice bluetoothDevice, boolean z) {
        int i;
        String str = "";
        if (this.mA2dpService != null) {
            // The stored label is looked up under the raw address first, and under the masked form
            // of the address only when that is empty.
            String string = Settings.System.getString(this.mContext.getContentResolver(), bluetoothDevice.getAddress());
            if (TextUtils.isEmpty(string)) {
                string = Settings.System.getString(this.mContext.getContentResolver(), VivoBluetoothUtils.maskDeviceName(bluetoothDevice.getAddress()));
            }
            boolean supportsHighQualityAudio = supportsHighQualityAudio(bluetoothDevice);
            TwsLogUtils.logDebug(TAG, "label = " + string + ", supportsHighQualityAudio = " + supportsHighQualityAudio);
            if (supportsHighQualityAudio) {
                BluetoothCodecConfig bluetoothCodecConfig = getBluetoothCodecConfig(bluetoothDevice);
                TwsLogUtils.logInfo(TAG, "getCodecConfig >= android13, codecConfig: " + bluetoothCodecConfig);
                // 1000000 marks a missing codec config
                if (bluetoothCodecConfig == null) {
                    i = 1000000;
                } else {
                    i = bluetoothCodecConfig.getCodecType();
                }
                TwsLogUtils.logDebug(TAG, MessageBuilder.withInt(i, "index = ", " ;getCodecType: ")
                        .append(bluetoothCodecConfig == null ? "null" : (Object) Integer.valueOf(bluetoothCodecConfig.getCodecType())).toString());
                // Labels in this array are indexed directly by codec type in the fallback below.
                String[] stringArray = this.mContext.getResources().getStringArray(2130903149);
                if (i != 1000000) {
                    // A non-empty mapped name is returned as is; a null or empty one falls back to
                    // the array entry for the codec type, formatted into the template string.
                    String codeNameFromBluetoothCodecConfigAndroidT = getCodeNameFromBluetoothCodecConfigAndroidT(bluetoothCodecConfig, i, string, bluetoothDevice, z);
                    if (!TextUtils.isEmpty(codeNameFromBluetoothCodecConfigAndroidT)) {
                        return codeNameFromBluetoothCodecConfigAndroidT;
                    }
                    // A codec type at or beyond the array length matches no entry and ends with
                    // the empty result at the end of the method.
                    if (i < stringArray.length) {
                        return this.mContext.getString(2131822293, new Object[]{stringArray[i]});
                    }
                } else {
                    TwsLogUtils.logDebug(TAG, "index < 0, Settings.System.getString(" + ViewUtils.maskAddress(bluetoothDevice.getAddress()) + ") is null");
                    // The series check here uses the cached bond name, while the lossless check
                    // further on reads device.getName(), so the two can disagree.
                    String bluetoothName = CachedBondStateAndName.getInstance().getBluetoothName(bluetoothDevice);
                    if (isTws3Series(bluetoothName)) {
                        // The pattern accepts the adaptive label in any case, with an optional
                        // hyphen, underscore or space. Because the config is null in this branch,
                        // the lossless check can pass only through isConfigLossless, which
                        // requires z together with a platform that reports lossless as selectable.
                        if (!TextUtils.isEmpty(string) && Pattern.matches("(?i)aptx[-_\\s]?adaptive", string) && isSupportAptxLosslessAndroidT(bluetoothDevice, bluetoothCodecConfig, z)) {
                            return this.mContext.getString(2131822293, new Object[]{stringArray[8]});
                        } else if (TextUtils.isEmpty(string)) {
                            return "";
                        }
                    } else if (TextUtils.isEmpty(string)) {
                        return "";
                    }
                    // In each case where the earlier checks do not return, a non-empty stored
                    // label is shown unchanged.
                    return string;
                }
            }
        }
        return str;
    }

    /**
     * Only a reported value of 1 counts as support; -1 from failed reflection and any other value
     * give false.
     */
    public boolean supportsHighQualityAudio(BluetoothDevice bluetoothDevice) {
        BluetoothA2dp bluetoothA2dp = this.mA2dpService;
        boolean z = false;
        if (bluetoothA2dp == null) {
            return false;
        }
        int isOptionalCodecsSupported = isOptionalCodecsSupported(bluetoothA2dp, bluetoothDevice);
        LogHelper.logInt(isOptionalCodecsSupported, "supportsHighQualityAudio, support = ", TAG);
        if (isOptionalCodecsSupported == 1) {
            z = true;
        }
        return z;
    }

    /**
     * The preference is written first as 1 or 0 and persists whatever the connection state is. The
     * codec is switched immediately only for a device in STATE_CONNECTED (2), so for any other
     * state only the preference changes.
     */
    public void setHighQualityAudioEnabled(BluetoothDevice bluetoothDevice, boolean z) {
        if (this.mA2dpService != null) {
            LogHelper.logBoolean("setHighQualityAudioEnabled, enabled = ", TAG, z);
            setOptionalCodecsEnabled(bluetoothDevice, z ? 1 : OPTIONAL_CODECS_PREF_DISABLED);
            if (getConnectionState(bluetoothDevice) == 2) {
                if (z) {
                    enableOptionalCodecs(bluetoothDevice);
                } else {
                    disableOptionalCodecs(bluetoothDevice);
                }
            }
        }
    }

    /**
     * Returns 0 (STATE_DISCONNECTED) when the proxy is missing, so callers comparing against 2
     * treat the device as not connected.
     */
    public int getConnectionState(BluetoothDevice bluetoothDevice) {
        BluetoothA2dp bluetoothA2dp = this.mA2dpService;
        if (bluetoothA2dp != null) {
            return bluetoothA2dp.getConnectionState(bluetoothDevice);
        }
        EarUtils.logInfo(TAG, "getA2dpConnectionState mA2dpService=null", "");
        return 0;
    }

    /**
     * Uses the same two-name lookup as isOptionalCodecsEnabled but adds a proxy null check, and it
     * returns true only for 1. Only the four listed exception types are caught, so a null device
     * throws NullPointerException from getClass before either lookup.
     */
    public boolean getHqAudioEnableState(BluetoothDevice bluetoothDevice) {
        int i;
        BluetoothA2dp bluetoothA2dp = this.mA2dpService;
        boolean z = false;
        if (bluetoothA2dp == null) {
            EarUtils.logInfo(TAG, "getHqAudioEnableState: mA2dpService not init", "");
            return false;
        }
        Class cls = bluetoothA2dp.getClass();
        try {
            i = ((Integer) cls.getDeclaredMethod("getOptionalCodecsEnabled", new Class[]{bluetoothDevice.getClass()}).invoke(this.mA2dpService, new Object[]{bluetoothDevice})).intValue();
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException | ClassCastException e) {
            EarUtils.logError(TAG, "getHqAudioEnableState", "error:", e);
            try {
                i = ((Integer) cls.getDeclaredMethod("isOptionalCodecsEnabled", new Class[]{bluetoothDevice.getClass()}).invoke(this.mA2dpService, new Object[]{bluetoothDevice})).intValue();
            } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException | ClassCastException e2) {
                EarUtils.logError(TAG, "getHqAudioEnableState", "error2:", e2);
                i = -1;
            }
        }
        if (i == 1) {
            z = true;
        }
        return z;
    }

    /**
     * Passes the arguments through unchanged, except that they are reordered for the private
     * builder.
     */
    public List<CodecBean> getHqCodecList(BluetoothDevice bluetoothDevice, int i, boolean z, boolean z2, boolean z3) {
        return getHqCodecListThirdApp(i, z, bluetoothDevice, z2, z3);
    }

    /**
     * Builds the codec choices from four parallel resource arrays that share one index; i is a bit
     * mask. For example, with i = 28 (bits 4, 8 and 16), a hardware string containing either
     * platform constant, and z, z2 and z3 all true, entries 1, 3 and 5 are added. Entries 4 and 0
     * are added in every case, which gives five beans before sorting.
     */
    private List<CodecBean> getHqCodecListThirdApp(int i, boolean z, BluetoothDevice bluetoothDevice, boolean z2, boolean z3) {
        ArrayList arrayList = new ArrayList();
        String[] codecNames = this.mContext.getResources().getStringArray(2130903146);
        String[] codecDescriptions = this.mContext.getResources().getStringArray(2130903145);
        int[] codecValues = this.mContext.getResources().getIntArray(2130903150);
        int[] codecOrders = this.mContext.getResources().getIntArray(2130903147);
        String str = Build.HARDWARE;
        TwsLogUtils.logInfo(TAG, "getHqCodecListThirdApp, PLATFORM: " + str + " , earConfig: " + i);
        // This check uses Build.HARDWARE upper-cased, not the PLATFORM system property, and needs
        // both a platform match and bit 8.
        if ((str.toUpperCase().contains(PLATFORM_QCOM) || str.toUpperCase().contains(PLATFORM_QUALCOMM)) && (i & 8) == 8) {
            CodecBean codecBean = new CodecBean();
            codecBean.setCodecValue(codecValues[1]);
            codecBean.setCodecName(codecNames[1]);
            codecBean.setCodecDescription(codecDescriptions[1]);
            codecBean.setOrder(codecOrders[1]);
            arrayList.add(codecBean);
        }
        // Entry 3 needs the caller flag z2 and bit 4.
        if (z2 && (i & 4) == 4) {
            CodecBean codecBean = new CodecBean();
            codecBean.setCodecValue(codecValues[3]);
            codecBean.setCodecName(codecNames[3]);
            codecBean.setCodecDescription(codecDescriptions[3]);
            codecBean.setOrder(codecOrders[3]);
            arrayList.add(codecBean);
        }
        // Entry 5 needs both caller flags z3 and z, as well as bit 16.
        if (z3 && (i & 16) == 16 && z) {
            CodecBean codecBean = new CodecBean();
            codecBean.setCodecValue(codecValues[5]);
            codecBean.setCodecName(codecNames[5]);
            codecBean.setCodecDescription(codecDescriptions[5]);
            codecBean.setOrder(codecOrders[5]);
            arrayList.add(codecBean);
        }
        // Entries 4 and 0 are added unconditionally, so the list is never empty.
        CodecBean codecBean = new CodecBean();
        codecBean.setCodecValue(codecValues[4]);
        codecBean.setCodecName(codecNames[4]);
        codecBean.setCodecDescription(codecDescriptions[4]);
        codecBean.setOrder(codecOrders[4]);
        arrayList.add(codecBean);
        CodecBean codecBean2 = new CodecBean();
        codecBean2.setCodecValue(codecValues[0]);
        codecBean2.setCodecName(codecNames[0]);
        codecBean2.setCodecDescription(codecDescriptions[0]);
        codecBean2.setOrder(codecOrders[0]);
        arrayList.add(codecBean2);
        // The order comes from CodecBean's natural ordering, not from insertion order.
        Collections.sort(arrayList);
        return arrayList;
    }

    /**
     * Reads a global setting whose default is 0, so an absent setting means not selectable.
     */
    private boolean isLhdcSelectable() {
        int i = Settings.Global.getInt(this.mContext.getContentResolver(), "is_a2dp_hd_codec_list_enable_for_bt", 0);
        LogHelper.logInt(i, "isLhdcSelectable, value: ", TAG);
        return 1 == i;
    }

    @SuppressLint({"SecDev_Quality_DR_34"})
    public void setPhoneLHDC(BluetoothDevice bluetoothDevice) {
        if (bluetoothDevice == null) {
            TwsLogUtils.logError(TAG, "setPhoneLHDC, device null !");
            return;
        }
        try {
            TwsLogUtils.logDebug(TAG, "setPhoneLHDC\uff0c result: " + ((Boolean) bluetoothDevice.getClass().getDeclaredMethod("setParameters", new Class[]{String.class}).invoke(bluetoothDevice, new Object[]{"setLhdcV5Codec"})).booleanValue());
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable(TAG, "setPhoneLHDC error:", e);
        }
    }

    /**
     * Requires the caller's flag z. The codec must then appear among the selectable configs and
     * pass isConfigLHDC, which also depends on the global setting. A missing codec status gives
     * false.
     */
    public boolean isSupportLHDC(BluetoothDevice bluetoothDevice, boolean z) {
        LogHelper.printBoolean("isSupportLHDC, earSupport: ", TAG, z);
        if (z) {
            BluetoothCodecStatus codecStatus = getCodecStatus(bluetoothDevice);
            if (codecStatus == null) {
                TwsLogUtils.logInfo(TAG, "isSupportLHDC, codecStatus null");
                return false;
            }
            List<BluetoothCodecConfig> bluetoothCodecConfigs = getBluetoothCodecConfigs(codecStatus);
            TwsLogUtils.logInfo(TAG, "isSupportLHDC, codecConfigs: " + bluetoothCodecConfigs);
            if (!bluetoothCodecConfigs.isEmpty()) {
                for (BluetoothCodecConfig bluetoothCodecConfig : bluetoothCodecConfigs) {
                    if (z && isConfigLHDC(bluetoothCodecConfig)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @SuppressLint({"SecDev_Quality_DR_34"})
    public List<BluetoothCodecConfig> getBluetoothCodecConfigsForAfterAndroidT(BluetoothCodecStatus bluetoothCodecStatus) {
        Class cls = bluetoothCodecStatus.getClass();
        try {
            return (List) cls.getDeclaredMethod("getCodecsSelectableCapabilities", new Class[0]).invoke(bluetoothCodecStatus, new Object[0]);
        } catch (Throwable th) {
            TwsLogUtils.logErrorWithThrowable(TAG, "getCodecStatus failed", th);
            return new ArrayList();
        }
    }

    @SuppressLint({"SecDev_Quality_DR_34"})
    public BluetoothCodecConfig[] getBluetoothCodecConfigsUnderAndroidT(BluetoothCodecStatus bluetoothCodecStatus) {
        Class cls = bluetoothCodecStatus.getClass();
        try {
            return (BluetoothCodecConfig[]) cls.getDeclaredMethod("getCodecsSelectableCapabilities", new Class[0]).invoke(bluetoothCodecStatus, new Object[0]);
        } catch (Throwable th) {
            TwsLogUtils.logErrorWithThrowable(TAG, "getCodecStatus failed", th);
            return new BluetoothCodecConfig[0];
        }
    }

    @SuppressLint({"SecDev_Quality_DR_34"})
    private boolean isLHDCLosslessSelectable(BluetoothDevice bluetoothDevice) {
        if (!DeviceTypeUtils.isLhdcSupported()) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= 33) {
            try {
                String str = (String) bluetoothDevice.getClass().getDeclaredMethod("getParameters", new Class[]{String.class}).invoke(bluetoothDevice, new Object[]{"isLhdcLosslessSelectable"});
                TwsLogUtils.logDebug(TAG, "isLHDCLosslessSelectable: " + str);
                if (str != null) {
                    return "true".equalsIgnoreCase(str);
                }
            } catch (Exception e) {
                TwsLogUtils.logErrorWithThrowable(TAG, "isLHDCLosslessSelectable error:", e);
            }
        }
        return false;
    }

    /**
     * Never returns null. A null status, a failed call or an empty result all give an empty list.
     * Before SDK 33 the list wraps the returned array and is fixed-size, so callers must not add
     * to it or remove from it.
     */
    private List<BluetoothCodecConfig> getBluetoothCodecConfigs(BluetoothCodecStatus bluetoothCodecStatus) {
        List<BluetoothCodecConfig> list;
        ArrayList arrayList = new ArrayList();
        if (bluetoothCodecStatus == null) {
            TwsLogUtils.logDebug(TAG, "the status is null");
            return arrayList;
        }
        // Greater than 32 is the same cut as the SDK 33 and later checks used elsewhere in this
        // class.
        if (Build.VERSION.SDK_INT > 32) {
            List<BluetoothCodecConfig> bluetoothCodecConfigsForAfterAndroidT = getBluetoothCodecConfigsForAfterAndroidT(bluetoothCodecStatus);
            if (bluetoothCodecConfigsForAfterAndroidT == null || bluetoothCodecConfigsForAfterAndroidT.size() <= 0) {
                list = arrayList;
            } else {
                list = bluetoothCodecConfigsForAfterAndroidT;
            }
        } else {
            BluetoothCodecConfig[] bluetoothCodecConfigsUnderAndroidT = getBluetoothCodecConfigsUnderAndroidT(bluetoothCodecStatus);
            if (bluetoothCodecConfigsUnderAndroidT != null && bluetoothCodecConfigsUnderAndroidT.length > 0) {
                list = Arrays.asList(bluetoothCodecConfigsUnderAndroidT);
            } else {
                list = arrayList;
            }
        }
        TwsLogUtils.logInfo(TAG, "getBluetoothCodecConfigs, getCodecsSelectableCapabilities: " + list);
        return list;
    }

    /**
     * Needs both the global setting and an exact codec-name match, so a matching config alone is
     * not enough.
     */
    private boolean isConfigLHDC(BluetoothCodecConfig bluetoothCodecConfig) {
        if (isLhdcSelectable() && isConfigCodecByName(bluetoothCodecConfig, "LHDC V5")) {
            return true;
        }
        return false;
    }

    /**
     * Matches eight exact, case-sensitive device names; a null or empty name, or any other
     * spelling, gives false.
     */
    private boolean isTws3Series(String str) {
        if (TextUtils.isEmpty(str) || !(str.equals("DPD2205A") || str.equals("vivo TWS 3") || str.equals("DPD2205B") || str.equals("vivo TWS X1") || str.equals("DPD2205C") || str.equals("iQOO TWS 1") || str.equals("DPD2206A") || str.equals("vivo TWS 3 Pro"))) {
            return false;
        }
        return true;
    }

    /**
     * The caller flag z lifts the series-name requirement, but the config must still pass
     * isAptxLossless.
     */
    private boolean dealLossless(BluetoothCodecConfig bluetoothCodecConfig, BluetoothDevice bluetoothDevice, boolean z) {
        TwsLogUtils.logDebug(TAG, "dealLossless, codecConfig: " + bluetoothCodecConfig);
        if (!isTws3Series(bluetoothDevice.getName()) && !z) {
            return false;
        }
        return isAptxLossless(bluetoothCodecConfig);
    }

    /**
     * Devices whose name is in the series list are judged from the config itself, by adaptive name
     * plus sample-rate bit 0. All other devices are judged from the platform query together with
     * z, and the config is ignored.
     */
    private boolean dealLosslessNoCode(BluetoothCodecConfig bluetoothCodecConfig, BluetoothDevice bluetoothDevice, boolean z) {
        TwsLogUtils.logDebug(TAG, "dealLosslessNoCode, codecConfig: " + bluetoothCodecConfig);
        if (isTws3Series(bluetoothDevice.getName())) {
            // The lowest bit of the sample-rate mask must be set; a null config gives false.
            if (bluetoothCodecConfig != null && isConfigIsAdaptive(bluetoothCodecConfig) && (bluetoothCodecConfig.getSampleRate() & 1) != 0) {
                return true;
            }
            return false;
        } else if (isConfigLossless(bluetoothDevice, z)) {
            return true;
        } else {
            return false;
        }
    }

    private boolean isConfigSBC(BluetoothCodecConfig bluetoothCodecConfig) {
        return isConfigCodecByName(bluetoothCodecConfig, "SBC");
    }

    private boolean isConfigAAC(BluetoothCodecConfig bluetoothCodecConfig) {
        return isConfigCodecByName(bluetoothCodecConfig, "AAC");
    }

    private boolean isConfigLDAC(BluetoothCodecConfig bluetoothCodecConfig) {
        return isConfigCodecByName(bluetoothCodecConfig, "LDAC");
    }

    private boolean isConfigIsAdaptive(BluetoothCodecConfig bluetoothCodecConfig) {
        return isConfigCodecByName(bluetoothCodecConfig, "aptX Adaptive");
    }

    @SuppressLint({"SecDev_Quality_DR_34"})
    private String getCodecName(BluetoothCodecConfig bluetoothCodecConfig, int i) {
        if (bluetoothCodecConfig == null) {
            return null;
        }
        try {
            Method method = bluetoothCodecConfig.getClass().getMethod("getCodecName", new Class[0]);
            method.setAccessible(true);
            return (String) method.invoke(bluetoothCodecConfig, new Object[0]);
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable(TAG, "getCodecName ==> ", e);
            return null;
        }
    }

    @SuppressLint({"SecDev_Quality_DR_34"})
    public static int isOptionalCodecsSupported(BluetoothA2dp bluetoothA2dp, BluetoothDevice bluetoothDevice) {
        Class cls = bluetoothA2dp.getClass();
        try {
            return ((Integer) cls.getDeclaredMethod("supportsOptionalCodecs", new Class[]{bluetoothDevice.getClass()}).invoke(bluetoothA2dp, new Object[]{bluetoothDevice})).intValue();
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException | ClassCastException e) {
            try {
                return ((Integer) cls.getDeclaredMethod("isOptionalCodecsSupported", new Class[]{bluetoothDevice.getClass()}).invoke(bluetoothA2dp, new Object[]{bluetoothDevice})).intValue();
            } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException | ClassCastException e2) {
                TwsLogUtils.logErrorWithThrowable(TAG, "isOptionalCodecsSupported error\uff1a ", e2);
                TwsLogUtils.logErrorWithThrowable(TAG, "isOptionalCodecsSupported, supportsOptionalCodecs error\uff1a ", e);
                return -1;
            }
        }
    }

    @SuppressLint({"SecDev_Quality_DR_34"})
    public static int isOptionalCodecsEnabled(BluetoothA2dp bluetoothA2dp, BluetoothDevice bluetoothDevice) {
        Class cls = bluetoothA2dp.getClass();
        try {
            return ((Integer) cls.getDeclaredMethod("getOptionalCodecsEnabled", new Class[]{bluetoothDevice.getClass()}).invoke(bluetoothA2dp, new Object[]{bluetoothDevice})).intValue();
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException | ClassCastException e) {
            try {
                return ((Integer) cls.getDeclaredMethod("isOptionalCodecsEnabled", new Class[]{bluetoothDevice.getClass()}).invoke(bluetoothA2dp, new Object[]{bluetoothDevice})).intValue();
            } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException | ClassCastException e2) {
                TwsLogUtils.logErrorWithThrowable(TAG, "isOptionalCodecsEnabled error\uff1a ", e2);
                TwsLogUtils.logErrorWithThrowable(TAG, "isOptionalCodecsEnabled, getOptionalCodecsEnabled error\uff1a ", e);
                return -1;
            }
        }
    }

    @SuppressLint({"SecDev_Quality_DR_34"})
    public void setOptionalCodecsEnabled(BluetoothDevice bluetoothDevice, int i) {
        BluetoothA2dp bluetoothA2dp = this.mA2dpService;
        if (bluetoothA2dp != null) {
            Class cls = bluetoothA2dp.getClass();
            try {
                cls.getDeclaredMethod("setOptionalCodecsEnabled", new Class[]{BluetoothDevice.class, Integer.TYPE}).invoke(this.mA2dpService, new Object[]{bluetoothDevice, Integer.valueOf(i)});
            } catch (Exception e) {
                TwsLogUtils.logErrorWithThrowable(TAG, "setOptionalCodecsEnabled failed =>" + i, e);
            }
        }
    }

    /**
     * For example, on SDK 33 a config of type 6 with a sample-rate mask of 3 passes, because bit 0
     * is set. The same config on SDK 32 fails, because the expected type there is 4.
     */
    private boolean isAptxLossless(BluetoothCodecConfig bluetoothCodecConfig) {
        // the aptX Adaptive codec type differs on Android 13 and later
        int aptxAdaptiveCodeType = Build.VERSION.SDK_INT >= 33 ? 6 : 4;
        if (bluetoothCodecConfig == null) {
            TwsLogUtils.logError(TAG, "isAptxLossless ==> codecConfig is null");
            return false;
        }
        TwsLogUtils.logDebug(TAG, MessageBuilder.withInt(aptxAdaptiveCodeType, "isAptxLossless ==> adaptiveCodeType", " ").append(bluetoothCodecConfig.getSampleRate()).toString());
        if (bluetoothCodecConfig.getCodecType() == aptxAdaptiveCodeType && (bluetoothCodecConfig.getSampleRate() & 1) != 0) {
            TwsLogUtils.logDebug(TAG, "check aptxLossless done");
            return true;
        } else {
            return false;
        }
    }

    /**
     * The comparison is exact and case-sensitive, and a null name gives false; the catch covers an
     * exception thrown from getCodecType.
     */
    private boolean isConfigCodecByName(BluetoothCodecConfig bluetoothCodecConfig, String str) {
        if (bluetoothCodecConfig == null) {
            return false;
        }
        try {
            if (TextUtils.equals(str, getCodecName(bluetoothCodecConfig, bluetoothCodecConfig.getCodecType()))) {
                return true;
            }
            return false;
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable(TAG, "isConfigCodecByName error: ", e);
            return false;
        }
    }

    @SuppressLint({"SecDev_Quality_DR_34"})
    public String getHighQualityAudioOptionLabel(BluetoothDevice bluetoothDevice, boolean z) {
        if (Build.VERSION.SDK_INT >= 33) {
            return getHighQualityAudioOptionLabelAndroidT(bluetoothDevice, z);
        }
        BluetoothA2dp bluetoothA2dp = this.mA2dpService;
        String str = "";
        if (bluetoothA2dp != null) {
            String string = Settings.System.getString(this.mContext.getContentResolver(), bluetoothDevice.getAddress());
            if (TextUtils.isEmpty(string)) {
                string = Settings.System.getString(this.mContext.getContentResolver(), VivoBluetoothUtils.maskDeviceName(bluetoothDevice.getAddress()));
            }
            boolean supportsHighQualityAudio = supportsHighQualityAudio(bluetoothDevice);
            TwsLogUtils.logDebug(TAG, "label = " + string + ", supportsHighQualityAudio = " + supportsHighQualityAudio);
            if (supportsHighQualityAudio) {
                BluetoothCodecStatus codecStatus = getCodecStatus(bluetoothDevice);
                BluetoothCodecConfig bluetoothCodecConfig = null;
                if (codecStatus != null) {
                    try {
                        // The config is read directly from the status here, and a failed
                        // reflective call leaves it null.
                        bluetoothCodecConfig = (BluetoothCodecConfig) BluetoothCodecStatus.class.getMethod("getCodecConfig", new Class[0]).invoke(codecStatus, new Object[0]);
                    } catch (Exception e) {
                        TwsLogUtils.logErrorWithThrowable(TAG, "getHighQualityAudioOptionLabel==> getCodecConfig ", e);
                    }
                }
                TwsLogUtils.logInfo(TAG, "getCodecConfig < android13, codecConfig: " + bluetoothCodecConfig);
                int i;
                // 1000000 marks a missing codec config
                if (bluetoothCodecConfig == null) {
                    i = 1000000;
                } else {
                    i = bluetoothCodecConfig.getCodecType();
                }
                LogHelper.logInt(i, "codecType = ", TAG);
                // index starts at 5, and the cases that break early leave it there. labelIndex
                // starts at 7 and is used as is only on the negative-index path, when the lossless
                // condition holds.
                int index = 5;
                int labelIndex = 7;
                switch (i) {
                    case 0:
                        index = 0;
                        break;
                    case 1:
                        // Type 1 maps to index 4 only for one exact device name on the matching
                        // platform value when the adaptive codec is selectable; otherwise it maps
                        // to index 1.
                        if ("vivo TWS Neo".equals(bluetoothDevice.getName()) && TextUtils.equals("QCOM", PLATFORM)
                                && isSupportAPTXadaptive(bluetoothDevice, Integer.MAX_VALUE)) {
                            index = 4;
                            break;
                        }
                        index = 1;
                        break;
                    case 2: {
                        String ldacLabel = this.mContext.getResources().getStringArray(2130903148)[5];
                        TwsLogUtils.logDebug(TAG, "ldac = " + ldacLabel);
                        // When the stored label already equals entry 5, index stays at 5, so the
                        // label shown matches the stored text; otherwise it becomes 2.
                        if (!TextUtils.isEmpty(string) && string.equals(ldacLabel)) {
                            break;
                        }
                        index = 2;
                        break;
                    }
                    case 3:
                        index = 3;
                        break;
                    case 4: {
                        // Lossless wins with index 7. On either of the two listed solution values
                        // the index stays at 5, and on any other value it becomes 4.
                        if (dealLossless(bluetoothCodecConfig, bluetoothDevice, z)) {
                            index = 7;
                            break;
                        }
                        String solution = SystemProperties.get("ro.vivo.product.solution", "");
                        if (!TextUtils.isEmpty(solution) && (solution.equals("MTK") || solution.equals("SAMSUNG"))) {
                            break;
                        }
                        index = 4;
                        break;
                    }
                    case 5:
                        break;
                    case 6:
                        index = 6;
                        break;
                    // Any type not listed, including the missing-config marker, gives -1 and falls
                    // back to the stored label.
                    default:
                        index = -1;
                        break;
                }
                TwsLogUtils.logDebug(TAG, "index = " + index);
                String bluetoothName = CachedBondStateAndName.getInstance().getBluetoothName(bluetoothDevice);
                String[] stringArray = this.mContext.getResources().getStringArray(2130903148);
                if (index < 0) {
                    TwsLogUtils.logDebug(TAG, "index < 0, Settings.System.getString(" + ViewUtils.maskAddress(bluetoothDevice.getAddress()) + ") is null");
                    // Devices outside the series return the stored label, or an empty string when
                    // it is empty.
                    if (!isTws3Series(bluetoothName)) {
                        return !TextUtils.isEmpty(string) ? string : str;
                    }
                    // A series device reaches the labelIndex 7 entry only when its stored label
                    // equals entry 4 and the lossless check passes; any other series device gets
                    // the stored label or an empty string.
                    if (TextUtils.isEmpty(string) || !string.equals(stringArray[4])
                            || !isSupportAptxLosslessUnderAndroidT(bluetoothDevice, z)) {
                        return !TextUtils.isEmpty(string) ? string : str;
                    }
                } else {
                    labelIndex = index;
                }
                return this.mContext.getString(2131822293, new Object[]{stringArray[labelIndex]});
            }
        }
        return "";
    }

    @SuppressLint({"SecDev_Quality_DR_34"})
    public BluetoothCodecStatus getCodecStatus(BluetoothDevice bluetoothDevice) {
        BluetoothA2dp bluetoothA2dp = this.mA2dpService;
        if (bluetoothA2dp == null) {
            return null;
        }
        Class cls = bluetoothA2dp.getClass();
        try {
            return (BluetoothCodecStatus) cls.getDeclaredMethod("getCodecStatus", new Class[]{BluetoothDevice.class}).invoke(this.mA2dpService, new Object[]{bluetoothDevice});
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable(TAG, "getCodecStatus failed", e);
            return null;
        }
    }

    @SuppressLint({"SecDev_Quality_DR_34"})
    public BluetoothCodecConfig getBluetoothCodecConfig(BluetoothDevice bluetoothDevice) {
        BluetoothCodecStatus codecStatus = getCodecStatus(bluetoothDevice);
        if (codecStatus == null) {
            return null;
        }
        try {
            return (BluetoothCodecConfig) BluetoothCodecStatus.class.getMethod("getCodecConfig", new Class[0]).invoke(codecStatus, new Object[0]);
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable(TAG, "getBluetoothCodecConfig", e);
            return null;
        }
    }

    @SuppressLint({"SecDev_Quality_DR_34"})
    public List<BluetoothCodecConfig> getCodecsLocalCapabilities(BluetoothCodecStatus bluetoothCodecStatus) {
        Class cls = bluetoothCodecStatus.getClass();
        try {
            Object invoke = cls.getDeclaredMethod("getCodecsLocalCapabilities", new Class[0]).invoke(bluetoothCodecStatus, new Object[0]);
            if (Build.VERSION.SDK_INT >= 33) {
                return (List) invoke;
            }
            return Arrays.asList((BluetoothCodecConfig[]) invoke);
        } catch (Throwable th) {
            TwsLogUtils.logErrorWithThrowable(TAG, "getCodecsLocalCapabilities failed", th);
            return new ArrayList();
        }
    }

    /**
     * Unlike the overload that takes an int, this matches the adaptive codec by name through the
     * private getCodecName rather than by codec type number.
     */
    private boolean isSupportAPTXadaptive(BluetoothDevice bluetoothDevice) {
        BluetoothCodecStatus bluetoothCodecStatus = this.mA2dpService != null ? getCodecStatus(bluetoothDevice) : null;
        if (bluetoothCodecStatus != null) {
            List<BluetoothCodecConfig> bluetoothCodecConfigs = getBluetoothCodecConfigs(bluetoothCodecStatus);
            if (bluetoothCodecConfigs.size() == 0) {
                return false;
            }
            Iterator<BluetoothCodecConfig> it = bluetoothCodecConfigs.iterator();
            boolean z = false;
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                BluetoothCodecConfig next = it.next();
                if (next != null && TextUtils.equals("aptX Adaptive", getCodecName(next, next.getCodecType()))) {
                    z = true;
                    break;
                }
            }
            LogHelper.logBoolean("isSupportAPTXadaptive isSupport=", TAG, z);
            return z;
        }
        return false;
    }

    /**
     * Both the platform query and the caller flag must hold.
     */
    private boolean isConfigLossless(BluetoothDevice bluetoothDevice, boolean z) {
        if (isAptXLosslessSelectable(bluetoothDevice) && z) {
            return true;
        }
        return false;
    }

    /**
     * Both the LHDC lossless query and the caller flag must hold.
     */
    private boolean isConfigLHDCLossless(BluetoothDevice bluetoothDevice, boolean z) {
        if (isLHDCLosslessSelectable(bluetoothDevice) && z) {
            return true;
        }
        return false;
    }

    /**
     * Requires the caller's flag z. Unlike isSupportLHDC, it scans the phone's local capabilities
     * rather than the selectable ones, and a missing codec status gives false.
     */
    public boolean isSupportLDAC(BluetoothDevice bluetoothDevice, boolean z) {
        LogHelper.printBoolean("isSupportLDAC, earSupport: ", TAG, z);
        if (z) {
            BluetoothCodecStatus codecStatus = getCodecStatus(bluetoothDevice);
            if (codecStatus == null) {
                TwsLogUtils.logInfo(TAG, "isSupportLDAC, codecStatus null");
                return false;
            }
            List<BluetoothCodecConfig> codecsLocalCapabilities = getCodecsLocalCapabilities(codecStatus);
            TwsLogUtils.logInfo(TAG, "getCodecsLocalCapabilities_codecConfigs: " + codecsLocalCapabilities);
            if (!codecsLocalCapabilities.isEmpty()) {
                for (BluetoothCodecConfig bluetoothCodecConfig : codecsLocalCapabilities) {
                    if (z && isConfigLDAC(bluetoothCodecConfig)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Turns the live codec name into a display name. Names that no branch matches pass through
     * unchanged, and a null name stays null, which makes the caller fall back to the resource
     * array.
     */
    private String getCodeNameFromBluetoothCodecConfigAndroidT(BluetoothCodecConfig bluetoothCodecConfig, int i, String str, BluetoothDevice bluetoothDevice, boolean z) {
        String codecName = getCodecName(bluetoothCodecConfig, i);
        // The first-tested name is changed only for one exact cached device name on the matching
        // platform value with the adaptive codec selectable.
        if (!TextUtils.equals("AAC", codecName)) {
            if (TextUtils.equals("aptX", codecName)) {
                // The plain aptX name is reported with the other label when the stored setting
                // label is exactly that literal; otherwise it gets its upper-case display form.
                if (!TextUtils.isEmpty(str) && TextUtils.equals("LDAC", str)) {
                    codecName = "LDAC";
                } else {
                    codecName = "APTX";
                }
            } else if (!TextUtils.equals("aptX Adaptive", codecName)) {
                if (TextUtils.equals("aptX HD", codecName)) {
                    codecName = "APTX-HD";
                } else if (TextUtils.equals("aptX TWS+", codecName)) {
                    codecName = "APTX-TWS";
                } else if (TextUtils.equals("LHDC V5", codecName)) {
                    // The lossless display name needs a non-null device, the LHDC lossless query
                    // and z; otherwise the version label is used.
                    if (bluetoothDevice != null && isConfigLHDCLossless(bluetoothDevice, z)) {
                        codecName = "LHDC Lossless";
                    } else {
                        codecName = "LHDC 5.0";
                    }
                }
            } else if (bluetoothDevice != null && isSupportAptxLosslessAndroidT(bluetoothDevice, bluetoothCodecConfig, z)) {
                codecName = "aptX Lossless";
            } else {
                String solution = SystemProperties.get("ro.vivo.product.solution", "");
                if (!TextUtils.isEmpty(solution) && (solution.equals("MTK") || solution.equals("SAMSUNG"))) {
                    codecName = "LDAC";
                } else {
                    codecName = "aptX Adaptive";
                }
            }
        } else if ("vivo TWS Neo".equals(CachedBondStateAndName.getInstance().getBluetoothName(bluetoothDevice)) && TextUtils.equals("QCOM", PLATFORM) && isSupportAPTXadaptive(bluetoothDevice)) {
            codecName = "aptX Adaptive";
        }
        LogJoiner.l("getCodeNameFromBluetoothCodecConfigAndroidT: ", codecName, TAG);
        return codecName;
    }
}
