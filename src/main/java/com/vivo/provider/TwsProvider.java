/*
 * A content provider with two jobs. query and update pass the URI path to MiscUtils.l and hand the
 * work to the DataProcessor it returns; insert and delete are refused. Registered as an event
 * subscriber in onCreate, it also turns earbud settings, battery-status and ping events into
 * change notifications on content URIs under com.vivo.tws.features.provider. Settings and ping
 * events also send permission-guarded state broadcasts to the audio effects package. Each notify
 * and broadcast call is wrapped so that a failure is logged and does not reach the event sender.
 */
package com.vivo.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import androidx.preference.LogJoiner;

import com.bumptech.glide.MiscUtils;
import com.vivo.commonbase.bean.EarbudAttr;
import com.vivo.tws.bean.EarbudSettings;
import com.vivo.tws.bean.EarbudStatus;

import logutil.TwsLogUtils;

import logging.LogConcat;

import app.data.DataProcessor;
import app.device2.EarbudState;
import app.tws.event.EarbudSettingsEvent;
import app.tws.event.EarbudStatusEvent;

import java.io.File;
import java.util.Arrays;

import org.greenrobot.eventbus.Subscribe;

import common.CommonUtils;

public class TwsProvider extends ContentProvider {
    private static final String TAG = "TwsProvider";

    @Override
    public final boolean onCreate() {
        TwsLogUtils.logDebug(TAG, "onCreate");
        // registers this provider for the @Subscribe handlers below
        CommonUtils.registerSubscriber(this);
        return true;
    }

    /**
     * Only receivers holding the state-changed permission get this broadcast. Exceptions are
     * logged and swallowed, so the calling event handler carries on.
     */
    public final void sendChangeBroadcast(Intent intent) {
        try {
            getContext().sendBroadcast(intent, "com.vivo.tws.STATE_CHANGED_BROADCAST_PERMISSION");
            StringBuilder sb = new StringBuilder();
            sb.append("sendChaneBroadcast, intentFlag =");
            sb.append(intent.getFlags());
            TwsLogUtils.logDebug(TAG, sb.toString());
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable(TAG, "sendChaneBroadcast error:", e);
        }
    }

    @Override
    public final Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String path = uri.getPath();
        StringBuilder sb = new StringBuilder();
        sb.append("query projecting: ");
        sb.append(Arrays.toString(projection));
        sb.append(", args: ");
        sb.append(Arrays.toString(selectionArgs));
        TwsLogUtils.logDebug(TAG, sb.toString());
        DataProcessor processor = MiscUtils.l(path);
        // A path with no processor yields a null cursor rather than an exception.
        if (processor == null) {
            LogJoiner.u("query path not supported, path: ", path, TAG);
            return null;
        }
        // The projection and selection arguments go to the processor unchanged; selection and
        // sortOrder are not passed on.
        return processor.process(getContext(), projection, selectionArgs);
    }

    @Override
    public final int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        String path = uri.getPath();
        StringBuilder sb = new StringBuilder();
        sb.append("update values: ");
        // Guards against null values so that logging never throws before the processor lookup.
        sb.append(contentValues == null ? null : contentValues.toString());
        sb.append(", args: ");
        sb.append(Arrays.toString(selectionArgs));
        TwsLogUtils.logDebug(TAG, sb.toString());
        DataProcessor processor = MiscUtils.l(path);
        if (processor == null) {
            LogJoiner.u("query path not supported, path: ", path, TAG);
            // Returns -1 for an unsupported path, the same value as the refused delete.
            return -1;
        }
        // Returns whatever count the processor reports; a processor may return -1 to refuse.
        return processor.update(getContext(), contentValues, selection, selectionArgs);
    }

    @Override
    public final int delete(Uri uri, String selection, String[] selectionArgs) {
        TwsLogUtils.logDebug(TAG, "delete is not supported");
        // Always refuses without touching any data.
        return -1;
    }

    @Override
    public final String getType(Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }

    @Override
    public final Uri insert(Uri uri, ContentValues contentValues) {
        TwsLogUtils.logDebug(TAG, "insert is not supported");
        return null;
    }

    @Subscribe
    public void onEarbudSettingsEvent(EarbudSettingsEvent earbudSettingsEvent) {
        if (earbudSettingsEvent == null) {
            TwsLogUtils.logDebug(TAG, "onEarbudSettingsEvent, event is null!");
            return;
        }
        EarbudSettings earbudSettings = earbudSettingsEvent.settings;
        // With no settings object, the method neither notifies nor broadcasts; it only logs, at
        // the end.
        if (earbudSettings != null) {
            try {
                StringBuilder sb = new StringBuilder();
                sb.append("content://com.vivo.tws.features.provider/setting");
                sb.append(File.separator);
                sb.append(getSettingNotifyType(earbudSettingsEvent.type));
                getContext().getContentResolver().notifyChange(Uri.parse(sb.toString()), null);
            } catch (Exception e) {
                TwsLogUtils.logErrorWithThrowable(TAG, "onEarbudSettingsEvent notifyChange error:", e);
            }
            // When the settings carry no attributes, the broadcast names an empty address instead
            // of failing.
            String mac = earbudSettings.getAttr() != null ? earbudSettings.getAttr().getMac() : "";
            Intent intent = new Intent("com.vivo.tws.action.EAR_BUD_STATE_CHANGED");
            intent.putExtra("key_device_address", mac);
            intent.putExtra("key_change_type", "setting");
            intent.addFlags(16777216);
            // Setting the package limits delivery to that one app.
            intent.setPackage("com.vivo.audiofx");
            intent.putExtra("setting_child_type", earbudSettingsEvent.type);
            // Only "audio_effect_changed" and "spatial_audio" events are broadcast, each with its
            // own extras; every other type ends with the notifyChange above.
            if ("audio_effect_changed".equals(earbudSettingsEvent.type)) {
                intent.putExtra("audio_effect", earbudSettings.getAudioEffectConfig());
                sendChangeBroadcast(intent);
            } else if ("spatial_audio".equals(earbudSettingsEvent.type)) {
                intent.putExtra("spatial_audio", earbudSettings.getZendeDex());
                intent.putExtra("spatial_audio_mode", earbudSettings.getSpatialMode());
                sendChangeBroadcast(intent);
            }
            TwsLogUtils.logDebug(TAG, "onEarbudSettingsEvent,notify end");
            return;
        }
        // Reached only when the event has no settings.
        StringBuilder sb2 = new StringBuilder();
        sb2.append("onEarbudSettingsEvent");
        sb2.append(earbudSettingsEvent.type);
        sb2.append(" setting is null");
        TwsLogUtils.logDebug(TAG, sb2.toString());
    }

    @Subscribe
    public void onEarbudStatusEvent(EarbudStatusEvent earbudStatusEvent) {
        StringBuilder sb = new StringBuilder();
        sb.append("onEarbudStatusEvent, event =");
        sb.append(earbudStatusEvent);
        TwsLogUtils.logDebug(TAG, sb.toString());
        if (earbudStatusEvent == null) {
            TwsLogUtils.logDebug(TAG, "onEarbudStatusEvent, event is null!");
        } else if (!TextUtils.equals(earbudStatusEvent.type, "battery_changed")) {
            TwsLogUtils.logDebug(TAG, "onEarbudStatusEvent, event type not BATTERY_CHANGED!");
        } else {
            EarbudStatus earbudStatus = earbudStatusEvent.status;
            if (earbudStatus == null) {
                TwsLogUtils.logDebug(TAG, "onEarbudStatusEvent, EarbudStatus is null!");
            } else if (earbudStatus.getAttr() == null) {
                TwsLogUtils.logDebug(TAG, "onEarbudStatusEvent, attr is null!");
            } else {
                // The config URI is notified only when this flag is true; a battery event that did
                // not come from the earbud notifies nothing.
                boolean infoFromEarBud = earbudStatus.getInfoFromEarBud();
                LogConcat.logWithFlag("onEarbudStatusEvent, isConnected: ", TAG, infoFromEarBud);
                if (infoFromEarBud && "battery_changed".equals(earbudStatusEvent.type)) {
                    try {
                        getContext().getContentResolver().notifyChange(Uri.parse("content://com.vivo.tws.features.provider/config"), null);
                    } catch (Exception e) {
                        TwsLogUtils.logErrorWithThrowable(TAG, "onEarbudStatusEvent notifyChange error:", e);
                    }
                }
            }
        }
    }

    @Subscribe
    public void onGaiaPingEvent(EarbudState earbudState) {
        if (earbudState == null) {
            TwsLogUtils.logError(TAG, "onGaiaPingEvent, event is null!");
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("isConnect=");
        sb.append(earbudState.connected);
        TwsLogUtils.logDebugFormatted(TAG, "onGaiaPingEvent ==> %s", new Object[]{sb.toString()});
        // This try block is separate from the broadcast's, so a failed notifyChange still lets the
        // broadcast go out.
        try {
            getContext().getContentResolver().notifyChange(Uri.parse("content://com.vivo.tws.features.provider/status"), null);
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable(TAG, "onGaiaPingEvent notifyChange error:", e);
        }
        EarbudAttr earbudAttr = earbudState.attributes;
        String mac = "";
        // Missing attributes leave the address empty in the broadcast.
        if (earbudAttr != null) {
            mac = earbudAttr.getMac();
        }
        Intent intent = new Intent("com.vivo.tws.action.EAR_BUD_STATE_CHANGED");
        intent.putExtra("key_device_address", mac);
        intent.putExtra("key_change_type", "status");
        intent.addFlags(16777216);
        intent.setPackage("com.vivo.audiofx");
        intent.putExtra("earphone_connect_state", earbudState.connected ? 1 : 0);
        // Sends directly instead of through sendChangeBroadcast, with the same permission and the
        // same log-and-continue handling of errors.
        try {
            getContext().sendBroadcast(intent, "com.vivo.tws.STATE_CHANGED_BROADCAST_PERMISSION");
        } catch (Exception e2) {
            TwsLogUtils.logErrorWithThrowable(TAG, "onGaiaPingEvent sendBroadcast error:", e2);
        }
    }

    /**
     * Maps a setting change type to the URI segment used in the setting notification. A null or
     * empty type gives "", and an unknown type comes back unchanged after an error log.
     */
    public static String getSettingNotifyType(String changeType) {
        if (TextUtils.isEmpty(changeType)) {
            TwsLogUtils.logError(TAG, "getSettingNotifyType changeType is empty");
            return "";
        }
        // 65535 is the char form of -1 and means no match. The switch compares hashCode values
        // first, and each case confirms with equals so that a colliding string is not taken for a
        // match.
        char c = 65535;
        switch (changeType.hashCode()) {
            case -1435352305:
                if (changeType.equals("hearing_protection_switch")) {
                    c = 0;
                    break;
                }
                break;
            case -1143903244:
                if (changeType.equals("self_speech_recognition_state_changed")) {
                    c = 1;
                    break;
                }
                break;
            case -1011758885:
                if (changeType.equals("spatial_audio")) {
                    c = 2;
                    break;
                }
                break;
            case -718672482:
                if (changeType.equals("volume_auto_adapt_state_changed")) {
                    c = 3;
                    break;
                }
                break;
            case -588479501:
                if (changeType.equals("quick_voice_switch")) {
                    c = 4;
                    break;
                }
                break;
            case -582521646:
                if (changeType.equals("talkback_recognition_state_changed")) {
                    c = 5;
                    break;
                }
                break;
            case -232837176:
                if (changeType.equals("hearing_sound_progress")) {
                    c = 6;
                    break;
                }
                break;
            case -193846960:
                if (changeType.equals("low_latency_gaming_changed")) {
                    c = 7;
                    break;
                }
                break;
            case -129119025:
                if (changeType.equals("monitor_changed")) {
                    c = 8;
                    break;
                }
                break;
            case 88913537:
                if (changeType.equals("dual_connection")) {
                    c = 9;
                    break;
                }
                break;
            case 146329652:
                if (changeType.equals("customized_sound_effect_changed")) {
                    c = 10;
                    break;
                }
                break;
            case 473992591:
                if (changeType.equals("audio_effect_changed")) {
                    c = 11;
                    break;
                }
                break;
            case 527115605:
                if (changeType.equals("noise_anti_wind_changed")) {
                    c = 12;
                    break;
                }
                break;
            case 812632749:
                if (changeType.equals("noise_control_changed")) {
                    c = 13;
                    break;
                }
                break;
            case 1127065263:
                if (changeType.equals("find_network_state_changed")) {
                    c = 14;
                    break;
                }
                break;
            case 1457886698:
                if (changeType.equals("touch_option_changed")) {
                    c = 15;
                    break;
                }
                break;
        }
        // Most types lose a suffix, e.g. "monitor_changed" maps to "earphone_monitor". Some are
        // renamed outright, e.g. "hearing_sound_progress" maps to "hearing_protection_volume".
        // "spatial_audio", "quick_voice_switch" and "dual_connection" map to themselves.
        if (c == 0) {
            return "hearing_protection";
        }
        if (c == 1) {
            return "self_speech_recognition";
        }
        if (c == 2) {
            return "spatial_audio";
        }
        if (c == 3) {
            return "volume_auto_adapt";
        }
        if (c == 4) {
            return "quick_voice_switch";
        }
        if (c == 5) {
            return "talkback_recognition";
        }
        if (c == 6) {
            return "hearing_protection_volume";
        }
        if (c == 7) {
            return "low_latency_gaming";
        }
        if (c == 8) {
            return "earphone_monitor";
        }
        if (c == 9) {
            return "dual_connection";
        }
        if (c == 10) {
            return "ear_custom_effect";
        }
        if (c == 11) {
            return "audio_effect";
        }
        if (c == 12) {
            return "noise_anti_wind";
        }
        if (c == 13) {
            return "noise_reduction";
        }
        if (c == 14) {
            return "find_network_earphone";
        }
        if (c == 15) {
            return "touch_operation";
        }
        StringBuilder sb = new StringBuilder();
        sb.append("getSettingNotifyType return changeType ");
        sb.append(changeType);
        TwsLogUtils.logError(TAG, sb.toString());
        return changeType;
    }
}
