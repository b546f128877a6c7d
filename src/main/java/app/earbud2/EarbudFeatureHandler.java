/*
 * Gathers several unrelated callbacks into one class whose `kind`, fixed at construction, picks
 * how the shared callbacks behave. setSpatialMode moves a connected earbud between spatial audio
 * off, spatial on, and spatial with head tracking, checking the current state before each change.
 * buildPacket wraps a byte array in a four- or five-byte header whose length field widens when the
 * payload passes 255. invoke builds and starts an Intent from request data and reports the outcome
 * through a remote callback. onResponse and toString branch on `kind`, mostly logging, with one
 * path that parses JSON and reports an event.
 */
package app.earbud2;

import welbezo.aidl.WelbeZoCallback;
import welbezo.aidl.WelbeZoRequest;

import app.color.theme.VivoListViewSelectorDrawable;

import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;

import androidx.preference.LogJoiner;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceSummaryProvider;
import androidx.preference.BasePreference;

import app.analytics.DeviceHelper;
import app.compat.ReflectUtils;
import app.compat.ZendeDexUtil;
import app.compat.SpatialScenesTask;
import app.compat.TwsCompatUtils;
import app.core.InstallResultCallback;
import app.dongle2.EarUtils;
import app.caltavo.DrawablePredicate;
import app.grid.GridLayout;
import app.grid3.BreakPoint;
import logging.LogHelper;
import adapter.AdapterFactory;
import logutil.TwsLogUtils;
import pool.Pair2;
import protocol.stream.FrameFlag;
import provider.ProviderCallback;
import seekbar.SeekBarChangeListener;
import vipc.helper.ResponseCallback2;

import com.android.vivo.tws.weldezo.service.VivoAdapterService;
import com.google.gson.Gson;
import com.torviria.widget.timepicker.TimeChangedListener;
import com.torviria.widget.timepicker.VTimePicker;
import com.vivo.ai.gptlinksdk.cyrotia.CyroTiaInvoker;
import com.vivo.tws.bean.SimpleEarInfo;
import com.vivo.videoeditorsdk.superresolution.StringUtils2;


import java.util.ArrayList;
import java.util.List;

public final class EarbudFeatureHandler implements ProviderCallback, ResponseCallback2, DrawablePredicate, AdapterFactory, InstallResultCallback, PreferenceSummaryProvider, TimeChangedListener, CyroTiaInvoker, SeekBarChangeListener {
    public static volatile EarbudFeatureHandler instance;
    public static EarbudFeatureHandler defaultInstance;
    /**
     * Chooses the behaviour of onResponse (3, 11, 14, 16, other) and toString (0, other); it is
     * set once by a constructor.
     */
    public final int kind;

    /**
     * The boolean argument is ignored; only the kind is kept.
     */
    public EarbudFeatureHandler(int i, boolean z) {
        kind = i;
    }

    private final void consume(String s) {
    }

    /**
     * Mode 0 closes head tracking and spatial audio, 1 opens spatial audio with head tracking off,
     * and 2 opens spatial audio with head tracking on; any other mode returns after the two checks
     * below. The second argument is the scene passed on to openSpatial or setSpatialScenes.
     */
    public static void setSpatialMode(int i, int i2) {
        TwsLogUtils.logDebug("GoogleZendeDexPolicy", "setMode: mode: " + i + " , spatialMode: " + i2);
        if (!ZendeDexUtil.isPhoneSupportZendeDex()) {
            TwsLogUtils.logError("GoogleZendeDexPolicy", "phone not support ZendeDex");
            return;
        }
        // Acts only on the device the adapter service reports as connected; with none connected
        // nothing changes.
        BluetoothDevice bluetoothDevice = VivoAdapterService.getInstance().earbudConnectionManager.mConnectedDevice;
        if (bluetoothDevice == null) {
            TwsLogUtils.logDebug("GoogleZendeDexPolicy", "setMode, device is null.");
            return;
        }
        if (i != 0) {
            // Head tracking is turned off before spatial audio is touched, so mode 1 never leaves
            // the tracker running. When spatial audio is already open, only the scene is updated.
            if (i == 1) {
                if (ZendeDexUtil.isHeadTrackerEnabled(bluetoothDevice)) {
                    TwsLogUtils.logDebug("GoogleZendeDexPolicy", "setModeOpen, head tracking enabled, CLOSE.");
                    ZendeDexUtil.closeHeadTracking(bluetoothDevice);
                } else {
                    TwsLogUtils.logDebug("GoogleZendeDexPolicy", "setModeOpen, head tracking not enable, NO NEED CLOSE.");
                }
                if (!ZendeDexUtil.isSpatialOpen(bluetoothDevice)) {
                    TwsLogUtils.logDebug("GoogleZendeDexPolicy", "setModeOpen, spatial not open, OPEN.");
                    ZendeDexUtil.openSpatial(i2, bluetoothDevice);
                    return;
                } else {
                    TwsLogUtils.logDebug("GoogleZendeDexPolicy", "setModeOpen, spatial opening, setSpatialScenes.");
                    ZendeDexUtil.setSpatialScenes(i2);
                    return;
                }
            }
            // For example, setSpatialMode(2, 3) with spatial audio closed and the tracker off
            // calls openSpatial(3, device), then enables the tracker, then runs
            // SpatialScenesTask(3, 1) 200 ms later.
            if (i == 2) {
                if (!ZendeDexUtil.isSpatialOpen(bluetoothDevice)) {
                    TwsLogUtils.logDebug("GoogleZendeDexPolicy", "setModeHeadTracking, spatial not open, OPEN.");
                    ZendeDexUtil.openSpatial(i2, bluetoothDevice);
                } else {
                    TwsLogUtils.logDebug("GoogleZendeDexPolicy", "setModeHeadTracking, spatial opening, NO NEED OPEN.");
                }
                if (!ZendeDexUtil.isHeadTrackerEnabled(bluetoothDevice)) {
                    TwsLogUtils.logDebug("GoogleZendeDexPolicy", "setModeHeadTracking, head tracker not enable, OPEN.");
                    TwsLogUtils.logInfo("ZendeDexUtil", "openHeadTracking");
                    // Below API 33 this branch only logs, so the tracker stays off while spatial
                    // audio may already have been opened above.
                    if (Build.VERSION.SDK_INT >= 33) {
                        if (ZendeDexUtil.getSpatializer() == null) {
                            TwsLogUtils.logDebug("ZendeDexUtil", "openHeadTracking getSpatializer is null");
                        } else {
                            try {
                                // The signature is setHeadTrackerEnabled(boolean,
                                // AudioDeviceAttributes), so the attributes class is loaded by
                                // name to build the parameter list.
                                Class[] parameterTypes = new Class[2];
                                Class attributesClass = Class.forName("android.media.AudioDeviceAttributes");
                                Object spatializer = ZendeDexUtil.getSpatializer();
                                parameterTypes[0] = boolean.class;
                                parameterTypes[1] = attributesClass;
                                // Spatializer.setHeadTrackerEnabled is called through reflection
                                ReflectUtils.invokeMethod(spatializer, "android.media.Spatializer", "setHeadTrackerEnabled", parameterTypes, Boolean.TRUE,
                                        ZendeDexUtil.getAudioDevice(bluetoothDevice));
                                // The scene is set by a delayed task instead of directly, so it is
                                // applied after the enable call. Any reflection failure is caught
                                // below and skips this post.
                                ZendeDexUtil.handler.postDelayed(new SpatialScenesTask(i2, 1), 200L);
                            } catch (Throwable e) {
                                TwsLogUtils.logThrowable("ZendeDexUtil", "setHeadTrackerEnabled", e);
                            }
                        }
                    }
                    TwsLogUtils.logDebug("GoogleZendeDexPolicy", "setModeHeadTracking, hasHeadTracker: " + ZendeDexUtil.hasHeadTracker(bluetoothDevice));
                    return;
                }
                // This path runs when the tracker is already enabled, so only the scene changes.
                ZendeDexUtil.setSpatialScenes(i2);
                TwsLogUtils.logDebug("GoogleZendeDexPolicy", "setModeHeadTracking, head tracker enabled, setSpatialScenes.");
                return;
            }
            return;
        }
        // Mode 0 handles head tracking first, then spatial audio.
        if (ZendeDexUtil.isHeadTrackerEnabled(bluetoothDevice)) {
            TwsLogUtils.logDebug("GoogleZendeDexPolicy", "setModeClose, head tracking enable, CLOSE.");
            ZendeDexUtil.closeHeadTracking(bluetoothDevice);
        } else {
            TwsLogUtils.logDebug("GoogleZendeDexPolicy", "setModeClose, head tracking not enable, NO NEED CLOSE.");
        }
        if (ZendeDexUtil.isSpatialOpen(bluetoothDevice)) {
            // Spatial audio is closed by removing the earbud from the Spatializer's compatible
            // devices. On API levels below 33, or without a Spatializer, only the log line runs.
            if (Build.VERSION.SDK_INT >= 33) {
                if (ZendeDexUtil.getSpatializer() == null) {
                    TwsLogUtils.logDebug("ZendeDexUtil", "closeSpatial getSpatializer is null");
                } else {
                    try {
                        ReflectUtils.on(ZendeDexUtil.getSpatializer()).call("removeCompatibleAudioDevice", ZendeDexUtil.getAudioDevice(bluetoothDevice));
                    } catch (Throwable e) {
                        TwsLogUtils.logThrowable("ZendeDexUtil", "removeCompatibleDevice", e);
                    }
                }
            }
            TwsLogUtils.logDebug("GoogleZendeDexPolicy", "setModeClose, spatial opening, CLOSE.");
        } else {
            TwsLogUtils.logDebug("GoogleZendeDexPolicy", "setModeClose, spatial closed, NO NEED CLOSE.");
        }
    }

    @Override
    public void onStopTrackingTouch() {
    }

    /**
     * Sorts caption formats into two groups by their MIME string: 2 for dvbsubs, pgs, x-mp4-vtt
     * and tx3g, and 1 for text/vtt, x-ssa, x-subrip and ttml+xml.
     */
    public int getCaptionType(androidx.media3.common.TrackFormat format) {
        String str = format.m;
        if (str != null) {
            switch (str) {
                case "application/dvbsubs":
                case "application/pgs":
                case "application/x-mp4-vtt":
                    return 2;
                case "text/vtt":
                    return 1;
                case "application/x-quicktime-tx3g":
                    return 2;
                case "text/x-ssa":
                case "application/x-subrip":
                case "application/ttml+xml":
                    return 1;
            }
        }
        // A null string or any type not listed throws instead of returning a default.
        throw new IllegalArgumentException(StringUtils2.concat("Unsupported MIME type: ", str));
    }

    /**
     * True only for a VivoListViewSelectorDrawable whose startHighlight call returns true;
     * anything thrown by that call counts as false.
     */
    @Override // app.caltavo.DrawablePredicate
    public boolean matches(Drawable drawable) {
        VivoListViewSelectorDrawable vivoListViewSelectorDrawable;
        if (!(drawable instanceof VivoListViewSelectorDrawable)) {
            return false;
        }
        vivoListViewSelectorDrawable = VivoListViewSelectorDrawable.class.cast(drawable);
        try {
            return vivoListViewSelectorDrawable.startHighlight();
        } catch (Throwable th) {
            return false;
        }
    }

    /**
     * Shows the selected entry's text as the summary, or a fixed string resource when no entry is
     * chosen or it is empty.
     */
    @Override // androidx.preference.PreferenceSummaryProvider
    public CharSequence d(BasePreference preference) {
        // Assumes the preference is a ListPreference; any other type fails here with
        // ClassCastException.
        ListPreference listPreference = (ListPreference) (androidx.preference.Preference) preference;
        if (TextUtils.isEmpty(listPreference.getEntry())) {
            return listPreference.getContext().getString(2131821366);
        }
        return listPreference.getEntry();
    }

    /**
     * Returns a new empty ArrayList on each call, so callers never share a list.
     */
    @Override
    public Object create() {
        return new ArrayList<>();
    }

    @Override // com.torviria.widget.timepicker.TimeChangedListener
    public void onTimeChanged(VTimePicker vTimePicker, int i, int i2) {
    }

    @Override
    public void onStartTrackingTouch() {
    }

    @Override // app.core.InstallResultCallback
    public void onInstalled(boolean z) {
        LogHelper.logWithFlag("onInstallSilent success == ", "TwsFrontUpgradeManager", z);
    }

    @Override
    public void onProgressChanged(int i, boolean z) {
    }

    // Frame layout: 0xFF marker, version, flags, then a one-byte or (with length extension) two-byte payload length.
    public byte[] buildPacket(long j, byte[] bArr) {
        // Payload length is the input length minus four; the whole input, those four bytes
        // included, is copied after the header.
        int length = bArr.length;
        Integer maxLength = 65535;
        Pair2 pair2;
        // Input shorter than four bytes gets a zero length and no extension.
        if (length < 4) {
            TwsLogUtils.logWarning("Format", String.format("[getPayloadLength] content length (%1$d) is smaller than required (%2$d).",
                    Integer.valueOf(length), Integer.valueOf(4)));
            pair2 = new Pair2(0, Boolean.FALSE);
        } else {
            int payloadLength = length - 4;
            // Lengths up to 255 fit the one-byte field. The value 255 is handled by the branch
            // below and still goes in one byte without the extension flag.
            if (payloadLength <= 254) {
                pair2 = new Pair2(payloadLength, Boolean.FALSE);
            } else {
                // A version of 3 or below only triggers a warning; the extension is still used.
                if (j <= 3L) {
                    TwsLogUtils.logWarning("Format", String.format("[getPayloadLength] version (%1$d) does not support length extension",
                            Long.valueOf(j)));
                }
                if (payloadLength == 255) {
                    pair2 = new Pair2(payloadLength, Boolean.FALSE);
                } else if (payloadLength > 65535) {
                    TwsLogUtils.logWarning("Format", String.format("[getPayloadLength] payload length (%1$d) is bigger than maximum length (%2$d)",
                            Integer.valueOf(payloadLength), maxLength));
                    pair2 = new Pair2(maxLength, Boolean.TRUE);
                } else {
                    pair2 = new Pair2(payloadLength, Boolean.TRUE);
                }
            }
        }
        int intValue = (Integer) pair2.first;
        int i = ((Boolean) pair2.second).booleanValue() ? 1 : 0;
        // Header plus payload plus the four leading bytes gives length + 8, with one more byte for
        // the wider length field. For a 10-byte input: payload 6, array 14, length byte 6 at index
        // 3, input copied to 4..13. For a 300-byte input: payload 296, array 305, short at 3..4,
        // input copied to 5..304.
        byte[] bArr2 = new byte[intValue + 8 + i];
        bArr2[0] = -1;
        bArr2[1] = (byte) j;
        // The flags byte holds the length-extension flag only when the two-byte length is used,
        // and zero otherwise.
        EarUtils.putByteAt(bArr2, i != 0 ? FrameFlag.combine(FrameFlag.LENGTH_EXTENSION) : 0, 2);
        if (i != 0) {
            EarUtils.putShort(bArr2, intValue, 3);
        } else {
            EarUtils.putByteAt(bArr2, intValue, 3);
        }
        EarUtils.safeArrayCopy(bArr, 0, bArr2, i != 0 ? 5 : 4, intValue + 4);
        return bArr2;
    }

    @Override
    public GridLayout createSpringAdapter(int i, BreakPoint breakPoint) {
        return null;
    }

    /**
     * The outcome goes into `result` as retCode (0 started, 1 failed) and a log string. The result
     * is sent even when starting the activity fails.
     */
    @Override // com.vivo.ai.gptlinksdk.cyrotia.CyroTiaInvoker
    public void invoke(Context context, Bundle bundle, WelbeZoCallback welbeZoCallback) {
        Bundle result = new Bundle();
        result.putString("resultType", "resultTypeIntent");
        Intent intent = null;
        try {
            // A ready-made Intent under "_intent" is used as it is. Otherwise the Intent is built
            // from "action", "componentName" and "baseURI".
            if (bundle.containsKey("_intent")) {
                intent = (Intent) bundle.getParcelable("_intent");
            } else {
                intent = new Intent();
                String string = bundle.getString("action");
                if (!TextUtils.isEmpty(string)) {
                    intent.setAction(string);
                }
                BaseBundle bundle2 = bundle.getBundle("uriParams");
                String string2 = bundle.getString("componentName");
                if (!TextUtils.isEmpty(string2)) {
                    ComponentName componentName = null;
                    try {
                        componentName = ComponentName.unflattenFromString(string2);
                        try {
                            intent.setComponent(componentName);
                        } catch (Exception unused2) {
                        }
                    } catch (Exception unused) {
                    }
                    // When the component string cannot be parsed, the Intent built so far,
                    // including any action set above, is replaced by the launch Intent of the
                    // package named in uriParams. A missing uriParams bundle, or a package with no
                    // launch Intent, throws and is reported as a failure.
                    if (componentName == null) {
                        String string3 = bundle2.getString("pkgName");
                        intent = context.getPackageManager().getLaunchIntentForPackage(string3);
                        intent.setPackage(string3);
                    }
                }
                String string4 = bundle.getString("baseURI");
                // An empty base URI or a lone "/" leaves the Intent without data.
                if (!TextUtils.isEmpty(string4) && !"/".equals(string4)) {
                    intent.setData(Uri.parse(string4));
                }
            }
            // NEW_TASK is needed because the Context need not be an Activity; Android rejects
            // startActivity from a non-Activity context without it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            result.putInt("retCode", 0);
            result.putString("log", "start intent " + intent + " success");
        } catch (Exception e) {
            TwsCompatUtils.logWelbeZoError("CyroTiaIntent", "start intent failed: ", e);
            result.putInt("retCode", 1);
            result.putString("log", "start intent " + intent + " failed");
        }
        // Routing info from the request bundle is copied into the result before the reply, so the
        // caller can match it.
        if (welbeZoCallback != null) {
            try {
                CyroTiaInvoker.copyRoutingInfo(result, bundle);
                welbeZoCallback.onResult2((WelbeZoRequest) null, true, result);
            } catch (RemoteException e2) {
                // A failed remote reply is rethrown unchecked, so it reaches the caller of invoke.
                throw new RuntimeException(e2);
            }
        }
    }

    /**
     * Kinds 3 and 14 log the response, and 11 parses it as SimpleEarInfo JSON and reports an
     * event. Kind 16 does nothing, and every other kind logs a fixed connect-state line.
     */
    @Override // vipc.helper.ResponseCallback2
    public void onResponse(String str) {
        int i = this.kind;
        if (i == 3) {
            LogJoiner.u("queryEarbudThemeTone, result: ", str, "ThemeEarbudRepository");
            return;
        }
        if (i == 11) {
            try {
                // A null parse result and a parse exception both end with an error log and no
                // event report.
                SimpleEarInfo simpleEarInfo = (SimpleEarInfo) new Gson().fromJson(str, SimpleEarInfo.class);
                if (simpleEarInfo == null) {
                    TwsLogUtils.logError("SmartUnlockHelper", "reportClickSmartUnlock failed cause null earInfo");
                    return;
                } else {
                    DeviceHelper.reportEvent("A102|10035", app.earbud3.EarUtils.buildCommonParams(simpleEarInfo));
                    return;
                }
            } catch (Exception e) {
                TwsLogUtils.logErrorWithThrowable("SmartUnlockHelper", "parse SimpleEarInfo failed", e);
                return;
            }
        }
        if (i == 14) {
            LogJoiner.u("onPreferenceChange SET_QUICK_VOICE_SWITCH => onResponse:", str, "HomePresenter");
            return;
        }
        if (i != 16) {
            TwsLogUtils.logDebug("BluetoothDevicePreference", "updateConnectState ==> onResponse");
        }
    }

    /**
     * Only kind 0 gets the prefixed description.
     */
    @Override
    public String toString() {
        switch (kind) {
            case 0:
                return "GoogleZendeDexPolicy: " + super.toString();
            default:
                return super.toString();
        }
    }

    /**
     * Stores the kind. The collections built in either branch are not kept in any field.
     */
    public EarbudFeatureHandler(int i) {
        this.kind = i;
        switch (i) {
            case 21: {
                new androidx.collection.MutableIntList(16);
                long[] longs = androidx.collection.ScatterMapKt.EmptyGroup;
                new androidx.collection.MutableScatterMap();
                return;
            }
            default: {
                com.google.common.collect.ImmutableList list = com.google.common.collect.ImmutableList.of();
                return;
            }
        }
    }
}
